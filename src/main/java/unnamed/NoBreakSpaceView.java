/*
 * Stands for one non-breaking space: the width of " " in its font and the font ascent as its
 * height, both cached on the first request. computeBounds places it at the given point with that
 * size. invalidate keeps these caches and instead invalidates every ancestor.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.Rectangle;

public class NoBreakSpaceView extends View
{
    public NoBreakSpaceView(View parent, Element element, HTMLPane container)
    {
        super(parent, element, container);
    }

    public final int getPreferredSpan(int axis)
    {
        return getMinimumSpan(axis);
    }

    public final int getMinimumSpan(int axis)
    {
        int result;
        switch (axis)
        {
            // Height is cached in minHeight and mirrored into cachedHeight.
            case Y_AXIS: // height
                // A value of -1 marks the height as not yet computed; only the ascent counts, not
                // the descent.
                if(minHeight == -1)
                {
                    minHeight  = getFontMetrics().getAscent();
                    cachedHeight = minHeight;
                }
                result = minHeight;
                break;

            case X_AXIS: // width
                if(minWidth  == -1)
                    minWidth = prefWidth = getFontMetrics().stringWidth(" ");
                result = minWidth;
                break;

            default:
                result = 0;
                break;
        }

        return result;
    }

    public final void init()
    {
    }

    public final boolean isSpaceEnd()
    {
        return true;
    }

    public final void invalidate()
    {
        View ancestor = parent;
        // Walks up to the root; the view's own caches are not reset, so its size stays as first
        // computed.
        while(ancestor != null)
        {
            ancestor.invalidate();
            ancestor = ancestor.parent;
        }
    }

    public final Rectangle computeBounds(int x, int y, int availWidth, FloatingLayout fl)
    {
        bounds.setBounds(x, y,
                         getMinimumSpan(X_AXIS),
                         getMinimumSpan(Y_AXIS));
        return bounds;
    }
}
