/*
 * A View that claims no space on either axis, takes no part in inline flow and draws nothing in
 * either paint method, so its element leaves no mark.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Invisible view: zero spans, not inline, and no painting.
 */
public class EmptyView extends View {
    public EmptyView(View view, Element element, HTMLPane pane) {
        super(view, element, pane);
    }

    @Override // horst.View
    public final int getPreferredSpan(int i) {
        return 0;
    }

    @Override // horst.View
    public final int getMinimumSpan(int i) {
        return 0;
    }

    @Override // horst.View
    public final boolean isInlineContent() {
        return false;
    }

    @Override // horst.View
    public final Rectangle computeBounds(int x, int y, int width, FloatingLayout floatingLayout) {
        // The existing bounds is updated in place, placing the view at x and y with zero size;
        // width and floatingLayout are ignored.
        this.bounds.setBounds(x, y, 0, 0);
        return this.bounds;
    }

    @Override // horst.View
    public final void paint(Graphics graphics, Shape shape) {
    }

    @Override // horst.View
    public final void paintView(Graphics graphics, Shape shape) {
    }
}
