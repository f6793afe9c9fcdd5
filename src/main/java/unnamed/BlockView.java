/*
 * Reports its height as fixed and, on every computeBounds call, runs invalidateWidths before the
 * inherited layout, then returns the bounds field that layout leaves behind.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.Rectangle;

public class BlockView extends FrameAwareView
{
    public BlockView(View view, Element el, HTMLPane _pane)
    {
        super(view, el, _pane);
    }

    public final boolean isHeightFixed()
    {
        return true;
    }

    public final Rectangle computeBounds(int x, int y, int availableWidth, FloatingLayout floatinglayout)
    {
        invalidateWidths();
        super.computeBounds(x, y, availableWidth, floatinglayout);
        return bounds;
    }
}
