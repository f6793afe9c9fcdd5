/*
 * Wraps an HTMLPane in a scroll pane, listens to its status events, and adds text search and
 * scrolling to a text position. find and findNext keep the last search text and hit position.
 * highlightPosition marks the hit as the document selection and scrolls only when its view is not
 * fully visible. scrollToPosition places the view with a 20-pixel margin, clamped to the content
 * bounds, and positions map to views through the pane's root view.
 */
package horst;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class HTMLWindow extends JScrollPane implements HTMLPaneStatusListener
{
    public HTMLPane htmlPane;
    /**
     * Position of the last search hit; reset to 0 on status ID 5.
     */
    public int searchPos;
    public String searchText = "";

    public HTMLWindow()
    {
        htmlPane = createHTMLPane();
        htmlPane.addStatusListener(this);
        setViewportView(htmlPane);

        setBackground(Color.white);

        getViewport().setBackingStoreEnabled(true);
    }

    public final HTMLPane createHTMLPane()
    {
        return new HTMLPane();
    }

    public final void enableDoubleBuffering(boolean dbl)
    {
        getViewport().setBackingStoreEnabled(dbl);
    }

    public final void enableScrolling(boolean enable)
    {
        if (enable)
        {
            setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
            setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
        }
        else
        {
            setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
            setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_NEVER);
        }
    }

    /**
     * Searches from -1 and, on a hit, stores both the text and the position for findNext. A miss
     * leaves the previous search state unchanged.
     */
    public final int find(String strText)
    {
        int start = htmlPane.indexOfText(strText, -1);
        if (start > -1)
        {
            searchPos = start;
            searchText = strText;
            highlightPosition(start);
        }
        return start;
    }

    /**
     * Moves on only when the result lies beyond searchPos. A miss, or a result at or before
     * searchPos, is returned without highlighting.
     */
    public final int findNext()
    {
        int start = htmlPane.indexOfText(searchText, searchPos);
        if (start > searchPos)
        {
            searchPos = start;
            highlightPosition(start);
        }
        return start;
    }

    public final HTMLPane getHTMLPane()
    {
        return htmlPane;
    }

    public final void removeBorder()
    {
        setBorder(new EmptyBorder(0,0,0,0));
    }

    /**
     * Selection bounds are inclusive: pos 10 with search text "abc" selects 10..12. If the view at
     * pos lies wholly inside the visible rectangle, only a repaint is issued; otherwise the
     * viewport scrolls.
     */
    public final void highlightPosition(int pos)
    {
        View aView = htmlPane.m_rootView.getViewAt(pos);
        if (aView != null)
        {
            htmlPane.m_document.selectionStart = pos;
            htmlPane.m_document.selectionEnd = pos + searchText.length() - 1;

            Rectangle elementBounds = aView.getBounds();
            Rectangle vBounds = getViewport().getViewRect();

            if (vBounds.x <= elementBounds.x && vBounds.y <= elementBounds.y &&
                vBounds.x + vBounds.width >= elementBounds.x + elementBounds.width &&
                vBounds.y + vBounds.height >= elementBounds.y + elementBounds.height)
            {
                repaint(); // issue paint event
            }
            else
            {
                scrollToPosition(pos);
            }
        }
    }

    public final void scrollToPosition(int pos)
    {
        View aView = htmlPane.m_rootView.getViewAt(pos);
        if (aView != null)
        {
            Rectangle elementBounds = aView.getBounds();
            if (elementBounds != null)
            {
                Rectangle r = htmlPane.m_rootView.getBounds();
                Dimension d = getViewport().getExtentSize();

                // The element is placed 20 pixels from the viewport's top-left, then pulled back
                // so the viewport does not pass the root view's right or bottom edge. Example:
                // element y=500, root height 600, extent height 300 gives posY 480; 480+300
                // overshoots 600 by 180, so posY becomes 300.
                int bufY = 20, bufX = 20;

                int posX = Math.max(0, elementBounds.x - bufX);
                int posY = Math.max(0, elementBounds.y - bufY);
                if (posX + d.width > r.width)
                {
                    posX -= (posX + d.width - r.width);
                    if (posX < 0)
                    {
                        posX = 0;
                    }
                }

                if (posY + d.height > r.height)
                {
                    posY -= (posY + d.height - r.height);
                    if (posY < 0)
                    {
                        posY = 0;
                    }
                }
                getViewport().setViewPosition(new Point(posX, posY));
            }
        }
    }


    /**
     * Same containment test as highlightPosition, but without changing the selection.
     */
    public final void scrollToVisible(int pos)
    {
        View aView = htmlPane.m_rootView.getViewAt(pos);
        if (aView != null)
        {
            Rectangle elementBounds = aView.getBounds();

            Rectangle vBounds = getViewport().getViewRect();

            if (vBounds.x <= elementBounds.x && vBounds.y <= elementBounds.y &&
                vBounds.x + vBounds.width >= elementBounds.x + elementBounds.width &&
                vBounds.y + vBounds.height >= elementBounds.y + elementBounds.height)
            {
                repaint(); // issue paint event
            }
            else
            {
                scrollToPosition(pos);
            }
        }
    }

    /**
     * Keeps the current horizontal offset; yPos is not clamped here.
     */
    public final void scrollToYPosition(int yPos)
    {
        Point p = getViewport().getViewPosition();
        getViewport().setViewPosition(new Point(p.x, yPos));
        getViewport().repaint();
    }

    /**
     * Registers this window for the new pane's status events and shows that pane in the viewport.
     */
    public final void setHTMLPane(HTMLPane htmlPane)
    {
        this.htmlPane = htmlPane;
        htmlPane.addStatusListener(this);
        setViewportView(this.htmlPane);
    }

    /**
     * Always returns true. The only status handled is ID 5, which resets searchPos before falling
     * through to the shared break.
     */
    public final boolean statusChanged(HTMLPaneStatusEvent evt)
    {
        switch (evt.getID())
        {
            case 5:
                searchPos = 0;
            default:
                break;
        }
        return true;
    }
}
