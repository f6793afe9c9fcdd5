/*
 * Keeps the panes and splitter bars of a frame set in one AWT container. To find a bar's
 * neighbours, it collects the SplitterBar children in child order and steps one place back or
 * forward from the given bar. Clearing the page first tells each HTMLWindow child to unload its
 * page, then removes every child.
 */
package unnamed;

import horst.HTMLWindow;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

public class FrameSetPanel extends Container {

    /**
     * Rebuilt from getComponents on each call, so the order is the container's child order and
     * non-bar children are skipped; with no bars the result is an empty array, never null.
     */
    private final SplitterBar[] getSplitterBars() {
        Vector bars = new Vector(4);
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof SplitterBar) {
                bars.addElement(components[i]);
            }
        }

        SplitterBar[] retArray = new SplitterBar[bars.size()];
        bars.copyInto(retArray);
        return retArray;
    }

    /**
     * Matches by identity. Returns null when current is the first bar or is not one of this
     * container's bars.
     */
    public final SplitterBar getPreviousSplitterBar(SplitterBar current) {
        SplitterBar bars[] = getSplitterBars();
        for (int i = 0; i < bars.length; i++) {
            if (bars[i] == current) {
                if (i > 0) {
                    return bars[i - 1];
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Mirror of getPreviousSplitterBar: null when current is the last bar or is not found.
     */
    public final SplitterBar getNextSplitterBar(SplitterBar current) {
        SplitterBar bars[] = getSplitterBars();
        for (int i = 0; i < bars.length; i++) {
            if (bars[i] == current) {
                if (i + 1 < bars.length) {
                    return bars[i + 1];
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public final void clearPage() {
        Component[] component = this.getComponents();
        for (int i = 0; i < component.length; i++) {
            if (component[i] instanceof HTMLWindow) {
                ((HTMLWindow) component[i]).getHTMLPane().unLoadPage();
            }
        }

        // Removal comes after the loop because the loop reads the children to find the windows to
        // unload.
        this.removeAll();
    }
}
