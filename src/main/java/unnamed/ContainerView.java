/*
 * A transparent view that adds nothing else to its base View.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

public class ContainerView extends View {

    public ContainerView(View parent, Element element, HTMLPane container) {
	super(parent, element, container);
    }

    public final boolean isTransparent() { return true ; }

}
