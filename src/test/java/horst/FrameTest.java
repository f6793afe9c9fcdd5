/*
 * Exercises frames, iframes and applets in an HTMLPane by serving or writing small pages, opening
 * them in the inherited pane and then inspecting the component tree it builds. framePanes walks
 * that tree depth first to collect the pane of every HTMLWindow. frame looks a pane up by frame
 * name among them, and waitForText polls until a named frame shows given text. frame collects
 * afresh on every call, so each lookup reflects the tree after the latest open. frames fills the
 * shared pages map with the left, top, main and b documents and wraps a given frameset in
 * index.html, while applet compiles applet source at run time with the system compiler.
 */
package horst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JScrollPane;
import javax.tools.ToolProvider;

import org.junit.Test;

import unnamed.AppletView;
import unnamed.FrameSetPanel;
import unnamed.ProportionalLayout;
import unnamed.SplitterBar;

public class FrameTest extends PaneTest
{
    /** The panes of the frames and iframes inside the container, depth first. */
    static void framePanes(Container container, Vector found)
    {
        // Recursion goes into each HTMLWindow's pane as well as into plain containers, so nested
        // framesets and iframes inside frames are found too; the starting container itself is
        // never added.
        for (Component c : container.getComponents())
        {
            if (c instanceof HTMLWindow)
            {
                found.addElement(((HTMLWindow) c).getHTMLPane());
                framePanes(((HTMLWindow) c).getHTMLPane(), found);
            }
            else if (c instanceof Container)
                framePanes((Container) c, found);
        }
    }

    /**
     * Returns the first collected pane whose pageState.frameName equals the name, or null when
     * none matches; textOf turns that null into empty text so waits keep polling.
     */
    HTMLPane frame(String name)
    {
        Vector panes = new Vector();
        framePanes(pane, panes);
        for (Object p : panes)
            if (((HTMLPane) p).pageState.frameName.equals(name))
                return (HTMLPane) p;
        return null;
    }

    /**
     * Yields "" when the pane is null or has no document or root view yet, so polling for
     * non-empty text keeps waiting through those states.
     */
    static String textOf(HTMLPane p)
    {
        return p != null && p.getDocument() != null && p.m_rootView != null ? p.getDocument().getTextBuffer().toString() : "";
    }

    void waitForText(String name, String text) throws Exception
    {
        // The frame is resolved by name again on every poll, since it may not exist yet when the
        // wait starts.
        waitFor(() -> textOf(frame(name)).equals(text));
    }

    /**
     * Counts only direct children of the container that are instances of the type; nested
     * components are not visited.
     */
    int count(Class type, Container container)
    {
        int n = 0;
        for (Component c : container.getComponents())
            n += type.isInstance(c) ? 1 : 0;
        return n;
    }

    URL frames(String frameset) throws Exception
    {
        // The left page holds three links targeting main, _self and an unknown name, which
        // targetsPickTheFrameThatLoadsTheLink follows in turn.
        pages.put("/left.html", "<p>LEFT <a href=b.html target=main>to main</a> <a href=b.html target=_self>self</a>"
                + " <a href=b.html target=nowhere>unknown</a></p>");
        pages.put("/top.html", "<p>TOP</p>");
        pages.put("/main.html", "<p>MAIN</p>");
        pages.put("/b.html", "<p>B</p>");
        // The given frameset markup follows a titled head, making up the top-level document served
        // from /index.html.
        pages.put("/index.html", "<html><head><title>f</title></head>" + frameset + "</html>");
        return serve("/index.html");
    }

    /**
     * Two columns, 30% and the rest, the second split into a 100-pixel row and the rest, giving
     * frames left, top and main; the noframes block sits inside the outer frameset after the inner
     * one.
     */
    static final String NESTED = "<frameset cols=\"30%,*\"><frame src=left.html name=left>"
            + "<frameset rows=\"100,*\"><frame src=top.html name=top><frame src=main.html name=main></frameset>"
            + "<noframes><p>no frames</p></noframes></frameset>";

    @Test
    public void framesetShowsEachFrameOnce() throws Exception
    {
        open(frames(NESTED));
        waitForText("left", "LEFT to main self unknown");
        waitForText("top", "TOP");
        waitForText("main", "MAIN");

        // Each frame document is fetched once, and only one FrameSetPanel is a direct child of the
        // pane even though the framesets nest.
        assertEquals(1, requested("/left.html"));
        assertEquals(1, requested("/main.html"));
        assertEquals(1, count(FrameSetPanel.class, pane));
        int width = pane.getWidth();
        Rectangle left = frame("left").getHTMLWindow().getBounds();
        // The 30% column: on a pane 800 wide that is 800 * 3 / 10 = 240, with 6 pixels of slack.
        assertEquals(width * 3 / 10, left.width, 6);
        assertEquals(100, frame("top").getHTMLWindow().getHeight(), 4);
        // main fills the rows below the 100-pixel top row and sits to the right of the left column
        // on screen.
        assertTrue(frame("main").getHTMLWindow().getHeight() > 200);
        assertTrue(frame("main").getHTMLWindow().getLocationOnScreen().x > left.width);

        // a frame beyond the listed sizes gets none and takes no room
        open(frames("<frameset rows=\"40%,60%\"><frame src=top.html name=top><frame src=main.html name=main>"
                + "<frame src=b.html name=extra></frameset>"));
        waitForText("main", "MAIN");
        // With three frames and two listed sizes, top still gets 40%, for example 500 * 2 / 5 =
        // 200 on a pane 500 high.
        assertEquals(pane.getHeight() * 2 / 5, frame("top").getHTMLWindow().getHeight(), 6);
    }

    @Test
    public void headBeforeFramesetKeepsNoPageMargins() throws Exception
    {
        open(frames(NESTED));

        View frameset = view(35);
        // Bounds equal to the full viewport at 0,0 show that no page margin offsets or shrinks the
        // view fetched as view(35).
        assertEquals(new Rectangle(0, 0, pane.getViewportWidth(), pane.getViewportHeight()), frameset.getBounds());
    }

    @Test
    public void noframesTakesNoSpaceUnlessFramesAreDisabled() throws Exception
    {
        write("a.html", "a");
        write("b.html", "b");
        show("<frameset cols=\"50%,*\"><frame src=a.html><frame src=b.html></frameset>"
                + "<noframes><p>no frames</p></noframes>");
        // With frames enabled the view fetched as view(37) is laid out with zero height while
        // view(35) gets room.
        assertEquals(0, view(37).getBounds().height);
        assertTrue(view(35).getBounds().height > 0);

        // Disabling frames swaps this: the noframes text gets height and view(35) gets none.
        pane.setFramesEnabled(false);
        show("<frameset cols=\"50%,*\"><frame src=a.html><frame src=b.html></frameset>"
                + "<noframes><p>no frames</p></noframes>");
        assertTrue(viewOf("no frames").getBounds().height > 0);
        assertEquals(0, view(35).getBounds().height);
    }

    void clickLink(HTMLPane in, String text) throws Exception
    {
        // A press followed by a release at the same point, 2 pixels inside the bounds of the view
        // holding the text, in the coordinates of that frame's pane.
        Rectangle r = find(in.m_rootView, text).getBounds();
        mouse(in, MouseEvent.MOUSE_PRESSED, r.x + 2, r.y + 2, false);
        mouse(in, MouseEvent.MOUSE_RELEASED, r.x + 2, r.y + 2, false);
    }

    @Test
    public void targetsPickTheFrameThatLoadsTheLink() throws Exception
    {
        open(frames(NESTED));
        waitForText("left", "LEFT to main self unknown");
        // Only the frame panes report being frame documents; the top-level pane does not.
        assertTrue(frame("left").isFrameDocument());
        assertFalse(pane.isFrameDocument());

        // Target main loads B into the main frame while the left frame keeps its own text.
        clickLink(frame("left"), "to main");
        waitForText("main", "B");
        assertEquals("LEFT to main self unknown", textOf(frame("left")));

        // _self replaces the document of the frame that holds the link.
        clickLink(frame("left"), "self");
        waitForText("left", "B");

        // A left page with just the unknown-target link; reopening index.html rebuilds the frames
        // from it.
        pages.put("/left.html", "<p><a href=b.html target=nowhere>unknown</a></p>");
        open(serve("/index.html"));
        waitForText("left", "unknown");
        // A target naming no frame ends with the top-level pane itself showing B.
        int seen = shownCount();
        clickLink(frame("left"), "unknown");
        awaitShown(seen);
        assertEquals("B", text());
    }

    @Test
    public void followedTargetLinkIsNoLongerActive() throws Exception
    {
        open(frames(NESTED));
        waitForText("left", "LEFT to main self unknown");

        clickLink(frame("left"), "to main");
        waitForText("main", "B");
        // After the click loads another frame, the followed link's element no longer reports
        // itself active.
        assertFalse(find(frame("left").m_rootView, "to main").element.getActive());
    }

    @Test
    public void splitterBarsResizeFramesAndFrameOptionsApply() throws Exception
    {
        pages.put("/a.html", "<p>A</p>");
        // left gets a fixed 200-pixel column with margins 20 wide and 30 high; a gets
        // scrolling=no.
        open(frames("<frameset cols=\"200,*\"><frame src=left.html name=left marginwidth=20 marginheight=30>"
                + "<frame src=a.html name=a scrolling=no></frameset>"));
        waitForText("a", "A");
        waitForText("left", "LEFT to main self unknown");

        // The text's x matches marginwidth 20; its y comes out at 35, which is marginheight 30
        // plus 5.
        assertEquals(20, find(frame("left").m_rootView, "LEFT").getBounds().x);
        assertEquals(35, find(frame("left").m_rootView, "LEFT").getBounds().y);
        // scrolling=no turns off the vertical scroll bar of that frame's window.
        assertEquals(JScrollPane.VERTICAL_SCROLLBAR_NEVER, frame("a").getHTMLWindow().getVerticalScrollBarPolicy());

        Container panel = frame("a").getHTMLWindow().getParent();
        // The frames' common parent holds exactly one SplitterBar for the two frames.
        assertEquals(1, count(SplitterBar.class, panel));
        SplitterBar bar = null;
        for (Component c : panel.getComponents())
            if (c instanceof SplitterBar)
                bar = (SplitterBar) c;
        int before = frame("left").getHTMLWindow().getWidth();
        // Dragging the bar to x 100 in its own coordinates and then releasing widens left by about
        // 100 pixels, within 4.
        mouse(bar, MouseEvent.MOUSE_DRAGGED, 100, 5, false);
        mouse(bar, MouseEvent.MOUSE_RELEASED, 100, 5, false);
        assertEquals(before + 100, frame("left").getHTMLWindow().getWidth(), 4);

        // a new orientation lays the frames out from their sizes again
        onEdt(() -> {
            ((ProportionalLayout) panel.getLayout()).setOrientation(1);
            panel.doLayout();
        });
        // The listed 200 now applies to left's height, and the 100 pixels added by dragging are
        // gone.
        assertEquals(200, frame("left").getHTMLWindow().getHeight());

        write("a.html", "<p>A</p>");
        // frameborder=0 leaves no SplitterBar in the frameset panel, the pane's first child, until
        // setResizableFrames(true) and a second show add one.
        String borderless = "<frameset cols=\"50%,*\" frameborder=0><frame src=a.html name=x><frame src=a.html name=y></frameset>";
        show(borderless);
        waitForText("y", "A");
        assertEquals(0, count(SplitterBar.class, (Container) pane.getComponent(0)));
        pane.setResizableFrames(true);
        show(borderless);
        assertEquals(1, count(SplitterBar.class, (Container) pane.getComponent(0)));
    }

    /** Waits until the page holds one frame, which shows the text, and returns its pane. */
    HTMLPane onlyFrame(String text) throws Exception
    {
        Vector panes = new Vector();
        waitFor(() -> {
            // The vector is cleared and refilled on each poll, so the element returned comes from
            // the last successful check.
            panes.clear();
            framePanes(pane, panes);
            return panes.size() == 1 && textOf((HTMLPane) panes.elementAt(0)).equals(text);
        });
        return (HTMLPane) panes.elementAt(0);
    }

    @Test
    public void iframeShowsItsPageOnceAtItsSize() throws Exception
    {
        // inner.html holds an iframe of its own; only one frame pane may exist and its text
        // includes the inner fallback, so a nested iframe shows its fallback and deep.html is
        // never requested.
        pages.put("/inner.html", "<p>INNER</p><iframe src=deep.html><p>inner fallback</p></iframe>");
        pages.put("/page.html", "<p>before</p><iframe src=inner.html width=300 height=120 scrolling=no>"
                + "<p>fallback</p></iframe><p>after</p>");
        open(serve("/page.html"));
        HTMLPane iframe = onlyFrame("INNERinner fallback");

        // While iframes are enabled the outer page's text skips the iframe's fallback paragraph.
        assertEquals("beforeafter", text());
        HTMLWindow window = iframe.getHTMLWindow();
        assertEquals(300, window.getWidth());
        assertEquals(120, window.getHeight());
        assertEquals(JScrollPane.VERTICAL_SCROLLBAR_NEVER, window.getVerticalScrollBarPolicy());
        assertEquals(1, requested("/inner.html"));
        assertEquals(0, requested("/deep.html"));

        // With iframes disabled, the fallback paragraph becomes part of the page text instead.
        pane.setIFramesEnabled(false);
        open(serve("/page.html"));
        assertEquals("beforefallbackafter", text());
    }

    @Test
    public void iframeTakesTheVerticalMarginForItsHeight() throws Exception
    {
        pages.put("/inner.html", "<p>INNER</p>");
        pages.put("/page.html", "<iframe src=inner.html width=300 height=120></iframe>");
        pane.setMargins(7, 11);
        open(serve("/page.html"));
        HTMLPane iframe = onlyFrame("INNER");

        // With pane margins 7 and 11, the iframe's text sits at x 7 and y 11 + 5 = 16.
        Rectangle inner = find(iframe.m_rootView, "INNER").getBounds();
        assertEquals(7, inner.x);
        assertEquals(11 + 5, inner.y);
    }

    /** Compiles an applet class into the directory, or into a jar there. */
    static void applet(File dir, String name, String source, String jar) throws Exception
    {
        // Source goes under src/ by package path. Without a jar the class compiles straight into
        // dir; with a jar it compiles into dir/classes and is then copied into the named jar in
        // dir.
        File src = new File(dir, "src/" + name.replace('.', '/') + ".java");
        src.getParentFile().mkdirs();
        java.nio.file.Files.writeString(src.toPath(), source);
        File classes = jar == null ? dir : new File(dir, "classes");
        classes.mkdirs();
        // The compiler returns 0 on success, so any compile error fails the test here.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", classes.getPath(), src.getPath()));
        if (jar != null)
        {
            try (JarOutputStream out = new JarOutputStream(new java.io.FileOutputStream(new File(dir, jar))))
            {
                // Only the one top-level class file is packed, under its package path, such as
                // pkg/Packed.class.
                String entry = name.replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry(entry));
                out.write(java.nio.file.Files.readAllBytes(new File(classes, entry).toPath()));
            }
        }
    }

    @Test
    public void appletsAreLoadedStartedAndTalkToThePage() throws Exception
    {
        File code = dir.newFolder("code");
        // Greeter reports each lifecycle call, plus its greeting parameter, through showStatus;
        // given a go parameter, it asks its applet context to show that document relative to the
        // page. Packed is loaded from a jar through archive.
        applet(code, "Greeter", "public class Greeter extends java.applet.Applet {"
                + " public void init() { showStatus(\"init \" + getParameter(\"greeting\")); }"
                + " public void start() { showStatus(\"start\"); String go = getParameter(\"go\"); if (go != null) try {"
                + " getAppletContext().showDocument(new java.net.URL(getDocumentBase(), go)); } catch (Exception e) {} }"
                + " public void stop() { showStatus(\"stop\"); } public void destroy() { showStatus(\"destroy\"); } }", null);
        applet(code, "pkg.Packed", "package pkg; public class Packed extends java.applet.Applet {"
                + " public void init() { showStatus(\"packed \" + getParameter(\"p\")); } }", "packed.jar");
        Vector statuses = new Vector();
        // Each status event is recorded as its id and info joined by a space, so applet messages
        // arrive as strings like "7 init hi there".
        pane.addStatusListener(e -> statuses.add(e.getID() + " " + e.getInfo()));

        show("<applet code=Greeter.class codebase=code width=120 height=60><param name=greeting value=\"hi there\"></applet>"
                + "<applet code=pkg.Packed codebase=code archive=packed.jar width=100 height=40><param name=p value=v></applet>");
        assertTrue(statuses.toString(), statuses.contains("7 init hi there"));
        assertTrue(statuses.contains("7 start"));
        assertTrue(statuses.contains("7 packed v"));
        AppletView greeter = (AppletView) view(43);
        // The applet component is placed at the view's origin with the width and height attributes
        // 120 by 60, and it is the first applet the view enumerates.
        assertEquals(new Rectangle(greeter.getBounds().x, greeter.getBounds().y, 120, 60), greeter.component.getBounds());
        assertTrue(greeter.component.isShowing());
        assertEquals(greeter.component, greeter.getApplets().nextElement());

        write("shown.html", "<p>shown by the applet</p>");
        int seen = shownCount();
        statuses.clear();
        // The go parameter makes this Greeter navigate away from its own page during start.
        show("<applet code=Greeter codebase=code><param name=go value=shown.html></applet>");
        awaitShown(seen + 1);
        assertEquals("shown by the applet", text());
        // Each page left stops, then destroys, its applet once: the first by show, the second by showDocument.
        statuses.retainAll(java.util.Arrays.asList("7 stop", "7 destroy"));
        assertEquals("[7 stop, 7 destroy, 7 stop, 7 destroy]", statuses.toString());

        // A class that cannot be loaded still reserves its 150 by 60 box, and the following text
        // starts just past it.
        show("<applet code=NoSuchApplet.class width=150 height=60></applet>after");
        View missing = view(43);
        assertEquals(new java.awt.Dimension(150, 60), missing.getBounds().getSize());
        assertEquals(missing.getBounds().x + 150, viewOf("after").getBounds().x);
        // sizes that are not plain numbers keep the default
        show("<applet code=NoSuchApplet.class width=150px height=60px></applet>after");
        // width=150px and height=60px are not plain numbers, so the box falls back to 100 by 100.
        assertEquals(new java.awt.Dimension(100, 100), view(43).getBounds().getSize());

        // With applet loading off, no applet status arrives and no Applet is a direct child of the
        // pane.
        pane.setLoadApplets(false);
        statuses.clear();
        show("<applet code=Greeter codebase=code><param name=greeting value=no></applet>");
        assertFalse(statuses.toString(), statuses.toString().contains("7 "));
        assertEquals(0, count(java.applet.Applet.class, pane));
    }

    @Test
    public void framesTakeTheSettingsOfTheirPane() throws Exception
    {
        // Each setting changed on the pane before opening must carry over into a frame's pane,
        // while frames stay enabled in that pane.
        pane.setLoadApplets(false);
        pane.setLoadImages(false);
        pane.setProgressiveDisplay(false);
        pane.setIFramesEnabled(false);
        pane.enableToolTips(true);
        open(frames(NESTED));
        waitForText("main", "MAIN");

        HTMLPane main = frame("main");
        assertFalse(main.settings.loadApplets);
        assertFalse(main.settings.loadImages);
        assertFalse(main.getProgressiveDisplay());
        assertFalse(main.getIFramesEnabled());
        assertTrue(main.settings.toolTips);
        assertTrue(main.getFramesEnabled());
        assertNotNull(main.getHTMLWindow());
    }
}
