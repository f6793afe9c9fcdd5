package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * View for an IMG element. Minimum and preferred span are equal. The inherited minHeight field
 * caches height. The view observes asynchronous loading and, as a Runnable, re-lays itself out on
 * the event thread.
 */
public class ImageView extends horst.View implements ImageObserver, Runnable
{
    // Flag to determine if the image is ready for display
    public boolean loaded = false;
    public Image image;
    public int horizontalSpace;
    public int verticalSpace;
    public int specifiedWidth;     // explicit WIDTH specified or -1
    public int specifiedHeight;    // explicit HEIGHT specified or -1
    public int altTextWidth;
    public int border;
    public String altText;
    public Color color;  // 'color' attribute
    static public Font altFont = null;
    static public int iconSize = 15; // size of the 'broken image' icon
    public Rectangle innerBounds = new Rectangle();

    /**
     * Creates a new view that represents an IMG element.
     */
    public ImageView(View _parent, Element _ele, HTMLPane _c)
    {
        super(_parent, _ele, _c);
    }

    /**
     * paints a 'broken image' icon to represent a failure in loading the image
     */
    public final void paintBrokenIcon(Graphics g, int x, int y, int width, int height)
    {
        // This local hides the static iconSize of the same value.
        int iconSize = 15; // the drawn icon always has this size
        Color shadow = Color.decode("#dcdcdc");
        Color darkShadow = shadow.darker().darker();

        // Centers the icon in the given box; the offsets go negative if the box is smaller than
        // the icon.
        int dx = (width - iconSize)/2;
        int dy = (height - iconSize)/2;
        
        g.setColor(shadow);
        g.drawLine(x + dx, y + dy, x + dx + iconSize, y + dy);
        g.drawLine(x + dx, y + dy, x + dx, y + dy + iconSize);
        
        g.setColor(darkShadow);
        g.drawLine(x + dx, y + dy + iconSize, x + dx + iconSize, y + dy + iconSize);
        g.drawLine(x + dx + iconSize, y + dy, x + dx + iconSize, y + dy + iconSize);
        
        g.setColor(Color.red);

        // Offset that centers the 5-pixel cross in the icon: (15-5)/2 = 5.
        int d = (iconSize - 5)/2;
        x = x + dx + d;
        y = y + dy + d;
        g.drawLine(x, y, x+1, y);
        g.drawLine(x + 4, y, x + 5, y);
        g.drawLine(x + 1, y + 1, x + 4, y + 1);
        g.drawLine(x + 2, y + 2, x + 3, y + 2);
        g.drawLine(x + 1, y + 3, x + 4, y + 3);
        g.drawLine(x, y + 4, x + 1, y + 4);
        g.drawLine(x + 4, y + 4, x + 5, y + 4);
    }

    /*
     * Releases the loaded image.
     */
    public final void discardRows()
    {
        if(image != null)
        {
            image.flush();
            image = null;
        }
    }

    /*
     * The preferred span equals the minimum span.
     */
    public final int getPreferredSpan(int axis)
    {
        return getMinimumSpan(axis);
    }      // of getPreferredSpan

    /**
     * Width is cached in minWidth and height in super.minHeight. A size taken from the image itself
     * is not cached, since it can still be -1 while loading; Math.max turns that into 0. Without
     * an image the size falls back to the icon plus the ALT text width. Other axes give 30.
     */
    public final int getMinimumSpan(int axis)
    {
        switch (axis)
        {
            case X_AXIS: // width
                if(minWidth != -1)
                    return minWidth;
                else
                if(specifiedWidth > 0)
                    minWidth = specifiedWidth + horizontalSpace;
                else
                if(image != null)
                    return Math.max(image.getWidth(null), 0) + horizontalSpace;
                else
                    minWidth = iconSize + altTextWidth + horizontalSpace;

                return minWidth;

            case Y_AXIS: // height
                if(super.minHeight != -1)
                    return super.minHeight;
                else
                if(specifiedHeight > 0)
                    super.minHeight = specifiedHeight + verticalSpace;
                else
                if(image != null)
                    return Math.max(image.getHeight(null), 0) + verticalSpace;
                else
                    super.minHeight = iconSize + verticalSpace;
                
                return super.minHeight;
                        
            default:
                return 30;
        }
    }      // of getMinimumSpan

    public final String getRawText()
    {
        return (this.altText != null ? this.altText : "");
    }

    /*
     * checks on status of loaded image.
     */
    public final boolean imageUpdate(Image img, int flags, int x, int y, int width, int height)
    {
        // this method may get called from a thread other than the event thread,
        // hence size changes are passed to the event thread using SwingUtilities.invokeLater()

        if(image == null)
        {
            return false;
        } else if((flags & (ABORT | ERROR)) != 0)
        {
            image = null;
            // relaid out and repainted without the image, as a failed load
            SwingUtilities.invokeLater(this);
            return false;
        }

        boolean needUpdate = false;

        if((flags & HEIGHT) != 0)
            if(specifiedHeight == -1)
            {
                specifiedHeight = height;
                needUpdate = true;
            }

        if((flags & WIDTH) != 0)
            if(specifiedWidth == -1)
            {
                specifiedWidth = width;
                needUpdate = true;
            }

        if(needUpdate)
        {
            SwingUtilities.invokeLater(this);
            return true;
        }
            
        // Repaints as soon as any pixels arrive.
        if((flags & (SOMEBITS | FRAMEBITS | ALLBITS)) != 0) // image data available
        {
            loaded = true;
            container.repaint(bounds);
        }

        return true;
    }      // of imageUpdate

    /*
     * Reads the element's attributes.
     */
    public final void init()
    {
        floating = HtmlUtils.getAlignment(false, -1, "align", element.getAttributes());

        String flt = (String)element.getAttribute("imagecontent");
        if(flt != null && flt.equals("true"))
            setMargin(5, 5, 5, 5);
        else
        if(isBlock())
            setMargin(0, 2, 0, 2);
        else
        {
            setMargin(0, 0, 0, 0);
            margin.left = margin.right  = HtmlUtils.getIntAttribute(0, "hspace", element.getAttributes());
            margin.top  = margin.bottom = HtmlUtils.getIntAttribute(0, "vspace", element.getAttributes());
        }

        color = HtmlUtils.getColorAttribute(Color.black, "color", element.getAttributes());
        altText = (String)element.getAttribute("alt");
        altTextWidth = 0;
        // One ALT font is shared by all image views.
        if(altFont == null)
        {
            altFont = new Font("Dialog", Font.ITALIC, 10);
        }
        if(altText != null)
        {
            altTextWidth = Toolkit.getDefaultToolkit().getFontMetrics(altFont).stringWidth(altText);
        }

        specifiedWidth  = HtmlUtils.getIntAttribute(-1, "width",  element.getAttributes());
        specifiedHeight = HtmlUtils.getIntAttribute(-1, "height", element.getAttributes());
        border = HtmlUtils.getIntAttribute(-1, "border", element.getAttributes());
        if(border == -1)
            border = isLink() ? 2 : 0;

        horizontalSpace = margin.left + margin.right  + 2*border;
        verticalSpace = margin.top  + margin.bottom + 2*border;
    }

    /** Determines visibility of images.
     * @return <code>false</code>
     */
    public final boolean isVisible()
    {
        return false;
    }

    public final boolean isBlock()
    {
        return floating == 0
            || floating == 2;
    }

    public final boolean isLink()
    {
        boolean flag = super.isLink();
        if(!flag)
            flag = element.isAttributeDefined("ismap") || element.isAttributeDefined("usemap");

        return flag;
    }

    /*
     * Positions this view; its size is its minimum span.
     */
    public final Rectangle computeBounds(int deltaX, int deltaY, int availWidth, FloatingLayout fl)
    {
        bounds = new Rectangle(deltaX, deltaY, getMinimumSpan(X_AXIS), getMinimumSpan(Y_AXIS));
        return bounds;
    }

        // loads the image given by the 'src' attribute
        public final void discardChildLayout()
        {
            if(!container.settings.loadImages)
                return;

            URL src = null;
            String s = (String)element.getAttribute("src");
            if (s != null && s.length() > 0)
            {
                src = HtmlUtils.resolveURL(element.getDocument().getBaseURL(), s);
            }
            if (src != null)
            {
                image = Toolkit.getDefaultToolkit().getImage(src);
                if (image != null)
                {
                    if(container.settings.progressiveDisplay) // asynchronous image loading
                    {
                        if ((specifiedHeight > 0) && (specifiedWidth > 0))
                        {
                            loaded = Toolkit.getDefaultToolkit().prepareImage(image, specifiedWidth, specifiedHeight, this);
                        } else
                        {
                            loaded = Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, this);
                            // prepareImage returns true only when the image is already complete,
                            // so its size can be cached right away.
                            if(loaded)
                            {
                                minWidth = Math.max(image.getWidth(null),  0) + horizontalSpace;
                                minHeight = Math.max(image.getHeight(null), 0) + verticalSpace;
                            }
                        }                        
                    } else // synchronous image loading
                    {
                        // Blocks until loading ends; an error or interrupt drops the image so the
                        // broken icon is drawn.
                        MediaTracker tracker = new MediaTracker(container);
                        try
                        {
                            if ((specifiedHeight > 0) && (specifiedWidth > 0))
                            {
                                tracker.addImage(image, 0, specifiedWidth, specifiedHeight);
                            } else
                            {
                                tracker.addImage(image, 0);
                            }
                            tracker.waitForID(0);
                            loaded = !tracker.isErrorAny();
                            if(!loaded)
                                image = null;
                        } catch (InterruptedException e)
                        {
                            image = null;
                        }
                    }
                }
            }
        }

    /*
     * Paints the image if it has been loaded. Else paints an outline.
     * @param g the rendering surface to use
     * @param allocation the allocated region to render into
     * @see View#paint
     */
    public final void paint(Graphics g, Shape allocation)
    {
        // x, y, w, h is the image area inside margin and border. Image content is drawn at natural
        // size, anything else scaled to w by h.
        Shape shape = allocation;
        if(!bounds.intersects(shape.getBounds()))
            return;

        int x = bounds.x + margin.left + border;
        int y = bounds.y + margin.top  + border;
        int w = bounds.width - margin.left - margin.right - 2*border;
        int h = bounds.height - margin.top - margin.bottom - 2*border;

        if(image != null && loaded) //paint the image.
        {
            if(element.isAttributeDefined("imagecontent"))
                g.drawImage(image, x, y, ImageView.this);
            else
                g.drawImage(image, x, y, w, h, ImageView.this);
            
            if(border > 0)
            {
                g.setColor(isLink() ?
                    element.getDocument().getLinkColor() :
                    element.getDocument().getTextColor());

                // One rectangle per border pixel, working outwards: a border of 2 draws at offsets
                // 1 and 2.
                for(int i = 1; i <= border; i++)
                {
                    g.drawRect(x - i, y - i, w - 1 + i + i, h - 1 + i + i);
                }
            }
        } else // image not loaded, paint placeholder icon and/or ALT text
        {
            // Placeholder: a black outline while loading, a raised border after a failed load.
            int inset = 1;               // inset edge around icon and text
            innerBounds.x = bounds.x + margin.left;
            innerBounds.y = bounds.y + margin.top;
            innerBounds.width = Math.max(0, bounds.width - margin.left - margin.right - 1);
            innerBounds.height = Math.max(0, bounds.height - margin.top - margin.bottom - 1);

            if(image != null)  // Image is currently loading; draw black rectangle.
            {
                // Draw a black outline while image is loading
                g.setColor(Color.black);
                g.drawRect(innerBounds.x, innerBounds.y, innerBounds.width, innerBounds.height);
            } else // load failed; draw a raised border
            {
                HtmlUtils.drawRaisedBorder(g, innerBounds);
            }

            int delta = 0; // width reserved for icon, pixels
            int gap   = 5; // border around icon

            // paint broken image icon if image load failed and
            // bounds are large enough to hold it
            if(image == null
               && bounds.width > iconSize + 2*gap
               && bounds.height > iconSize + 2*gap)
            {
                paintBrokenIcon(g, x + gap, y + gap, iconSize, iconSize);
                delta = iconSize;
                delta += 2*gap;
            }

            // paint ALT text if the load failed, or a loading note while loading
            String text = "";
            if(image == null
               && altText != null)
            {
                text = altText;
            } else
            if(image != null)
            {
                text = "Loading...";
            }
            FontMetrics fm  = Toolkit.getDefaultToolkit().getFontMetrics(altFont);
            // Space left after the text; the text is drawn only if both are positive, centered
            // vertically in the height left over.
            int avW = bounds.width   - 2*inset - margin.left - margin.right  - delta - fm.stringWidth(text);
            int avH = bounds.height  - 2*inset - margin.top  - margin.bottom - fm.getHeight();

            if(avW > 0 && avH > 0 && text.length() > 0)
            {
                Font saveFont = g.getFont();
                g.setFont(altFont);
                int ht = fm.getHeight();
                Color saveColor = g.getColor();

                g.setColor(container.m_document.getTextColor());
                g.drawString(text,
                    bounds.x  + inset + margin.left  + delta,
                    bounds.y + inset + margin.top   + avH/2 + fm.getHeight()/2);

                g.setColor(saveColor);
                g.setFont(saveFont);
            }
        }
    }

    public final void paintView(Graphics g, Shape allocation)
    {
        // draw focus rectangle if the element is highlighted:
        if(element.getHighlighted() && bounds.intersects(allocation.getBounds()))
            HtmlUtils.drawOrangeFocusRect(g, bounds);
    }

    /**
     * Runs on the event thread after imageUpdate has learned a size.
     */
    public final void run()
    {
        invalidate();
        relayout();
    }
}      // of class ImageView
