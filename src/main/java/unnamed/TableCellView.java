package unnamed;

import horst.parser.HTMLDefs;
import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Hashtable;

/**
 * A table cell view with two rectangles: the inherited bounds hold the laid-out contents, and
 * outerBounds holds the whole cell including both paddings. getBounds returns outerBounds.
 */
public class TableCellView extends View
{
    public int columnIndex; // column index to which this cell belongs
    public int lastColumn;  // column index of last column spanned by this cell
    public int rowIndex;    // row index to which this cell belongs
    public int lastRow;     // row index of last row spanned by this cell

    public int colspan;     // number of columns this cell spans
    public int rowspan;     // number of rows this cell spans

    public Rectangle outerBounds; // bounds of this cell, including paddings

    public int specifiedWidth;  // width specified by 'width' attribute of the
                                // corresponding CELL element
    public int specifiedHeight; // height specified by the 'height' attribute

    public int cachedMinWidth;
    public int cachedMaxWidth;

    // visual attributes:
    public Color backgroundColor;// 'bgcolor' attribute
    public int cellPadding;      // extra padding on each side of the cell
    public int vAlign;   // valignment of cell's contents

    public HtmlTableView table; // table to which this cell belongs
    public TableRow parentRow;  // row to which this cell belongs

    public TableCellView(View parent, HtmlTableView _table, Element e, HTMLPane _c)
    {
        super(parent, e, _c);

        table = _table;

        // -1 means "not computed yet"; invalidate resets both width caches to it.
        cachedMinWidth = -1;
        cachedMaxWidth = -1;
    }

    /**
     * Cell height is content height plus table and cell padding on both sides, unless a larger
     * height was specified. Example: content 20, table padding 2, cell padding 1 gives 20+4+2 =
     * 26; with height 40, 40-4 = 36 exceeds 20, so the cell is 40+2 = 42.
     */
    public final void updateHeight()
    {
        if(specifiedHeight == -1 ||
           specifiedHeight - 2*table.cellPadding <= bounds.height)
            outerBounds.height = bounds.height + 2*table.cellPadding + 2*cellPadding;
        else
            outerBounds.height = specifiedHeight + 2*cellPadding;
    }

    /**
     * Returns how much outerBounds grew. It returns 0 when bounds are missing or fl is inactive,
     * and is never negative because a shrink is undone by growHeight.
     */
    public final int layoutCell(FloatingLayout fl)
    {
        int result;
        result = 0;

        Rectangle rectangle = super.getBounds();
        if(outerBounds == null || rectangle == null)
        {
            return result;
        } else
        {
            int i = table.cellPadding;
            // Free height is outerBounds minus both paddings on both sides. vAlign 1 shifts
            // contents by half of the free height left over after the contents, and 2 by all of it.
            // Example: free 50, contents 30 gives a shift of 10 or 20.
            if(vAlign == 1)
            {
                int j = outerBounds.height - 2 * i - 2 * cellPadding;
                if(j > rectangle.height)
                {
                    super.shift(0, (j - rectangle.height) / 2, true);
                }
            } else
            if(vAlign == 2)
            {
                int k = outerBounds.height - 2 * i - 2 * cellPadding;
                if(k > rectangle.height)
                {
                    super.shift(0, k - rectangle.height, true);
                }
            }
            if(fl.active)
            {
                // Contents are laid out again from the cell's top, so any earlier
                // vertical-alignment shift is not carried into this layout.
                fl.alignBoundsTo(outerBounds.y);
                int oldHeight = outerBounds.height;
                super.layoutContent(fl);

                outerBounds.height = bounds.height + 2*table.cellPadding + 2*cellPadding;
                if(oldHeight > outerBounds.height)
                    growHeight(oldHeight - outerBounds.height);
                result = outerBounds.height - oldHeight;
            }
            return result;
        }
    }

    /**
     * Returns the padded cell rectangle, not the content rectangle.
     */
    public final Rectangle getBounds()
    {
        return outerBounds;
    }

    /**
     * Axis 1 is width and any other axis is height. Width is cached in cachedMaxWidth and height
     * in cachedHeight. A specified height replaces the content height; padding is then not added.
     */
    public final int getPreferredSpan(int axis)
    {
        int padding = 2*table.cellPadding + 2*cellPadding;
        int result;
        switch (axis)
        {
            case X_AXIS: // width, according to 'width' attribute or preferred min span of children
                {
                    if(cachedMaxWidth != -1)
                        result = cachedMaxWidth;
                    else
                    {
                        result = padding;

                        result += super.getPreferredSpan(axis);

                        // If the unwrapped width overflows the specified width, the contents are
                        // measured again with wrapping on. Wrapping is then switched back off, so
                        // measuring leaves the wrapping state as it was.
                        if(!wrapping && specifiedWidth != -1 && result > specifiedWidth)
                        {
                            // contents don't fit into the specified width,
                            // relayout to obtain minimal span
                            invalidateWidths();
                            setWrapping(true);

                            result  = padding;
                            result += super.getPreferredSpan(X_AXIS);

                            setWrapping(false);
                        }
                        cachedMaxWidth = result;
                    }
                    break;
                }

            default: // height, according to 'height' attribute or preferred min
            {
                if(cachedHeight != -1)
                {
                    result = cachedHeight;
                } else
                {
                    result = padding;

                    if(specifiedHeight >= 0)
                        result = specifiedHeight;
                    else
                        result = super.getPreferredSpan(axis);

                    cachedHeight = result;
                }
                        break;
            }
        }

        return result;
    }

    /**
     * Minimum width is at least specifiedWidth when one is given. Example: padding 6, contents 80,
     * width 100 gives 100. With contents 120, the wrapped preferred width plus 6 is used, raised
     * to 100 if smaller. Unlike getPreferredSpan, wrapping is left on here.
     */
    public final int getMinimumSpan(int axis)
    {
        int i, j;

        if(axis == X_AXIS) //width
        {
            // use the cached minimum width if already computed
            if(cachedMinWidth != -1)
            {
                i = cachedMinWidth;
            } else
            {
                j = 2*table.cellPadding + 2*cellPadding;
                i = j;

                // children's min span
                i += super.getMinimumSpan(X_AXIS);

                if(specifiedWidth > 0) // there was WIDTH attribute for this CELL.
                             // Check for expansion.
                {
                    if(specifiedWidth >= i) // all children still fit in specified span
                    {
                        i = specifiedWidth;
                    } else  //need reformat -- make this the minimum width.
                    {
                        invalidateWidths();
                        if(!wrapping)
                        {
                            setWrapping(true);
                        }

                        i = j + super.getPreferredSpan(X_AXIS); // compute span according to preferred span
                        if(i <= specifiedWidth)
                            i = specifiedWidth;
                    }
                }
                cachedMinWidth = i;
            }
        } else  //height
        {
            // the inherited minHeight field caches the minimum height here
            if(super.minHeight != -1)
            {
                i = super.minHeight;
            } else
            {
                j = 2 * table.cellPadding + 2 * cellPadding;
                i = j;

                if(specifiedHeight >= 0)
                    i = specifiedHeight;
                else
                    i = super.getMinimumSpan(axis);

                super.minHeight = i;
            }
        }
        return i;
    }

    /**
     * Does nothing before init has created outerBounds.
     */
    public final void growHeight(int heightDiff)
    {
        if(outerBounds != null)
            outerBounds.height += heightDiff;
    }

    /**
     * Clears only the width caches here before delegating.
     */
    public final void invalidate()
    {
        cachedMinWidth = -1;
        cachedMaxWidth = -1;
        super.invalidate();
    }

    public final boolean isHeightFixed()
    {
        return true;
    }

    /**
     * When outerBounds is null nothing moves, not even the contents; otherwise contents and cell
     * rectangle move together.
     */
    public final void shift(int deltaX, int deltaY, boolean flag)
    {
        if(outerBounds != null)
        {
            super.shift(deltaX, deltaY, flag);
            outerBounds.x += deltaX;
            outerBounds.y += deltaY;
        }
    }

    /**
     * Re-lays the contents but never lets the cell get shorter than before.
     */
    public final int layoutContent(FloatingLayout fl)
    {
        int oldHeight = outerBounds.height;
        int result = super.layoutContent(fl);
        updateHeight();
        // the cell never shrinks here
        outerBounds.height = Math.max(oldHeight, outerBounds.height);
        return result;
    }

    /**
     * lastColumn is inclusive: column 3 with colspan 2 gives 4. colspan must be set before this
     * call.
     */
    public final void setColumnIndex(int j)
    {
        columnIndex = j;
        lastColumn = j + colspan - 1;
    }

    /**
     * lastRow is inclusive, like lastColumn; rowspan must be set first.
     */
    public final void setRowIndex(int i)
    {
        rowIndex = i;
        lastRow = i + rowspan - 1;
    }

    /**
     * Contents start inside both paddings. Example: x 10, table padding 2, cell padding 1 gives x2
     * = 13; availWidth 100 leaves 94. Width never goes below 0.
     */
    public final Rectangle computeBounds(int x, int y, int availWidth, FloatingLayout fl)
    {
        int x2 = x + table.cellPadding + cellPadding;
        int y2 = y + table.cellPadding + cellPadding;
        int width = Math.max(0, availWidth - 2*table.cellPadding - 2*cellPadding);

        // Layout our children, but don't update geometry
        // so that we can align the cell contents later
        boolean update = fl.active;
        // fl.bounds is copied and fl deactivated so this child layout leaves the caller's floating
        // state untouched; both are restored afterwards.
        Rectangle tmpRect = new Rectangle(fl.bounds);
        fl.active = false;
        super.computeBounds(x2, y2, width, fl);
        fl.active = update;
        fl.bounds = tmpRect;

        // Update own geometry
        outerBounds = new Rectangle(x, y, availWidth, 0);
        updateHeight(); // layout may cause height change if text wrapped.

        return outerBounds;
    }

    /**
     * A nowrap attribute overrides whatever wrapping the superclass chose.
     */
    public final void createChildren(ViewFactory viewfactory)
    {
        super.createChildren(viewfactory);
        if(element.isAttributeDefined("nowrap"))
            super.setWrapping(false);
    }

    /**
     * The parent must be a TableRow, or the cast fails. Width and height default to -1, meaning
     * unspecified.
     */
    public final void init()
    {
        parentRow = (TableRow)parent;
        outerBounds = new Rectangle();

        Hashtable attrs = element.getAttributes();
            specifiedWidth = HtmlUtils.getIntAttribute(-1, "width", attrs);
            specifiedHeight = HtmlUtils.getIntAttribute(-1, "height", attrs);

            // by default 'bgColor' is inherited from parentRow,
            // but it can be overriden in own 'bgcolor' attribute:
            backgroundColor = HtmlUtils.getColorAttribute(parentRow.bgColor, "bgcolor", attrs);

            colspan = HtmlUtils.getIntAttribute(1, "colspan", attrs);
            rowspan = HtmlUtils.getIntAttribute(1, "rowspan", attrs);
            // Spans are at least 1, so lastColumn and lastRow are never before their start index.
            colspan = Math.max(1, colspan);
            rowspan = Math.max(1, rowspan);

        switch(element.getType())
        {
            case HTMLDefs.TH: // cells of this element type are centered by default
                floating = 1;
                break;

            default:
                // by default, 'align' is inherited from parentRow,
                // but it can be overriden in 'align' attribute:
                floating = HtmlUtils.getAlignment(false, -1, "align", attrs);
                if(floating == -1)
                    floating = parentRow.floating;

                break;
        }

        // by default, 'vAlign' is inherited from parentRow,
        // but it can be overriden in 'valign' attribute:
        vAlign = HtmlUtils.getAlignment(true, -1, "valign", attrs);
        if(vAlign == -1)
            vAlign = parentRow.vAlign;
    }

    /**
     * Nothing is drawn if the cell misses the clip. The background covers the whole padded cell,
     * is drawn before the contents, and the caller's color is restored.
     */
    public final void paint(Graphics g, Shape allocation)
    {
        Rectangle clip = allocation.getBounds();

        // test for intersection with clip area here
        boolean inte = outerBounds.intersects(clip);
        if(inte)
        {
            if(backgroundColor != null)
            {
                Color saveColor = g.getColor();
                g.setColor(backgroundColor);
                g.fillRect(outerBounds.x, outerBounds.y, outerBounds.width, outerBounds.height);
                g.setColor(saveColor);
            }

            super.paint(g, allocation);
        }
    }

    public final void paintView(Graphics g, Shape allocation)
    {
        Rectangle clip = allocation.getBounds();

        // test for intersection with clip area here
        if(outerBounds.intersects(clip))
            super.paintView(g, allocation);
    }
}
