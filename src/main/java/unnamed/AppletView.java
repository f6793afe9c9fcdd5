/*
 * Embeds a Java applet in the page and serves as its stub and context. init reads the width and
 * height (pixels, or 1–100 percent) and the PARAM children. discardChildLayout builds a code base
 * from the document URL and the codebase attribute, loads any listed archives and calls
 * loadApplet, which creates, sizes, attaches and starts the applet. computeBounds sizes the view
 * from the attributes whether or not the applet loaded, and paint draws a placeholder while no
 * component exists. Document requests from the applet go to this pane or to a named frame pane.
 */
package unnamed;

import horst.parser.HTMLDefs;
import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class AppletView extends ComponentView implements AppletStub, AppletContext { 
    /**
     * Pixel width from the attribute, or -1 when a percent width is used instead; getMinimumSpan
     * turns -1 into 100.
     */
    public int width;
    public int height;
    public Hashtable parameters;
    public URL codeBase;
    /**
     * Fraction of the available span, such as 0.5 for "50%", or -1 when no valid percentage was
     * given.
     */
    public float widthPercent;
    public float heightPercent;
    /**
     * Named input streams for the AppletContext stream methods; each key maps to the stream last
     * set for it.
     */
    public Hashtable streams = new Hashtable();

    public AppletView(View parent, Element element, HTMLPane container) {
	super(parent, element, container);
    }

    public final void appletResize(int width, int height) {
	// Resizes only when a component exists and at least one requested dimension is non-negative.
	if (!(this.component != null && (width >= 0 || height >= 0))) return;
	this.component.setSize(width, height);
    }

    /**
     * The applet is stopped and then destroyed before the base class discards its rows.
     */
    public final void discardRows() {
	if (this.component != null) {
	    ((Applet)this.component).stop();
	    ((Applet)this.component).destroy();
	}
	super.discardRows();
    }

    public final Applet getApplet(String name) {
	return null;
    }

    public final AppletContext getAppletContext() {
	return this;
    }

    public final Enumeration getApplets() {
	Vector applets = new Vector();
	applets.addElement(this.component);
	return applets.elements();
    }

    public final AudioClip getAudioClip(URL url) {
	return null;
    }

    public final URL getCodeBase() {
	// Falls back to the document base until discardChildLayout has stored a code base URL.
	return (this.codeBase != null) ? this.codeBase : getDocumentBase();
    }

    public final URL getDocumentBase() {
	return this.element.getDocument().getBaseURL();
    }

    public final Image getImage(URL url) {
	return Toolkit.getDefaultToolkit().getImage(url);
    }

    public final int getPreferredSpan(int axis) {
	return getMinimumSpan(axis);
    }

    public final String getParameter(String name) {
	// init must have built the table first; an unknown name gives null.
	return (String)this.parameters.get(name);
    }

    /**
     * A -1 size, left by a percent attribute, reports 100 on that axis, as does any axis other
     * than X and Y.
     */
    public final int getMinimumSpan(int axis) {
	switch (axis) {
	case X_AXIS: return (this.width != -1) ? this.width : 100;
	case Y_AXIS: return (this.height != -1) ? this.height : 100;
	}
	return 100;
    }

    public final void init() {
	// Compute width.
	this.width = 100;
	this.widthPercent = -1;
	// "120" gives width 120; "50%" gives widthPercent 0.5 and width -1; a percent outside 1 to
	// 100, a leading '%' or an unparsable value keeps the default 100.
	String value = (String)this.element.getAttribute("width");
	if (value != null) {
	    int pos = value.indexOf("%");
	    if (pos > 0) {
		Integer number = HtmlUtils.parseInteger(value.substring(0, pos));
		if (number != null && number.intValue() > 0 && number.intValue() <= 100) {
		    this.widthPercent = number.intValue() / 100f;
		    this.width = -1;
		}
	    } else if (HtmlUtils.parseInteger(value) != null) {
		this.width = HtmlUtils.parseInteger(value).intValue();
	    }
	}
	// Compute height.
	this.height = 100;
	this.heightPercent = -1;
	value = (String)this.element.getAttribute("height");
	if (value != null) {
	    int pos = value.indexOf("%");
	    if (pos > 0) {
		Integer number = HtmlUtils.parseInteger(value.substring(0, pos));
		if (number != null && number.intValue() > 0 && number.intValue() <= 100) {
		    this.heightPercent = number.intValue() / 100f;
		    this.height = -1;
		}
	    } else if (HtmlUtils.parseInteger(value) != null) {
		this.height = HtmlUtils.parseInteger(value).intValue();
	    }
	}
	// Read the applet parameters.
	this.parameters = new Hashtable();
	// Only PARAM children with both a name and a value are kept; a later duplicate name replaces
	// the earlier value.
	for (int i = 0; i < this.element.getElementCount(); i++) {
	    Element child = this.element.getElementAt(i);
	    if (child.getType() != HTMLDefs.PARAM) continue;
	    String name = (String)child.getAttribute("name");
	    String val = (String)child.getAttribute("value");
	    if (name == null || val == null) continue;
	    this.parameters.put(name, val);
	}
    }

    public final boolean isInlineContent() {
	// The size comes from the attributes, so the view is placed with or without its applet.
	return true;
    }

    public final boolean isActive() {
	return true;
    }
    
    public final Rectangle computeBounds(int x, int y, int maxSpan, FloatingLayout l) {
	// Compute the width of the applet element.
	int width = maxSpan;
	// Example: widthPercent 0.5 and maxSpan 600 give width 300. Height always comes from
	// getMinimumSpan, so a percent height yields 100.
	if (this.widthPercent != -1) {
	    width = (int)(this.widthPercent * maxSpan);
	} else {
	    width = getMinimumSpan(X_AXIS);
	}
	// Determine bounds. 
	this.bounds.setBounds(x, y, width, getMinimumSpan(Y_AXIS));
	// If the applet is already loaded, update its bounds.
	if (this.component != null) {
	    this.component.setBounds(this.bounds);
	}
	// Return bounds.
	return this.bounds;
    }

    public final void loadApplet(String codeBaseStr, String codeStr) {
	// Load the applet.
	this.container.fireStatusChanged(7, "Loading applet " + codeStr + "...");
	Class clazz = null;
	try {
	    // The code base is set on the shared helper before loading, so the class is resolved
	    // against this applet's base.
	    View.helper.setBaseUrl(codeBaseStr);
	    clazz = View.helper.loadClass(codeStr);
	} catch (Exception ex) {
	    ex.printStackTrace();
	    return;
	}
	// Create an applet instance.
	try {
	    this.component = (Component)clazz.newInstance();
	    Applet applet = (Applet)this.component;
	    // The stub is set, and the applet added to the container, before init and start, so the
	    // applet can reach its parameters and context while it initializes.
	    applet.setStub(this);
	    applet.setSize((this.width != -1) ? this.width : 100, (this.height != -1) ? this.height : 100);
	    this.container.add(applet);
	    applet.init();
	    applet.start();
	} catch (Exception ex) {
	    ex.printStackTrace();
	    return;
	}
    }

    public final void discardChildLayout() {
	// Applets load here only when the pane's settings allow it; without a code attribute nothing
	// loads.
	if (!this.container.settings.loadApplets) return;
	// Get the name of the applet class.
	String code = (String)this.element.getAttribute("code");
	if (code == null) return;
	// Cuts ".class" and anything after it, so "Clock.class" becomes the class name "Clock".
	String codeBaseStr = code;
	int pos = codeBaseStr.indexOf(".class"); 
	if (pos != -1) {
	    codeBaseStr = codeBaseStr.substring(0, pos);
	}
	// Compute code base URL.
	String base = codeBaseStr;
	URL url = this.container.getDocument().getBaseURL();
	if (url != null) {
	    base = url.toString();
	    pos = base.lastIndexOf('/');
	    int pos1 = base.lastIndexOf('.');
	    if (pos1 > pos) {
		base = base.substring(0, pos);
	    }
	}
	base = HtmlUtils.stripTrailingSlashes(base);
	// Append codebase if supplied.
	String codeBase = (String)this.element.getAttribute("codebase");
	if (codeBase != null) {
	    boolean addBase = true;
	    if (!codeBase.startsWith("/")) {
		URL codeURL = HtmlUtils.createURL(codeBase);
		if (codeURL != null) {
		    addBase = false;
		    base = codeBase;
		}
	    }
	    if (addBase) {
		if (!codeBase.startsWith("/")) codeBase = "/" + codeBase;
		base += codeBase;
	    }
	    base = HtmlUtils.stripTrailingSlashes(base);
	}
	// Cache code base locally.
	this.codeBase = HtmlUtils.createURL(base);
	// Add archives if supplied.
	String archiveStr = (String)this.element.getAttribute("archive");
	if (archiveStr != null) {
	    // Names are split on commas or spaces; only .jar, .JAR, .zip and .ZIP entries are loaded,
	    // and one failing archive stops the whole applet load.
	    StringTokenizer tokenizer = new StringTokenizer(archiveStr, ", ", false);
	    while (tokenizer.hasMoreTokens()) {
		String archive = tokenizer.nextToken();
		if (archive.endsWith(".jar") || archive.endsWith(".JAR") || archive.endsWith(".zip") || archive.endsWith(".ZIP")) {
		    try {
			View.helper.loadJar(base, archive);
		    } catch (Exception ex) {
			ex.printStackTrace();
			return;
		    }
		}
	    }
	}
	// Load applet.
	loadApplet(base, codeBaseStr);
    }

    public final void paint(Graphics g, Shape a) {
	// Handle failed applet loading.
	if (this.component == null) {
	    Color oldColor = g.getColor();
	    g.setColor(Color.blue);
	    g.drawRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
	    String text = "Applet missing!";
	    Toolkit toolkit = Toolkit.getDefaultToolkit();
	    FontMetrics metrics = toolkit.getFontMetrics(getFont());
	    int width = metrics.stringWidth(text);
	    // The message is drawn only when it fits the bounds, centred horizontally, with its
	    // baseline one font height below the top.
	    if (width <= this.bounds.width && metrics.getHeight() <= this.bounds.height) {
		int pos = (this.bounds.width - width) / 2;
		g.drawString(text, this.bounds.x + pos, this.bounds.y + metrics.getHeight());
	    }
	    g.setColor(oldColor);
	}
    }

    // The load starts after the event that builds this page's views, which may be starting the
    // applet, since loading unloads the page.
    public final void showDocument(URL url) {
	SwingUtilities.invokeLater(() -> this.container.openPage(url));
    }

    public final void showDocument(URL url, String target) {
	// A target is looked up only inside a frame document; when no pane matches, the page opens in
	// this pane, still deferred to the event queue.
	if (this.container.isFrameDocument()) {
	    HTMLPane pane = this.container.findTargetPane(target);
	    if (pane != null) {
		SwingUtilities.invokeLater(() -> pane.openPage(url));
		return;
	    }
	}
	SwingUtilities.invokeLater(() -> this.container.openPage(url));
    }

    public final void showStatus(String status) {
	this.container.fireStatusChanged(7, status);
    }

    public final void setStream(String key, InputStream stream) {
	// A null stream removes the key, because Hashtable cannot hold null values.
	if (stream != null) this.streams.put(key, stream);
	else this.streams.remove(key);
    }

    public final InputStream getStream(String key) {
	return (InputStream)this.streams.get(key);
    }

    public final Iterator getStreamKeys() {
	// The iterator is backed by the table's key set, so changing streams while iterating can throw
	// ConcurrentModificationException.
	return this.streams.keySet().iterator();
    }

}
