package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

public class ParagraphView extends ContainerView {
    public ParagraphView(View view, Element element, HTMLPane pane) {
        super(view, element, pane);
    }

    /**
     * Allows this paragraph's content to be reflowed.
     */
    @Override // horst.View
    public final boolean isReflowable() {
        return true;
    }
}
