/*
 * Lays out a reflowable view whose float mode comes from the "align" attribute (default 0), except
 * under a FixedAlignView parent, where it is always 1. isFixedWidth reports true only for mode 0.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

public class AlignedView extends FrameAwareView {

    public AlignedView(View parent, Element element, HTMLPane container) {
	super(parent, element, container);
    }

    public final boolean isFixedWidth() {
	return this.floating == 0;
    }

    public final void init() {
	setMargin(5, 0, 5, 0);
	if (this.parent != null && this.parent instanceof FixedAlignView) {
	    this.floating = 1;
	} else {
	    this.floating = HtmlUtils.getAlignment(false, 0, "align", this.element.getAttributes());
	}
    }

    public final boolean isReflowable() {
	return true;
    }

}
