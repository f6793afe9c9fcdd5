package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

public class AnchorView extends ContainerView {
    public AnchorView(View view, Element element, HTMLPane pane) {
        super(view, element, pane);
    }

    /**
     * Allows this anchor's content to be reflowed.
     */
    @Override // horst.View
    public final boolean isReflowable() {
        return true;
    }
}
