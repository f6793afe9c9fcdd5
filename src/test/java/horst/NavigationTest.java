/*
 * Drives page loading and navigation in the inherited HTMLPane: opening URLs, readers and
 * synchronous loads, link clicks with listener vetoes, image maps, history, anchors, keyboard
 * focus and scrolling, meta refresh, image URLs, and stopping or unloading mid-load. Tests write
 * or serve small pages, open them, and then read back the text, view bounds, status event ids and
 * the viewport's scroll position. key sends key presses through the event thread, and tall pads a
 * page with 80 filler paragraphs so it can scroll.
 */
package horst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.StringReader;
import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

import unnamed.ImageView;

public class NavigationTest extends PaneTest
{
    void key(int modifiers, int code) throws Exception
    {
        // The event is dispatched on the event thread with no key char, so only the key code and
        // the modifiers drive the pane.
        onEdt(() -> pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                modifiers, code, KeyEvent.CHAR_UNDEFINED)));
    }

    Rectangle bounds(String text)
    {
        return viewOf(text).getBounds();
    }

    int scrollY()
    {
        // Vertical scroll offset of the inherited window's viewport.
        return window.getViewport().getViewPosition().y;
    }

    static String tall(String top, String bottom)
    {
        // Eighty filler paragraphs go between top and bottom, making the page tall enough to
        // scroll in the tests that use it.
        StringBuffer page = new StringBuffer(top);
        for (int i = 0; i < 80; i++)
            page.append("<p>filler ").append(i).append("</p>");
        return page.append(bottom).toString();
    }

    @Test
    public void pagesOpenWithTheirStatusEventsInOrder() throws Exception
    {
        image("pic.png", 30, 20);
        URL url = write("a.html", "<p>A <img src=pic.png></p>");
        open(url);
        assertEquals("A ", text());
        Vector order = new Vector(events);
        // Ids 2 and 9 are dropped before comparing the order of the rest; the loop below checks
        // them separately.
        order.removeIf(id -> id.equals(2) || id.equals(9));
        assertEquals("[0, 6, 1, 3, 5]", order.toString());
        int open = 0;
        for (Object id : events)
        {
            // Each 2 counts up and a 9 counts down only while the count is above zero, so at most
            // one can be open at any point.
            open += id.equals(2) ? 1 : id.equals(9) && open > 0 ? -1 : 0;
            assertTrue(open <= 1);
        }
        // The image view is 30 wide, the width of pic.png.
        assertEquals(30, view(11).getBounds().width);

        // This listener returns false only for id 6, which stops the open, so after half a second
        // the text is still that of a.html.
        HTMLPaneStatusListener veto = e -> e.getID() != 6;
        pane.addStatusListener(veto);
        pane.openPage(write("b.html", "<p>B</p>"));
        Thread.sleep(500);
        assertEquals("A ", text());

        pane.removeStatusListener(veto);
        int seen = shownCount();
        // Opening from a reader with a.html's URL as base still resolves pic.png relative to it.
        pane.openPage(new StringReader("<p>from a reader <img src=pic.png></p>"), url);
        awaitShown(seen);
        assertEquals("from a reader ", text());
        assertEquals(30, view(11).getBounds().width);

        // syncOpenPage runs on the event thread, and its checked exception is rethrown unchecked
        // so the lambda compiles; the page is shown by the time onEdt returns.
        onEdt(() -> {
            try
            {
                pane.syncOpenPage(write("c.html", "<p>C</p>"));
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        assertEquals("C", text());
    }

    @Test
    public void clickedLinkLoadsUnlessAListenerVetoes() throws Exception
    {
        write("b.html", "<p>B</p>");
        URL a = write("a.html", "<p><a href=b.html>go</a></p>");
        open(a);
        Vector over = new Vector();
        // A one-element array lets the anonymous listener read a flag the test changes later.
        boolean[] allow = { false };
        pane.addLinkListener(new LinkListener()
        {
            public void mouseOverLink(LinkEvent event)
            {
                over.addElement(event.getLink());
            }

            public boolean mousePressedOverLink(LinkEvent event)
            {
                over.addElement("pressed " + event.getLink() + " " + event.getElement().getType());
                // The returned flag decides whether the pressed link is followed.
                return allow[0];
            }
        });

        // The first click is vetoed, so after 300 ms the text still reads go; the hover event came
        // first, with the absolute URL of b.html.
        click(bounds("go"));
        Thread.sleep(300);
        assertEquals("go", text());
        assertEquals(new URL(a, "b.html").toString(), over.firstElement());
        assertTrue(over.contains("pressed " + new URL(a, "b.html") + " 9"));

        // Once the listener allows it, the same click loads B.
        allow[0] = true;
        int seen = shownCount();
        click(bounds("go"));
        awaitShown(seen);
        assertEquals("B", text());
    }

    @Test
    public void imageMapsLoadTheirAreasAndIsmapSendsThePoint() throws Exception
    {
        image("map.png", 100, 100);
        write("left.html", "<p>LEFT</p>");
        write("right.html", "<p>RIGHT</p>");
        write("point.html", "<p>POINT</p>");
        open(write("a.html", "<p><img src=map.png usemap=#m width=100 height=100></p><map name=m>"
                + "<area shape=rect coords=\"0,0,50,100\" href=left.html><area shape=rect coords=\"50,0,100,100\" href=right.html></map>"
                + "<p><a href=point.html><img src=map.png ismap width=100 height=100 border=0></a></p>"));

        // The second image element is the ismap one; view(11) gives the first image, the one using
        // the map.
        Vector images = elements(11);
        Rectangle ismap = pane.elementToView((Element) images.elementAt(1)).getBounds();
        Rectangle map = view(11).getBounds();
        int seen = shownCount();
        // x 70 falls in the second area, 50 to 100, so right.html loads.
        click(new Rectangle(map.x + 70, map.y + 10, 1, 1));
        awaitShown(seen);
        assertEquals("RIGHT", text());

        // back returns to the map page first so the ismap image can be clicked.
        pane.back();
        awaitShown(seen + 1);
        seen = shownCount();
        // A click 30,40 into the ismap image is sent as the query 30,40 on the link's URL.
        click(new Rectangle(ismap.x + 30, ismap.y + 40, 1, 1));
        awaitShown(seen);
        assertEquals("POINT", text());
        assertEquals("30,40", pane.getDocument().getURL().getQuery());
    }

    @Test
    public void historyMovesBackAndForward() throws Exception
    {
        URL a = write("a.html", "<p>A</p>");
        URL b = write("b.html", "<p>B</p>");
        open(a);
        // A single opened page leaves nothing to go back to.
        assertFalse(pane.canMoveBack());
        open(b);
        assertTrue(pane.canMoveBack());
        assertFalse(pane.canMoveForward());

        int seen = shownCount();
        pane.back();
        awaitShown(seen);
        assertEquals("A", text());
        assertTrue(pane.canMoveForward());

        seen = shownCount();
        pane.forward();
        awaitShown(seen);
        assertEquals("B", text());

        // reLoadPage fetches b.html again, shows the rewritten text and leaves no forward entry.
        write("b.html", "<p>B again</p>");
        seen = shownCount();
        pane.reLoadPage();
        awaitShown(seen);
        assertEquals("B again", text());
        assertFalse(pane.canMoveForward());
    }

    @Test
    public void anchorsScrollInPlaceEveryTime() throws Exception
    {
        // The target follows 80 fillers, and the outer tall adds 80 more after it, so the page can
        // scroll the anchor into place instead of hitting the bottom.
        URL page = write("a.html", tall(tall("<p><a href=#s2>jump</a></p>", "<p><a name=s2>target</a></p>"), ""));
        open(page);
        // Events with id 0 are counted so the loop can show that an anchor click adds none and
        // leaves no history.
        long loads = events.stream().filter(id -> id.equals(0)).count();

        for (int i = 0; i < 2; i++)
        {
            // Scrolling back to 0 first makes each pass a real jump, and the second pass shows the
            // same anchor works again, landing within 30 pixels.
            onEdt(() -> window.scrollToYPosition(0));
            click(bounds("jump"));
            idle();
            assertTrue(scrollY() > 0);
            assertTrue(Math.abs(bounds("target").y - scrollY()) <= 30);
        }
        assertEquals(loads, events.stream().filter(id -> id.equals(0)).count());
        assertFalse(pane.canMoveBack());

        // Opening the URL with the #s2 fragment scrolls to the anchor too.
        open(new URL(page, "a.html#s2"));
        assertTrue(Math.abs(bounds("target").y - scrollY()) <= 30);
    }

    @Test
    public void keysMoveTheActiveLinkFollowItAndScroll() throws Exception
    {
        write("one.html", "<p>ONE</p>");
        open(write("a.html", tall("<p><a href=one.html>first</a> <a href=two.html>second</a></p>", "<p>end</p>")));

        // Tab makes the parent element of the first link text active, then that of the second;
        // shift-tab goes back.
        key(0, KeyEvent.VK_TAB);
        assertEquals(viewOf("first").element.getParent(), pane.pageState.activeElement);
        key(0, KeyEvent.VK_TAB);
        assertEquals(viewOf("second").element.getParent(), pane.pageState.activeElement);
        key(InputEvent.SHIFT_MASK, KeyEvent.VK_TAB);
        assertEquals(viewOf("first").element.getParent(), pane.pageState.activeElement);

        // Down scrolls a tenth of the viewport height; ctrl-end scrolls to the root view's height
        // minus the viewport's, the last full screen.
        key(0, KeyEvent.VK_DOWN);
        assertEquals(window.getViewport().getExtentSize().height / 10, scrollY());
        key(0, KeyEvent.VK_UP);
        assertEquals(0, scrollY());
        key(InputEvent.CTRL_MASK, KeyEvent.VK_END);
        assertEquals(pane.m_rootView.getBounds().height - window.getViewport().getExtentSize().height, scrollY());
        key(InputEvent.CTRL_MASK, KeyEvent.VK_HOME);
        assertEquals(0, scrollY());

        int seen = shownCount();
        // Enter follows the active link, first, to one.html.
        key(0, KeyEvent.VK_ENTER);
        awaitShown(seen);
        assertEquals("ONE", text());
    }

    @Test
    public void metaRefreshLoadsTheNextPage() throws Exception
    {
        write("Next.html", "<p>B</p>");
        open(write("a.html", "<html><head><meta http-equiv=Refresh content=\"0; URL=Next.html\"></head><body>A</body></html>"));

        // With a refresh delay of 0 the pane ends up showing Next.html.
        assertEquals("B", text());
        assertTrue(pane.getDocument().getURL().toString().endsWith("Next.html"));
    }

    @Test
    public void imageUrlIsShownAsTheImageOnTheEventThread() throws Exception
    {
        // A 40 by 30 GIF written to the temp folder is opened directly as a URL.
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.File file = new java.io.File(dir.getRoot(), "pic.gif");
        javax.imageio.ImageIO.write(picture, "gif", file);
        boolean[] onEdt = new boolean[1];
        pane.addStatusListener(e -> {
            // Records whether status id 5 arrives on the event thread; returning true never
            // vetoes.
            if (e.getID() == 5)
                onEdt[0] = SwingUtilities.isEventDispatchThread();
            return true;
        });

        show("<form><input name=q value=v></form>");
        // The form field's component is kept so the test can check it is detached from its parent
        // once the image replaces the page.
        java.awt.Component field = (java.awt.Component) element(30).getAttribute("component");
        open(file.toURI().toURL());
        assertTrue(onEdt[0]);
        assertTrue(pane.m_rootView instanceof ImageView);
        assertEquals(null, field.getParent());
        Thread.sleep(300);
        idle();
        // The root view's minimum width is the image's 40 plus 10.
        assertEquals(40 + 10, pane.m_rootView.getMinimumSpan(View.X_AXIS));
    }

    @Test
    public void paneStaysUsableAfterStopAndUnload() throws Exception
    {
        pages.put("/a.html", "<p>A</p>");
        pages.put("/b.html", "<p>B</p>");
        open(serve("/a.html"));
        java.util.concurrent.CountDownLatch stopped = new java.util.concurrent.CountDownLatch(1);
        // The slow handler blocks until the latch is released or 10 seconds pass, keeping the load
        // in progress while stop is called.
        server.createContext("/slow.html", exchange -> {
            try
            {
                stopped.await(10, java.util.concurrent.TimeUnit.SECONDS);
            }
            catch (InterruptedException e)
            {
            }
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<p>SLOW</p>".getBytes());
            exchange.close();
        });
        pane.openPage(serve("/slow.html"));
        Thread.sleep(100);
        // The loader thread is kept so it can be joined after the handler is released, letting it
        // finish before checking that the stopped load did not replace A.
        Thread loader = pane.loaderThread;
        pane.stop();
        assertFalse(pane.loading);
        stopped.countDown();
        loader.join(10000);
        idle();
        assertEquals("A", text());
        open(serve("/b.html"));
        assertEquals("B", text());

        // unLoadPage on the event thread drops the root view; opening a page afterwards builds a
        // new one.
        onEdt(() -> pane.unLoadPage());
        assertEquals(null, pane.m_rootView);
        pages.put("/c.html", "<p>C</p>");
        open(serve("/c.html"));
        assertEquals("C", text());
        assertNotNull(pane.m_rootView);
    }
}
