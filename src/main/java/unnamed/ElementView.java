package unnamed;

import horst.Element;
import horst.View;

/** Pairs an element with its view. */
public class ElementView {
    public Element element;
    public View view;

    /**
     * Both fields are public and set as given, and neither is checked.
     */
    public ElementView (Element element, View view) {
        this.element = element;
        this.view = view;
    }
}
