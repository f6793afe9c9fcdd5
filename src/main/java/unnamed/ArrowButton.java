/*
 * Lightweight AWT button that paints its own 3D box, holding either embossed label text or a
 * filled triangle, and measures the label from the font on the first paint or size request. A
 * mouse press, or Enter when the static switch is on, sets a pressed flag that sinks the drawing.
 * The matching release clears the flag and calls fireAction. fireAction builds an ActionEvent and
 * sends it through processEvent to the AWTEventMulticaster chain. It drops a click that comes
 * within UiUtils.getMaxLength() milliseconds of the last delivered one.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Button that draws its label as embossed text. The labels "&dtrif;", "&ltrif;", "&rtrif;" and
 * "&utrif;" are drawn as a filled triangle pointing down, left, right or up instead.
 */
public class ArrowButton extends Component {
    private String text;
    private String actionCommand;
    /**
     * 0 for a text label and 1 to 4 for the down, left, right and up triangles; only
     * parseArrowType sets it, and only the constructor calls that.
     */
    private int arrowType;
    /**
     * 0 and 2 put the content at the left or right edge; the constructor turns any other value
     * into 1, which centers it.
     */
    private int alignment;
    private int padding;
    /**
     * True between a qualifying press and its release; in paint it shifts the content by one pixel
     * and flips the box shading.
     */
    private boolean pressed;
    private boolean focused;
    private boolean focusable;
    /**
     * -1 means the label has not been measured for the current font; paint and getPreferredSize
     * measure on demand, and setFont sets it back to -1.
     */
    private int textWidth;
    private int ascent;
    private int descent;
    private ActionListener actionListener;
    /**
     * Time of the last delivered click in milliseconds, or 0 after a click was dropped so that the
     * next one passes.
     */
    private long lastClickTime;
    /**
     * While false, Enter is not handled at all.
     */
    private static boolean enterActivates;
    /**
     * When true, every click is delivered and the double-click filter is bypassed.
     */
    private static boolean skipDebounce;

    public ArrowButton() {
        this("", 1);
    }

    public ArrowButton(String label) {
        this(label, 1);
    }

    public ArrowButton(String label, int align) {
        padding = UiUtils.getInset();
        pressed = false;
        focused = false;
        focusable = true;
        textWidth = -1;
        text = label;
        parseArrowType();
        alignment = align == 0 ? 0 : (align == 2 ? 2 : 1);
        // Enabling these masks makes AWT deliver focus, key and mouse events to the process
        // methods below even when no listener is registered.
        enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
                | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    public final void addActionListener(ActionListener listener) {
        actionListener = AWTEventMulticaster.add(actionListener, listener);
    }

    private final void updateMetrics() {
        // Before the component has a font there are no metrics, so textWidth stays -1 and callers
        // use their fallback.
        if (getFont() == null) return;

        FontMetrics metrics = getFontMetrics(getFont());
        textWidth = metrics.stringWidth(text);
        ascent = UiUtils.getBaseline(metrics);
        descent = metrics.getMaxDescent();
    }

    private final void fireAction() {
        long currentTime = System.currentTimeMillis();

        // Example: one click is delivered, and a second inside the window is dropped and resets
        // lastClickTime to 0, so a third click passes however soon it comes.
        if (!skipDebounce && currentTime - lastClickTime <= UiUtils.getMaxLength()) {
            lastClickTime = 0L;
        } else {
            // Sent through processEvent, so it reaches fireActionEvent and the listeners.
            processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
            lastClickTime = currentTime;
        }
    }

    public final String getActionCommand() {
        // An unset command falls back to the label text, which may be one of the arrow names.
        return actionCommand == null ? text : actionCommand;
    }

    public final Dimension getMinimumSize() { return getPreferredSize(); }

    public final Dimension getPreferredSize() {
        if (textWidth < 0) {
            updateMetrics();
            // 14 by 14 is the fallback size while no font is available.
            if (textWidth < 0) return new Dimension(14, 14);
        }
        if (arrowType > 0) {
            // Square button: ascent 10 and padding 2 give 10 + 2 × 4 = 18 pixels per side.
            int arrowSize = ascent + 2 * (1 + padding + 1);
            return new Dimension(arrowSize, arrowSize);
        } else {
            // Example: width 40, descent 3 and padding 2 give 40 + 2 × 6 = 52 wide, and ascent 10
            // gives 10 + 12 = 22 high.
            int hPadding = 2 * (descent + padding + 1);
            int vPadding = 2 * (descent + padding + 1);
            return new Dimension(textWidth + hPadding, ascent + vPadding);
        }
    }

    public final boolean isFocusTraversable() { return focusable; }

    /**
     * Paints at once through getGraphics instead of queuing a repaint; paint ignores the null
     * Graphics that a component that is not displayable returns.
     */
    public final void repaintNow() {
        Graphics g = getGraphics();
        paint(g);
        if (g != null) g.dispose();
    }

    public final void paint(Graphics g) {
        if (g == null) return;

        if (textWidth < 0) {
            updateMetrics();
            if (textWidth < 0) return;
        }

        int width = getSize().width;
        int height = getSize().height;
        Color fg = getForeground();
        Color bg = getBackground();
        boolean enabled = isEnabled();
        // The shading flag flips while pressed; the second flag tells the box whether padding is
        // non-zero.
        UiUtils.draw3DBox(g, 0, 0, width, height, !pressed, padding > 0, bg);

        int pressOffset = pressed ? 1 : 0;

        if (arrowType > 0) {
            g.setColor(enabled ? fg : Color.white);
            // Left alignment starts after the padding, right alignment ends ascent pixels before
            // the right padding, and centering splits the spare width; pressOffset moves the arrow
            // with the press.
            int x = pressOffset + 1 + (alignment == 0 ? 1 + padding + 1 : (alignment == 2 ? width - 1 - padding - 1 - ascent : (width - ascent) / 2));
            int y = pressOffset + 1 + (height - ascent) / 2;
            // Example with ascent 12: halfAscent 5, fullAscent 10, offset1 (12 - 4 - 5) / 2 = 1
            // and offset2 6, so the down arrow spans (x, y+1) to (x+10, y+1) and has its tip at
            // (x+5, y+6).
            int halfAscent = (ascent - 2) / 2;
            int fullAscent = halfAscent + halfAscent;
            int offset1 = (ascent - 4 - halfAscent) / 2;
            int offset2 = halfAscent + offset1;
            int[] xPoints = null, yPoints = null;

            if (arrowType == 1) {
                xPoints = new int[] { x, x + fullAscent, x + halfAscent };
                yPoints = new int[] { y + offset1, y + offset1, y + offset2 };
            } else if (arrowType == 2) {
                xPoints = new int[] { x + offset1, x + offset2, x + offset2 };
                yPoints = new int[] { y + halfAscent, y, y + fullAscent };
            } else if (arrowType == 3) {
                xPoints = new int[] { x + offset1, x + offset2, x + offset1 };
                yPoints = new int[] { y, y + halfAscent, y + fullAscent };
            } else if (arrowType == 4) {
                xPoints = new int[] { x, x + halfAscent, x + fullAscent };
                yPoints = new int[] { y + offset2, y + offset1, y + offset2 };
            }

            g.fillPolygon(xPoints, yPoints, 3);
            g.drawPolygon(xPoints, yPoints, 3);

            // When disabled, the white triangle drawn first remains visible as a one-pixel edge
            // below and right of a copy that is shifted up and left and drawn in a darker
            // background shade.
            if (!enabled) {
                int i = 0;
                for (i = 0; i < 3; i++) {
                    xPoints[i] -= 1;
                    yPoints[i] -= 1;
                }
                g.setColor(bg.darker());
                g.fillPolygon(xPoints, yPoints, 3);
                g.drawPolygon(xPoints, yPoints, 3);
            }
        } else {
            g.setFont(getFont());
            // Text x follows the same alignment rule, with the descent added to the margin; the
            // baseline at (height + ascent) / 2 centers the ascent vertically.
            UiUtils.drawEmbossedText(g, text, pressOffset + (alignment == 0 ? descent + padding + 1 : (alignment == 2 ? width - descent - textWidth - padding - 1 : (width - textWidth) / 2)), pressOffset + (height + ascent) / 2, enabled, bg, fg);
        }

        // Focus appears as a dotted rectangle inset two pixels from each edge.
        if (focused) UiUtils.drawDottedGrid(g, 2, 2, width - 5, height - 5);
    }

    protected final void fireActionEvent(ActionEvent event) {
        if (actionListener != null && event.getID() == ActionEvent.ACTION_PERFORMED) actionListener.actionPerformed(event);
    }

    protected final void processEvent(AWTEvent event) {
        // The ActionEvents made by fireAction go to the listeners here; all other events take the
        // normal AWT path.
        if (event instanceof ActionEvent) fireActionEvent((ActionEvent) event);
        else super.processEvent(event);
    }

    public final void processFocusEvent(FocusEvent event) {
        int id = event.getID();
        if (id == FocusEvent.FOCUS_GAINED) {
            // Repaints only when the focus state really changes.
            if (!focused) {
                focused = true;
                repaintNow();
            }
        } else if (id == FocusEvent.FOCUS_LOST && focused) {
            focused = false;
            repaintNow();
        }
        super.processFocusEvent(event);
    }

    public final void processKeyEvent(KeyEvent event) {
        // A disabled button returns before super, so its own key listeners get nothing either.
        if (!isEnabled()) return;
        // Enter works only when enterActivates is set. It presses on KEY_PRESSED and fires on
        // KEY_RELEASED.
        if (enterActivates && event.getKeyCode() == KeyEvent.VK_ENTER) {
            if (event.getID() == KeyEvent.KEY_PRESSED && !pressed) {
                if (!focused) requestFocus();
                pressed = true;
                repaintNow();
            }
            if (event.getID() == KeyEvent.KEY_RELEASED) {
                pressed = false;
                repaintNow();
                fireAction();
            }
        }
        super.processKeyEvent(event);
    }

    public final void processMouseEvent(MouseEvent event) {
        // As with keys, a disabled button also withholds mouse events from its listeners.
        if (!isEnabled()) return;
        int id = event.getID();
        if (id == MouseEvent.MOUSE_PRESSED) {
            // The middle and right button masks are also the Alt and Meta masks, so only a plain
            // press counts.
            if ((event.getModifiers() & InputEvent.BUTTON2_MASK) == 0 && (event.getModifiers() & InputEvent.BUTTON3_MASK) == 0 && !pressed) {
                pressed = true;
                repaintNow();
                if (!focused) requestFocus();
            }
        } else if (id == MouseEvent.MOUSE_RELEASED) {
            // Only a release that ends a press begun here fires; MOUSE_EXITED clears pressed, so
            // dragging off the button cancels the click.
            if ((event.getModifiers() & InputEvent.BUTTON2_MASK) == 0 && (event.getModifiers() & InputEvent.BUTTON3_MASK) == 0 && pressed) {
                pressed = false;
                repaintNow();
                if ((event.getModifiers() & InputEvent.BUTTON2_MASK) == 0 && (event.getModifiers() & InputEvent.BUTTON3_MASK) == 0) fireAction();
            }
        } else if (id == MouseEvent.MOUSE_EXITED && pressed) {
            pressed = false;
            repaintNow();
        }
        super.processMouseEvent(event);
    }

    public final void processMouseMotionEvent(MouseEvent event) {
        if (!isEnabled()) return;
        super.processMouseMotionEvent(event);
    }

    public final void removeActionListener(ActionListener listener) { actionListener = AWTEventMulticaster.remove(actionListener, listener); }

    public final void setEnabled(boolean enabled) {
        // Any press in progress is dropped when the enabled state changes.
        if (enabled != isEnabled()) {
            super.setEnabled(enabled);
            pressed = false;
            repaintNow();
        }
    }

    public final void setTraversable(boolean traversable) { focusable = traversable; }

    public final void setFont(Font font) {
        if (font != getFont()) {
            // Reset so that the next paint or size request measures the label with the new font.
            textWidth = -1;
            super.setFont(font);
            repaintNow();
        }
    }

    public final void setForeground(Color fore) {
        if (fore != getForeground()) {
            super.setForeground(fore);
            repaintNow();
        }
    }

    private final void parseArrowType() {
        // Only a label that starts with '&' and exactly equals one of the four names gets a
        // triangle; anything else, including "", stays text.
        if (text.length() == 0 || text.charAt(0) != '&') {
            arrowType = 0;
            return;
        }
        arrowType = text.equals("&dtrif;") ? 1 : (text.equals("&ltrif;") ? 2 : (text.equals("&rtrif;") ? 3 : (text.equals("&utrif;") ? 4 : 0)));
    }

    public final void setPadding(int pad) {
        // The value goes through UiUtils.clampToRange, and an unchanged result skips the repaint.
        int newPadding = UiUtils.clampToRange(pad);
        if (padding != newPadding) {
            padding = newPadding;
            repaintNow();
        }
    }

    /**
     * Calls paint directly and skips the default clearing of the background.
     */
    public final void update(Graphics g) { paint(g); }
}
