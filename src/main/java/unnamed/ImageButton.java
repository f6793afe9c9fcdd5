/*
 * Draws an image scaled to fit and centered in its bounds, and turns a press followed by a release
 * into one action for at most one listener. Mouse events set and clear the pressed flag. That flag
 * both chooses the drawing offset and decides whether a release fires the action.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** A button that shows a scaled image and notifies a single listener when clicked. */
public class ImageButton extends Component implements MouseListener {
    Image image;
    boolean pressed = false;
    /**
     * One event object is built up front and passed on every click, with id 0 and an empty command
     * string.
     */
    ActionEvent actionEvent = new ActionEvent(this, 0, "");
    ActionListener listener;

    public ImageButton () {
        addMouseListener(this);
    }

    public final void setActionListener (ActionListener listener) {
        this.listener = listener;
    }

    public final Dimension getMinimumSize () { return getPreferredSize(); }

    public final Dimension getPreferredSize () {
        Dimension d = new Dimension(0, 0);
        if (image != null) {
            // Image.getWidth and getHeight return -1 while the size is still unknown, so clamping
            // to 0 keeps the preferred size non-negative.
            d.width = Math.max(0, image.getWidth(null));
            d.height = Math.max(0, image.getHeight(null));
        }
        return d;
    }

    public final void mouseClicked (MouseEvent e) {
        pressed = false;
        repaint();
    }

    /** Do nothing. */
    public final void mouseEntered (MouseEvent e) { }

    public final void mouseExited (MouseEvent e) { 
        if (pressed) {
            pressed = false;
            repaint();
        }
        pressed = false;
    }

    public final void mousePressed (MouseEvent e) {
        pressed = true;
        repaint();
    }

    /**
     * If the user presses, leaves the component and releases elsewhere, mouseExited has already
     * cleared pressed, so that release fires nothing.
     */
    public final void mouseReleased (MouseEvent e) {
        boolean wasPressed = pressed;
        pressed = false;
        repaint();
        if (listener != null && wasPressed) {
            listener.actionPerformed(actionEvent);
        }
    }

    /**
     * paint delegates to update, which draws only the image and never clears the background first.
     */
    public final void paint (Graphics g) {
        update(g);
    }

    public final void removeActionListener (ActionListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public final void setImage (Image image) {
        // The new image is only stored here; no repaint or relayout is requested.
        this.image = image;
    }

    public final void update (Graphics g) {
        Dimension d = getSize();
        g.setColor(Color.black);
        if (image != null) {
            // Centered, keeping its aspect, and a small border.
            double scale = Math.min((double) d.width/image.getWidth(this), (double) d.height/image.getHeight(this));
            int w = (int) (scale * image.getWidth(this));
            int h = (int) (scale * image.getHeight(this));
            int leftOff = (d.width - w)/2, topOff = (d.height - h)/2;
            if (!pressed) {
                g.drawImage(image, leftOff + 2, topOff + 2, w - 4, h - 4, this);
            }
            else {
                g.drawImage(image, leftOff + 4, topOff + 4, w - 6, h - 6, this);
            }
        }
    }
}
