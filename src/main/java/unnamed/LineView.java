/*
 * LineView is a view that takes no space: its bounds are a zero-size box at the given position.
 * Its minimum span is zero, and it reports a break after itself. Its text height comes from the
 * default toolkit's font metrics for its font.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class LineView extends View {
    public LineView(View view, Element element, HTMLPane pane) {
        super(view, element, pane);
    }

    public final int getTextHeight() {
        FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
        if (fontMetrics != null) {
            return fontMetrics.getHeight();
        }
        return 0;
    }

    @Override // horst.View
    public final int getMinimumSpan(int i) {
        return 0;
    }

    public final boolean isForcedBreak() {
        return false;
    }

    @Override // horst.View
    public final boolean isBreakAfter() {
        return true;
    }

    /**
     * The width and floatingLayout arguments are ignored. The box is stored in bounds as well as
     * returned.
     */
    @Override // horst.View
    public final Rectangle computeBounds(int x, int y, int width, FloatingLayout floatingLayout) {
        this.bounds = new Rectangle(x, y, 0, 0);
        return this.bounds;
    }
}
