package horst;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import horst.parser.HTMLDefs;

import unnamed.ElementView;
import unnamed.FeatureFlags;
import unnamed.FloatingLayout;
import unnamed.FrameSetPanel;
import unnamed.HtmlLink;
import unnamed.HtmlParser;
import unnamed.HtmlUtils;
import unnamed.PageLoader;
import unnamed.PageState;
import unnamed.TooltipWindow;
import unnamed.ViewFactory;

/**
 * A Swing panel that renders an HTMLDocument through a tree of Views and scrolls inside a
 * JViewport. It handles history, frames, links, image maps, TAB navigation, text selection and
 * print pagination. Pages load on a background PageLoader thread or synchronously through
 * syncOpenPage, and layout runs under the AWT tree lock.
 */
public class HTMLPane extends JPanel
        implements Scrollable, MouseMotionListener, LinkListener {

    /**
     * Subtracted on each side of the page, so the printable area is the page size less twice this
     * margin.
     */
    public int printingMargin;


    public HTMLDocument m_document;
    public HtmlParser m_parser;

    public FloatingLayout pagination = new FloatingLayout();
    public View m_rootView;
    public ViewFactory m_viewFactory;

    public boolean loading = false;
    public PageState pageState = new PageState();
    public FeatureFlags settings = new FeatureFlags();

    /**
     * -1 means not yet laid out for any viewport size. getPreferredSize compares these values with
     * the viewport to decide whether to lay out again.
     */
    public int layoutWidth = -1;
    public int layoutHeight = -1;
    public Thread loaderThread;
    public TooltipWindow toolTip;
    public boolean pending = false;
    public Vector items;


    /**
     * Constructs an HTMLPane
     */
    public HTMLPane() {
        super();
        HtmlUtils.setBrowserProperties();
        items = new Vector();
        m_document = createDocument();
        m_parser = new HtmlParser();
        toolTip = new TooltipWindow(this, "horst");
        m_viewFactory = new ViewFactory();

        //method inherited from Component
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                | AWTEvent.ACTION_EVENT_MASK | AWTEvent.ADJUSTMENT_EVENT_MASK);
        // TAB and shift-TAB move the active link, so focus traversal must not take them
        setFocusTraversalKeysEnabled(false);

        setBackground(Color.white);
        // With a null layout, child components keep whatever bounds are set on them.
        setLayout(null);
    }

    /**
     * Add a view to the list of extra views that are hit-tested
     * and painted over the root view
     *
     * @param view the view object to add
     */
    public final void addView(View view) {
        pageState.views.addElement(view);
    }

    /**
     * Add a LinkListener to this HTMLPane
     *
     * @param listener the LinkListener object to add
     */
    public final void addLinkListener(LinkListener listener) {
        pageState.linkListeners.addElement(listener);
    }

    /**
     * Adds an <code>HTMLPaneStatusListener</code> to this
     * <code>HTMLPane</code>
     * @param listener The listener object to be added
     */
    public final void addStatusListener(HTMLPaneStatusListener listener) {
        pageState.statusListeners.addElement(listener);
    }

    /**
     * Browse to the previous document in the history list. This
     * method does nothing if you cannot go back (i.e. the history
     * list is empty or the pane is at the first document in the
     * list).
     */
    public final void back() {
        URL previousUrl = pageState.history.back();
        if (previousUrl != null) {
            // Loads without adding to history, so moving back does not extend the list.
            startLoadUrl(previousUrl, false);
        }
    }

    /**
     * Load a new document from a Reader and a base url.  This
     * allows you to load an HTML page from any <code>Reader</code>,
     * and specify a <code>URL</code> to be used as the base URL
     * for resolving the location of inlined images, plugin, and
     * other resources. You cannot resolve those resources
     * using a relative path without passing this method a base
     * URL.
     * @param reader a <code>Reader</code> from which we get the
     * page to display.
     * @param baseUrl the <code>URL</code> to be used to resolve relative paths.
     * @return <code>true</code> if able to correctly parse the given document.
     */
    public final boolean parseDocument(Reader reader, URL baseUrl) {
        // The old document and views are discarded before parsing, so a failed parse leaves an
        // empty document with no views. The base URL is set only after a successful parse, and
        // views are built by the caller.
        unLoadPage();
        m_document = createDocument();
        m_parser.setDocument(m_document);
        try {
            m_parser.parse(reader, baseUrl);
            m_document.baseURL = baseUrl;
            return true;
        } catch (IOException e) {
            System.out.println(e.getMessage());
            // The error dialog is modal and shown on the calling thread.
            JOptionPane.showMessageDialog(null,
                    "IOException occurred while parsing!",
                    "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
            fireStatusChanged(9, "");
        }
        return false;
    }

    /**
     * Load a new document from a URLConnection.  This allows a
     * little more control over the request to the server than
     * simply specifying a URL.
     * @param connection a <code>URLConnection</code> to the document
     * we are interested in.
     * @return <code>true</code> if able to correctly parse the given document.
     */
    public final boolean parseConnection(URLConnection connection) {
        unLoadPage();
        m_document = createDocument();
        m_parser.setDocument(m_document);

        try {
            m_parser.parseUrlConnection(connection);
            return true;
        } catch (IOException e) {
            System.out.println("Parser threw an IOException: " + e);
            // On failure the status event carries the document's URL, which may be null.
            fireStatusChanged(9, m_document.getURL());
        }
        return false;
    }


    /**
     * Return true if you can move to the previous document in the
     * history list. This method will return false if you are at
     * the zeroth index in the list, or if the list is empty.
     */
    public final boolean canMoveBack() {
        return pageState.history.canGoBack();
    }

    /**
     * Return true if you can move to the next document in the
     * history list. This method will return false if you are at
     * the end of the list, or if the list is empty.
     */
    public final boolean canMoveForward() {
        return pageState.history.canGoForward();
    }

    /**
     * Used by <code>createViews()</code> when the current document is destroyed
     * and the views used to represent it are torn down
     */
    private final void resetState() {
        layoutWidth = -1;
        layoutHeight = -1;
        // getHTMLWindow returns null outside an HTMLWindow, so unless this is a frame document or
        // pageState.dirty is set, the pane must sit inside one.
        if (!isFrameDocument() && !pageState.dirty) {
            getHTMLWindow().enableScrolling(true);
        }
        Component comps[] = getComponents();
        // Stops this pane listening to the panes of its child windows. Removing a listener that
        // was never added does nothing.
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof HTMLWindow) {
                ((HTMLWindow) comps[i]).getHTMLPane().removeLinkListener(this);
            }
        }
    }

    /**
     * Clear the "active" link and update the GUI
     */
    public final void clearActiveLink() {
        fireMouseOverLink(null);
        if (pageState.activeElement != null) {
            pageState.activeElement.setActive(false);
            pageState.activeElement = null;
        }
        repaint();
    }

    public final static void closeLog() {
        if (logWriter != null) {
            logWriter.close();
            // Nulling the writer makes the next toLog open the file again, which truncates it.
            logWriter = null;
        }
    }

    /**
     * Creates an empty HTMLDocument owned by this pane
     */
    public final HTMLDocument createDocument() {
        return new HTMLDocument(this);
    }

    /**
     * Return a new HTMLWindow whose pane copies the settings
     * of this pane
     */
    public final HTMLWindow createHTMLWindowFrame() {
        HTMLWindow window = new HTMLWindow();

        HTMLPane pane = window.getHTMLPane();
        // Each setter on the child writes the same FeatureFlags field read here, so these four
        // flags carry over unchanged. iframesEnabled, resizableFrames and toolTips are not copied.
        pane.setLoadApplets(settings.loadApplets);
        pane.setLoadImages(settings.loadImages);
        pane.setProgressiveDisplay(settings.progressiveDisplay);
        pane.setFramesEnabled(settings.framesEnabled);

        return window;
    }

    /**
     * Create a LinkEvent from a fully initialized HtmlLink
     */
    private final LinkEvent createLinkEvent(HtmlLink link) {
        LinkEvent ev = null;
        if (link != null) {
            Element element = null;
            if (link.target != null)
                element = link.target.element;
            URL url = null;
            String str;
            // The event carries the resolved URL when one can be built, otherwise the raw href.
            if ((url = link.getUrl()) != null) {
                str = url.toString();
            } else {
                str = link.href;
            }
            ev = new LinkEvent(this, 0);
            ev.link = str;
            ev.refElement = element;
        }
        return ev;
    }

    /**
     * The layout system needs to know which root Element
     * will be used when rendering the document. Layout or
     * Painting will produce unpredictable results if the
     * views array was not built using the given root Element.
     */
    public final void createViews(Element element) {
        // resetState runs before the new root view exists. If the factory returns null, m_rootView
        // stays null and nothing is painted.
        resetState();
        pageState.rootElement = element;
        m_rootView = m_viewFactory.createView(null, pageState.rootElement, this);
        if (m_rootView != null) {
            m_rootView.createChildren(m_viewFactory);
            fireStatusChanged(3, m_document.getURL());
            m_rootView.discardChildLayout();
            fireStatusChanged(9, m_document.getURL());
        }
    }

    /**
     * Map a Element to it's currently displayed View
     */
    public final View elementToView(Element element) {
        if (m_rootView != null && element != null) {
            return m_rootView.findView(element);
        }
        return null;
    }

    /**
     * Flip the debug messages on or off
     */
    public final void enableDebugMessages(boolean flag) {
        // HtmlUtils.debugMessages is static, so this switches debug messages for every pane.
        HtmlUtils.debugMessages = flag;
    }

    /**
     * Flip the tooltips on or off
     */
    public final void enableToolTips(boolean flag) {
        settings.toolTips = flag;
    }

    /**
     * Find the index in the array of the "focused" anchor.
     * This is used when you click on a link, then start keyboard
     * navigation via the TAB key.
     *
     * @return the index of the element that is the
     *        current focus, -1 if no current focus
     */
    private final int indexOfCurrentAnchor(Element[] anchors) {
        //search the array for the active element
        int n = 0;
        int index = -1;
        // Compares by identity, and returns -1 when no anchor is the active element.
        while (n < anchors.length) {
            Element e = anchors[n];
            if (
                    (pageState.activeElement == e) ||
                            (pageState.activeElement != null &&
                            (pageState.activeElement.getType() == HTMLDefs.AREA) &&
                            (e == pageState.activeElement))
            ) {
                index = n;
                break;
            }
            n++;
        }
        return index;
    }

    /**
     * Helper method that traverses child subpanels searching
     * for HTMLPanes
     * @param candidate The name of the pane we want to identify
     * @param panel The parent of the pane we are seeking
     */
    public final HTMLPane findPaneByName(String candidate, FrameSetPanel panel) {
        HTMLPane target = null;
        Component comps[] = panel.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof HTMLWindow) {
                target = ((HTMLWindow) comps[i]).getHTMLPane();
            } else if (comps[i] instanceof FrameSetPanel) {
                target = findPaneByName(candidate, (FrameSetPanel) comps[i]);
            }
            // Titles compare case-insensitively. The search is depth-first and the first match
            // wins.
            if (target != null && (target.pageState.frameName.equalsIgnoreCase(candidate))) {
                return target;
            }
        }
        return null;
    }

    /**
     * Returns the position in the document of the text passed to the method, if not found, -1.
     * Only this HTMLPane is checked, any docs inside FRAMEs are not searched
     *
     * @param search the String which represents text to search for
     * @param beginOffset the starting offset for this search
     *
     * @return an index into the document specifying where the label was found,
     *         -1 if not found
     */
    public final int indexOfText(String search, int beginOffset) {
        int result = -1;
        if (m_document != null && m_rootView != null) {
            String text = m_document.getTextBuffer().toString().toLowerCase();
            search = search.toLowerCase();
            int start = 0;
            if (beginOffset >= 0) {
                // A non-negative beginOffset is treated as a previous match, so the search resumes
                // at beginOffset plus the search length, and the result is mapped back by adding
                // that start. Example: text "abcabc", search "abc" and beginOffset 0 give a start
                // of 3 and a result of 3. Pass -1 to search from the beginning. beginOffset plus
                // the search length must not exceed the text length, or substring throws. Case is
                // ignored.
                start = beginOffset + search.length();
                text = text.substring(start, text.length());
            }
            int index = text.indexOf(search);
            if (index != -1) {
                result = start + index;
            }
        }
        return result;
    }

    /**
     * Find the element view at the given point among the extra
     * views painted over the root view
     */
    public final ElementView hitTest(int x, int y) {
        ElementView hit = null;

        // Overlays are tried in list order and the first hit wins; because paint draws them in
        // reverse, this is the topmost one. Returns null when no overlay contains the point,
        // including when the list is empty.
        Enumeration enumeration = pageState.views.elements();
        while (enumeration.hasMoreElements()) {
            View view = (View) enumeration.nextElement();
            hit = view.viewAt(x, y);
            if (hit != null) {
                break;
            }
        }
        return hit;
    }

    /**
     * Force layout using the current rootView and layout size.
     */
    public final void forceLayout() {
        synchronized (getTreeLock()) {
            Container container = getViewport();
            if (container != null) {
                // Clearing the recorded size makes getPreferredSize lay out again when the scroll
                // pane is validated. If no JScrollPane encloses the viewport, nothing is laid out.
                layoutWidth = -1;
                layoutHeight = -1;
                Component rootParent = null;
                Component eachParent = getParent();
                for (; eachParent != null; eachParent = eachParent.getParent()) {
                    if (eachParent instanceof JScrollPane) {
                        rootParent = eachParent;
                        break;
                    }
                }
                if (rootParent != null) {
                    container.invalidate();
                    rootParent.validate();
                }
            } else {
                Component parent = getParent();
                if (parent != null) {
                    Dimension size = parent.getSize();
                    // A parent that has not been sized yet (width 0) is skipped, and layout waits
                    // for a later call.
                    if (size.width > 0) {
                        layoutView(size.width, false);
                    }
                }
            }
        }
    }

    /**
     * Browse to the next document in the history list. This
     * method does nothing if you cannot go forward (i.e. the
     * history list is empty or the pane is at the last
     * document in the list).
     */
    public final void forward() {
        URL nextUrl = pageState.history.forward();
        if (nextUrl != null) {
            // Loads without adding to history, so moving forward does not extend the list.
            startLoadUrl(nextUrl, false);
        }
    }

    /**
     * Returns the width and height of the ScrollPane's viewport if
     * available, else return a reasonable default.
     */
    public final Dimension getViewportExtent() {
        Dimension d = new Dimension(700, 700);
        Container container = getParent();
        if (container != null && container instanceof JViewport) {
            d = ((JViewport) container).getExtentSize();
        }
        return d;
    }

    /**
     * Get this object's document model. Manipulating this
     * object will most likely cause the view to be out of
     * synch.
     */
    public final HTMLDocument getDocument() {
        return m_document;
    }

    /**
     * Find a target HTMLPane/Frame that was given in the
     * HREF target attribute.
     * @param targetName The name of the pane
     */
    public final HTMLPane findTargetPane(String targetName) {
        Component comps[];
        HTMLPane pane = null;
        HTMLWindow parent = getHTMLWindow();

        // "_self", in any case and with surrounding blanks ignored, names this pane. Otherwise the
        // frameset panels of the enclosing window's pane are searched, then those of each further
        // enclosing HTMLWindow. Returns null once none is left.
        if (targetName.trim().equalsIgnoreCase("_self")) {
            return this;
        }

        while (parent != null) {
            comps = parent.getHTMLPane().getComponents();
            for (int i = 0; i < comps.length; i++) {
                if (comps[i] instanceof FrameSetPanel) {
                    pane = findPaneByName(targetName, (FrameSetPanel) comps[i]);
                    if (pane != null)
                        return pane;
                }
            }
            Component eachParent = parent.getParent();
            for (; eachParent != null; eachParent = eachParent.getParent()) {
                if (eachParent instanceof HTMLWindow) {
                    parent = (HTMLWindow) eachParent;
                    break;
                }
            }
            if (eachParent == null) {
                return null;
            }
        }
        return null;
    }

    /**
     * Get true/false if we allow tables to have nested framesets.
     */
    public final boolean getFramesEnabled() {
        return settings.framesEnabled;
    }

    /**
     * Get the HTMLWindow that contains this pane
     */
    public final HTMLWindow getHTMLWindow() {
        Component parent = getParent();
        for (; parent != null; parent = parent.getParent()) {
            if (parent instanceof HTMLWindow) {
                return (HTMLWindow) parent;
            }
        }
        return null;
    }

    /**
     * Get true/false if we allow image frames
     */
    public final boolean getIFramesEnabled() {
        return settings.iframesEnabled;
    }

    /**
     * Return link information for the given point in the pane:
     * the view hit there and, if it is a link, the HREF and TARGET
     * attributes of its element. The TARGET defaults to the one of
     * the document's BASE element.
     */
    public final HtmlLink getLinkAt(int x, int y) {
        HtmlLink link = new HtmlLink(this);

        if (m_rootView != null) {
            // Overlay views take priority over the root view, as in viewToModel.
            link.target = hitTest(x, y);
            if (link.target == null) {
                link.target = m_rootView.viewAt(x, y);
            }

            if (link.target != null) {
                if (link.target.view.isLink()) {
                    String href = (String) link.target.element.getAttribute("href");
                    if (href != null) {
                        link.href = href;
                        link.targetName = (String) link.target.element.getAttribute("target");
                        if (link.targetName == null) {
                            Element element = m_document.getBaseElement();
                            if (element != null) {
                                link.targetName = (String) element.getAttribute("target");
                            }
                        }
                    }
                }
            }
        }
        // Never null. link.target is null when nothing is under the point, and href is only
        // assigned when the hit view is a link whose element has an href. The target name falls
        // back to the target of the document's base element.
        return link;
    }

    /**
     * Get the total pages needed to print our document
     * using the given pageWidth and pageHeight while subtracting
     * some printingMargins
     * @param pageWidth the printer device width in pixels
     * @param pageHeight the printer device height in pixels
     */
    public final int getNumPages(int pageWidth, int pageHeight) {
        int numPages = paginate(pageWidth - (printingMargin * 2),
                pageHeight - (printingMargin * 2));
        // The count is taken from the paginated layout first. Only then is the screen layout
        // restored, which discards the page breaks.
        pagination.active = false;
        forceLayout();
        return numPages;
    }

    /**
     * Get the pages current height using the default margins
     */
    public final int getPageHeight() {
        return m_rootView != null ? m_rootView.getBounds().height : 0;
    }

    /**
     * Get the image using the given page number, width and height
     * @param pageIndex the page number to calculate the image for
     * @param pageWidth the printer device width in pixels
     * @param pageHeight the printer device height in pixels
     * @return a Image object for inclusion in a printer peer job
     */
    public final Image getPageImage(int pageIndex, int pageWidth, int pageHeight) {
        Image offScreenImage = null;
        Graphics offScreenGraphics = null;

        if (m_rootView == null) {
            return null;
        }
        paginate(pageWidth - (printingMargin * 2),
                pageHeight - (printingMargin * 2));
        Rectangle rectangle = m_rootView.getBounds();
        // The image is the document width plus a margin on each side, by one page height plus a
        // margin above and below. The parent frame must be displayable, because
        // Component.createImage returns null otherwise.
        offScreenImage = HtmlUtils.getParentFrame(this).createImage(
                rectangle.width + (printingMargin * 2),
                pagination.pageHeight + (printingMargin * 2));
        offScreenGraphics = offScreenImage.getGraphics();
        offScreenGraphics.setColor(getBackground());
        offScreenGraphics.fillRect(0, 0, offScreenImage.getWidth(null),
                offScreenImage.getHeight(null));
        // The clip is in image coordinates: the page's area inside the printing margins.
        offScreenGraphics.setClip(printingMargin, printingMargin, rectangle.width, pagination.pageHeight);

        // pageIndex is 1-based, and pages are stepped the same way paginate counts them. Example:
        // pageHeight 1000, pageGap 20 and pageIndex 3 give finalY = 2 * 1020 = 2040. The graphics
        // is then shifted up by 2040 and moved in by printingMargin on both axes.
        int finalY = (pageIndex - 1) * (pagination.pageHeight + pagination.pageGap);
        offScreenGraphics.translate(printingMargin, -finalY + printingMargin);
        paintViews(offScreenGraphics);
        offScreenGraphics.dispose();

        // Paginating replaced the screen layout. Turning pagination off and forcing layout
        // restores it after the page is captured, so every page costs one paginate and one full
        // relayout.
        pagination.active = false;
        forceLayout();
        return offScreenImage;
    }

    /**
     * Get the pages current width
     */
    public final int getPageWidth() {
        return m_rootView != null ? m_rootView.getBounds().width : 0;
    }

    /**
     * Return the viewports height, or 600 if the pane is not
     * inside a viewport.
     *
     * @return the height (in pixels) of the underlying viewport
     */
    public final int getViewportHeight() {
        JViewport port = getViewport();
        return port != null ? port.getExtentSize().height : 600;
    }

    /**
     * Get the viewport width, or 600 if the pane is not
     * inside a viewport.
     */
    public final int getViewportWidth() {
        JViewport port = getViewport();
        return port != null ? port.getExtentSize().width : 600;
    }

    /**
     * Implement Scrollable interface method.
     */
    public final Dimension getPreferredScrollableViewportSize() {
        Dimension dim = null;
        if (m_rootView != null) {
            dim = new Dimension(getPageWidth(), getPageHeight());
        } else {
            dim = new Dimension(2000, 2000);
        }
        return dim;
    }

    /**
     * Get the preferredSize of this component, laying the views
     * out again when the viewport size has changed
     */
    public final Dimension getPreferredSize() {
        synchronized (getTreeLock()) {
            int viewW = getViewportWidth();
            int viewH = getViewportHeight();

            // Views are built lazily the first time a size is asked for, but not from a document
            // that a loader thread is still parsing. While the factory returns no root view, this
            // is retried on every call.
            if (m_rootView == null && m_document != null && !loading) {
                Element body = m_document.getRootElement();
                if (body != null) {
                    createViews(body);
                }
            }

            if (m_rootView != null) {
                // Lays out again only when the viewport width changed, or when
                // pageState.holdsFrameset is set and the viewport height changed. forceLayout and
                // resetState set layoutWidth and layoutHeight to -1, which never equals a viewport
                // size, so the next call always lays out.
                if (layoutWidth != viewW || pageState.holdsFrameset && layoutHeight != viewH) {
                    layoutView(viewW, false);
                }
                return new Dimension(
                        m_rootView.getBounds().width,
                        m_rootView.getBounds().height);
            } else {
                return new Dimension(viewW, viewH);
            }
        }
    }

    /**
     * Get a printer margin
     */
    public final int getPrintingMargin() {
        return printingMargin;
    }

    /**
     * Get true/false if this document will use
     * progressive display.  This only works inside of a
     * FRAME document.
     */
    public final boolean getProgressiveDisplay() {
        return settings.progressiveDisplay;
    }

    /**
     * Get the root element the views were built from
     */
    public final Element getRootElement() {
        return pageState.rootElement;
    }

    /**
     * Implment Scrollable interface method.
     */
    public final int getScrollableBlockIncrement(Rectangle rectangle, int orient, int dir) {
        switch (orient) {
            case SwingConstants.HORIZONTAL:
                return rectangle.width;
            case SwingConstants.VERTICAL:
                return rectangle.height;
            default:
                throw new IllegalArgumentException("Invalid orientation: " + orient);
        }
    }

    /**
     * Implment Scrollable interface method
     */
    public final boolean getScrollableTracksViewportHeight() {
        // Not tracking the viewport lets the pane grow past it so scroll bars appear, and
        // layoutView keeps it at least as large as the viewport.
        return false;
    }

    /**
     * Implment Scrollable interface method
     */
    public final boolean getScrollableTracksViewportWidth() {
        return false;
    }

    /**
     * Implment Scrollable interface method
     */
    public final int getScrollableUnitIncrement(Rectangle rectangle, int orient, int dir) {
        switch (orient) {
            case SwingConstants.HORIZONTAL:
                // Example: a visible rectangle 480 high gives a unit increment of 48 and a block
                // increment of 480.
                return rectangle.width / 10;
            case SwingConstants.VERTICAL:
                return rectangle.height / 10;
            default:
                throw new IllegalArgumentException("Invalid orientation: " + orient);
        }
    }

    /**
     * Return a pointer to our source file
     * @param source The file name to resolve against the doc
     */
    public final File getSourceFile(String source) {
        File file = null;
        if (pageState.baseUrl != null) {
            HtmlParser parser = new HtmlParser();
            // A separate parser resolves the file, so m_parser is not used. Returns null when no
            // base URL is known.
            file = parser.resolveSourceFile(pageState.baseUrl, source);
        }
        return file;
    }

    /**
     * Get the viewport that holds this pane, if any
     */
    public final JViewport getViewport() {
        Container container = getParent();
        if (container != null && container instanceof JViewport) {
            return (JViewport) container;
        } else {
            return null;
        }
    }

    /**
     * Helper method that selects a link if the user hits the tab key.
     * Pressing shift-TAB moves the selection backwards through the
     * anchors of the document, and a simple TAB moves it forward.
     *
     * @param evt the TAB KeyEvent object
     */
    private final void handleTabKey(KeyEvent evt) {

        Element[] anchors = m_document.getAnchors();
        boolean shiftTab = (evt.getModifiers() & InputEvent.SHIFT_MASK) != 0;
        int activeIndex = indexOfCurrentAnchor(anchors);
        if (activeIndex == -1) {
            // With no active anchor, TAB selects the first one and shift-TAB does nothing. Moving
            // past either end clears the active link, so the next TAB starts again from the first
            // anchor.
            if (!shiftTab && anchors.length > 0) {
                selectElement(anchors[0]);
            }
        } else if ((shiftTab) && (activeIndex > 0)) {
            selectElement(anchors[activeIndex - 1]);
        } else if ((!shiftTab) && (activeIndex < (anchors.length - 1))) {
            selectElement(anchors[activeIndex + 1]);
        } else {
            clearActiveLink();
        }

        if (pageState.activeElement != null) {
            // Scrolls the newly active anchor into view; after clearing, nothing scrolls.
            scrollToVisibleElement(pageState.activeElement.textStart);
        }

        // Consumed so the TAB is not processed any further.
        evt.consume();
        return;
    }

    /**
     * Used to convert valid imagemap coordinates into a new URL string
     */
    public final void resolveImageMap(MouseEvent event, HtmlLink link) {

        // Only img elements that carry an ismap or usemap attribute are rewritten. Any other link
        // is left unchanged.
        if (link.target.element.getType() != HTMLDefs.IMG) {
            return;
        }

        if ((link.target.element.isAttributeDefined("ismap")) ||
                (link.target.element.isAttributeDefined("usemap"))) {
        } else {
            return;
        }

        // Click position relative to the image's content box. Example: a click at x 120 over a
        // view at x 100 with a left margin of 5 gives 15.
        int x = event.getX() -
                (link.target.view.getBounds().x + link.target.view.margin.left);
        int y = event.getY() -
                (link.target.view.getBounds().y + link.target.view.margin.top);

        String usemap_href = (String) link.target.element.getAttribute("usemap");
        if (usemap_href != null && usemap_href.length() > 0) {

            // Strips every leading '#', so "##m" matches a map named "m", while a name of just "#"
            // is kept. The outer length check keeps charAt(0) in range.
            while ((usemap_href.charAt(0) == '#') && (usemap_href.length() > 1)) {
                usemap_href = usemap_href.substring(1);
            }
            Enumeration mapEnum = m_document.getMapElements();
            while (mapEnum.hasMoreElements()) {
                Element mapElement = (Element) mapEnum.nextElement();
                String name = (String) mapElement.getAttribute("name");
                if (name != null && name.equalsIgnoreCase(usemap_href)) {
                    Vector areas = mapElement.getChildren();
                    Enumeration areaEnum = areas.elements();
                    while (areaEnum.hasMoreElements()) {
                        Element area = (Element) areaEnum.nextElement();
                        if ((area.getType() == HTMLDefs.AREA) &&
                                (area.isAttributeDefined("href"))) {
                            String shape = (String) area.getAttribute("shape");
                            String coords = (String) area.getAttribute("coords");
                            if (coords != null) {
                                Shape s = HtmlUtils.createShape(shape, coords);
                                // The first area child with an href whose shape's bounding
                                // rectangle contains the point supplies the new href and target.
                                // Only the first map with a matching name (case-insensitive) is
                                // searched. If no area matches, the image's own href and target
                                // are kept.
                                if (s != null && s.getBounds().contains(x, y)) {
                                    link.href = (String) area.getAttribute("href");
                                    link.targetName = (String) area.getAttribute("target");
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        } else {
            String href = (String) link.target.element.getAttribute("href");
            if (href != null) {
                // The click position is appended as a query. Example: href "map" clicked at 15,30
                // becomes "map?15,30".
                String coordinates = "?" + x + "," + y;
                link.href = href + coordinates;
            }
        }
    }

    /**
     * Return true if this document is a Frame document
     */
    public final boolean isFrameDocument() {
        return pageState.frameDocument;
    }

    /**
     * Return true if this document is to be displayed paginated.
     */
    public final boolean isPaginated() {
        return pagination.active;
    }

    /**
     * Returns true if there is some text currently
     * selected within the HTMLPane
     */
    public final boolean hasSelectedText() {
        if (m_document != null) {
            return m_document.isTextSelected();
        } else {
            return false;
        }
    }

    /**
     * Layout this rootview at the given width and layout manager.
     */
    public final Rectangle layoutView(int width, boolean checkPageHeightBounds) {
        if (m_rootView == null) {
            return new Rectangle(0, 0, 0, 0);
        }
        fireStatusChanged(2, pageState.baseUrl);
        pagination.reset();
        // Overlays from the last layout are dropped before laying out again, so hitTest and paint
        // never see stale ones.
        pageState.views.removeAllElements();
        m_document.refreshLayout();
        m_rootView.invalidateWidths();
        m_rootView.computeBounds(0, 0, width, pagination);

        // For screen layout the root view is grown to at least the viewport size, and the size
        // used is recorded so getPreferredSize and setSize do not repeat the layout for the same
        // viewport.
        if (!checkPageHeightBounds) {
            int viewH = getViewportHeight();
            m_rootView.ensureSize(getViewportWidth(), viewH);
            layoutWidth = width;
            layoutHeight = viewH;
        }

        fireStatusChanged(9, pageState.baseUrl);
        return m_rootView.getBounds();
    }

    /**
     * Make believe that we are a HTML file w/ an IMG reference.
     * This method will be used by classes interested in
     * _displaying_ images as ImageView objects.
     */
    public final void showImage(URL url) {
        // The shown page is unloaded first, as parseDocument and parseConnection do.
        unLoadPage();
        m_document = createDocument();
        // Builds a one-element img document whose src is the image URL, with no parsing and no
        // history entry. url must not be null.
        pageState.rootElement = new Element(HTMLDefs.IMG);
        pageState.rootElement.setDocument(m_document);
        pageState.rootElement.setAttribute("src", url.toString());
        pageState.rootElement.setAttribute("imagecontent", "true");
        pageState.baseUrl = url;
        createViews(pageState.rootElement);
        forceLayout();
        fireStatusChanged(5, pageState.baseUrl);
    }

    /**
     * Load a new document from a Reader and a base url.  This allows you
     * to load an HTML page from any <code>Reader</code>, and specify a <code>URL</code> to be used
     * as the base URL for resolving the location of inlined images, plugin,
     * and other resources. You cannot resolve those resources using a relative
     * path without passing this method a base URL.
     * @param in a <code>Reader</code> from which we get the page to display.
     * @param baseUrl the <code>URL</code> to be used to resolve relative paths.
     * @param addToHistory passed on to the PageLoader
     */
    public final synchronized void startLoadReader(Reader in, URL baseUrl, boolean addToHistory) {
        toolTip.hide();
        loading = true;
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        loaderThread = new Thread(new PageLoader(this, in, baseUrl, addToHistory));
        loaderThread.start();
    }

    /**
     * Load a new document from a given URL in a background thread.
     * If the URL only points to an anchor in the current document,
     * that anchor is scrolled to instead.
     *
     * @param url a <code>URL</code> to be loaded
     * @param addToHistory if true add this request to the history list
     */
    public final synchronized void startLoadUrl(URL url, boolean addToHistory) {
        Element e;
        if (m_document != null) {
            String str = url.toString();
            int hash = str.indexOf("#");
            if (hash != -1) {
                String anchorName = str.substring(hash + 1);
                URL relativeUrl = HtmlUtils.createURL(str.substring(0, hash));
                // A URL that differs from the current page only by its fragment is handled in
                // place. If the anchor exists and has a text position, the pane scrolls to it and
                // records the new URL, with no load and no history entry. An unknown anchor falls
                // through to a full load. Only the first '#' splits the URL.
                if (pageState.baseUrl != null && pageState.baseUrl.sameFile(relativeUrl)) {
                    e = m_document.getAnchor(anchorName);
                    if (e != null && e.textStart >= 0) {
                        pageState.baseUrl = url;
                        scrollToOffset(e.textStart);
                        fireStatusChanged(5, pageState.baseUrl);
                        return;
                    }
                }
            }
        }
        toolTip.hide();
        loading = true;
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The load runs on a new PageLoader thread, and mouse input is ignored while loading is
        // true.
        loaderThread = new Thread(new PageLoader(this, url, addToHistory));
        loaderThread.start();
    }

    /**
     * Dragging
     */
    public final void mouseDragged(MouseEvent mouseEvent) {
    }

    /**
     * Forwards mouse motion of child components, translated to
     * the coordinates of this pane, to processMouseMotionEvent().
     */
    public final void mouseMoved(MouseEvent mouseevent) {
        Object obj = mouseevent.getSource();
        if (obj instanceof Component) {
            Component comp = (Component) obj;
            Rectangle rect = comp.getBounds();
            // translatePoint shifts the event itself by the source's origin. That yields this
            // pane's coordinates only when the source is a direct child of this pane.
            mouseevent.translatePoint(rect.x, rect.y);
            processMouseMotionEvent(mouseevent);
        }
    }

    /**
     * This method implements the LinkListener interface. It is
     * used when we process frames w/ a separate pane to fire
     * a mouseOverLink event to child listeners.
     */
    public final void mouseOverLink(LinkEvent linkevent) {
        if (linkevent != null) {
            Enumeration e = pageState.linkListeners.elements();
            while (e.hasMoreElements()) {
                ((LinkListener) e.nextElement()).mouseOverLink(linkevent);
            }
        }
    }

    /**
     * This method implements the LinkListener interface. It is
     * used when we process frames w/ a separate pane to fire
     * a mousePressedOverLink event to child listeners.
     */
    public final boolean mousePressedOverLink(LinkEvent linkevent) {
        boolean result = true;
        if (linkevent != null) {
            Enumeration e = pageState.linkListeners.elements();
            while (e.hasMoreElements()) {
                if (!((LinkListener) e.nextElement()).mousePressedOverLink(linkevent))
                    return false;
            }
        }
        return result;
    }

    /**
     * Fires a LinkEvent for the given link to all LinkListeners
     * of this pane.
     */
    public final void fireMouseOverLink(HtmlLink link) {
        LinkEvent linkevent = createLinkEvent(link);
        if (linkevent != null) {
            Enumeration e = pageState.linkListeners.elements();
            while (e.hasMoreElements()) {
                ((LinkListener) e.nextElement()).mouseOverLink(linkevent);
            }
        }
    }

    /**
     * Fires a LinkEvent for the pressed link to the LinkListeners
     * of this pane; returns false as soon as one of them rejects it.
     */
    public final boolean fireMousePressedOverLink(HtmlLink link) {
        boolean result = true;
        LinkEvent linkevent = createLinkEvent(link);

        if (linkevent != null) {
            Enumeration e = pageState.linkListeners.elements();
            while (e.hasMoreElements()) {
                // Stops at the first listener that returns false, and the rest are not asked.
                // Returns true for a null link or when there are no listeners.
                if (!((LinkListener) e.nextElement()).mousePressedOverLink(linkevent))
                    return false;
            }
        }
        return result;
    }

    /**
     * Send an HTMLPaneStatusEvent to all listeners
     */
    public final boolean fireStatusChanged(int id, Object obj) {
        boolean retVal = true;
        HTMLPaneStatusEvent evt;
        Enumeration e = pageState.statusListeners.elements();
        while (e.hasMoreElements()) {
            evt = new HTMLPaneStatusEvent(this, id, obj);
            // Every listener is asked even after one returns false, and each gets its own event.
            // The result is false if any listener rejected, and true when there are no listeners.
            // fireMousePressedOverLink, by contrast, stops at the first rejection.
            if (!((HTMLPaneStatusListener) e.nextElement()).statusChanged(evt)) {
                retVal = false;
            }
        }
        return retVal;
    }

    /**
     * Loads an HTMLDocument from a <CODE>Reader</CODE> object
     * in a background thread.
     *
     * @param reader the <CODE>Reader</CODE> hooked up to our data stream
     * @param url the base <CODE>URL</CODE> of the document
     */
    public final void openPage(Reader reader, URL url) {
        if (reader != null) {
            startLoadReader(reader, url, true);
        }
    }

    /**
     * Loads an HTMLDocument from a given <CODE>URL</CODE> in a
     * background thread and adds it to the history list.
     *
     * @param url the <CODE>URL</CODE> pointing to the document
     */
    public final void openPage(URL url) {
        if (url != null) {
            startLoadUrl(url, true);
        }
    }

    /**
     * Lay the document out for printing in pages of the given
     * width and height and return the number of pages needed.
     */
    public final int paginate(int printerWidth, int pageHeight) {
        int numPages = 1;
        if (m_rootView != null) {

            fireStatusChanged(2, pageState.baseUrl);
            pagination.reset();
            pagination.active = true;
            // pageHeight is the printable height after margins, because getNumPages and
            // getPageImage subtract printingMargin from both sides first. Example: a page 1100
            // high with a margin of 50 gives 1000.
            pagination.pageHeight = pageHeight;
            // pageWidth holds the printable width, and paint draws it as a vertical line while
            // paginating.
            pagination.pageWidth = printerWidth;
            pageState.views.removeAllElements();
            m_document.refreshLayout();
            m_rootView.invalidateWidths();
            Rectangle rect = m_rootView.computeBounds(0, 0, printerWidth, pagination);

            int baseY = pagination.pageHeight;
            int nextY = baseY + pagination.pageGap;

            // Counts pages from the bottom edge of the layout. Each page is pagination.pageHeight
            // tall and is followed by a gap of pageGap. Example: with pageHeight left at 1000,
            // pageGap 20 and content ending at 2500, the boundaries are 1000, 2020 and then 3040,
            // which is past 2500, so there are 3 pages. A height of zero or less with pageGap 0
            // never moves baseY forward, so the height passed in must be positive.
            while ((baseY) < (rect.y + rect.height)) {
                numPages++;
                baseY = nextY + pagination.pageHeight;
                nextY = baseY + pagination.pageGap;
            }
            repaint();
        }
        return numPages;
    }

    /**
     * Paint the background, the views, the image map highlights
     * and the child components; when paginated, also draw the
     * page boundaries.
     */
    public final void paint(Graphics g) {
        Dimension dim = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, dim.width, dim.height);
        if (m_rootView != null) {
            Rectangle rect = g.getClipRect();
            if (rect == null) {
                JViewport port = getViewport();
                if (port != null) {
                    rect = port.getViewRect();
                } else {
                    rect = new Rectangle(0, 0, dim.width, dim.height);
                }
                g.setClip(rect);
            }
            m_rootView.paint(g, rect);
            // Overlays are painted from last to first, so the first view in pageState.views ends
            // up on top.
            for (int i = pageState.views.size() - 1; i >= 0; i--) {
                View view = (View) pageState.views.elementAt(i);
                Rectangle bounds = view.getBounds();
                if (bounds != null) {
                    view.paint(g, bounds);
                }
            }
            paintImageMaps(g, rect);
        }

        // Children are painted after the views so that form controls appear above the page
        // content.
        paintChildren(g);

        //nb: below is for debugging pagination only

        if (pagination.active) {
            // Boundaries follow the same stepping as paginate, and the vertical line marks the
            // printable width kept in pagination.pageWidth.
            Rectangle rect = m_rootView.getBounds();
            int baseY = pagination.pageHeight;
            int nextY = baseY + pagination.pageGap;
            int numPages = 1;

            while ((baseY) < (rect.y + rect.height)) {
                g.setColor(Color.blue);
                g.drawString("Y = " + baseY, 20, baseY);
                g.drawLine(0, baseY, 800, baseY);
                g.drawString("Y = " + nextY + " Page " + numPages++, 20, nextY);
                g.drawLine(0, nextY, 800, nextY);
                baseY = nextY + pagination.pageHeight;
                nextY = baseY + pagination.pageGap;
            }
            g.setColor(Color.blue);
            g.drawLine(pagination.pageWidth, 0, pagination.pageWidth, 2000);
        }
    }

    /**
     * Paint the view overlays and the focus rectangles of the
     * highlighted image map areas
     */
    public final void paintImageMaps(Graphics g, Shape shape) {
        m_rootView.paintView(g, shape);
        Rectangle rect;
        Enumeration views = pageState.views.elements();
        while (views.hasMoreElements()) {
            View view = (View) views.nextElement();
            rect = view.getBounds();
            if (rect != null) {
                view.paintView(g, rect);
            }
        }

        // Highlighted area elements are outlined on the img element whose usemap is '#' plus
        // their map's name. The shape's bounds are offset by that image view's origin.
        Enumeration enumAnchors = m_document.getAnchorsEnumeration();
        while (enumAnchors.hasMoreElements()) {
            Element el = (Element) enumAnchors.nextElement();
            if (el.getType() == HTMLDefs.AREA && el.getHighlighted()) {
                Element map = m_document.getMapElement(el);
                if (map != null) {
                    Object obj = map.getAttribute("name");
                    if (obj != null) {
                        String name = "#" + obj;
                        Element img = m_document.findElement(HTMLDefs.IMG, "usemap", name);
                        if (img != null) {
                            View ev = m_rootView.findView(img);
                            if (ev != null) {
                                String shapeName = (String) el.getAttribute("shape");
                                String coords = (String) el.getAttribute("coords");
                                if (coords != null) {
                                    Shape s = HtmlUtils.createShape(shapeName, coords);
                                    if (s != null) {
                                        rect = s.getBounds();
                                        rect.x += ev.getBounds().x;
                                        rect.y += ev.getBounds().y;

                                        HtmlUtils.drawOrangeFocusRect(g, rect);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * KeyEvent handler - trap TAB, ENTER and the scrolling keys
     */
    public final void processKeyEvent(KeyEvent evt) {
        // Key handling is off until a root view exists.
        if (m_rootView == null) {
            return;
        }
        if (evt.getID() == KeyEvent.KEY_PRESSED &&
                evt.getKeyCode() == KeyEvent.VK_TAB) {
            handleTabKey(evt);
        } else if (evt.getID() == KeyEvent.KEY_PRESSED &&
                evt.getKeyCode() == KeyEvent.VK_DOWN) {
            scrollByPage(true);
        } else if (evt.getID() == KeyEvent.KEY_PRESSED &&
                evt.getKeyCode() == KeyEvent.VK_UP) {
            scrollByPage(false);
        } else if (evt.getID() == KeyEvent.KEY_PRESSED &&
                evt.getKeyCode() == KeyEvent.VK_HOME &&
                (evt.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
            scrollRectToVisible(new Rectangle(0, 0, 1, 1));
        } else if (evt.getID() == KeyEvent.KEY_PRESSED &&
                evt.getKeyCode() == KeyEvent.VK_END &&
                (evt.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
            // Ctrl+END scrolls a 1x1 rectangle on the document's last pixel row into view, just as
            // Ctrl+HOME does for the top-left corner.
            scrollRectToVisible(new Rectangle(0, m_rootView.getBounds().y + m_rootView.getBounds().height - 1, 1, 1));
        } else if (evt.getID() == KeyEvent.KEY_PRESSED &&
                evt.getKeyCode() == KeyEvent.VK_ENTER) {
            if (pageState.activeElement != null && pageState.activeElement.isLink()) {
                String str = (String) pageState.activeElement.getAttribute("href");
                // The active link's href is resolved against the document base URL and loaded with
                // history, and a null result loads nothing. ENTER is consumed whether or not a
                // link was active.
                URL url = HtmlUtils.resolveURL(m_document.getBaseURL(), str);
                if (url != null) {
                    startLoadUrl(url, true);
                }
            }
            evt.consume();
        }
    }

    /**
     * Trap mouseEvents so we can "process" a click in the text
     */
    public final void processMouseEvent(MouseEvent mouseevent) {
        // Mouse input is ignored while a page loads, or after unLoadPage has cleared the document.
        if (m_document == null || loading) {
            return;
        }

        super.processMouseEvent(mouseevent);
        int x = mouseevent.getX();
        int y = mouseevent.getY();
        int modifiers = mouseevent.getModifiers();

        if (mouseevent.getID() == MouseEvent.MOUSE_PRESSED) {
            requestFocus();
        }

		// Popup triggers arrive on press on some platforms and on release on others, so this test
		// comes before the button checks. The menu shows only when a page URL is known and no
		// status listener rejects event 8.
		if (mouseevent.isPopupTrigger() &&
			pageState.contextMenu != null && pageState.baseUrl != null) {
			if (fireStatusChanged(8, pageState.baseUrl)) {
				pageState.contextMenu.show(this, x, y);
			}
		}
		else if (mouseevent.getID() == MouseEvent.MOUSE_PRESSED &&
			(modifiers & InputEvent.BUTTON1_MASK) > 0) {                        //Hit Mouse button1

			if (pageState.contextMenu != null && pageState.contextMenu.isShowing()) {
				pageState.contextMenu.setVisible(false);
			}

			m_document.unSelectText();
			HtmlLink link = getLinkAt(x, y);
			if (link.target != null &&
				link.target.element != null) {
				// The element under the pointer at press time anchors the selection, and the
				// release sets its other end.
				m_document.selectionStart = link.target.element.index;
			}

			clearActiveLink();
			if (link.href != null) {
				fireMouseOverLink(link);
				// The link under the pointer is the active element between press and release, and
				// the release clears it again.
				pageState.activeElement = link.target.element;
				pageState.activeElement.setActive(true);
			}
			repaint();
		}

		else if (mouseevent.getID() == MouseEvent.MOUSE_RELEASED &&
			(modifiers & InputEvent.BUTTON1_MASK) > 0) {                           //Released Mouse button1

			HtmlLink link = getLinkAt(x, y);

			if (link.target == null) {
				return;
			}

			resolveImageMap(mouseevent, link);

			if (link.href != null) {
				URL url = link.getUrl();
				// Any LinkListener can veto the click. The first one that returns false stops the
				// rest and the load.
				boolean validLink = fireMousePressedOverLink(link);
				if (validLink &&
					url != null &&
					isFrameDocument() &&
					link.targetName != null) {
					// In a frame document, a link with a target name loads into the pane of that
					// name, without a history entry; "_self" resolves to this pane. If no pane has
					// that name, the nearest enclosing HTMLPane loads it instead. Only when
					// neither exists does the link load here with history.
					HTMLPane pane = findTargetPane(link.targetName);
					if (pane != null) {
						pane.startLoadUrl(url, false);
						pane.repaint();
						clearActiveLink();
						return;
					}

					Component eachParent = getParent();
					for (; eachParent != null; eachParent = eachParent.getParent()) {
						if (eachParent instanceof HTMLPane) {
							((HTMLPane) eachParent).startLoadUrl(url, false);
							clearActiveLink();
							return;
						}
					}
				}

				if (validLink && url != null) {
					startLoadUrl(url, true);
				}
			} else if (link.target.element != null &&
				link.target.element.index != -1) {
				m_document.selectionEnd = link.target.element.index;
				// A selection made backwards is swapped so that start never exceeds end. Example:
				// start 40 and end 12 become 12 to 40.
				if (m_document.selectionStart > m_document.selectionEnd) {
					int temp = m_document.selectionEnd;
					m_document.selectionEnd = m_document.selectionStart;
					m_document.selectionStart = temp;
				}
				repaint();
			}

			clearActiveLink();
		}
	}

    /**
     * Determines which link is "focused" and sets the cursor
     * to the correct mode
     */
    public final void processMouseMotionEvent(MouseEvent mouseevent) {
        if (loading) {
            return;
        }

        super.processMouseMotionEvent(mouseevent);
        int x = mouseevent.getX();
        int y = mouseevent.getY();
        int modifiers = mouseevent.getModifiers();
        HtmlLink link = getLinkAt(x, y);

        if (link == null || link.target == null ||
                link.target.element == null || link.target.view == null) {
            return;
        }
        resolveImageMap(mouseevent, link);

        boolean dragging = mouseevent.getID() == MouseEvent.MOUSE_DRAGGED &&
                (modifiers & InputEvent.BUTTON1_MASK) > 0;
        if (dragging && m_document != null) {
            if (link.target.element.index != -1) {
                // The first drag over an element with a text position starts a selection if none
                // is set. Later drags only move its end.
                if (m_document.selectionStart == -1) {
                    m_document.selectionStart = link.target.element.index;
                } else {
                    m_document.selectionEnd = link.target.element.index;
                }

                if (m_document.isTextSelected()) {
                    repaint();
                }
            }
        }

        toolTip.hide();
        if (settings.toolTips) {
            String toolTipText = link.target.view.getRawText();
            if (toolTipText != null && !HtmlUtils.isBlankString(toolTipText)) {
                Point point = getLocationOnScreen();
                toolTip.text = toolTipText;
                // Placed in screen coordinates, 15 pixels right of and below the pointer. Tooltips
                // appear only while settings.toolTips is set, which enableToolTips controls.
                toolTip.setLocation(point.x + x + 15, point.y + y + 15);
                toolTip.show();
            }
        }

        if (link.target.view.isLink()) {
            fireMouseOverLink(link);
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else if (link.target.element.getType() == HTMLDefs.PCDATA) {
            setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Get this object's document model again from the same source.
     */
    public final void reLoadPage() {
        if (pageState.baseUrl != null) {
            // Reloads through startLoadUrl without adding to history.
            startLoadUrl(pageState.baseUrl, false);
        }
    }

    /**
     * Rebuild the views of the current document and lay them
     * out again.
     */
    public final void refreshPage() {
        synchronized (getTreeLock()) {
            Element body = m_document.getRootElement();
            if (body != null) {
                createViews(body);
                forceLayout();
            }
        }
    }

    /**
     * Remove a LinkListener from this HTMLPane
     *
     * @param listener the LinkListener object to remove
     */
    public final void removeLinkListener(LinkListener listener) {
        pageState.linkListeners.removeElement(listener);
    }

    /**
     * Turn pagination off and lay the document out again.
     */
    public final void removePagination() {

        pagination.active = false;
        forceLayout();
    }

    /**
     * Removes an <code>HTMLPaneStatusListener</code> to the pane
     * @param listener The listener object to be removed
     */
    public final void removeStatusListener(HTMLPaneStatusListener listener) {
        pageState.statusListeners.removeElement(listener);
    }

    /**
     * Paint all our views so our child form objects are visible.
     */
    public final void paintViews(Graphics g) {
        // Paints within the clip of g, so callers must set a clip first, as getPageImage does.
        m_rootView.paint(g, g.getClipRect());
        try {
            paintChildren(g);
        }
        catch (IllegalArgumentException iae) {
            System.out.println("IllegalArgumentException thrown by a Swing component");
            System.out.println("HTMLWindow Recovering...");
        }

        Rectangle rect = null;
        Enumeration views = pageState.views.elements();
        while (views.hasMoreElements()) {
            View view = (View) views.nextElement();
            rect = view.getBounds();
            if (rect != null) {
                view.paint(g, rect);
            }
        }
    }

    /**
     * Scroll the viewport down or up by a tenth of its height
     */
    private final void scrollByPage(boolean scrollDown) {
        HTMLWindow window;

        // Needs both an enclosing HTMLWindow and a viewport parent; otherwise the arrow keys do
        // nothing.
        if (m_rootView != null && (window = getHTMLWindow()) != null) {
            JViewport port = getViewport();
            if (port != null) {
                Dimension dim = port.getExtentSize();
                Point pt = port.getViewPosition();
                int maxY = m_rootView.getBounds().y + m_rootView.getBounds().height;

                // Each step is a tenth of the visible height. Example: an extent 500 high at
                // position 0, over a document 2000 high, scrolls to 50. Downward steps happen only
                // while the visible bottom is above the document end, and a target whose screen
                // would pass the end is clamped to the end minus one screen.
                int deltaY = dim.height / 10;

                if (scrollDown &&
                        (pt.y + dim.height) < maxY) {                        //more to page down
                    deltaY = pt.y + deltaY;
                    if (deltaY + dim.height > maxY)
                        deltaY = maxY - dim.height;
                    window.scrollToYPosition(deltaY);
                } else if (!scrollDown && pt.y > 0) {
                    deltaY = Math.max(0, pt.y - deltaY);
                    window.scrollToYPosition(deltaY);
                }
            }
        }
    }

    /**
     * Ask the enclosing HTMLWindow to scroll to the given
     * position in the document
     */
    private final void scrollToOffset(int position) {
        Component eachParent = getParent();
        for (; eachParent != null; eachParent = eachParent.getParent()) {
            if (eachParent instanceof HTMLWindow) {
                ((HTMLWindow) eachParent).scrollToPosition(position);
                break;
            }
        }
    }

    /**
     * Ask the enclosing HTMLWindow to scroll the given position
     * in the document into view
     * @param pos Where we want to scroll
     */
    private final void scrollToVisibleElement(int pos) {
        Component eachParent = getParent();
        for (; eachParent != null; eachParent = eachParent.getParent()) {
            if (eachParent instanceof HTMLWindow) {
                ((HTMLWindow) eachParent).scrollToVisible(pos);
                break;
            }
        }
    }

    /**
     * Select a selection range from startOffset to endOffset
     * and this leaving this text highlighted, then repaint
     * 
     * @param startOffset the starting offset into the Docment
     * @param endOffset the ending offset into the Docment
     */
    public final void selectText(int startOffset, int endOffset) {
        if (m_document != null) {
            m_document.selectText(startOffset, endOffset);
            repaint();
        }
    }

    /**
     * Invert the text within the View associated with the given
     * Text Element. Set the Element to active
     *
     * @param element the target Element to indicate as "active"
     */
    private final void selectElement(Element element) {
        clearActiveLink();
        // clearActiveLink first drops the previous active element. Area elements are only
        // highlighted, while others also get their related elements highlighted.
        if (element.getType() == HTMLDefs.AREA) {
            pageState.activeElement = element;
            element.setHighlighted(true);
        } else {
            pageState.activeElement = element;
            element.setHighlighted(true);
            element.setRelatedHighlighted(true);
        }
        repaint();
    }

    /**
     * Set our default display font
     */
    public final void setDefaultFont(Font font) {
        if (font != null) {
            // A null font is ignored and the previous one kept.
            pageState.defaultFont = font;
        }
    }

    /**
     * Set true/false if we are supposed to allow nested frames
     */
    public final void setFramesEnabled(boolean flag) {
        settings.framesEnabled = flag;
    }

    /**
     * Set true/false if we are supposed to allow image frames
     */
    public final void setIFramesEnabled(boolean flag) {
        settings.iframesEnabled = flag;
    }

    /**
     * Set a flag forcing us to (not) resolve applets
     */
    public final void setLoadApplets(boolean flag) {
        settings.loadApplets = flag;
    }

    /**
     * Set to true or false if this pane will be allowed to load images
     * @param flag in or out
     */
    public final void setLoadImages(boolean flag) {
        settings.loadImages = flag;
    }

    /**
     * Set the default horizontal and vertical margins for the pane.
     *
     * @param left the thickness of the left and right margins (a frame's marginwidth)
     * @param right the thickness of the top and bottom margins (a frame's marginheight)
     */
    public final void setMargins(int left, int right) {
        pageState.defaultHorizontalMargin = left;
        pageState.defaultVerticalMargin = right;
    }

    /**
     * Set a JPopupMenu so we can support contextual editing
     */
    public final void setPopupMenu(JPopupMenu menu) {
        if (pageState.contextMenu != null) {
            // The old menu leaves the pane before the new one is added. menu must not be null,
            // since Container.add rejects null.
            remove(pageState.contextMenu);
        }
        pageState.contextMenu = menu;
        add(pageState.contextMenu);
    }

    /**
     * Set this document to display using progressive mode
     * (i.e. during the parsing of the document, a non-null
     * HTMLWindow will start to render the pages contents
     */
    public final void setProgressiveDisplay(boolean flag) {
        settings.progressiveDisplay = flag;
    }

    /**
     * Set a flag forcing us to enable FRAME element resizing
     */
    public final void setResizableFrames(boolean flag) {
        settings.resizableFrames = flag;
    }

    /**
     * Resize the pane, laying the views out again at the new width
     */
    public final void setSize(Dimension dimension) {
        synchronized (getTreeLock()) {
            if (m_rootView == null) {
                super.setSize(dimension);
                return;
            }
            int viewH = getViewportHeight();
            if (dimension.width != m_rootView.getBounds().width ||
                    (pageState.holdsFrameset && layoutHeight != viewH)) {
                layoutView(dimension.width, false);
            }
            // The pane takes the size of the laid-out document, not the requested dimension. Only
            // the requested width is used, as the layout width.
            super.setSize(
                            m_rootView.getBounds().width,
                            m_rootView.getBounds().height);
        }
    }

    /**
     * Set a custom ViewFactory for this document
     */
    public final void setViewFactory(ViewFactory viewFactory) {
        this.m_viewFactory = viewFactory;
    }

    /**
     * Discards the PageLoader thread if running
     */
    public final void stop() {
        if (loaderThread != null && loaderThread.isAlive()) {
            loaderThread.interrupt();
            loaderThread = null;
        }
        // The pane is no longer loading, so the page still shown takes mouse input again.
        loading = false;
        // The cursor is reset and the status event fired even when no loader is running.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        fireStatusChanged(9, pageState.baseUrl);
    }

    /**
     * Sync version of openPage().
     * @param in A reader onto the input stream that defines the page
     * @param baseUrl Defines the root of this document
     */
    public final void syncOpenPage(Reader in, URL baseUrl) {
        if (!parseDocument(in, baseUrl)) {
            return;
        }

        if (m_document != null) {
            Element root = m_document.getRootElement();
            if (root != null) {
                createViews(root);
                // The base URL is taken from the parsed document, not from the argument.
                pageState.baseUrl = m_document.getURL();
                // Scrolls to the top first, then to the URL's fragment anchor if it names one with
                // a text position.
                scrollRectToVisible(new Rectangle(0, 0, 1, 1));
                if (pageState.baseUrl != null) {
                    String str = pageState.baseUrl.toString();
                    int hash = str.indexOf("#");
                    if (hash != -1) {
                        String anchorName = str.substring(hash + 1);
                        Element e = m_document.getAnchor(anchorName);
                        if (e != null && e.textStart >= 0) {
                            scrollToOffset(e.textStart);
                        }
                    }
                }
                forceLayout();
                fireStatusChanged(5, pageState.baseUrl);
            }
        }
    }

    /**
     * Synchronized worker method used to load an HTMLDocument from
     * a given <CODE>URL</CODE>. The content type of the connection is
     * posted to the status listeners first; the document is only
     * parsed and shown if none of them rejects it.
     * @param url - the <CODE>URL</CODE> pointing to the file.
     */
    public final synchronized void syncOpenPage(URL url) throws IOException {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        toolTip.hide();
        Element body;
        URLConnection uConn = url.openConnection();
        // Status listeners see the content type first, which is null when the connection does not
        // know it. If any listener rejects it, nothing is parsed and the current page stays.
        // IOException from openConnection reaches the caller.
        if (fireStatusChanged(6, uConn.getContentType())) {
            // The result is not checked. After a failed parse, m_document is the new empty
            // document, and its root element decides whether views are built.
            parseConnection(uConn);

            if (m_document != null) {
                body = m_document.getRootElement();
                if (body != null) {
                    createViews(body);
                    pageState.baseUrl = m_document.getURL();
                    scrollRectToVisible(new Rectangle(0, 0, 1, 1));
                    if (pageState.baseUrl != null) {
                        String str = pageState.baseUrl.toString();
                        int hash = str.indexOf("#");
                        if (hash != -1) {
                            String anchorName = str.substring(hash + 1);
                            Element e = m_document.getAnchor(anchorName);
                            if (e != null && e.textStart >= 0) {
                                scrollToOffset(e.textStart);
                            }
                        }
                    }
                    forceLayout();
                    fireStatusChanged(5, pageState.baseUrl);
                }
            }
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * A debugging method for writing indented text messages to
     * viewtree.log in the working directory.
     *
     * @param message - the debug message to write out
     * @param indent - added to the indentation before writing if > 0,
     *        after writing if < 0
     */
    public final static void toLog(String message, int indent) {
        if (logWriter == null) {
            try {
                String workingDir = System.getProperty("user.dir");
                FileOutputStream fioStream = new FileOutputStream(workingDir + "/viewtree.log");
                // The PrintWriter does not flush automatically, so text reaches the file when
                // closeLog closes it.
                logWriter = new PrintWriter(fioStream);
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
                return;
            }
        }

        // A positive indent applies before the line is written and a negative one after, so paired
        // calls write both lines at the same depth. Example: toLog("a", 2) then toLog("b", -2)
        // writes both with two spaces and leaves the indent at 0.
        if (indent > 0) {
            logIndent += indent;
        }

        String tabs = "";
        for (int i = 0; i < logIndent; i++) {
            tabs += " ";
        }
        logWriter.println(tabs + message);

        if (indent < 0) {
            logIndent += indent;
        }
    }

    /**
     * Discard the document and any views and their child views
     */
    public final synchronized void unLoadPage() {
        // Lock order is this pane first, then the AWT tree lock. Code holding the tree lock must
        // not call the synchronized methods of this class, or it can deadlock with a thread
        // already inside them.
        synchronized (getTreeLock()) {
            if (pageState.holdsFrameset) {
                Component comps[] = getComponents();
                for (int i = 0; i < comps.length; i++) {
                    if (comps[i] instanceof FrameSetPanel)
                        ((FrameSetPanel) comps[i]).clearPage();
                }
            }
            // Removes every child component, including child HTMLWindows, frameset panels and a
            // popup menu added by setPopupMenu.
            removeAll();
            if (m_document != null) {
                // m_document stays null until the caller creates a new one, and processMouseEvent
                // ignores input while it is null.
                m_document.reset();
                m_document = null;
            }
            if (m_rootView != null) {
                m_rootView.dispose();
                m_rootView = null;
            }
            // Overlay views are disposed before the list is emptied.
            Enumeration views = pageState.views.elements();
            while (views.hasMoreElements()) {
                ((View) views.nextElement()).dispose();
            }

            pageState.rootElement = null;
            pageState.activeElement = null;
            pageState.baseUrl = null;
            pageState.views.removeAllElements();
            m_parser.setDocument(null);
            m_parser.reset();

            // Interrupting only asks the loader thread to stop; the thread has to notice the
            // interrupt itself.
            if (loaderThread != null) {
                loaderThread.interrupt();
                loaderThread = null;
            }
            System.gc();
        }
    }

    /**
     * Map a screen coordinate to a model object
     */
    public final Element viewToModel(int x, int y) {
        ElementView hit = hitTest(x, y);
        if (hit != null) {
            return hit.element;
        }
        if (m_rootView != null) {
            ElementView v = m_rootView.viewAt(x, y);
            if (v != null) {
                return v.element;
            }
        }
        return null;
    }

    /**
     * Implementation of our scrollPaneToOffset() API
     * @param pane The pane we want to reposition
     * @param position Where we want to scroll to
     */
    public final static void scrollPaneToOffset(HTMLPane pane, int position) {
        pane.scrollToOffset(position);
    }

    private static PrintWriter logWriter;
    private static int logIndent;
}
