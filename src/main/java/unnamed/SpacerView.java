/*
 * A spacer view whose size comes from element attributes. init derives width and height, the span
 * methods report them, and computeBounds narrows the width to the space left between floats.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.Rectangle;

public class SpacerView extends View
{

    public SpacerView(View view, Element el, HTMLPane _pane)
    {
        super(view, el, _pane);
    }
    public int height;
    public int width;
    public final int getPreferredSpan(int i)
    {
        return getMinimumSpan(i);
    }

    /**
     * Y_AXIS gives height, X_AXIS gives width and any other axis gives zero; the preferred span is
     * the same value.
     */
    public final int getMinimumSpan(int i)
    {
        switch(i)
        {
        case Y_AXIS:
            return height;

        case X_AXIS:
            return width;

        case 2:
        default:
            return 0;
        }
    }

    public final void init()
    {
        height = 0;
        width = 0;
        int size = 0;
        String value = (String)element.getAttribute("size");
        if(value != null)
        {
            Integer integer = HtmlUtils.parseInteger(value);
            if(integer != null)
                size = integer.intValue();
        }
        value = (String)element.getAttribute("type");
        // type chooses which dimension size sets: vertical sets height, horizontal sets width,
        // block sets both, and any other value leaves both at zero.
        if(value != null)
            if(value.equalsIgnoreCase("vertical"))
                height = size;
            else if(value.equalsIgnoreCase("horizontal"))
                width = size;
            else if(value.equalsIgnoreCase("block"))
                width = height = size;
        // Explicit height and width attributes are read after type, with the type-derived values
        // passed in.
        height = HtmlUtils.getIntAttribute(height, "height", element.getAttributes());
        width = HtmlUtils.getIntAttribute(width, "width", element.getAttributes());
    }

    public final Rectangle computeBounds(int x, int y, int availableWidth, FloatingLayout floats)
    {
        // For example, availableWidth 300 with floats of 50 and 100 leaves 150, so a width of 200
        // becomes 150; height is never reduced.
        int ww = Math.max(0, availableWidth - floats.leftTotal - floats.rightTotal);
        if(ww < width)
            bounds.setBounds(x, y, ww, height);
        else
            bounds.setBounds(x, y, width, height);
        return bounds;
    }
}
