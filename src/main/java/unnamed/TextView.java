/*
 * Measures, wraps, paints and hit-tests a run of an element's character data inside an HTMLPane
 * layout. Sizes come from the view's FontMetrics and are cached in minWidth, minHeight and
 * widestWordWidth, and invalidateWidths and acceptsContent clear parts of that cache.
 * computeBounds stores the bounds that paint and viewAt later read. splitAt cuts the text at
 * whitespace into temporary elements that are linked to each other and to the original's related
 * elements. paint draws a cyan selection highlight taken from the document's text buffer, then the
 * glyphs at a normal, superscript or subscript baseline.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;

/**
 * A View designed to deal with text
 */
public class TextView extends View {
    /**
     * A View designed to deal with text
     *
     * @param element The element to be represented by this View
     */
    public TextView(View parent, Element element, HTMLPane container) {
        // Only passes the arguments to View; textColor and scriptFont are set in init, not here.
        super(parent, element, container);
    }

    /**
     * Flag indicating whether or not text should be wrapped
     */
    public boolean breakable = true;
    /**
     * Foreground text color
     */
    public Color textColor;
    /**
     * Cached width of the widest whitespace separated part of the text
     */
    public int widestWordWidth = -1;
    /**
     * Font to use if subscript or superscript attributes exist
     */
    public Font scriptFont;

    /**
     * Returns true if text within the constraints of the given x
     * coordinate can be broken to fit the x constraint
     */
    public final boolean canBreakAt(int x) {
        if (!breakable) {
            return false;
        }
        char[] chars = element.getCharData();
        FontMetrics fontMetrics = this.getFontMetrics();
        int lastWhiteVector = -1;
        int sumCharLength = 0;
        int length = chars.length;

        // Empty or one-char text is never broken.
        if (length < 2) {
            return false;
        }

        int i;
        // Sums glyph widths from the left and records whitespace only for chars that still fit,
        // because the overflow test runs first.
        for (i = 0; i < length; i++) {
            sumCharLength += fontMetrics.charWidth(chars[i]);
            if (sumCharLength > x) {
                break;
            }

            if (Character.isWhitespace(chars[i])) {
                lastWhiteVector = i;
            }

        }

        // Text that fits entirely within x needs no break. For 'ab cd' with 5-pixel glyphs and x =
        // 12, the loop stops at index 2 before recording that space, so the result is false; with
        // x = 17 it records index 2, stops at 3, and returns true.
        if (i == length) {
            return false;
        }

        if (lastWhiteVector == -1) {
            return false;
        }

        return true;
    }

    /**
     * The color to draw the text with; active links use the element's color
     */
    public final Color getTextColor() {
        // Any other text uses textColor, which stays null until init sets it.
        if (isLink() && element.getActive()) {
            return element.getColor();
        }
        return textColor;
    }

    /**
     * Returns the maximum number of pixels this View should extend
     * below it's bounded baseline
     */
    public final int getSpan() {
        // paint adds this descent below the ascent-high bounds for the highlight height, the
        // subscript baseline and the underline.
        return getFontMetrics().getDescent();
    }

    /**
     * Returns the maximum width of the whitespace separated parts of
     * this element's char data, caching the result
     */
    public final int getMaxWidth() {
        // -1 marks an empty cache; invalidateWidths sets it back to -1.
        if (widestWordWidth > -1) {
            return widestWordWidth;
        }
        widestWordWidth = 0;
        FontMetrics fontMetrics = this.getFontMetrics();
        char[] chars = element.getCharData();
        int length = chars.length;
        // Scans from the end. Each whitespace ends the word that follows it, measured from start
        // up to length, and length then shrinks to that whitespace index.
        for (int i = length - 1; i >= 0; i--) {
            if (Character.isWhitespace(chars[i])) {
                // start is below chars.length unless the whitespace is the last char, so a
                // trailing whitespace measures nothing; adjacent whitespace measures a zero-length
                // word.
                int start = Math.min(i + 1, chars.length);
                if (start < chars.length) {
                    widestWordWidth = Math.max(fontMetrics.charsWidth(chars, start, length - i - 1), widestWordWidth);
                }
                length = i;
            }
        }

        // An unchanged length means no whitespace, so the whole text is one word; otherwise the
        // leading word before the first whitespace is compared too. 'ab cde' with 5-pixel glyphs
        // measures 'cde' = 15 and then 'ab' = 10, giving 15.
        if (length == chars.length) {
            widestWordWidth = fontMetrics.charsWidth(chars, 0, chars.length);
        } else {
            if (length > 0) {
                widestWordWidth = Math.max(widestWordWidth, fontMetrics.charsWidth(chars, 0, length));
            }
        }

        return widestWordWidth;
    }

    /**
     * Reeturns the preferred span of this View
     */
    public final int getPreferredSpan(int axis) {
        // Preferred and minimum spans are equal, so the view reports its full unwrapped text
        // width.
        return getMinimumSpan(axis);
    }

    /**
     * Returns the minimum required span of this View
     */
    public final int getMinimumSpan(int axis) {
        // Axis 1 caches the full text width in minWidth, and axis 0 caches the font ascent in
        // minHeight. A value of -1 means not yet computed, and acceptsContent resets minWidth after
        // trimming.
        if ((axis == X_AXIS) && (minWidth != -1)) {
            return minWidth;
        }

        if ((axis == Y_AXIS) && (minHeight != -1)) {
            return minHeight;
        }

        final FontMetrics fontMetrics;
        // Only the X axis uses scriptFont metrics for superscript or subscript text; the height
        // still comes from the view font's ascent.
        if (axis == X_AXIS && scriptFont != null && (element.isAttributeDefined("superscript") || element.isAttributeDefined("subscript"))) {
            fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(scriptFont);
        } else {
            fontMetrics = getFontMetrics();
        }

        switch (axis) {
            case Y_AXIS:
                minHeight = fontMetrics.getAscent();
                return minHeight;
            case X_AXIS:
                char[] chars = element.getCharData();
                minWidth = fontMetrics.charsWidth(chars, 0, chars.length);
                return minWidth;
        }

        // Any other axis value returns 0 and caches nothing.
        return 0;
    }

    /**
     * Zeroes out insets and sets default colors etc
     */
    public final void init() {
        setMargin(0, 0, 0, 0);

        // The document's text color is passed as the first argument to HtmlUtils.getColorAttribute
        // together with the textcolor attribute.
        textColor = HtmlUtils.getColorAttribute(element.getDocument().getTextColor(), "textcolor", element.getAttributes());
        if (element.isAttributeDefined("superscript") || element.isAttributeDefined("subscript")) {
            // Without either attribute scriptFont stays null, and paint and getMinimumSpan then
            // fall back to the normal font.
            scriptFont = TextStyle.deriveFont(this.getFont(), "-2");
        }
    }

    /**
     * TextViews are not visible as an entity
     */
    public final boolean isVisible() {
        return false;
    }

    /**
     * TextViews are splittable
     */
    public final boolean isSplittable() {
        return true;
    }

    /**
     * indicates wether or not this style should be underlined.
     */
    public final boolean isUnderlined() {
        boolean bool = isLink();
        // A link with no related elements and only blank chars is never underlined, whatever
        // underlineLinks says.
        if (bool && element.relatedElementSize() == 0 && HtmlUtils.isBlankChars(element.getCharData())) {
            return false;
        }
        if (bool) {
            // Other links follow container.pageState.underlineLinks and ignore the underline
            // attribute.
            return container.pageState.underlineLinks;
        }
        // Non-link text is underlined only when the underline attribute equals the string "true";
        // any other value or no attribute gives false.
        String underline = (String) element.getAttribute("underline");
        if (underline != null) {
            return underline.equals("true");
        }
        return false;
    }

    /**
     * Allocates bounds for this element and returns them
     */
    public final Rectangle computeBounds(int x, int y, int row, FloatingLayout layout) {
        // Width is the cached full text width and height is only the font ascent, so the baseline
        // falls at y + height; row and layout are not used.
        int width = getMinimumSpan(X_AXIS);
        int height = getMinimumSpan(Y_AXIS);
        bounds = new Rectangle(x, y, width, height);
        return bounds;
    }

    /**
     * paint this View using the specified graphics handle
     *
     * @param g      The graphics handle
     * @param shape  The Shape <code>this</code> resides in
     */
    public final void paint(Graphics g, Shape shape) {
        Rectangle alloc = shape.getBounds();
        char[] chars = element.getCharData();
        // Nothing is drawn when bounds miss the clip's bounding rectangle or the element has no
        // chars.
        if (bounds.intersects(alloc)) {
            if (chars == null || chars.length <= 0) {
                return;
            }
            // The caller's font and color are saved here and restored at the end.
            Font font = g.getFont();
            Color color = g.getColor();
            g.setFont(this.getFont());
            FontMetrics fontMetrics = g.getFontMetrics();
            // Selection offsets index the document's text buffer, the same space as textStart and
            // textEnd, and are swapped when start exceeds end.
            if (container.hasSelectedText()) {
                int start = container.m_document.selectionStart;
                int end = container.m_document.selectionEnd;
                if (start > end) {
                    int swap = start;
                    start = end;
                    end = swap;
                }

                int highlightStart = 0;
                int highlightEnd = 0;
                boolean flagProcessed = true;
                // The four cases are: the selection starts inside and runs past the end, covers
                // the whole element, ends inside, or lies within it. For element 10..20 and
                // selection 15..30, the first case gives 15..20, and a selection outside the
                // element paints no highlight.
                if ((element.textStart <= start) &&
                        (element.textEnd >= start) &&
                        (element.textEnd <= end)) {
                    highlightStart = start;
                    highlightEnd = element.textEnd;
                    flagProcessed = true;
                } else if ((element.textStart >= start) &&
                        (element.textEnd <= end)) {
                    highlightStart = element.textStart;
                    highlightEnd = element.textEnd;
                    flagProcessed = true;
                } else if ((element.textStart >= start) &&
                        (element.textStart <= end) &&
                        (element.textEnd >= end)) {
                    highlightStart = element.textStart;
                    highlightEnd = end;
                    flagProcessed = true;
                } else if ((element.textStart <= start) &&
                        (element.textEnd >= end)) {
                    highlightStart = start;
                    highlightEnd = end;
                    flagProcessed = true;
                } else {
                    flagProcessed = false;
                }

                if (flagProcessed == true) {
                    // The range is inclusive, so 15..20 copies six chars. Copying stops at the
                    // buffer end, and any unfilled slots stay as char 0 and are still measured.
                    char[] selectedChars = new char[(highlightEnd - highlightStart) + 1];
                    int pos = 0;

                    StringBuffer textBuffer = getDocument().getTextBuffer();
                    int bufferLength = textBuffer.length();
                    int bufferIndex = highlightStart;
                    while (pos < selectedChars.length && bufferIndex < bufferLength) {
                        selectedChars[pos++] = textBuffer.charAt(bufferIndex++);
                    }

                    int highlightWidth = fontMetrics.charsWidth(selectedChars, 0,
                            selectedChars.length);
                    // offsetX is the width of the chars from textStart up to, but not including,
                    // highlightStart; for 15..20 in an element starting at 10 it measures five
                    // chars.
                    int offsetX = 0;
                    if (highlightStart > element.textStart) {
                        // highlight start appears in the middle, map these characters
                        char[] leadingChars =
                                new char[highlightStart - element.textStart];
                        pos = 0;
                        bufferIndex = element.textStart;
                        while (pos < leadingChars.length) {
                            leadingChars[pos++] = textBuffer.charAt(bufferIndex++);
                        }

                        String leadingText = new String(leadingChars);
                        offsetX = fontMetrics.stringWidth(leadingText);
                    }

                    // The highlight spans the ascent plus the descent and is filled before the
                    // glyphs, so the text is drawn over it.
                    g.setColor(Color.cyan);
                    g.fillRect(bounds.x + offsetX,
                            bounds.y, highlightWidth,
                            bounds.height + getSpan());
                }
            }

            g.setColor(this.getTextColor());
            // The superscript baseline is bounds.y plus the script font's ascent, minus its
            // leading and the normal font's descent, which places it above the normal baseline.
            if (element.isAttributeDefined("superscript") && (scriptFont != null)) {
                g.setFont(scriptFont);
                FontMetrics superscriptFontmetrics =
                        g.getFontMetrics();
                superscriptFontmetrics = g.getFontMetrics();
                g.drawChars(chars, 0, chars.length, bounds.x,
                        (bounds.y + superscriptFontmetrics.getAscent()) -
                                superscriptFontmetrics.getLeading() -
                                fontMetrics.getDescent());
            } else if (element.isAttributeDefined("subscript") && (scriptFont != null)) {
                g.setFont(scriptFont);
                g.getFontMetrics();
                // The subscript baseline sits one descent below the normal baseline at bounds.y +
                // bounds.height.
                g.drawChars(chars, 0, chars.length, bounds.x,
                        bounds.y + bounds.height + getSpan());
            } else {
                // The normal baseline is bounds.y + bounds.height because height is the font
                // ascent.
                g.drawChars(chars, 0, chars.length, bounds.x, bounds.y + bounds.height);
            }

            if (isUnderlined()) {
                // The underline sits half a descent below the baseline and spans the chars' width
                // in the view font, even when a script font drew them.
                int y = bounds.y + bounds.height + getSpan() / 2;
                g.drawLine(bounds.x, y, bounds.x + fontMetrics.charsWidth(chars, 0, chars.length), y);
            }

            g.setFont(font);
            g.setColor(color);
        }
    }

    /**
     * Resets the widths of this View
     */
    public final void invalidateWidths() {
        // restoreOriginal is applied to the element, and only widestWordWidth is reset; minWidth
        // and minHeight keep their cached values.
        element.restoreOriginal();
        widestWordWidth = -1;
    }

    /**
     * Sets the breakability of this View
     *
     * @param flag True iff breakable
     */
    public final void setWrapping(boolean flag) {
        breakable = flag;
    }

    /**
     * @return True if this View should be represented by the container
     */
    public final boolean acceptsContent() {
        // Fixed elements are kept whatever their text.
        if (element.fixed) {
            return true;
        }
        final char[] chars = element.getCharData();
        boolean flag = true;
        int lastIndex = -1;
        // After this loop lastIndex holds the count of leading whitespace chars, or -1 when the
        // first char is not whitespace; i is advanced before lastIndex is taken.
        for (int i = 0; i < chars.length;) {
            if (!Character.isWhitespace(chars[i++])) {
                flag = false;
                break;
            }
            lastIndex = i;
        }

        // Empty or all-whitespace text is dropped.
        if (flag) {
            return false;
        }

        // Leading whitespace is trimmed by moving textStart forward, e.g. two blanks move
        // textStart from 40 to 42, and minWidth is cleared so getMinimumSpan measures again.
        if (lastIndex >= 0) {
            element.textStart += lastIndex;
            minWidth = -1;
        }

        return element.textStart <= element.textEnd;
    }

    /**
     * Splits this View at the last whitespace that fits within allocationWidth
     *
     * @param allocationWidth desired allocation width
     */
    public final View[] splitAt(int allocationWidth) {
        int lastWhiteVector = -1;

        char[] chars = this.element.getCharData();
        int totalWitdhs = 0;

        FontMetrics fontMetrics = this.getFontMetrics();

        int length = chars.length;

        // Stops at the first char that overflows allocationWidth once a whitespace is known. If
        // none comes before the overflow, the first later whitespace becomes the break, and text
        // that fits keeps its last whitespace.
        for (int x = 0; x < length; x++) {
            totalWitdhs += fontMetrics.charWidth(chars[x]);
            if (totalWitdhs > allocationWidth && lastWhiteVector > -1) {
                // Found a place to break
                break;
            }

            if (Character.isWhitespace(chars[x])) {
                lastWhiteVector = x;
            }
        }

        // Without any whitespace the first part covers the whole text up to index length - 1.
        int textEnd = lastWhiteVector;
        if (lastWhiteVector == -1) {
            textEnd = Math.max(0, length - 1);
        }

        // Each part is a copy of the element, added to the document's tempElements and flagged
        // temporary. 'ab cd' at textStart 100 with a break at index 2 gives parts 100..102 and
        // 103..104.
        Element element1 = new Element(this.element);
        this.getDocument().tempElements.addElement(element1);
        element1.temporary = true;
        element1.textStart = this.element.textStart;
        element1.textEnd = element1.textStart + textEnd;
        element1.linkedElement = this.element.linkedElement;

        final boolean link = this.element.isLink();
        if (link) {
            Element relatedElements[] = this.element.getRelatedElements();
            for (int i = 0; i < relatedElements.length; i++) {
                element1.addRelatedElement(relatedElements[i]);
            }

        }

        View view = container.m_viewFactory.createView(null,
                element1,
                container);
        // A second part exists only when a whitespace break was found and the first part stops
        // before the original textEnd.
        if (element1.textEnd != this.element.textEnd && lastWhiteVector != -1) {
            Element element2 = new Element(this.element);
            this.getDocument().tempElements.addElement(element2);

            element2.temporary = true;
            element2.textStart =
                    Math.min(this.element.textEnd, element1.textEnd + 1);
            element2.textEnd = this.element.textEnd;
            element2.linkedElement = this.element.linkedElement;
            if (link) {
                Element relatedElements[] = this.element.getRelatedElements();
                for (int i = 0; i < relatedElements.length; i++) {
                    element2.addRelatedElement(relatedElements[i]);
                }

            }
            View view1 = container.m_viewFactory.createView(null,
                    element2,
                    container);
            // Every related element of the original gains both parts, the parts list each other,
            // and the linked element swaps the original for the pair.
            Element relatedElements[] = this.element.getRelatedElements();
            for (int i = 0; i < relatedElements.length; i++) {
                relatedElements[i].addRelatedElement(element1);
                relatedElements[i].addRelatedElement(element2);
            }

            element1.addRelatedElement(element2);
            element2.addRelatedElement(element1);
            if (this.element.linkedElement != null) {
                this.element.linkedElement.replaceRelatedElement(this.element,
                        new Element[]
                                {
                                        element1, element2
                                });
            }
            View views[] = new View[2];
            views[0] = view;
            views[1] = view1;
            return views;
        }

        // Single-part case: the linked element gets only the first part, and the caller receives
        // null in the second slot.
        if (this.element.linkedElement != null) {
            this.element.linkedElement.replaceRelatedElement(this.element,
                    new Element[]
                            {
                                    element1
                            });
        }
        View views[] = new View[2];
        views[0] = view;
        views[1] = null;
        return views;
    }

    /**
     * Returns the View at the requested x/y position
     */
    public final ElementView viewAt(int x, int y) {
        ElementView elementView = null;
        final Rectangle rect = this.getBounds();
        // The hit test uses the stored bounds; a point outside them returns null.
        if (rect.contains(x, y)) {
            FontMetrics fontMetrics = this.getFontMetrics();
            char[] chars = element.getCharData();
            int totWidth = 0;
            if (chars.length > 0) {
                int chari = 0;
                // Adds glyph widths until their right edge passes x, so chari ends one past the
                // char under x. With 5-pixel glyphs, rect.x 0 and x 7, chari stops at 2 and index
                // becomes textStart + 1.
                while (chari < chars.length && rect.x + totWidth <= x) {
                    totWidth += fontMetrics.charWidth(chars[chari++]);
                }
                // The hit char is stored in element.index, so the returned ElementView carries the
                // position through the element; empty text leaves index unchanged.
                element.index = element.textStart;
                if (chari > 0) {
                    element.index += chari - 1;
                }

            }
            elementView = new ElementView(element, this);
        }
        return elementView;
    }
}
