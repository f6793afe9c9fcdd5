/*
 * Static helpers for an HTML renderer: building AWT and Swing form controls from parsed tags,
 * turning image-map coordinate text into Shapes, drawing bevelled, dotted and focus outlines, and
 * loading images synchronously through a MediaTracker. It also parses numbers, colours, URLs and
 * attribute values read from a Hashtable. Most parsers return null or the caller's default instead
 * of throwing. The bevel colours are static fields filled at class load through parseColor.
 * createComponent relies on applyTextInputAttributes, parseInteger and loadImageFromURL.
 */
package unnamed;

import horst.parser.HTMLDefs;
import horst.HTMLDocument;
import horst.parser.Tag;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.text.PlainDocument;

public class HtmlUtils {

    public static boolean debugMessages;
    /**
     * bevelDark is derived from this field by darkening it twice, so this declaration must stay
     * above it or bevelDark would be built from null.
     */
    public static Color bevelLight = HtmlUtils.parseColor("#dcdcdc");
    public static Color bevelDark = bevelLight.darker().darker();

    public HtmlUtils() {
    }

    /**
     * Copies element by element into a new array of the same length; a null argument throws
     * NullPointerException.
     */
    public static final int[] copyArray(int[] toCopy) {
        int[] copy = new int[toCopy.length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = toCopy[i];
        }
        return copy;
    }

    /**
     * Picks a control by tag id and, for INPUT, by the type attribute compared ignoring case. Only
     * SELECT stores the new component back on the tag under "component". An INPUT with no type
     * returns a configured text field at once. An INPUT whose type matches none of the listed
     * values leaves component null, so null is returned. Any other tag id gets a text field.
     */
    public static final Component createComponent(HTMLDocument document, Tag tag) {
        Component component = null;
        if (tag.getID() == HTMLDefs.SELECT) {
            if (tag.isAttributeDefined("multiple")) {
                component = new ScrollChoice();
            } else {
                component = new SelectBox();
            }
            tag.setAttribute("component", component);
        } else if (tag.getID() == HTMLDefs.INPUT) {
            String typeString = (String) tag.getAttribute("type");

            if (typeString == null) {
                SizedTextField field = new SizedTextField();
                applyTextInputAttributes(tag, field);
                return field;
            } else if (typeString.equalsIgnoreCase("submit")
                    || typeString.equalsIgnoreCase("reset")
                    || typeString.equalsIgnoreCase("button")) {
                // Without a value attribute, only type submit is labelled "submit"; reset and
                // button both get "reset".
                String text = (String) tag.getAttribute("value");
                if (text == null) {
                    if (typeString.equalsIgnoreCase("submit")) {
                        text = "submit";
                    } else {
                        text = "reset";
                    }
                }
                Component buttons = new ArrowButton(text);
                buttons.setBackground(SystemColor.control);
                component = buttons;
            } else if (typeString.equalsIgnoreCase("image")) {
                String imgUrlString = (String) tag.getAttribute("src");
                ImageButton button = null;
                try {
                    // The src is resolved against the document's base URL; a malformed URL yields
                    // a button with no image set.
                    URL baseURL = document.getBaseURL();
                    URL url = new URL(baseURL, imgUrlString);
                    button = new ImageButton();
                    // loadImageFromURL blocks until the image has loaded or failed.
                    button.setImage(loadImageFromURL(button, url));
                } catch (MalformedURLException e) {
                    button = new ImageButton();
                }
                component = button;
            } else if (typeString.equalsIgnoreCase("checkbox")) {
                component = new LabelCheckbox();
                if (tag.isAttributeDefined("checked")) {
                    ((LabelCheckbox) component).setState(true);
                }
            } else if (typeString.equalsIgnoreCase("radio")) {
                component = new JRadioButton();
                if (tag.isAttributeDefined("checked")) {
                    ((JRadioButton) component).setSelected(true);
                }
                ((JRadioButton) component).setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
                ((JRadioButton) component).setOpaque(false);
            } else if (typeString.equalsIgnoreCase("text")) {
                component = new SizedTextField();
                applyTextInputAttributes(tag, (SizedTextField) component);
            } else if (typeString.equalsIgnoreCase("password")) {
                component = new SizedTextField();
                applyTextInputAttributes(tag, (SizedTextField) component);
                ((SizedTextField) component).setEchoChar('*');
            }
        } else if (tag.getID() == HTMLDefs.TEXTAREA) {
            // Both default to 10. A cols or rows value replaces the default only when it parses to
            // a positive integer, so "0" or "abc" keeps 10.
            int columns = 10;
            int rows = 10;

            String tmp = (String) tag.getAttribute("cols");
            if (tmp != null) {
                Integer width = parseInteger(tmp);
                if (width != null && width.intValue() > 0) {
                    columns = width.intValue();
                }
            }
            tmp = (String) tag.getAttribute("rows");
            if (tmp != null) {
                Integer height = parseInteger(tmp);
                if (height != null && height.intValue() > 0) {
                    rows = height.intValue();
                }
            }
            PlainDocument doc = new PlainDocument();
            JTextArea jTextArea = new JTextArea(doc, "", rows, columns);
            jTextArea.setLineWrap(true);
            component = jTextArea;
        } else {
            component = new SizedTextField();
            applyTextInputAttributes(tag, (SizedTextField) component);
        }
        return component;
    }

    /**
     * Coordinates are split on commas and spaces. A type of rect, or no type with exactly four
     * tokens, gives a Rectangle, and circle gives a SquareRegion. Every other case gives a
     * Polygon, including no type with a different token count.
     */
    public static final Shape createShape(String type, String coords) {
        Shape area = null;
        StringTokenizer st = new StringTokenizer(coords, ", ", false);

        if ((type != null
                && type.equalsIgnoreCase("rect"))
                || (type == null && st.countTokens() == 4)) {
            Rectangle shape = new Rectangle();
            area = shape;
            int toDo = 0;
            while (st.hasMoreTokens()) {
                Integer toParse = parseInteger(st.nextToken());
                if (toParse != null) {
                    switch (toDo) {
                        case 0: {
                            shape.x = toParse.intValue();
                            toDo = 1;
                            break;
                        }
                        case 1: {
                            shape.y = toParse.intValue();
                            toDo = 2;
                            break;
                        }
                        case 2: {
                            shape.width = toParse.intValue() - shape.x;
                            toDo = 3;
                            break;
                        }
                        case 3: {
                            shape.height = toParse.intValue() - shape.y;
                            toDo = 4;
                            break;
                        }
                    }
                }
            }
        } else if ((type != null
                && type.equalsIgnoreCase("circle"))) {
            // Unlike the rect branch, the position here advances on every token, so "a,5,6,7" sets
            // centerY 5 and radius 6 while centerX stays 0; missing values stay 0.
            int toDo = 0;
            int centerX = 0, centerY = 0, radius = 0;
            while (st.hasMoreTokens()) {
                Integer toParse = parseInteger(st.nextToken());
                if (toParse != null) {
                    switch (toDo) {
                        case 0: {
                            centerX = toParse.intValue();
                            break;
                        }
                        case 1: {
                            centerY = toParse.intValue();
                            break;
                        }
                        case 2: {
                            radius = toParse.intValue();
                            break;
                        }
                    }
                }
                // every token counts, also those that are no number
                toDo++;
            }
            area = new SquareRegion(centerX, centerY, radius);
        } else {
            // Parsed numbers go alternately into the x and y lists, starting with x. The arrays
            // take the shorter list's length, so an odd count drops the last x: "1,2,3,4,5" gives
            // points (1,2) and (3,4).
            Vector xCoords = new Vector(), yCoords = new Vector();
            int xy = 1; // 1 = x, 0 = y
            while (st.hasMoreTokens()) {
                Integer coord = parseInteger(st.nextToken());
                if (coord != null) {
                    if (xy != 0) {
                        xCoords.addElement(coord);
                    } else {
                        yCoords.addElement(coord);
                    }
                    xy = (xy != 0) ? 0 : 1;
                }
            }
            int arraySize = Math.min(xCoords.size(), yCoords.size());
            int[] xs = new int[arraySize];
            int[] ys = new int[arraySize];
            for (int i = 0; i < xs.length; i++) {
                xs[i] = ((Integer) xCoords.elementAt(i)).intValue();
            }
            for (int i = 0; i < ys.length; i++) {
                ys[i] = ((Integer) yCoords.elementAt(i)).intValue();
            }
            area = new Polygon(xs, ys, arraySize);
        }
        return area;
    }

    /**
     * Bottom and right edges get the light colour and top and left the dark one. Edges sit at
     * x+width-1 and y+height-1, so the outline stays inside the rectangle.
     */
    public static final void drawRaisedBorder(Graphics g, Rectangle border) {
        g.setColor(bevelLight);
        g.drawLine(border.x,
                border.y + border.height - 1,
                border.x + border.width - 1,
                border.y + border.height - 1);
        g.drawLine(border.x + border.width - 1,
                border.y,
                border.x + border.width - 1,
                border.y + border.height - 1);
        g.setColor(bevelDark);
        g.drawLine(border.x, border.y, border.x + border.width - 1, border.y);
        g.drawLine(border.x, border.y, border.x, border.y + border.height - 1);
    }

    /**
     * Draws one-pixel dots on every second pixel from the lower end up to, but not including, the
     * higher end. The start moves by one when x and y differ in parity, so dots only fall where
     * x+y is even and separate lines share one checkerboard. Example: a vertical line at x 3 from
     * y 0 to 6 starts at y 1 and dots land at 1, 3 and 5. A diagonal line throws
     * IllegalArgumentException.
     */
    public static final void drawDottedLine(Graphics g, int x1, int y1, int x2, int y2) {
        if (x1 == x2) {
            if (y1 > y2) {
                int tmp = y1;
                y1 = y2;
                y2 = tmp;
            }
            if (((x1 & 0x01) ^ (y1 & 0x01)) != 0) {
                y1++;
            }
            while (y1 < y2) {
                g.drawLine(x1, y1, x1, y1);
                y1 += 2;
            }
        } else if (y1 == y2) {
            if (x1 > x2) {
                int tmp = x1;
                x1 = x2;
                x2 = tmp;
            }
            if (((x1 & 0x01) ^ (y1 & 0x01)) != 0) {
                x1++;
            }
            while (x1 < x2) {
                g.drawLine(x1, y1, x1, y1);
                x1 += 2;
            }
        } else {
            throw new IllegalArgumentException("Only horizonatl and Vertical Lines");
        }
    }

    /**
     * Edges run from x to x+w and from y to y+h, so the outline spans w+1 by h+1 pixels, like
     * Graphics.drawRect.
     */
    public static final void drawDottedRect(Graphics g, int x, int y, int w, int h) {
        int xMax = x + w;
        int yMax = y + h;
        drawDottedLine(g, x, y, xMax, y);
        drawDottedLine(g, xMax, y, xMax, yMax);
        drawDottedLine(g, x, yMax, xMax, yMax);
        drawDottedLine(g, x, y, x, yMax);
    }

    /**
     * The second rectangle is inset by one pixel on each side, giving an outline two pixels thick.
     */
    public static final void drawOrangeFocusRect(Graphics g, Rectangle rect) {
        g.setColor(Color.orange);
        for (int i = 0; i < 2; i++) {
            g.drawRect(rect.x + i, rect.y + i, rect.width - (2 * i), rect.height - (2 * i));
        }
    }

    public static final Color getBevelLight() {
        return bevelLight;
    }

    public static final int getDefaultWidth() {
        return 25;
    }

    public static final Color getBevelDark() {
        return bevelDark;
    }

    /**
     * Walks up the parents until it reaches a Frame. If there is none, a new Frame outside any
     * hierarchy is returned, so the result is never null.
     */
    public static final Frame getParentFrame(Component component) {
        Frame frame;

        // Walk up to the enclosing frame
        if (component instanceof Frame) {
            frame = (Frame) component;
        } else {
            Component component2;
            for (component2 = component.getParent(); (component2 != null)
                    && !(component2 instanceof Frame); component2 = component2.getParent()) {
                ;
            }

            if (component2 != null) {
                frame = (Frame) component2;
            } else {
                frame = new Frame();
            }
        }

        return frame;
    }

    /**
     * Returns null instead of throwing for text that is not a plain decimal int, including text
     * with surrounding spaces. A null argument also gives null, because Integer(String) throws
     * NumberFormatException on null.
     */
    public static final Integer parseInteger(String prospect) {
        Integer value = null;
        try {
            value = new Integer(prospect);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * Newlines are removed first, so a URL attribute that wraps across lines still parses. Null
     * input, or a spec that is not an absolute well-formed URL, gives null.
     */
    public static final URL createURL(String spec) {
        URL url = null;
        if (spec != null) {
            String cleaned = stripNewlines(spec);
            try {
                url = new URL(cleaned);
            } catch (MalformedURLException e) {
            }
        }
        return url;
    }

    /**
     * Relative specs resolve against context; a malformed result gives null.
     */
    public static final URL resolveURL(URL context, String spec) {
        URL url = null;
        String cleaned = stripNewlines(spec);
        try {
            url = new URL(context, cleaned);
        } catch (MalformedURLException e) {
        }
        return url;
    }

    /**
     * Keeps at most six characters after '#', so "#ff0000aa" decodes "0xff0000". Text without '#',
     * or with non-hex digits, returns null. A short value such as "#fff" is read as the number
     * 0xfff and is not widened per channel.
     */
    public static final Color parseHexColor(String hexString) {
        if (hexString.startsWith("#")) {
            String hexDigits = hexString.substring(1, Math.min(hexString.length(), 7));
            String hexNumberString = "0x" + hexDigits;
            try {
                return Color.decode(hexNumberString);
            } catch (NumberFormatException e) {
            }
        }
        return null;
    }

    /**
     * These keys go into the JVM-wide system properties, so every later reader in the process sees
     * them. That includes http.agent, which URL connections send as the user agent.
     */
    public static final void setBrowserProperties() {
        System.getProperties().put("browser", "HTMLWindow");
        System.getProperties().put("browser.differentiator", "Sam Example");
        System.getProperties().put("properties.version", "1.0, 04/28/00");
        System.getProperties().put("browser.vendor", "Sam Example");
        System.getProperties().put("http.agent", "Mozilla/3.0");
    }

    /**
     * Uses Character.isWhitespace, so tabs and carriage returns count as blank; an empty array is
     * blank.
     */
    public static final boolean isBlankChars(char[] chars) {
        boolean blank = true;
        for (char i : chars) {
            if (!Character.isWhitespace(i)) {
                blank = false;
                break;
            }
        }
        return blank;
    }

    /**
     * Only space and newline count as blank here, so a tab makes the string non-blank, unlike
     * isBlankChars. Null and empty strings are blank.
     */
    public static final boolean isBlankString(String string) {
        if ((string == null) || (string.length() == 0)) {
            return true;
        } else {
            for (int i = 0; i < string.length(); i++) {
                if ((string.charAt(i) != ' ') && (string.charAt(i) != '\n')) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Blocks the calling thread until the image finishes loading or fails. A load error returns
     * null, while an interrupt returns the image as it stands.
     */
    public static final Image loadImageFromPath(Component comp, String path) {
        Image image = Toolkit.getDefaultToolkit().getImage(path);
        if (image == null) {
            return image;
        }
        MediaTracker mt = new MediaTracker(comp);
        mt.addImage(image, 0);
        try {
            mt.waitForID(0);
            if (mt.isErrorAny()) {
                return null;
            }
        } catch (InterruptedException e) {
        }
        return (image);
    }

    /**
     * Same blocking wait as loadImageFromPath, done through waitForImage.
     */
    public static final Image loadImageFromURL(Component comp, URL url) {
        Image image = Toolkit.getDefaultToolkit().getImage(url);
        if (image != null) {
            return (waitForImage(comp, image));
        }
        return null;
    }

    /**
     * Parses the trimmed text before the first occurrence of token, so "50%" with '%' gives 50.
     * Returns null when the token is absent or that prefix is not an int.
     */
    public static final Integer parseIntBefore(String prospect, char token) {
        Integer value = null;
        int tPos = -1;
        if ((tPos = prospect.indexOf(token)) != -1) {
            try {
                String toParse = prospect.substring(0, tPos).trim();
                value = new Integer(toParse);
            } catch (NumberFormatException e) {
            }
        }
        return value;
    }

    public static final String stripNewlines(String input) {
        if (input == null) {
            return null;
        }
        StringBuffer output = new StringBuffer();

        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) != '\n') {
                output.append(input.charAt(i));
            }
        }
        return output.toString();
    }

    /**
     * Removes every trailing slash, so "a//" becomes "a" and "/" becomes the empty string.
     */
    public static final String stripTrailingSlashes(String value) {
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Compares the string under key ignoring case. It returns 0 for top or left, 1 for middle or
     * center, and 2 for bottom or right. Center and middle work on both axes, but a word for the
     * other axis, such as "left" when vertical, falls back to defaultValue. A non-String value
     * throws ClassCastException.
     */
    public static final int getAlignment(boolean vertical, int defaultValue, Object key, Hashtable map) {
        String temp = (String) map.get(key);
        if (temp != null) {
            // Vertical alignment recognizes top, middle or center, and bottom.
            if (vertical) {
                if (temp.toLowerCase().equals("top")) {
                    return 0;
                } else if (temp.toLowerCase().equals("bottom")) {
                    return 2;
                } else if (temp.toLowerCase().equals("middle") || temp.toLowerCase().equals("center")) {
                    return 1;
                }
            } else {
                if (temp.toLowerCase().equals("right")) {
                    return 2;
                } else if (temp.toLowerCase().equals("left")) {
                    return 0;
                } else if (temp.toLowerCase().equals("center") || temp.toLowerCase().
                        equals("middle")) {
                    return 1;
                }
            }
        }
        return defaultValue;
    }

    /**
     * Only yes, true or 1 and no, false or 0 are recognised, ignoring case; anything else, such as
     * "on", returns defaultValue.
     */
    public static final boolean getBooleanAttribute(boolean defaultValue, Object key, Hashtable map) {
        String value = null;

        value = (String) map.get(key);
        if (value != null) {
            if (value.equalsIgnoreCase("yes")
                    || value.equalsIgnoreCase("true")
                    || value.equalsIgnoreCase("1")) {
                return true;
            } else if (value.equalsIgnoreCase("no")
                    || value.equalsIgnoreCase("false")
                    || value.equalsIgnoreCase("0")) {
                return false;
            }
        }
        return defaultValue;
    }

    /**
     * Accepts either a Color object already stored in the map or a string parsed by parseColor. A
     * missing key or a string that does not parse returns defaultValue.
     */
    public static final Color getColorAttribute(Color defaultValue, Object key, Hashtable map) {
        Object tmp = null;

        tmp = map.get(key);
        if (tmp == null) {
            return defaultValue;
        } else if (tmp instanceof Color) {
            return (Color) tmp;
        } else {
            String colorString = (String) tmp;
            Color retColor = null;
            if (colorString != null) {
                retColor = parseColor(colorString);
            }
            return retColor != null ? retColor : defaultValue;
        }
    }

    /**
     * The font is set first because the size calculation below takes its metrics from the field's
     * font. maxlength defaults to 20 when absent or not positive. A positive size sets the
     * preferred width to size times the width of 'W', and the height to the font height plus 4.
     * For example, size 10 with a 7-pixel 'W' gives a width of 70.
     */
    private static final void applyTextInputAttributes(Tag tag, SizedTextField field) {
        // Monospaced font for input fields
        field.setFont(new Font("Courier", Font.PLAIN, 12));

        int maxLength = 20;
        String tmp = (String) tag.getAttribute("maxlength");
        if (tmp != null) {
            Integer max = parseInteger(tmp);
            if (max != null && max.intValue() > 0) {
                maxLength = max.intValue();
            }
        }
        field.setMaxLength(maxLength);

        // Set width according to size
        tmp = (String) tag.getAttribute("size");
        if (tmp != null) {
            Integer size = parseInteger(tmp);
            if (size != null && size.intValue() > 0) {
                int width = HtmlUtils.getDefaultWidth();
                int chars = size.intValue();
                Font font = field.getFont();
                FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
                width = chars * fm.charWidth('W');
                Dimension dim = new Dimension(width, fm.getHeight() + 4);
                field.setPreferredSize(dim);
            }
        }

        tmp = (String) tag.getAttribute("value");
        if (tmp != null) {
            field.setText(tmp);
        }
    }

    /**
     * Zero is accepted; negative, empty or unparsable values return defaultValue.
     */
    public static final int getIntAttribute(int defaultValue, Object key, Hashtable map) {
        String value;

        value = (String) map.get(key);
        if (value != null && value.length() > 0) {
            Integer retValue = parseInteger(value);
            if (retValue != null && retValue.intValue() >= 0) {
                return retValue.intValue();
            }
        }
        return defaultValue;
    }

    /**
     * Only a value with '%' whose digits before it parse to 1 through 100 is used, and it is
     * returned as a fraction: "50%" gives 0.5, while "0%", "150%" or "50" return defaultValue.
     */
    public static final float getPercentAttribute(float defaultValue, Object key, Hashtable map) {
        String value;
        value = (String) map.get(key);
        if (value != null) {
            int percent = value.indexOf('%');
            if (percent != -1) {
                Integer retValue = parseInteger(value.substring(0, percent));
                if (retValue != null && retValue.intValue() > 0 && retValue.intValue() <= 100) {
                    return ((float) retValue.intValue()) / 100f;
                }
            }
        }
        return defaultValue;
    }

    /**
     * Resolves against base when one is given; otherwise the value must be an absolute URL. A
     * missing or empty value gives null rather than a default.
     */
    public static final URL getURLAttribute(URL base, Object key, Hashtable map) {
        String value;
        URL url = null;

        value = (String) map.get(key);
        if (value != null && value.length() > 0) {
            if (base != null) {
                url = resolveURL(base, value);
            } else {
                url = HtmlUtils.createURL(value);
            }
        }
        return (url);
    }

    /**
     * A value starting with '#' goes to parseHexColor. The names orange, magenta and darkmagenta
     * match case-sensitively; the other listed names match ignoring case. Any other string is
     * tried as hex digits without '#', so "a1b2c3" works and an unknown name gives null. Null or
     * empty input returns null.
     */
    public static final Color parseColor(String colorString) {
        if (colorString == null ? true : colorString.length() == 0) {
            return null;
        }
        Color retColor = null;
        if (colorString.charAt(0) == '#') {
            retColor = parseHexColor(colorString);
        } else if (colorString.equals("orange")) {
            retColor = Color.orange;
        } else if (colorString.equals("magenta")) {
            retColor = Color.magenta;
        } else if (colorString.equals("darkmagenta")) {
            retColor = Color.magenta.darker();
        } else if (colorString.equalsIgnoreCase("gold")) {
            retColor = Color.orange;
        } else if (colorString.equalsIgnoreCase("Black")) {
            retColor = parseHexColor("#000000");
        } else if (colorString.equalsIgnoreCase("Silver")) {
            retColor = HtmlUtils.parseHexColor("#C0C0C0");
        } else if (colorString.equalsIgnoreCase("Gray")) {
            retColor = parseHexColor("#808080");
        } else if (colorString.equalsIgnoreCase("White")) {
            retColor = parseHexColor("#FFFFFF");
        } else if (colorString.equalsIgnoreCase("Maroon")) {
            retColor = parseHexColor("#800000");
        } else if (colorString.equalsIgnoreCase("Red")) {
            retColor = parseHexColor("#FF0000");
        } else if (colorString.equalsIgnoreCase("Purple")) {
            retColor = parseHexColor("#800080");
        } else if (colorString.equalsIgnoreCase("Fuchsia")) {
            retColor = parseHexColor("#FF00FF");
        } else if (colorString.equalsIgnoreCase("Green")) {
            retColor = parseHexColor("#008000");
        } else if (colorString.equalsIgnoreCase("Lime")) {
            retColor = parseHexColor("#00FF00");
        } else if (colorString.equalsIgnoreCase("Olive")) {
            retColor = parseHexColor("#808000");
        } else if (colorString.equalsIgnoreCase("Yellow")) {
            retColor = parseHexColor("#FFFF00");
        } else if (colorString.equalsIgnoreCase("Navy")) {
            retColor = parseHexColor("#000080");
        } else if (colorString.equalsIgnoreCase("Blue")) {
            retColor = parseHexColor("#0000FF");
        } else if (colorString.equalsIgnoreCase("Teal")) {
            retColor = parseHexColor("#008080");
        } else if (colorString.equalsIgnoreCase("Aqua")) {
            retColor = parseHexColor("#00FFFF");
        } else {
            retColor = parseHexColor("#" + colorString);
        }
        return retColor;
    }

    /**
     * Blocks the calling thread until loading completes or fails. An error returns null; an
     * interrupt returns the image as it stands, possibly incomplete.
     */
    public static final Image waitForImage(Component comp, Image image) {
        MediaTracker mt = new MediaTracker(comp);
        mt.addImage(image, 0);
        try {
            mt.waitForID(0);
            if (mt.isErrorAny()) {
                return null;
            }
        } catch (InterruptedException e) {
        }
        return (image);
    }
}
