/*
 * A FrameAwareView that adds only an init step, setting floating from the align attribute with
 * false and 0 passed as the defaults.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

public class DivView extends FrameAwareView {
    public DivView(View view, Element element, HTMLPane pane) {
        super(view, element, pane);
    }

    /**
     * Reads alignment from the element's "align" attribute.
     */
    public final void init() {
        this.floating = HtmlUtils.getAlignment(false, 0, "align", this.element.getAttributes());
    }
}
