/*
 * A window that shows one line of text on yellow. show packs it to the preferred size measured
 * from the text, and paint draws a one-pixel border with the text inset by two pixels.
 */
package unnamed;

import horst.HTMLPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.Window;

public class TooltipWindow extends Window
{
    private HTMLPane pane;
    public String text;

    public TooltipWindow(HTMLPane _pane, String _text)
    {
        super(new Frame());
        pane = _pane;
        text = _text;
        setForeground(SystemColor.textText);
        setBackground(Color.yellow);
    }

    public final Dimension getPreferredSize()
    {
        // getGraphics needs the window to be displayable, which pack in show ensures before it
        // asks for this size.
        Graphics g = getGraphics();
        FontMetrics fontmetrics = g.getFontMetrics();
        g.dispose();
        // Adds two pixels of padding on each side: text width plus 4 by line height plus 4.
        return new Dimension(fontmetrics.stringWidth(text) + 4, fontmetrics.getHeight() + 4);
    }

    public final void paint(Graphics g)
    {
        Dimension d = getSize();
        FontMetrics fontmetrics = g.getFontMetrics();
        g.drawRect(0, 0, d.width - 1, d.height - 1);
        if(text.length() > 0)
            g.drawString(text, 2, fontmetrics.getAscent() + 2);
    }

    public final void show()
    {
        pack();
        super.show();
    }
}
