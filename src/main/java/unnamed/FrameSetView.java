/*
 * Lays out an HTML frameset as Swing components on a FrameSetPanel. init creates an HTMLWindow for
 * each FRAME child, configured from this pane's settings and opened at its resolved src URL, and a
 * nested FrameSetView for each FRAMESET child. It then arranges these with a ProportionalLayout
 * whose direction and cell sizes come from the rows or cols attribute, with SplitterBars between
 * them. computeBounds gives the view the viewport height and moves the panel to those bounds;
 * paint only invalidates the panel, whose components draw themselves.
 */
package unnamed;

import horst.parser.HTMLDefs;
import horst.Element;
import horst.HTMLPane;
import horst.HTMLWindow;
import horst.View;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;

public class FrameSetView extends FrameAwareView {
    public Component[] components;
    public FrameSetPanel framePanel;
    public int frameCount;
    /**
     * Thickness passed to each SplitterBar.
     */
    public int separatorSize = 0;
    /**
     * Holds one entry per FRAME child in document order, null where no URL resolved; nested
     * framesets add none, so its indexes can differ from those of components.
     */
    public URL[] frameUrls;
    /**
     * Holds a size spec for each listed row or column, filled by parseGridSpec or by the default
     * in init.
     */
    public SizeInfo[] gridCells;

    public FrameSetView(View parent, Element element, HTMLPane container) {
	super(parent, element, container);
    }

    public final int getPreferredSpan(int axis) {
	return getMinimumSpan(axis);
    }

    public final int getMinimumSpan(int axis) {
	// The view claims the full viewport extent on each axis.
	Dimension extent = this.container.getViewportExtent();
	if (axis == X_AXIS) {
	    return extent.width;
	} else {
	    return extent.height;
	}
    }

    public final void init() {
	// Create container panel.
	this.framePanel = new FrameSetPanel();
	this.container.add(this.framePanel);
	this.framePanel.setBackground(Color.white);
	int count = this.element.getElementCount();
	// Create the layout manager.
	ProportionalLayout l = new ProportionalLayout();
	boolean noSeparators = false;
	String value = (String)this.element.getAttribute("frameborder");
	// A frameborder of "0" or "no" counts only when frames are not resizable; it then forces the
	// layout and removes window borders and separators.
	if (!this.container.settings.resizableFrames && value != null && (value.equalsIgnoreCase("0") || value.equalsIgnoreCase("no"))) {
	    l.setForced(true);
	    noSeparators = true;
	}
	// Read the element layout.
	Vector list = new Vector(5);
	Vector urlList = new Vector();
	this.components = new JComponent[count];
	URL base = this.element.getDocument().getBaseURL();
	URL url = null;
	for (int i = 0; i < count; i++) {
	    Element child = this.element.getElementAt(i);
	    if (child.getType() == HTMLDefs.FRAME) {
		this.frameCount++;
		String name = (String)child.getAttribute("name");
		if (name == null) name = "";
		// Create the frame's HTML window with double buffering off.
		this.container.pageState.holdsFrameset = true;
		HTMLWindow window = this.container.createHTMLWindowFrame();
		// Frame margins default to 5 when the attribute is missing.
		int marginHeight = HtmlUtils.getIntAttribute(5, "marginheight", child.getAttributes());
		int marginWidth = HtmlUtils.getIntAttribute(5, "marginwidth", child.getAttributes());
		window.getHTMLPane().setMargins(marginWidth, marginHeight);
		window.getHTMLPane().addLinkListener(this.container);
		if (noSeparators) {
		    window.removeBorder();
		}
		window.enableDoubleBuffering(false);
		value = (String)child.getAttribute("scrolling");
		if (value != null && value.equalsIgnoreCase("no")) {
		    window.enableScrolling(false);
		}
		// Configure the frame's pane from this pane's settings.
		HTMLPane framePane = window.getHTMLPane();
		framePane.settings.iframesEnabled = false;
		framePane.pageState.frameName = name;
		framePane.pageState.frameDocument = true;
		framePane.settings.toolTips = this.container.settings.toolTips;
		framePane.settings.loadApplets = this.container.settings.loadApplets;
		framePane.settings.iframesEnabled = this.container.settings.iframesEnabled;
		// Retrieve frame URL.
		value = (String)child.getAttribute("src");
		url = null;
		if (base != null) {
		    // src is resolved against the document base when there is one and is otherwise parsed
		    // on its own; a null result opens no page but still adds its entry to frameUrls.
		    url = HtmlUtils.resolveURL(base, value);
		} else {
		    url = HtmlUtils.createURL(value);
		}
		if (url != null) {
		    framePane.openPage(url);
		}
		urlList.addElement(url);
		// Add the window to the component list.
		list.addElement(window);
	    } else if (child.getType() == HTMLDefs.FRAMESET) {
		// The nested frameset's view is built through the factory with no parent view, and only
		// its panel joins this layout.
		FrameSetView frameSetView = (FrameSetView)this.container.m_viewFactory.createView(null, child, this.container);
		list.addElement(frameSetView.framePanel);
	    }
	}
	// Convert the vector into a component array.
	this.components = new Component[list.size()];
	list.copyInto(this.components);
	this.frameUrls = new URL[urlList.size()];
	urlList.copyInto(this.frameUrls);
	// Get layout values and set up layout constraints (orientation 0 lays out columns, 1 rows).
	String rows = (String)this.element.getAttribute("rows");
	String cols = (String)this.element.getAttribute("cols");
	String orderEntry = null;
	// When both attributes are present, a "*" in one makes the other decide the direction;
	// otherwise the list with more entries wins and a tie goes to cols. Example: rows "20%,80%"
	// with cols "*" gives orientation 1, sized from rows.
	if (rows != null && cols != null) {
	    if (cols.trim().equalsIgnoreCase("*")) {
		l.setOrientation(1);
		orderEntry = rows;
	    } else if (rows.trim().equalsIgnoreCase("*")) {
		l.setOrientation(0);
		orderEntry = cols;
	    } else {
		StringTokenizer tokenizer = new StringTokenizer(cols, ",");
		int numCols = tokenizer.countTokens();
		tokenizer = new StringTokenizer(rows, ",");
		int numRows = tokenizer.countTokens();
		if (numRows > numCols) {
		    orderEntry = rows;
		    l.setOrientation(1);
		} else {
		    orderEntry = cols;
		    l.setOrientation(0);
		}
	    }
	} else if (cols != null) {
	    orderEntry = cols;
	    l.setOrientation(0);
	} else if (rows != null) {
	    orderEntry = rows;
	    l.setOrientation(1);
	}
	// Without rows or cols, the first component takes all the weight and each later one gets 0.
	if (orderEntry == null) {
	    l.setOrientation(0);
	    this.gridCells = new SizeInfo[this.components.length];
	    for (int n = 0; n < this.components.length; n++) {
	        this.gridCells[n] = new SizeInfo();
		if (n == 0) {
		    this.gridCells[n].weight = 1.0f;
		} else {
		    this.gridCells[n].weight = 0.0f;
		}
	    }
	} else {
            parseGridSpec(orderEntry);
	}
	this.framePanel.setLayout(l);
	// Add the components to the panel.
	for (int i = 0; i < this.components.length; i++) {
	    // Frames beyond the listed sizes get no constraint, as ProportionalLayout allows.
	    if (i < gridCells.length) l.setConstraint(this.components[i], gridCells[i]);
	    this.framePanel.add(this.components[i]);
	    // Splitters go only between neighbours, so n components get n-1 bars, and none when
	    // separators are off.
	    if (!noSeparators && i != (this.components.length - 1) && this.components.length > 1) {
		SplitterBar splitterBar = new SplitterBar(this.separatorSize);
		splitterBar.setDragEnabled(true);
		this.framePanel.add(splitterBar);
	    }
	}
	// If the frame set layout contains frames, then disable HTMLPane scrolling.
	if (this.frameCount > 0) {
	    HTMLWindow parentHTMLWindow = this.container.getHTMLWindow();
	    if (parentHTMLWindow != null) {
		parentHTMLWindow.enableScrolling(false);
	    }
	}
    }

    public final Rectangle computeBounds(int x, int y, int span, FloatingLayout l) {
	// Frame sets don't import their bounds if frames are disabled.
	if (!this.container.getFramesEnabled()) {
	    this.bounds.setBounds(0, 0, 0, 0);
	    return this.bounds;
	}
	// Assign bounds from viewport.
	Dimension extent = this.container.getViewportExtent();
	this.bounds.setBounds(x, y, span, extent.height);
	this.framePanel.setBounds(this.bounds);
	return this.bounds;
    }

    /**
     * Builds no child views; the frames are Swing components created in init.
     */
    public final void createChildren(ViewFactory event) {
    }

    public final void paint(Graphics g, Shape a) {
	this.framePanel.invalidate();
    }

    public final void parseGridSpec(String gridSpec) {
	if (gridSpec == null) return;
	// Create the grid cell array.
	StringTokenizer tokenizer = new StringTokenizer(gridSpec, ",");
	int length = tokenizer.countTokens();
	this.gridCells = new SizeInfo[length];
	// An empty spec leaves a zero-length array, so init adds every component without a constraint.
	if (length <= 0) return;
	int i = 0;
	// Parse individual grid specs.
	while (tokenizer.hasMoreTokens()) {
	    String token = tokenizer.nextToken().trim();
	    // Create a new sizeInfo entry.
	    this.gridCells[i] = new SizeInfo();
	    Integer value = null;
	    // Is it a percent value?
	    if ((value = HtmlUtils.parseIntBefore(token, '%')) != null) {
		this.gridCells[i].kind = 1;
		this.gridCells[i].weight = value.intValue() / 100f;
	    } else if ((value = parseRelativeSize(token)) != null) {
		this.gridCells[i].kind = 2;
		this.gridCells[i].ratio = value;
	    } else {
		// An unparsable token still becomes kind 0, with whatever parseInteger returned as its
		// size.
		value = HtmlUtils.parseInteger(token);
		this.gridCells[i].kind = 0;
		this.gridCells[i].fixedSize = value;
	    }
	    i++;
	}
    }

    /**
     * Returns the number before '*'; returns 1 when that text is empty or not a number, so a lone
     * "*" means 1; returns null when there is no '*'.
     */
    public final Integer parseRelativeSize(String token) {
	Integer value = null;
	int pos = -1;
	if ((pos = token.indexOf('*')) != -1) {
	    try {
		String s = token.substring(0, pos).trim();
		value = new Integer(s);
	    } catch (NumberFormatException ex) {
		return new Integer(1);
	    }
	}
	return value;
    }

}
