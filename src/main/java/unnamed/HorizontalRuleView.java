/*
 * Draws a horizontal rule as a view. init reads the noshade, size, width and align attributes into
 * fields, computeBounds fixes the box from the available width, and paint draws a bar inside that
 * box. paint reads bounds and the margins, so init and computeBounds must have run first.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A view which draws a horizontal rule.
 */
public class HorizontalRuleView extends FrameAwareView {

    public HorizontalRuleView(View parent, Element elem, HTMLPane _pane) {
        super(parent, elem, _pane);
    }
            
    /**
     * Determine the minimum span for this view along an axis.
     * Axis 0 yields the height including the vertical margins,
     * any other axis the width.
     */
    public final int getMinimumSpan(int axis) {
        // Both axes add twice the border to size, but only the vertical one adds the margins. This
        // matches the height that computeBounds gives.
        if(axis == Y_AXIS){
    	    return size + 2*border + margin.top + margin.bottom;
        }else{
            if(fixedWidth > 0) {
        	return fixedWidth;
            }
    	    return size + 2*border;
        }
    }

    public final void init() {
        border = 1;
        setMargin(2,0,2,0);
    	
        noShade = element.isAttributeDefined("noshade");   

    	size = HtmlUtils.getIntAttribute(1, "size", element.getAttributes());
    	percentWidth = HtmlUtils.getPercentAttribute(-1.0F, "width", element.getAttributes());
    	floating = HtmlUtils.getAlignment(false, 1, "align", element.getAttributes());
        fixedWidth = HtmlUtils.getIntAttribute(-1, "width", element.getAttributes());
    }
    
    public final boolean isVisible() {
        return false;
    }
        
    public final Rectangle computeBounds(int x, int y, int maxWidth, FloatingLayout fl) {
        // This is the space left between the floats, clamped to 0 when the floats take more than
        // maxWidth. A positive fixed width can only narrow it, never widen it.
        int w = Math.max(0, maxWidth - fl.leftTotal - fl.rightTotal);
        if(fixedWidth > 0) { // bounds check
            if(fixedWidth < w) {
                w = fixedWidth;
            }
        }
        bounds =  new Rectangle(x, y, w, size + 2*border + margin.top + margin.bottom);
        return bounds;
    }
    
    public final void paint(Graphics g, Shape allocation) {
        Color old = g.getColor();
        Color bg = Color.lightGray;
        g.setColor(bg);
        
        int x = bounds.x;
        int y = bounds.y + margin.top;
        int w = bounds.width - 2 * border;
        int h = size + 1;
        
        // percentWidth is used only as a fraction in (0,1] and wins over fixedWidth. For example,
        // width 400, border 1 and 0.5 give w = 398 * 0.5 = 199.
        if((percentWidth > 0) && (percentWidth <= 1)) {
            w = (int) (percentWidth * w);
        } else if(fixedWidth > 0) {
            w = fixedWidth;
        }
        
        if(w > bounds.width) {
            w = bounds.width;
        }
        
        // alignment: 1 centers, 2 aligns right
        if(floating == 1) {
            // With w = 199 in a 400-wide box, centering adds (398 - 199) / 2 = 99 to x.
            x += (bounds.width - 2 * border - w)/2;
        } else if(floating == 2) {
            x += (bounds.width - 2 * border - w);
        }

        // noshade fills a solid bar size pixels tall. Otherwise a raised border is drawn, one
        // pixel wider than w and one pixel taller than size + 1.
        if(noShade) {
            g.setColor(bg.darker());
            g.fillRect(x,y,w,size);
        } else {
            HtmlUtils.drawRaisedBorder(g, new Rectangle(x, y, w + 1, h + 1));
        }
        
        g.setColor(old);
    }
     
    public int border;
    public int size;
    public float percentWidth;
    public int fixedWidth;
    public boolean noShade;
}
