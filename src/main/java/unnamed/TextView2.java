package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.Rectangle;

/**
 * A one-space view: as wide as a space and as tall as the font ascent; preferred equals minimum.
 */
public class TextView2 extends View
{
    public TextView2(View _parent, Element _ele, HTMLPane _c)
    {
        super(_parent, _ele, _c);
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
            // Height is cached in maxWidth and mirrored into cachedHeight.
            case 0: // _height
                if(maxWidth == -1)
                {
                    maxWidth  = getFontMetrics2().getAscent();
                    cachedHeight = maxWidth;
                }
                result = maxWidth;
                break;

            case 1: // width
                if(minWidth  == -1)
                    minWidth = prefWidth = getFontMetrics2().stringWidth(" ");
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

    /**
     * Only ancestors are invalidated, up to the root; this view keeps its cached size.
     */
    public final void invalidate()
    {
        View _parent = parent;
        while(_parent != null)
        {
            _parent.invalidate();
            _parent = _parent.parent;
        }
    }

    /**
     * availWidth is ignored. bounds is updated in place, so it must already exist.
     */
    public final Rectangle computeBounds(int x, int y, int availWidth, FloatingLayout fl)
    {
        bounds.setBounds(x, y,
                         getMinimumSpan(1),
                         getMinimumSpan(0));
        return bounds;
    }
}
