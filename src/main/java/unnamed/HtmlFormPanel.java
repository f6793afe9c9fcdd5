package unnamed;

import horst.HTMLWindow;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

public class HtmlFormPanel extends Container {

    /**
     * Only SplitterBar children are collected, in the container's component order; previous and
     * next follow this order.
     */
    private final SplitterBar[] getFormControls() {
        Vector controls = new Vector(4);
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof SplitterBar) {
                controls.addElement(components[i]);
            }
        }

        SplitterBar[] retArray = new SplitterBar[controls.size()];
        controls.copyInto(retArray);
        return retArray;
    }

    public final SplitterBar getPreviousControl(SplitterBar current) {
        SplitterBar controls[] = getFormControls();
        for (int i = 0; i < controls.length; i++) {
            if (controls[i] == current) {
                // Returns null at either end of the list, and also when current is not a child.
                if (i > 0) {
                    return controls[i - 1];
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public final SplitterBar getNextControl(SplitterBar current) {
        SplitterBar controls[] = getFormControls();
        for (int i = 0; i < controls.length; i++) {
            if (controls[i] == current) {
                if (i + 1 < controls.length) {
                    return controls[i + 1];
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public final void clearPage() {
        // Pages are unloaded before removeAll, because getComponents is empty afterwards.
        Component[] component = this.getComponents();
        for (int i = 0; i < component.length; i++) {
            if (component[i] instanceof HTMLWindow) {
                ((HTMLWindow) component[i]).getHTMLPane().unLoadPage();
            }
        }

        this.removeAll();
    }
}
