/*
 * Tests jobs an HTMLPane does beyond showing a page: searching text through its window, selecting
 * by call and by mouse, splitting a page for print, a popup menu that status listeners can veto,
 * alt-text tool tips, default font and margins, switches for image loading, and writing the
 * document back as tags. Each test builds its page with PaneTest's helpers and then reads results
 * on the event thread through onEdt. Values produced inside an onEdt lambda are passed out through
 * small arrays, because a lambda can only capture effectively final locals.
 */
package horst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JPopupMenu;

import org.junit.Test;

import unnamed.ImageView;

public class PaneJobsTest extends PaneTest
{
    public ImageView imageView()
    {
        // The cast fails if the first element of type 11 is laid out by another kind of view, so
        // tests call this only on pages whose first such element is an img.
        return (ImageView) view(11);
    }

    @Test
    public void findHighlightsMatchesInTurnAndStartsAfreshOnANewPage() throws Exception
    {
        // Forty runs of filler put both matches deep into the text, so the search has to pass many
        // words that do not match.
        StringBuffer long_ = new StringBuffer("<p>");
        for (int i = 0; i < 40; i++)
            long_.append("filler words here ");
        show(long_.append("Needle one, needle two.</p>").toString());
        int[] r = new int[4];
        // The search ignores case, since "NEEDLE" must find "Needle". The first findNext moves on
        // to the lower-case "needle", and a second findNext returns -1 once no match is left.
        onEdt(() -> {
            r[0] = window.find("NEEDLE");
            r[1] = window.findNext();
            r[2] = window.findNext();
        });
        assertEquals(text().indexOf("Needle"), r[0]);
        assertEquals(text().indexOf("needle"), r[1]);
        assertEquals(-1, r[2]);
        assertEquals(r[1], pane.getDocument().getSelectedTextStart());
        // The expected end is five past the start although "needle" is six characters long, so the
        // selection end here is the index of the last selected character rather than one past it.
        assertEquals(r[1] + 5, pane.getDocument().getSelectedTextEnd());

        open(write("short.html", "<p>a new page with a needle</p>"));
        // On the new short page findNext finds that page's first match, so the search restarts
        // with the page instead of continuing from the old offset, which lies beyond the new text.
        onEdt(() -> r[3] = window.findNext());
        assertEquals(text().indexOf("needle"), r[3]);
    }

    @Test
    public void textIsSelectedByCallAndByDragAndAClickClearsIt() throws Exception
    {
        show("<p>alpha beta gamma</p><p>delta</p>");
        // Offsets 6 to 9 fall inside "beta" of "alpha beta gamma", so a selection must exist and
        // begin at 6.
        onEdt(() -> pane.selectText(6, 9));
        assertTrue(pane.hasSelectedText());
        assertEquals(6, pane.getDocument().getSelectedTextStart());

        Rectangle alpha = viewOf("alpha beta gamma").getBounds();
        Rectangle delta = viewOf("delta").getBounds();
        // The press lands one pixel inside the first paragraph, so the dragged selection starts at
        // offset 0 and ends where the text of "delta" begins.
        mouse(pane, MouseEvent.MOUSE_PRESSED, alpha.x + 1, alpha.y + 2, false);
        mouse(pane, MouseEvent.MOUSE_DRAGGED, delta.x + 5, delta.y + 2, false);
        mouse(pane, MouseEvent.MOUSE_RELEASED, delta.x + 5, delta.y + 2, false);
        assertTrue(pane.hasSelectedText());
        assertEquals(0, pane.getDocument().getSelectedTextStart());
        assertEquals(text().indexOf("delta"), pane.getDocument().getSelectedTextEnd());

        // A 1x1 rectangle's middle is its own corner, because 1 / 2 is 0, so this presses and
        // releases at 300,300, away from any text.
        click(new Rectangle(300, 300, 1, 1));
        assertFalse(pane.hasSelectedText());
    }

    @Test
    public void longPageIsPrintedInPages() throws Exception
    {
        StringBuffer page = new StringBuffer();
        for (int i = 0; i < 60; i++)
            page.append("<p>Line ").append(i).append("</p>");
        show(page.toString());
        // A new Rectangle keeps the bounds as they were before printing, so the later checks can
        // prove that paging leaves the screen layout unchanged.
        Rectangle before = new Rectangle(pane.m_rootView.getBounds());

        int[] pages = new int[1];
        Image[] images = new Image[2];
        onEdt(() -> {
            // Sixty short paragraphs at a page size of 600x400 need more than three pages. The
            // last page is only partly filled, so it must have fewer dark pixels than the first
            // page.
            pages[0] = pane.getNumPages(600, 400);
            images[0] = pane.getPageImage(1, 600, 400);
            images[1] = pane.getPageImage(pages[0], 600, 400);
        });
        assertTrue(pages[0] > 3);
        assertEquals(before, pane.m_rootView.getBounds());
        assertEquals(400, images[0].getHeight(null));
        assertTrue(dark(images[0]) > 0);
        assertTrue(dark(images[1]) > 0);
        assertTrue(dark(images[1]) < dark(images[0]));

        // Paginating and then removing pagination must restore the root view's bounds exactly.
        onEdt(() -> pane.paginate(600, 400));
        assertTrue(pane.isPaginated());
        onEdt(() -> pane.removePagination());
        assertFalse(pane.isPaginated());
        assertEquals(before, pane.m_rootView.getBounds());

        // the printing margin above a page stays blank, with nothing of the page before in it
        image("tile.png", 10, 10);
        // The tile is solid red, and dark counts red as dark because its blue byte is 0. The
        // background therefore counts wherever it is drawn, and a blank 40-pixel margin must
        // contain no dark pixel at all.
        show("<body background=tile.png>" + page + "</body>");
        // The background image loads asynchronously, so the test waits before drawing a page with
        // it.
        Thread.sleep(300);
        pane.printingMargin = 40;
        onEdt(() -> images[1] = pane.getPageImage(2, 600, 400));
        // Drawing the page into a 40-row image keeps only its top strip, which is exactly the
        // printing margin set above.
        BufferedImage top = new BufferedImage(images[1].getWidth(null), 40, BufferedImage.TYPE_INT_RGB);
        top.getGraphics().drawImage(images[1], 0, 0, null);
        assertEquals(0, dark(top));
        assertTrue(dark(images[1]) > 0);
    }

    /** Counts the dark pixels of an image. */
    static int dark(Image image)
    {
        // The image is drawn into an RGB copy so getRGB can be read for any Image. A new
        // TYPE_INT_RGB image starts black, so parts the source leaves transparent stay black and
        // are counted.
        BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(image, 0, 0, null);
        int n = 0;
        // Only the blue byte is tested: white 0xffffff has blue 0xff and is not dark, while black
        // text and red 0xff0000 both have blue 0 and count.
        for (int y = 0; y < copy.getHeight(); y++)
            for (int x = 0; x < copy.getWidth(); x++)
                if ((copy.getRGB(x, y) & 0xff) < 0x80)
                    n++;
        return n;
    }

    @Test
    public void popupMenuShowsUnlessAListenerVetoes() throws Exception
    {
        show("<p>text</p>");
        JPopupMenu menu = new JPopupMenu();
        menu.add("Copy");
        boolean[] allow = { false };
        onEdt(() -> {
            pane.setPopupMenu(menu);
            // The listener's boolean result decides whether the event goes ahead. It refuses ID 8
            // while allow[0] is false and passes every other ID, so the first right-click must
            // fire ID 8 without showing the menu.
            pane.addStatusListener(e -> e.getID() != 8 || allow[0]);
        });
        // The last flag marks the press as the popup trigger on button 3.
        mouse(pane, MouseEvent.MOUSE_PRESSED, 50, 50, true);
        assertFalse(menu.isVisible());
        assertTrue(events.contains(8));

        // allow is an array, so the listener registered above sees this change.
        allow[0] = true;
        mouse(pane, MouseEvent.MOUSE_PRESSED, 50, 50, true);
        assertTrue(menu.isVisible());
        // The menu is hidden on the event thread so it does not stay showing after the test.
        onEdt(() -> menu.setVisible(false));
    }

    @Test
    public void toolTipShowsTheAltTextOnlyWhenEnabled() throws Exception
    {
        // missing.png does not exist, and the given width and height still give the view a 40x40
        // box; r.x + 20, r.y + 20 is its centre.
        show("<p><img src=missing.png alt=\"A picture\" width=40 height=40></p>");
        Rectangle r = imageView().getBounds();

        // Tool tips are off until enabled, so moving over the image shows nothing yet.
        mouse(pane, MouseEvent.MOUSE_MOVED, r.x + 20, r.y + 20, false);
        assertFalse(pane.toolTip.isShowing());

        pane.enableToolTips(true);
        mouse(pane, MouseEvent.MOUSE_MOVED, r.x + 20, r.y + 20, false);
        assertTrue(pane.toolTip.isShowing());
        assertEquals("A picture", pane.toolTip.text);
        onEdt(() -> pane.toolTip.hide());
    }

    @Test
    public void defaultFontAndMarginsShapeThePage() throws Exception
    {
        // Font and margins are set before the page is shown so they apply to its layout: the text
        // starts at x 40 and no higher than y 30.
        pane.setDefaultFont(new Font("Monospaced", Font.PLAIN, 20));
        pane.setMargins(40, 30);
        show("<p>plain</p>");

        View view = viewOf("plain");
        assertEquals(20, view.getFont().getSize());
        assertEquals("Monospaced", view.getFont().getFamily());
        assertEquals(40, view.getBounds().x);
        assertTrue(view.getBounds().y >= 30);
    }

    @Test
    public void imagesAreNotLoadedWhenSwitchedOff() throws Exception
    {
        image("a.png", 30, 20);
        // With loading switched off, the view keeps no image even though a.png exists in the test
        // folder.
        pane.setLoadImages(false);
        show("<img src=a.png>");
        ImageView view = imageView();
        assertNull(view.image);

        pane.setLoadImages(true);
        show("<img src=a.png>");
        view = imageView();
        assertNotNull(view.image);
    }

    @Test
    public void progressiveDisplayLoadsImagesAsynchronously() throws Exception
    {
        image("sync.png", 30, 20);
        image("async.png", 30, 20);
        // A synchronous load takes its width of 30 from the file itself.
        pane.setProgressiveDisplay(false);
        show("<img src=sync.png>");
        assertTrue(imageView().loaded);
        assertEquals(30, imageView().getBounds().width);
        // a synchronous load waits for the image, so the view never observes it
        assertEquals(-1, imageView().specifiedWidth);

        // With progressive display the image loads on another thread, so the test sleeps and then
        // drains the event queue before the view reports the width of 30 it observed.
        pane.setProgressiveDisplay(true);
        show("<img src=async.png>");
        Thread.sleep(500);
        idle();
        assertTrue(imageView().loaded);
        assertEquals(30, imageView().specifiedWidth);
        assertEquals(30, imageView().getBounds().width);
    }

    @Test
    public void documentIsWrittenBackAsTagsAndText() throws Exception
    {
        show("<html><body><p align=center>hello <b>world</b></p></body></html>");
        StringWriter out = new StringWriter();
        // The writer flushes on each line, so out holds all the output once writeToStream returns;
        // the unquoted align=center must come back quoted, with </p> after the paragraph's text.
        pane.getDocument().writeToStream(new PrintWriter(out, true));

        String written = out.toString();
        assertTrue(written, written.contains("<p align=\"center\">"));
        assertTrue(written, written.contains("hello "));
        assertTrue(written, written.contains("world"));
        assertTrue(written, written.indexOf("</p>") > written.indexOf("world"));
        assertTrue(written, written.contains("</body>"));
    }
}
