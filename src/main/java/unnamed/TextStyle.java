/*
 * Holds text state (font, colours, link href and target, underline and extra attributes) and maps
 * HTML font sizes to point sizes. The font constructor fills a static table for sizes 1 to 7,
 * which resolveSize and deriveFont read. The copy constructor clones a style, and applyTo writes
 * the style onto an element, keeping most values the element already has.
 */
package unnamed;

import horst.Element;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

/**
	 * Text Style.
	 */
public class TextStyle {

    public static Color defaultColor = Color.black;

    public Color textColor;
    public Color linkColor = Color.red;

    public String href;
    public String target;
    public boolean underline = false;
    public Font font;

    private Hashtable attributes = new Hashtable();
    /**
     * Shared by all instances; each call to the Font constructor rewrites it from that font, so
     * the most recently created style sets the scale.
     */
    private static Hashtable sizeTable = new Hashtable();
    private static int smallStep = 2;
    private static int largeStep = 4;

    public TextStyle(TextStyle copyFrom) {
	// A new Font and a new attribute table are made, so later putAttribute calls on either style
	// leave the other unchanged.
	Font font2 = copyFrom.font;
	this.font = new Font(font2.getName(), font2.getStyle(), font2.getSize());
	for (Enumeration e = copyFrom.attributes.keys(); e.hasMoreElements();) {
	    String key = (String)e.nextElement();
	    String value = (String)copyFrom.attributes.get(key);
	    if (value != null) {
		this.attributes.put(key, value);
	    } else {
		this.attributes.put(key, new String(""));
	    }  
	}
	this.underline = copyFrom.underline;
	this.textColor = copyFrom.textColor;
	this.linkColor = copyFrom.linkColor;
	this.href = copyFrom.href;
	this.target = copyFrom.target;
    }

    public TextStyle (Font font) {
	this.font = font;
	int size = this.font.getSize();
	this.textColor = defaultColor;
	// Example: a 12-point font gives 8, 10, 12, 16, 20, 24 and 28 for sizes "1" to "7".
	sizeTable.put("1", new Integer(size - 2 * smallStep));
	sizeTable.put("2",  new Integer(size - smallStep));
	sizeTable.put("3", new Integer(size));
	sizeTable.put("4", new Integer(size + largeStep));
	sizeTable.put("5", new Integer(size + 2 * largeStep));
	sizeTable.put("6", new Integer(size + 3 * largeStep));
	sizeTable.put("7", new Integer(size + 4 * largeStep));
    }

    public static final Font deriveFont(Font parent, String value) {
	int size = resolveSize(parent.getSize(), value);
	Font font = new Font(parent.getName(), parent.getStyle(), size);
	return font;
    }

    public static final int resolveSize(int base, String value) {
	value = value.trim();
	int pos = -1;
	// On base 12, "+2" gives 20 and "-1" gives 10, while "-5" gives 2, which is raised to the
	// table's size "1". The Font constructor must have run first so that entry exists. An
	// unparsable number or unknown size returns the base.
	if ((pos = value.indexOf('+')) != -1) {
	    Integer number = HtmlUtils.parseInteger(value.substring(pos + 1));
	    if (number != null) {
		int size = base + number.intValue() * largeStep;
		return size;
	    }
	} else if ((pos = value.indexOf('-')) != -1) {
	    Integer minimum = (Integer)sizeTable.get("1");
	    Integer number = HtmlUtils.parseInteger(value.substring(pos + 1));
	    if (number != null) {
		int size = base - number.intValue() * smallStep;
		if (size < minimum.intValue()) {
		    return minimum.intValue();
		}
		return size;
	    }
	} else {
	    Integer number = (Integer)sizeTable.get(value);
	    if (number != null) {
		return number.intValue();
	    }
	}
	return base;
    }
    
    public final void applyTo(Element elem) {
	// Text colour and link colour are always overwritten; underline is set only when the element
	// has none or "false", so an explicit "true" stays.
	elem.setAttribute("textcolor", this.textColor);
	elem.color = this.linkColor;
	String val = (String)elem.getAttribute("underline");
	if (val == null || val.equals("false")) elem.setAttribute("underline", (this.underline) ? "true" : "false");
	for (Enumeration e = this.attributes.keys(); e.hasMoreElements();) {
	    String key = (String)e.nextElement();
	    val = (String)this.attributes.get(key);
	    // Stored attributes only fill keys the element lacks. href likewise needs a non-empty
	    // value and no existing href, but a non-null target always overwrites.
	    if (val != null && elem.getAttribute(key) == null) {
		elem.setAttribute(key, val);
	    }
	}
	if (this.href != null && this.href.length() > 0 && elem.getAttribute("href") == null)  {
	    elem.setAttribute("href", this.href);
	}
	if (this.target != null) {
	    elem.setAttribute("target", this.target);
	}
    }

    public final void putAttribute(String key, Object value) {
	// Values must be Strings, since the copy constructor and applyTo cast them; Hashtable rejects
	// null keys and values.
	this.attributes.put(key, value);
    }

}
