/*
 * A reflowable view whose float mode is fixed at 1 in the constructor; AlignedView children adopt
 * that mode.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

public class FixedAlignView extends FrameAwareView {

    public FixedAlignView(View parent, Element element, HTMLPane container) {
	super(parent, element, container);
	this.floating = 1;
    }

    public final boolean isReflowable() {
	return true;
    }

}
