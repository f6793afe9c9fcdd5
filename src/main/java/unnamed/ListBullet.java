/*
 * Draws the marker of a list item: a number followed by a dot, a bullet image, or a filled black
 * circle. init reserves a left margin for the marker (except on DT) and tries to load the bullet
 * image. computeBounds sets the absolute bulletX, and shift moves it with the view.
 * paint(Graphics, Shape) draws the children first and then the marker, so the marker lands on top.
 * setItemNumber and setLeftInset change what is drawn and where.
 */
package unnamed;

import horst.parser.HTMLDefs;
import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;

// view that draws a list bullet or item number
public class ListBullet extends horst.View
{
    public int bulletSize;  // diameter of bullet, in pixels
    public int bulletX;     // X coord of bullet, in absolute
    /**
     * A value of -1 or 0 means unnumbered; paint draws a number only when this is positive.
     */
    public int itemNumber;

    /**
     * These are static, so they are shared by every bullet, and the two flags record the outcome
     * of the single load attempt.
     */
    public static Image bulletImage = null;
    public static boolean bulletImageLoaded = false;
    public static boolean bulletImageFailed = false;

    {
        bulletSize = 6;
        itemNumber = -1;
    }

    public ListBullet(View parent, Element element, HTMLPane container)
    {
        super(parent, element, container);
    }

    /**
     * Height is 0, so the bullet adds no height of its own; only the width comes from the
     * superclass.
     */
    public final int getMinimumSpan(int axis)
    {
        if(axis == X_AXIS) //width
            return super.getMinimumSpan(X_AXIS);
        else
            return 0;
    }

   public final void init()
    {
        if(element.getType() != HTMLDefs.DT)
        {
            // With the default bulletSize of 6 the left margin is 26; paint centers the marker at
            // margin.left/2, so the circle's x is bulletX + 13 - 3 = bulletX + 10.
            setMargin(0, bulletSize+20, 0, 0);
        }
        // A load is tried only while neither flag is set, so it happens at most once until one
        // attempt succeeds or fails.
        if ( (bulletImageFailed==false) && (bulletImageLoaded==false) ) {
            bulletImage = HtmlUtils.loadImageFromPath(this.container, "horst\\icons\\bullet.gif");
            if (bulletImage==null) bulletImageFailed=true;
            else                   bulletImageLoaded=true;
        }
    }      // of init() method

   public final boolean isForcedBreak()
    {
        return true;
    }

    public final boolean isReflowable()
    {
        return true;
    }

    public final Rectangle computeBounds(int x, int y, int availWidth, FloatingLayout fl)
    {
        Rectangle tmp = super.computeBounds(x, y, availWidth, fl);

        // try to set bullet position, using X coord of first child if possible
        bulletX = tmp.x;
        // Example: x 40, margin.left 26, first child at 80 > 66 gives bulletX 54, keeping the
        // bullet margin.left to the left of the child.
        if(children.length > 0
           && children[0].bounds.x > x + margin.left)
        {
            bulletX = children[0].bounds.x - margin.left;
        }

        return tmp;
    }

   public final void shift(int deltaX, int deltaY, boolean thoroughShift)
    {
        super.shift(deltaX, deltaY, thoroughShift);
        // bulletX is absolute, so it must move with the view or the marker would stay behind.
        bulletX += deltaX;
    }

    public final void paint(Graphics g, Shape allocation)
    {
        super.paint(g, allocation);
        paint(g);
    }

    public final void paint(Graphics g)
    {
        String s;

        switch (element.getType())
        {
          // Other element types get no marker.
          case HTMLDefs.LI: // only this element type gets a bullet
            if(itemNumber > 0) // if this is number-item
            {
              // create String out of item number:
              s = String.valueOf(itemNumber) + ".";

              // render numbered bullet:
              Font f  = this.getFont();
              FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
              Font oldFont = g.getFont();
              // change to the number bullet font:
              g.setFont(f);
              g.setColor(Color.black);
              
              // draw numbered item:
              g.drawString(s, bulletX, bounds.y + fm.getHeight() - fm.getDescent());
              g.setFont(oldFont);
            } else
            if (bulletImageLoaded){ 
                int h = bulletImage.getHeight(null);
                // The image is centered in one font line: font height 16 and image height 8 give
                // an offset of 4; a taller image gets 0.
                int y = bounds.y + Math.max(0, Toolkit.getDefaultToolkit().getFontMetrics(this.getFont()).getHeight() - h) / 2;
                g.drawImage(bulletImage, bulletX + margin.left/2 - bulletSize/2, y, null);

            } else 
            {
              // calculate placement of bullet
              int h = Toolkit.getDefaultToolkit().getFontMetrics(this.getFont()).getHeight();
              // With font height 16 and bulletSize 6 the circle starts 5 pixels below bounds.y.
              int y = bounds.y + Math.max(0, h - bulletSize)/2;
              // render bullet:
              g.setColor(Color.black);
              g.fillOval(bulletX + margin.left/2 - bulletSize/2, y, bulletSize, bulletSize);
            }
            break;
        }
    }

   /**
    * Overrides the margin from init, which moves the point where paint centers the bullet.
    */
   public final void setLeftInset(int l)
    {
        margin.left = l;
    }

   public final void setItemNumber(int i)
    {
        itemNumber = i;
    }
}
