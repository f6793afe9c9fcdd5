/*
 * Collects static helpers for AWT user interfaces: placing components in a GridBagLayout, and
 * drawing boxes, a check-mark arrow, radio buttons and embossed text with Graphics. It also keeps
 * windows on screen and reads and writes the system clipboard as text. The only shared state is a
 * few static settings and two lazily created objects, a default font and a single Caret. Each of
 * these two is built on first request and returned unchanged on every later call.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/** Helper/utility methods for user interface stuff. */
public class UiUtils extends Object {
    /**
     * These three settings are read through getInset, getGap and getMaxLength.
     */
    private static int inset = 4;
    private static int gap = 8;
    private static int maxLength = 500;
    private static Font defaultFont;
    private static Caret caret;

    /** An align of 100 means anchor WEST and fill BOTH. */
    public static final void addGridComponent (Container c, Component comp,
        int x, int y, int w, int h, int weightX, int weightY, int gap, int align) {
        // The container's layout must be a GridBagLayout, or the cast before add throws
        // ClassCastException. The gap parameter, not the static gap field, sets all four insets,
        // and the weights can only be whole numbers.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        gbc.weightx = weightX;
        gbc.weighty = weightY;
        gbc.insets = new Insets(gap, gap, gap, gap);
        if (align == 100) {
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.BOTH;
        }
        else {
            // Any align other than 100 is copied into anchor unchanged, with no fill, so the
            // component keeps its preferred size inside its cell.
            gbc.anchor = align;
            gbc.fill = GridBagConstraints.NONE;
        }
        ((GridBagLayout) c.getLayout()).setConstraints(comp, gbc);
        c.add(comp);
    }

    /** May have color, may not. */
    public static final void draw3DBox (Graphics g, int left, int top, int w, int h,
        boolean isUp, boolean thick, Color color) {
        int[] xs = new int[3];
        int[] ys = new int[3];
        // Thick boxes have a two-line border, thin ones a single line.
        if (thick == true) {
            xs[0] = left;
            ys[0] = top + h - 1;
            xs[1] = left;
            ys[1] = top;
            xs[2] = left + w - 1;
            ys[2] = top;
            g.setColor(isUp ? Color.white : Color.gray);
            g.drawPolyline(xs, ys, 3);
            // Only the middle point changes, so this polyline reuses the first line's end points
            // and traces the bottom and right edges instead. For left 0, top 0, w 10, h 5, the
            // first line runs (0,4) to (0,0) to (9,0) and this one runs (0,4) to (9,4) to (9,0).
            xs[1] = left + w - 1;
            ys[1] = top + h - 1;
            g.setColor(isUp ? Color.black : Color.white);
            g.drawPolyline(xs, ys, 3);
            // The inner ring repeats the same pattern one pixel in. A raised box ends up white and
            // light gray at top-left and black and gray at bottom-right; a sunken box gets gray
            // and black at top-left and white and light gray at bottom-right.
            xs[0] = left + 1;
            ys[0] = top + h - 2;
            xs[1] = left + 1;
            ys[1] = top + 1;
            xs[2] = left + w - 2;
            ys[2] = top + 1;
            g.setColor(isUp ? Color.lightGray : Color.black);
            g.drawPolyline(xs, ys, 3);
            xs[1] = left + w - 2;
            ys[1] = top + h - 2;
            g.setColor(isUp ? Color.gray : Color.lightGray);
            g.drawPolyline(xs, ys, 3);

            if (color != null) {
                g.setColor(color);
                // The fill starts inside both rings, two pixels in from each side.
                g.fillRect(left + 2, top + 2, w - 4, h - 4);
            }
        }
        else {
            xs[0] = left;
            ys[0] = top + h - 1;
            xs[1] = left;
            ys[1] = top;
            xs[2] = left + w - 1;
            ys[2] = top;
            g.setColor(isUp ? Color.white : Color.black);
            g.drawPolyline(xs, ys, 3);
            xs[1] = left + w - 1;
            ys[1] = top + h - 1;
            g.setColor(isUp ? Color.black : Color.white);
            g.drawPolyline(xs, ys, 3);

            if (color != null) {
                g.setColor(color);
                g.fillRect(left + 1, top + 1, w - 2, h - 2);
            }
        }
    }

    /** Fills a check-mark-shaped polygon centered in a square of the given size. */
    public static final void drawDownArrow (Graphics g, int left, int top, int arrowWidth, boolean enabled) {
        int length = arrowWidth / 2, m = arrowWidth / 4;
        Math.max(arrowWidth / 8, 1);
        int n = m;
        // delta centers the shape, whose width and height are both m + length because n equals m.
        // With arrowWidth 16: length 8, m 4, delta (16 - 8 - 4)/2 = 2, so the six points land at
        // (14,2), (6,10), (2,6), (2,10), (6,14), (14,6) relative to the original corner.
        int delta = (arrowWidth - length - m) / 2;
        left += delta;
        top += delta;
        int[] xs = new int[6];
        int[] ys = new int[6];
        xs[0] = left + m + length; ys[0] = top;
        xs[1] = left + m; ys[1] = top + length;
        xs[2] = left + 0; ys[2] = top + length - m;
        xs[3] = left + 0; ys[3] = top + length - m + n;
        xs[4] = left + m; ys[4] = top + length + n;
        xs[5] = left + m + length; ys[5] = top + n;
        g.setColor(enabled ? Color.black : Color.gray);
        g.fillPolygon(xs, ys, 6);
    }

    /** Draws a radio button circle, filled with color if one is given. */
    public static final void drawRadioButton (Graphics g, int left, int top, int buttonWidth, boolean selected, Color color) {
        if (color != null) {
            g.setColor(color);
            // The fill is inset by 2 when selected and by 1 otherwise, which keeps it inside the
            // extra inner ring that is drawn for a selected button.
            if (selected) g.fillOval(left + 2, top + 2, buttonWidth - 4, buttonWidth - 4);
            else g.fillOval(left + 1, top + 1, buttonWidth - 2, buttonWidth - 2);
        }
        // Shadow part:
        g.setColor(selected ? Color.gray : Color.black);
        // AWT arc angles start at three o'clock and run counterclockwise. So 45 to 225 degrees
        // covers the upper-left half as the shadow, and 225 to 405 covers the lower-right half as
        // the highlight. When selected, a second arc is drawn one pixel inside each.
        g.drawArc(left, top, buttonWidth, buttonWidth, 45, 180);
        if (selected) {  // Thicker.
            g.setColor(Color.black);
            g.drawArc(left + 1, top + 1, buttonWidth - 2, buttonWidth - 2, 45, 180);
        }
        // Hilite part:
        g.setColor(Color.white);
        g.drawArc(left, top, buttonWidth, buttonWidth, 225, 180);
        if (selected) {  // Thicker.
            g.setColor(Color.lightGray);
            g.drawArc(left + 1, top + 1, buttonWidth - 2, buttonWidth - 2, 225, 180);
        }
    }

    /** The dot's inset from the button edge grows with the button size. */
    public static final void drawRadioDot (Graphics g, int left, int top, int buttonWidth, boolean enabled) {
        // This local inset shadows the static field. Example: buttonWidth 16 gives inset 2, so the
        // dot is 16 - 2*(2 + 2) = 8 pixels wide and starts 4 pixels in on each side, which centers
        // it.
        int inset = buttonWidth < 12 ? 1 : buttonWidth <= 18 ? 2 : 4;
        int dotWidth = buttonWidth - 2*(2 + inset);
        left += 2 + inset;
        top += 2 + inset;
        g.setColor(enabled ? Color.black : Color.gray);
        g.fillOval(left, top, dotWidth, dotWidth);
    }

    /** Draws a dotted rectangle outline, setting every second pixel.
        Takes upper-left and width-height instead of corner coordinates. */
    public static final void drawDottedGrid (Graphics g, int left, int top, int width, int height) {
        // right and bottom are inclusive, so the outline spans width + 1 by height + 1 pixels. A
        // drawLine with equal end points sets a single pixel; with left 0 and width 4, the top row
        // gets x = 0, 2 and 4.
        int right = left + width, bottom = top + height, x;
        for (x = left; x <= right; x += 2) {
            g.drawLine(x, top, x, top);
            g.drawLine(x, bottom, x, bottom);
        }
        for (int y = top; y <= bottom; y += 2) {
            g.drawLine(left, y, left, y);
            g.drawLine(right, y, right, y);
        }
    }

    /** If down, draws the text plainly in textColor; otherwise draws it embossed
        with a white highlight and a darker shade of color. */
    public static final void drawEmbossedText (Graphics g, String text, int left, int baseline, boolean down, Color color, Color textColor) {
        if (down) {
            g.setColor(textColor);
            g.drawString(text, left, baseline);
            return;
        }
        g.setColor(Color.white);
        g.drawString(text, left + 1, baseline); // Highlight.
        // color must be non-null on this path, because darker() is called on it, and textColor is
        // used only when down is true. The highlight is offset one pixel right and the shadow one
        // pixel up.
        g.setColor(color.darker());
        g.drawString(text, left, baseline - 1); // Shadow.
    }

    public static final int clampX (int v, int w) {
        // If w exceeds the screen width, the upper bound turns negative and the max with 0 wins,
        // so the window is pinned to the left edge.
        return Math.max(Math.min(v, getScreenWidth() - w), 0);
    }

    public static final int clampY (int v, int h) {
        // Keeps an extra 30 pixels clear at the bottom. Example: on a 768-pixel-high screen, a
        // 300-pixel window requested at y 600 gets min(600, 438) = 438.
        return Math.max(Math.min(v, getScreenHeight() - h - 30), 0);
    }

    public static final Font getDefaultFont () {
        if (defaultFont == null) defaultFont = new Font("Dialog", Font.PLAIN, 12);
        return defaultFont;
    }

    /** Creates a new one if necessary. */
    public static final Caret getCaret () {
        if (caret == null) {
            caret = new Caret();
            // The caret gets its thread before start, so it holds the thread when run begins. The
            // thread runs one priority above the caller and is left suspended.
            Thread blinkThread = new Thread(caret);
            caret.setBlinkThread(blinkThread);
            blinkThread.setPriority(Thread.currentThread().getPriority() + 1);
            blinkThread.start();
            blinkThread.suspend();
        }
        return caret;
    }

    /** Default blank distance between 2 objects we're arranging. */
    public static final int getGap () { return gap; }

    /** Returns "" if the clipboard holds no text or cannot be read. */
    public static final String getClipboardText () {
        try {
            // Any failure lands in the catch and yields the empty string, including a clipboard
            // without a string flavor, a refused access or a non-String result.
            Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents("");
            if (t == null) return "";
            Object o = t.getTransferData(DataFlavor.stringFlavor);
            if (o == null) return "";
            return (String) o;
        }
        catch (Throwable t) { return ""; }
    }

    public static final int getMaxLength () { return maxLength; }

    /** Pixels. */
    public static final int getInset () { return inset; }

    public static final int getBaseline (FontMetrics metrics) {
        // Multiplying before dividing keeps precision in integer math: a height of 15 gives 105/10
        // = 10, and minus 1 gives 9.
        return metrics.getHeight() * 7/10 - 1;
    }

    public static final int clamp (int minValue, int maxValue, int v) {
        // The arguments are minimum, maximum, then the value: clamp(0, 20, 25) gives 20 and
        // clamp(0, 20, -3) gives 0.
        return v < minValue ? minValue : v > maxValue ? maxValue : v;
    }

    public static final int getScreenHeight () {
        return Toolkit.getDefaultToolkit().getScreenSize().height;
    }

    public static final int getScreenWidth () {
        return Toolkit.getDefaultToolkit().getScreenSize().width;
    }

    public static final void setClampedBounds (Window window, int x, int y, int width, int height) {
        window.setBounds(clampX(x, width), clampY(y, height), width, height);
    }

    /** Empty if all went fine, else error message. */
    public static final String copyToClipboard (String messageTemp) {
        try {
            // The 500,000-character limit is checked only when os.name contains "Windows". A null
            // message throws inside the try, so it comes back as the exception's text instead of
            // escaping.
            if (messageTemp.length() > 500000 && System.getProperty("os.name").indexOf("Windows") >= 0) {
                return "Error: Too much data (>500,000 characters)" + System.getProperty("line.separator") + "for the Windows Clipboard.";
            }
            StringSelection selection = new StringSelection(messageTemp);
            // The selection is passed both as the contents and as the owner, and the clipboard
            // notifies the owner when its contents are later replaced.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
            return "";
        }
        catch (Throwable t) { return t.toString(); }
    }

    /** The point is to not allow negative locations, and thereby off-screen. */
    public static final void showWindowAt (Window window, int x, int y, int width, int height) {
        setClampedBounds(window, x, y, width, height);
        window.setVisible(true);
    }

    /** Does nothing for non-positive values. */
    public static final void sleepMillis (int sleepMillis) {
        if (sleepMillis <= 0) return;
        // An interrupt is swallowed, so the call can return before the full time has passed.
        try { Thread.sleep(sleepMillis); }
        catch (Exception e) { }
    }

    /** Clamps to the range 0..20. */
    public static final int clampToRange (int menuPart) {
        return clamp(0, 20, menuPart);
    }
}
