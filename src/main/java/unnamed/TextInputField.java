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
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * A TextInputField is an input field where users can enter and edit single
 * lines of text. While it has the input focus, a text field allows keyboard
 * access to the following functions:
 * <UL>
 * <LI>move the caret with the arrow, HOME/END and PAGE UP/DOWN keys
 * <LI>extend the selection with the same keys while shift is held down
 * <LI>delete the character left/right of the caret (BS/DEL)
 * <LI>copy, cut, paste and select all with ctrl+C, X, V, A; paste with shift+INS
 * <LI>insert printable characters at the caret position
 * <LI>RETURN fires an {@link java.awt.event.ActionEvent ActionEvent}
 *     with the contents of the field as command string
 * </UL>
 * <P>
 * If the display is too small to show the entire string, the visible part
 * follows the caret.
 * <P>
 * The mouse moves the caret and defines or extends the text selection.
 */
public class TextInputField extends Component {

    private String text;
    private boolean focused = false;
    private boolean editable = true;
    private int maxLength = -1;
    // the text margin
    private int margin = UiUtils.getInset();
    // visibleWidth < 0 means: text layout not up to date
    private int visibleWidth = -1;
    /**
     * viewStart to viewEnd (exclusive) is the range of characters currently drawn.
     */
    private int viewStart;
    private int viewEnd;
    /**
     * -1 means no selection; otherwise the selection lies between selectionAnchor and selectionEnd
     * in either order.
     */
    private int selectionAnchor = -1;
    private int selectionEnd;
    private int caretPos;	// index of the caret in the string
    private int caretX;	// caret position, calculated counting from viewStart
    private int availableWidth = 100;
    private int lineHeight = 9;	// height of the lines in the text
    private int descent = 3;
    private FontMetrics fontMetrics;

    private ActionListener actionListener;
    private TextListener textListener;
    // when not 0, every character is drawn as this one (a password field)
    private char echoChar = 0;

    private Caret caret;

    /**
     * Create a <code>TextInputField</code> with empty text and no column
     * count.
     */
    public TextInputField() {
        this("", -1);
    }

    /**
     * Create a <code>TextInputField</code> with an initial text and a
     * number of columns.
     * @param text the initial text to be displayed
     * @param maxLength the number of columns used for the preferred width,
     * or -1 to size the field to its text
     */
    public TextInputField(String text, int maxLength) {
        this.text = text;
        // Any negative column count is stored as -1, meaning the preferred width follows the text.
        this.maxLength = Math.max(-1, maxLength);
        setBackground(Color.white);	// default
        caret = UiUtils.getCaret();
        enableEvents(AWTEvent.FOCUS_EVENT_MASK
                | AWTEvent.KEY_EVENT_MASK
                | AWTEvent.MOUSE_EVENT_MASK
                | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }
    // Shows the shared caret indicator at the current caret position.
    private final void showCaret() {
        if (visibleWidth < 0) {
            return;
        }
        // This is the text baseline, with the line vertically centered. With height 20 and
        // lineHeight 10 it is 15, and the caret spans from 15+descent-1 up to 15-10-descent+1.
        int center = (getSize().height + lineHeight) / 2;
        caret.show(this,
                descent + margin + 1 + caretX,
                center + descent - 1,
                center - lineHeight - descent + 1);
    }
    // This gets called by the paint() during the display of a component. It
    // calculates any layout control variables.
    private final void updateLayout() {
        if (fontMetrics == null) {
            Font f = getFont();
            if (f == null) {
                return;
            }
            fontMetrics = getFontMetrics(f);
            if (fontMetrics == null) {
                return;
            }
        }
        // baseline
        lineHeight = UiUtils.getBaseline(fontMetrics);
        descent = fontMetrics.getMaxDescent();
        // width
        Dimension size = getSize();
        if (size == null) {
            return;
        }
        // Horizontal room for text after the inset on both sides. With width 120, descent 3 and
        // margin 2, this is 120 - 2*6 = 108 pixels.
        availableWidth = size.width - 2 * (descent + margin + 1);

        int numChars = text.length();
        // check caret's allowable range
        if (caretPos < 0) {
            caretPos = 0;
        }
        if (caretPos > numChars) {
            caretPos = numChars;
        }

        // only measure the whole text if it is short enough to possibly fit
        if (numChars < 4 * availableWidth / lineHeight) {
            visibleWidth = fontMetrics.stringWidth(text);
            if (visibleWidth < availableWidth) {
                // shortcut: text totally fits
                viewStart = 0;
                viewEnd = numChars;
                // Caret x is measured from viewStart, which is 0 here. Both ends are known without
                // measuring a substring.
                caretX = caretPos == 0
                        ? (0)
                        : (caretPos == numChars
                        ? (visibleWidth)
                        : (fontMetrics.stringWidth(text.substring(0, caretPos))));
                return;
            }
        }

        // the full text is wider than the available space,
        // let's figure out what to show of it.

        // start with the characters we know must be included
        visibleWidth = 0;
        // The character right of the caret is always counted as visible, so the caret is never
        // drawn at the very right edge while more text follows.
        viewEnd = caretPos;
        caretX = 0;
        if (caretPos < numChars) {	// include the character after the caret
            int nextWidth = fontMetrics.charWidth(text.charAt(caretPos));
            viewEnd += 1;
            visibleWidth += nextWidth;
        }
        // add more until the available space is filled
        int oldStart = viewStart;
        viewStart = caretPos;
        if (viewStart > oldStart) {
            boolean finished;
            do {
                finished = true;
                int prevWidth = fontMetrics.charWidth(text.charAt(viewStart - 1));
                // The strict comparison keeps visibleWidth below availableWidth, which matches the
                // "text totally fits" test above and the right-hand fill in extendVisible.
                if (visibleWidth + prevWidth < availableWidth) {
                    finished = false;
                    viewStart -= 1;
                    visibleWidth += prevWidth;
                    caretX += prevWidth;
                }
            } while (viewStart > oldStart && !finished);
        }
        // fill the remaining space to the right
        extendVisible();
    }

    /**
     * Deletes the character left of the cursor. Any selection is
     * cleared first.
     */
    public final void deleteBackward() {
        if (selectionAnchor >= 0) {
            selectionAnchor = -1;	// clear selection
            redraw();
        }
        if (caretPos <= 0) {	// cursor at leftmost pos, leave!
            return;
        }
        char ch = text.charAt(caretPos - 1);
        text = text.substring(0, caretPos - 1) + text.substring(caretPos, text.length());
        caretPos -= 1;
        // The deleted character lay inside the view, so the view now ends one character earlier.
        viewEnd -= 1;
        // When the caret reaches the left edge of the view, the layout is redone with the view
        // scrolled back up to 5 characters, so some text stays visible left of the caret.
        if (visibleWidth == -1 || caretPos <= viewStart) {
            // start variables becomes uninitialized
            viewStart = Math.max(0, viewStart - 5);
            visibleWidth = -1;
        } else {
            // deleted a character off the viewStart from the caret
            // adjust the lengths
            int charWidth = fontMetrics.charWidth((int) ch);
            caretX -= charWidth;
            visibleWidth -= charWidth;
            extendVisible();	// we may end short of space
        }
        redraw();
        notifyTextChanged();
    }

    /**
     * Deletes the character right of the cursor. Any selection is
     * cleared first.
     */
    public final void deleteForward() {
        if (selectionAnchor >= 0) {
            selectionAnchor = -1;	// clear selection
            redraw();
        }
        if (caretPos >= text.length()) {
            return;
        }
        char ch = text.charAt(caretPos);
        text = text.substring(0, caretPos) + text.substring(caretPos + 1, text.length());
        // caretPos is unchanged
        viewEnd -= 1;
        // Nothing to adjust here; updateLayout recomputes the widths on the next paint.
        if (visibleWidth == -1) {
            // layout pending, the width gets recalculated then
        } else {
            int fw = fontMetrics.charWidth((int) ch);
            visibleWidth -= fw;
            // we may end short of space
            extendVisible();
        }
        redraw();
        notifyTextChanged();
    }
    private final void notifyTextChanged() {
        // Listeners are notified synchronously after the text and caret have been updated.
        processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
    }

    /**
     * Gets the minimum size.
     * Return the same as {@link #getPreferredSize}
     */
    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * Gets the preferred size of this component.
     * @return a dimension object indicating this component's preferred size
     */
    public Dimension getPreferredSize() {
        if (visibleWidth < 0) {	// get text layout up to date
            updateLayout();
            if (visibleWidth < 0) {	// layout not performed?
                // Size used while no font or font metrics are available yet.
                return new Dimension(14, 14);
            }
        }

        int border = 2 * (descent + margin + 1);
        if (maxLength >= 0) {
            // Each column counts as 4/5 of the line height. With maxLength 20, lineHeight 10 and
            // border 12, the preferred width is 160 + 12 + 1 = 173.
            return new Dimension(maxLength * lineHeight * 4 / 5 + border + 1,
                    lineHeight + border);
        } else {
            return new Dimension(fontMetrics.stringWidth(text) + border,
                    lineHeight + border);
        }
    }

    /**
     * Gets the string currently contained in the input field.
     */
    public final String getText() {
        return text;
    }

    /**
     * Inserts a character at the current cursor position.
     * If text is selected, the selection is deleted first.
     */
    public final void insertChar(char ch) {
        // overwrite selection?
        if (selectionAnchor >= 0) {
            // deleteSelection sets caretPos to the selection start and invalidates the layout, so
            // the incremental width update below is skipped.
            deleteSelection();
        }
        // Modify our data structures
        text = text.substring(0, caretPos) + ch + text.substring(caretPos, text.length());
        caretPos += 1;
        viewEnd += 1;

        // Widths are adjusted incrementally only while the layout is current. Otherwise the next
        // paint recomputes everything.
        if (visibleWidth >= 0) {	// layout is up to date
            int charWidth = fontMetrics.charWidth(ch);
            caretX += charWidth;
            visibleWidth += charWidth;

            if (visibleWidth >= availableWidth) {	// need layout recalc
                if (caretPos >= viewEnd - 1) {	// appended at the end?
                    // When typing at the end overflows the field, the view is scrolled right by up
                    // to 5 characters, but viewStart stays at least one character left of the
                    // caret. With viewStart 10 and caretPos 12, it becomes min(11, 15) = 11.
                    viewStart = Math.min(caretPos - 1, viewStart + 5);
                }
                visibleWidth = -1;	// layout needed
            }
        }
        redraw();
        notifyTextChanged();
    }

    public final boolean isEditable() {
        return editable;
    }

    /** @return true always */
    public final boolean isFocusTraversable() {
        return true;
    }

    // caret navigation methods

    /** Moves the cursor to the first position in the text input */
    public final void moveToStart() {
        selectionAnchor = -1;
        caretPos = 0;
        visibleWidth = -1;	// querries size info on next draw
        redraw();
    }

    /** Moves the cursor to the last position in the text input */
    public final void moveToEnd() {
        selectionAnchor = -1;
        caretPos = text.length();
        visibleWidth = -1;	// querries size info on next draw
        redraw();
    }

    /** Moves the cursor one character to the left. Any selection is
     * cleared first. */
    public final void moveLeft() {
        if (selectionAnchor >= 0) {
            selectionAnchor = -1;
            redraw();
        }
        if (caretPos <= 0) {
            return;
        }
        // Stepping onto viewStart would put the caret at the left edge, so the view is scrolled
        // back up to 5 characters and relaid out. Otherwise only the caret is moved, without
        // repainting the text.
        if (visibleWidth == -1 || caretPos <= viewStart + 1) {
            // start variables becomes uninitialized, redraw all
            caretPos -= 1;
            viewStart = Math.max(0, viewStart - 5);
            visibleWidth = -1;
            redraw();
            return;
        }
        // Modify our control variables and draw the cursor in
        // the new position
        getGraphics();
        caret.hide(this);
        caretPos -= 1;
        caretX -= fontMetrics.charWidth(text.charAt(caretPos));
        showCaret();	// our companion handles the rest...
    }

    /** Moves the cursor one character to the right. Any selection is
     * cleared first. */
    public final void moveRight() {
        if (selectionAnchor >= 0) {
            selectionAnchor = -1;
            redraw();
        }
        if (caretPos >= text.length()) {	// already maxed out
            return;
        }
        // When moving onto the last visible character while more text follows, the view is
        // scrolled right and relaid out. Otherwise only caretX is adjusted.
        if (visibleWidth == -1 ||
                caretPos >= viewEnd - 1 && text.length() > viewEnd) {
            // extend draw area
            viewStart = Math.min(caretPos, viewStart + 5);
            caretPos += 1;
            visibleWidth = -1;	// need recalc
            redraw();
        } else {
            getGraphics();
            caret.hide(this);
            caretX += fontMetrics.charWidth(text.charAt(caretPos));
            caretPos += 1;
            showCaret();
        }
    }

    /** Extends the selection to the end of the text */
    public final void extendToEnd() {
        if (selectionAnchor < 0) {
            selectionAnchor = caretPos;
        }
        caretPos = text.length();
        selectionEnd = caretPos;
        visibleWidth = -1;	// querries size info on next draw
        redraw();
    }

    /** Extends the selection to the left */
    public final void extendLeft() {
        if (selectionAnchor < 0) {
            selectionAnchor = caretPos;
        }

        if (caretPos > 0) {
            caretPos -= 1;
        }
        // The anchor stays fixed and selectionEnd follows the caret, so the selection may lie on
        // either side of the anchor.
        selectionEnd = caretPos;
        visibleWidth = -1;
        redraw();
    }

    /** Extends the selection to the right */
    public final void extendRight() {
        if (selectionAnchor < 0) {
            selectionAnchor = caretPos;
        }
        if (caretPos < text.length()) {
            caretPos += 1;
        }
        selectionEnd = caretPos;
        visibleWidth = -1;
        redraw();
    }

    /** Extends the selection to the start */
    public final void extendToStart() {
        if (selectionAnchor < 0) {
            selectionAnchor = caretPos;
        }
        caretPos = 0;
        selectionEnd = 0;
        visibleWidth = -1;
        redraw();
    }

    /** Moves the caret to the caret stop closest to the given x coordinate
     * and extends the selection to it.
     */
    public final void setCaretAtX(int x) {
        if (visibleWidth == -1) {	// no layout yet
            return;
        }
        int oldCaret = caretPos;
        // viewEnd > viewStart ensures text.charAt(viewStart) exists. For an empty view the caret
        // is left where it was.
        if (viewEnd > viewStart) {
            int refX = margin + 1 + descent;	// measure from the textStart
            int c = viewStart;	// left caret-stop
            int nextWidth = fontMetrics.charWidth(text.charAt(c));
            // The walk stops at viewEnd - 1, so the caret can land at most on viewEnd, which keeps
            // it within the drawn part of the text.
            while (c < viewEnd - 1 && refX + nextWidth < x) {
                refX += nextWidth;	// advance 1 caret stops
                c += 1;
                nextWidth = fontMetrics.charWidth(text.charAt(c));
            }
            // The nearer of the two caret stops around x wins. With refX 40, nextWidth 8 and x 45,
            // the distances are 5 and 3, so the caret goes after the character (c + 1).
            if (Math.abs(refX - x) < Math.abs(refX + nextWidth - x)) {
                caretPos = c;
            } else {
                caretPos = c + 1;
            }
        }
        // The first call after the anchor was cleared anchors the selection at the new caret
        // position. Later calls (drag, release) only move selectionEnd, and the field is repainted
        // only when something changed.
        if (selectionAnchor < 0 || caretPos != oldCaret ||
                selectionEnd != caretPos) {
            if (selectionAnchor < 0) {
                selectionAnchor = caretPos;
            }
            selectionEnd = caretPos;
            visibleWidth = -1;
            redraw();
        }
    }

    /** Selects the entire contents */
    public final void selectAll() {
        select(0, text.length());	// clipped to range
    }

    /** Copies the current selection */
    public final void copySelection() {
        if (selectionAnchor < 0) {
            return;
        }	// no selection
        UiUtils.copyToClipboard(text.substring(Math.min(selectionAnchor,
                selectionEnd), Math.max(selectionAnchor, selectionEnd)));
    }

    /** Cut the current selection */
    public final void cutSelection() {
        if (selectionAnchor < 0) {
            return;
        }
        // no selection

        int start = Math.min(selectionAnchor, selectionEnd);
        int end = Math.max(selectionAnchor, selectionEnd);

        UiUtils.copyToClipboard(text.substring(start, end));

        // The selected text is put on the clipboard before it is removed from the field.
        text = text.substring(0, start) + text.substring(end, text.length());
        caretPos = start;
        selectionAnchor = -1;
        visibleWidth = -1;
        redraw();
        notifyTextChanged();
    }

    /** Deletes the selected text */
    public final void deleteSelection() {
        if (selectionAnchor < 0) {
            return;
        }
        // no selection

        int start = Math.min(selectionAnchor, selectionEnd);
        int end = Math.max(selectionAnchor, selectionEnd);

        text = text.substring(0, start) + text.substring(end, text.length());
        caretPos = start;
        selectionAnchor = -1;
        visibleWidth = -1;
        redraw();
        notifyTextChanged();
    }

    /** Paste the clipboard data at caretpos */
    public final void pasteText() {
        selectionAnchor = -1;
        String ins = UiUtils.getClipboardText();
        text = text.substring(0, caretPos) + ins + text.substring(caretPos, text.length());

        // The caret ends up right after the pasted text. Any selection is dropped, but its text is
        // kept.
        caretPos += ins.length();
        visibleWidth = -1;	// querries size info on next draw
        redraw();
        notifyTextChanged();
    }

    /**
     * Sets the character that is drawn in place of each character of the text, or 0 to draw the
     * text itself. The widths are measured on the text, so the font should be monospaced.
     */
    public final void setEchoChar(char c) {
        echoChar = c;
        redraw();
    }

    /**
     * Sets the number of columns used for the preferred width.
     * @param maxLength  the new column count, or -1 for none
     */
    public final void setMaxLength(int maxLength) {
        maxLength = Math.max(-1, maxLength);
        if (maxLength != this.maxLength) {
            this.maxLength = maxLength;
            visibleWidth = -1;	// relayout when needed
            redraw();
        }
    }

    /** Controls the editing state of the field */
    public final void setEditable(boolean value) {
        if (value != editable) {
            editable = value;
            redraw();
        }
    }

    /**
     * Enables or disables this component. Enables redraw with the new
     * color
     * @param  value  <code>true</code> to enable this component;
     *                       otherwise <code>false</code>
     */
    public final void setEnabled(boolean value) {
        if (value != isEnabled()) {
            super.setEnabled(value);
            redraw();
        }
    }

    /**
     * Sets the font of this input field and redraws it.
     * @see #redraw
     * @see java.awt.Component#getFont
    */
    public final void setFont(Font f) {
        if (f != getFont()) {
            visibleWidth = -1;	// querries size info on next redraw()
            super.setFont(f);
            fontMetrics = null;
            redraw();		// repaint ourselves
        }
    }

    /**
     * Sets the foreground color of this input field and redraws it.
     */
    public final void setForeground(Color color) {
        if (color != getForeground()) {
            super.setForeground(color);
            redraw();
        }
    }

    /**
     * Sets the content of the input field,
     * and positions the caret at the start.
     * @param text
     */
    public final void setText(String text) {
        // No TextEvent is fired here, unlike the editing methods. The call does nothing when the
        // text is equal, the caret is at 0 and nothing is selected. text must not be null, since
        // equals is called on it.
        if (caretPos == 0 && selectionAnchor == -1 && text.equals(this.text)) {
            return;
        }
        visibleWidth = -1;	// querries size info on next draw()
        selectionAnchor = -1;
        caretPos = 0;
        this.text = text;
        redraw();
    }

    // Extends the visible range to the right as long as the characters fit.
    private final void extendVisible() {
        int numChars = text.length();
        if (viewEnd < numChars) {
            boolean finished;
            do {
                finished = true;
                int nextWidth = fontMetrics.charWidth(text.charAt(viewEnd));
                if (visibleWidth + nextWidth < availableWidth) {
                    finished = false;
                    viewEnd += 1;
                    visibleWidth += nextWidth;
                }
            } while (viewEnd < numChars && !finished);
        // we may be still short of available space. That's okay
        }
    }

    /**
     * Draws the field if there is a graphics context
     * available. Any error while painting is ignored.
     * @see #paint
     */
    public final void redraw() {
        try {
            // getGraphics returns null while the field is not displayable, and paint then returns
            // at once. Any other failure while painting is ignored as well.
            Graphics g = getGraphics();
            paint(g);
            if (g != null) {
                g.dispose();
            }
        } catch (Throwable e) {
        // not visible
        }
    }

    /** Paints this field into a graphic context,
     * using the component's font and colors.
     */
    public final void paint(Graphics g) {
        if (g == null) {
            return;
        }
        // The caret indicator is hidden before the area is repainted. It is shown again at the end
        // only when this field is focused and editable.
        caret.hide(this);	// just in case...

        int compWidth = getSize().width;
        if (visibleWidth >= 0 && availableWidth !=
                compWidth - 2 * (descent + margin + 1)) {
            visibleWidth = -1;	// we will be resized
        }
        int compHeight = getSize().height;
        Color c = getBackground();
        Color fgc = getForeground();
        // box, if needed
        UiUtils.draw3DBox(g, 0, 0, compWidth, compHeight,
                false, margin > 0, c);

        if (visibleWidth < 0) {
            // querry our size to adapt
            updateLayout();
            if (visibleWidth < 0) {
                return;	// no layout support
            }
        }

        // we assume fontMetrics to be up to date

        int CY = (compHeight + lineHeight) / 2;

        g.setFont(getFont());
        int numChars = text.length();
        String shown = echoChar == 0 ? text : String.valueOf(echoChar).repeat(numChars);
        // checkboundaries
        if (viewStart < 0 || viewStart > numChars) {
            // The view bounds are pulled back into the text range, because the text can be
            // shortened (cut, delete, setText) without the view being recomputed first.
            viewStart = UiUtils.clamp(0, numChars, viewStart);
        }
        if (viewEnd < 0 || viewEnd > numChars) {
            viewEnd = UiUtils.clamp(0, numChars, viewEnd);
        }

        // draw the text itself
        UiUtils.drawEmbossedText(g,
                viewStart == 0 && viewEnd == numChars
                ? (shown)
                : shown.substring(viewStart, viewEnd),
                descent + margin + 1, CY,
                isEnabled(), c, fgc);

        // draw the text selection
        if (selectionAnchor >= 0 && isEnabled()) {
            int left = selectionAnchor;
            int right = selectionEnd;
            // sort the variables
            if (left > right) {
                left = selectionEnd;
                right = selectionAnchor;
            }
            // check for overlap
            if (left < viewEnd && right > viewStart) {
                // restrict limits to drawables
                int Left = descent + margin + 1 +
                        fontMetrics.stringWidth(shown.substring(viewStart,
                                Math.max(viewStart, left)));
                String sel = shown.substring(Math.max(viewStart, left),
                        Math.min(viewEnd, right));
                int selWidth = fontMetrics.stringWidth(sel);

                g.setColor(Color.blue.darker().darker());
                // The highlight reaches descent pixels beyond the line height on both sides. With
                // CY 15, lineHeight 10 and descent 3, it covers y 2 to 18.
                g.fillRect(Left, CY - lineHeight - descent,
                        selWidth, lineHeight + 2 * descent);
                g.setColor(Color.white); // contrast to the dark blue
                g.drawString(sel, Left, CY);
            }
        }

        if (focused) {
            if (editable) {
                showCaret();
            } else {
                // ensure drawing contrast
                g.setColor(fgc);
                // The dotted box is inset by 3 pixels when a frame is drawn (margin > 0) and by 2
                // pixels otherwise. Its size shrinks by the same amount on both sides.
                int dx0 = margin == 0 ? (0) : (1);
                dx0 += 2;
                // dotted inner box
                UiUtils.drawDottedGrid(g, dx0, dx0,
                        compWidth - 3 - 2 - 2 * (dx0 - 2),
                        compHeight - 3 - 2 - 2 * (dx0 - 2));
            }
        }
    }

    public final void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public final void addTextListener(TextListener l) {
        textListener = AWTEventMulticaster.add(textListener, l);
    }

    /**
     * Passes ACTION_PERFORMED events to the registered ActionListener.
     *
     * @param  e    the event
     */
    protected final void fireAction(ActionEvent e) {
        if (actionListener != null && e.getID() == ActionEvent.ACTION_PERFORMED) {
            actionListener.actionPerformed(e);
        }
    }

    /**
     * Processes action events occurring on this component by
     * dispatching them to any registered ActionListener objects.
     * Our {@link #fireAction} checks that it is really an ACTION_PERFORMED evt.
     * @see ActionEvent
     * @see ActionListener
     */
    protected final void processEvent(AWTEvent evt) {
        // Action and text events are delivered synchronously to the listeners that
        // addActionListener and addTextListener registered, and do not go through
        // Component.processEvent.
        if (evt instanceof ActionEvent) {
            fireAction((ActionEvent) evt);
        } else if (evt instanceof TextEvent) {
            fireTextChanged((TextEvent) evt);
        } else {
            super.processEvent(evt);
        }
    }

    /**
     * Processes focus events occurring on this component by
     * dispatching them to any registered FocusListener objects.
     * We redraws the component to reflect the new input focus situation.
     */
    public final void processFocusEvent(FocusEvent e) {
        switch (e.getID()) {
            case FocusEvent.FOCUS_GAINED:
                if (!focused) {
                    focused = true;
                    // The shared caret indicator follows one component at a time; setComponent
                    // hands it to this field.
                    caret.setComponent(this);	// can take over
                    redraw();
                }
                break;
            case FocusEvent.FOCUS_LOST:
                if (focused) {
                    focused = false;
                    // The indicator is released only if this field still holds it, since another
                    // field may already have taken it over when it gained focus.
                    if (caret.getComponent() == this) {// gets taken away
                        caret.setComponent(null);
                    }
                    redraw();
                }
                break;
        }
        super.processFocusEvent(e);
    }

    /**
     * Processes key events occurring on this component by
     * dispatching them to any registered KeyListener objects.
     */
    public final void processKeyEvent(KeyEvent evt) {
        // Input to a disabled field is dropped before any KeyListener sees it.
        if (!isEnabled()) {
            return;
        } // block input
        if (!editable) {	// not editable: just pass it on
            super.processKeyEvent(evt);
            return;
        }
        // we process REGULAR KEY_PRESSED events
        if (evt.getID() != KeyEvent.KEY_PRESSED) {
            super.processKeyEvent(evt);
            return;
        }
        // A key press also takes the input focus if the field does not have it yet.
        if (!focused) {
            requestFocus();
        }

        boolean shiftDown = evt.isShiftDown();
        boolean ctrlDown = evt.isControlDown();
        boolean ctrlShift = ctrlDown && shiftDown;
        boolean unmodified = !shiftDown && !ctrlDown && !evt.isAltDown();
        // With ctrl and shift held together, both flags are cleared and unmodified is already
        // false. Such strokes move nothing, extend nothing, fire no shortcut and insert nothing.
        if (ctrlShift) {
            ctrlDown = shiftDown = false;
        }

        int keyCode = evt.getKeyCode();
        // character of the key stroke (plain or with shift)
        char ch = evt.getKeyChar();

        switch (keyCode) {
            case KeyEvent.VK_ENTER:
                if (unmodified || shiftDown) {
                    // The ActionEvent carries the current text as its command string. Ctrl+Enter,
                    // Alt+Enter and Ctrl+Shift+Enter fire nothing.
                    processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText()));
                }
                break;
            case KeyEvent.VK_SHIFT:
                break;
            case KeyEvent.VK_UP:
            case KeyEvent.VK_LEFT:
                if (unmodified) {
                    moveLeft();
                } else if (shiftDown) {
                    extendLeft();
                }
                break;
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_RIGHT:
                if (unmodified) {
                    moveRight();
                } else if (shiftDown) {
                    extendRight();
                }
                break;
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_PAGE_UP:
                if (unmodified) {
                    moveToStart();
                } else if (shiftDown) {
                    extendToStart();
                }
                break;
            case KeyEvent.VK_END:
            case KeyEvent.VK_PAGE_DOWN:
                if (unmodified) {
                    moveToEnd();
                } else if (shiftDown) {
                    extendToEnd();
                }
                break;

            case KeyEvent.VK_BACK_SPACE:
                if (unmodified || shiftDown) {
                    deleteBackward();
                }
                break;
            case KeyEvent.VK_DELETE:
                if (unmodified) {
                    deleteForward();
                }
                break;

            case KeyEvent.VK_INSERT:
                if (shiftDown) {
                    pasteText();
                }
                break;
            case KeyEvent.VK_TAB:
            case KeyEvent.VK_ESCAPE:
                // don't handle these
                break;

            default:
                if (ctrlDown) {
                    // clipboard and selection shortcuts
                    switch (keyCode) {
                        case KeyEvent.VK_C:
                            copySelection();
                            break;
                        case KeyEvent.VK_X:
                            cutSelection();
                            break;
                        case KeyEvent.VK_V:
                            pasteText();
                            break;
                        case KeyEvent.VK_A:
                            selectAll();
                            break;
                        case KeyEvent.VK_DELETE:
                            deleteSelection();
                            break;
                        default:
                            break;
                    }
                } else if (!evt.isAltDown() && !ctrlShift && ch != KeyEvent.CHAR_UNDEFINED) {
                    // plain char insertion
                    insertChar(ch);
                }
                break;
        }
        // Every key event handled here is still passed on, so registered KeyListeners see it after
        // the field has acted on it.
        super.processKeyEvent(evt);
    }

    /**
     * Processes mouse events occurring on this component by
     * dispatching them to any registered MouseListener objects.
     */
    public final void processMouseEvent(MouseEvent evt) {
        if (!isEnabled()) {
            return;
        }	// block input
        switch (evt.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                // Only the primary button moves the caret. Presses with button 2 or 3 are just
                // passed on.
                if ((evt.getModifiers() & InputEvent.BUTTON2_MASK) == 0 &&
                        (evt.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
                    if (focused) {
                        if (editable && caret.getComponent() != this) {
                            caret.setComponent(this);
                            redraw();
                        }
                    } else {
                        requestFocus();
                    }
                    // caret runs to the cursor
                    if (isEditable()) {
                        // A press starts a fresh selection: with the anchor cleared, setCaretAtX
                        // anchors it at the press position, and drags and the release then extend
                        // it.
                        selectionAnchor = -1;
                        setCaretAtX(evt.getX());
                    }
                }
                break;
            case MouseEvent.MOUSE_RELEASED:
                if ((evt.getModifiers() & InputEvent.BUTTON2_MASK) == 0 &&
                        (evt.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
                    // position char cursor at the mouse release
                    if (isEditable()) {
                        setCaretAtX(evt.getX());
                    }
                }
                break;
            default:
                break;
        }
        super.processMouseEvent(evt);
    }

    /**
     * Processes mouse motion events occurring on this component by
     * dispatching them to any registered MouseMotionListener objects.
     */
    public final void processMouseMotionEvent(MouseEvent evt) {
        if (!isEnabled()) {
            return;
        }	// block input
        switch (evt.getID()) {
            case MouseEvent.MOUSE_DRAGGED:
                if ((evt.getModifiers() & InputEvent.BUTTON2_MASK) == 0 &&
                        (evt.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
                    // selection extended
                    if (isEditable()) {
                        setCaretAtX(evt.getX());
                        if (!focused) {
                            requestFocus();
                        }
                    }
                }
                break;
            default:
                break;
        }
        super.processMouseMotionEvent(evt);
    }

    /**
     * Processes TextEvents
     * Events get dispatched to the registered TextListener only
     */
    protected final void fireTextChanged(TextEvent e) {
        // Only TEXT_VALUE_CHANGED events reach the listener.
        if (textListener != null && e.getID() == TextEvent.TEXT_VALUE_CHANGED) {
            textListener.textValueChanged(e);
        }
    }

    // Releases the shared caret indicator if this field owns it.
    public final void removeNotify() {
        // The caret indicator is handed back when the field leaves its container, but only if this
        // field holds it.
        if (caret.getComponent() == this) {
            caret.setComponent(null);
        }
        super.removeNotify();
    }

    /**
     * Selects the range of characters [start..end] (which must be within the
     * range of text).
     * @param start
     * @param end
     */
    public final void select(int start, int end) {
        // Ranges reaching outside the text are ignored, and the current selection is left as it
        // was.
        if (Math.min(start, end) < 0 || Math.max(start, end) > text.length()) {
            return;
        }
        selectionAnchor = UiUtils.clamp(0, text.length(), start);
        selectionEnd = UiUtils.clamp(0, text.length(), end);
        redraw();
    }

    public final void update(Graphics g) {
        paint(g);
    }
}
