/*
 * Tests layout and painting of shown pages: fonts and colours from style tags, flow with
 * alignment, breaks and wrapping, lists, rules, images, tables, body backgrounds, and line breaks
 * around no-break spaces. Views are found through PaneTest's depth-first searches by text or
 * element type, and positions are checked against the root view's bounds. Some tests paint the
 * pane into an image and sample single pixels. Tests that resize the frame lay out and read the
 * views in one onEdt call, so the window's own resize events cannot lay them out again in between.
 */
package horst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

import unnamed.BackgroundView;
import unnamed.HtmlTableView;
import unnamed.ImageView;
import unnamed.HorizontalRuleView;
import unnamed.ListBullet;
import unnamed.TableCellView;
import unnamed.TextView;

public class RenderTest extends PaneTest
{
    Font font(String text)
    {
        return viewOf(text).getFont();
    }

    TextView textView(String text)
    {
        // The cast fails if the text is laid out by a view other than a TextView.
        return (TextView) viewOf(text);
    }

    @Test
    public void textTakesTheFontsAndColoursOfItsStyles() throws Exception
    {
        show("<body text=#008000 link=#800000 alink=#0000ff><h1>one</h1><h2>two</h2><h3>three</h3><h4>four</h4>"
                + "<h5>five</h5><h6>six</h6><p>plain <b>bold</b> <strong>strong</strong> <i>ital</i> <em>emph</em> "
                + "<u>under</u> <tt>tele</tt> <code>code</code> x<sub>low <b>deep</b></sub> y<sup>high</sup> <big>large</big> "
                + "<small>little</small> <font size=5 color=red>sized</font> <a href=b.html>link</a></p>"
                + "<pre>fixed</pre></body>");

        // Heading sizes run from 20 for h1 down to 12 for h6, and every heading is bold.
        int[] sizes = { 20, 18, 16, 14, 13, 12 };
        String[] headings = { "one", "two", "three", "four", "five", "six" };
        for (int i = 0; i < 6; i++)
        {
            assertEquals(sizes[i], font(headings[i]).getSize());
            assertTrue(font(headings[i]).isBold());
        }
        assertEquals(Font.PLAIN, font("plain").getStyle());
        assertTrue(font("bold").isBold() && font("strong").isBold());
        assertTrue(font("ital").isItalic() && font("emph").isItalic());
        assertTrue(textView("under").isUnderlined());
        assertFalse(textView("plain").isUnderlined());
        for (String mono : new String[] { "tele", "code", "fixed" })
            assertEquals("Monospaced", font(mono).getName());
        // Sub- and superscript text keeps its font for size checks but draws with a smaller
        // scriptFont. A b nested in sub still marks its element as a subscript.
        assertTrue(textView("low").scriptFont.getSize() < font("low").getSize());
        assertTrue(textView("high").scriptFont.getSize() < font("high").getSize());
        assertEquals("true", viewOf("deep").element.getAttribute("subscript"));
        // big gives 15 and small gives 13; font size=5 gives 22, with colour red overriding the
        // body's text colour.
        assertEquals(15, font("large").getSize());
        assertEquals(13, font("little").getSize());
        assertEquals(22, font("sized").getSize());
        assertEquals(Color.red, textView("sized").getTextColor());
        assertEquals(new Color(0x008000), textView("plain").getTextColor());
        assertEquals(new Color(0x800000), textView("link").getTextColor());
        assertTrue(textView("link").isUnderlined());
        // Making the link's element active switches its colour from the link colour to the alink
        // colour.
        viewOf("link").element.setActive(true);
        assertEquals(new Color(0x0000ff), textView("link").getTextColor());
    }

    @Test
    public void textFlowsAlignsBreaksAndWraps() throws Exception
    {
        // Sixty words are more than one row can hold, so the blockquote must wrap into several
        // rows.
        StringBuffer words = new StringBuffer();
        for (int i = 0; i < 60; i++)
            words.append("word").append(i).append(' ');
        show("<p>first</p><div align=right>right</div><center>middle</center><p>up<br>down a&nbsp;b <nobr>kept</nobr></p>"
                + "<blockquote>" + words + "</blockquote>");

        int width = pane.m_rootView.getBounds().width;
        Rectangle right = viewOf("right").getBounds();
        // The right-aligned text must end within 10 pixels of the right edge, and the centred
        // text's middle must lie within 5 pixels of the page's middle.
        assertTrue(right.x + right.width > width - 10);
        Rectangle middle = viewOf("middle").getBounds();
        assertTrue(Math.abs(middle.x + middle.width / 2 - width / 2) < 5);
        assertTrue(viewOf("right").getBounds().y > viewOf("first").getBounds().y);
        assertTrue(viewOf("down a").getBounds().y > viewOf("up").getBounds().y);
        // The no-break space is its own view and must start exactly where "down a" ends, leaving
        // no gap.
        View glue = pane.elementToView(element(101));
        assertEquals(viewOf("down a").getBounds().x + viewOf("down a").getBounds().width, glue.getBounds().x);
        assertNotNull(viewOf("kept"));

        View paragraph = view(21);
        // Every wrapped row must end inside the root view's width.
        assertTrue(paragraph.rows.length > 2);
        for (unnamed.LineBox row : paragraph.rows)
            assertTrue(row.bounds.x + row.bounds.width <= width);
    }

    @Test
    public void listsAreBulletedNumberedAndNested() throws Exception
    {
        show("<ul><li>u1<li>u2<ul><li>inner</ul></ul><ol start=3><li>three<li>four</ol>"
                + "<dl><dt>term<dd>meaning</dl><dir><li>entry</dir>");

        // Each list item's text sits in a ListBullet. start=3 numbers the items 3 and 4, while
        // unordered items carry -1.
        ListBullet three = (ListBullet) viewOf("three").parent;
        ListBullet four = (ListBullet) viewOf("four").parent;
        assertEquals(3, three.itemNumber);
        assertEquals(4, four.itemNumber);
        assertEquals(three.margin.left, four.margin.left);
        assertEquals(-1, ((ListBullet) viewOf("u1").parent).itemNumber);
        assertTrue(viewOf("inner").getBounds().x > viewOf("u2").getBounds().x);
        assertTrue(viewOf("meaning").getBounds().x > viewOf("term").getBounds().x);
        assertTrue(viewOf("entry").parent instanceof ListBullet);

        // The bullet is looked for halfway into the left margin from bulletX, scanning every pixel
        // row of the u1 text; one pixel with blue below 0x80 counts as a drawn bullet.
        BufferedImage image = paint();
        ListBullet bullet = (ListBullet) viewOf("u1").parent;
        int x = bullet.bulletX + bullet.margin.left / 2;
        Rectangle u1 = viewOf("u1").getBounds();
        boolean dark = false;
        for (int y = u1.y; y < u1.y + u1.height; y++)
            dark |= (image.getRGB(x, y) & 0xff) < 0x80;
        assertTrue(dark);
    }

    @Test
    public void blockquoteRuleSpacerAndAddressAreDrawn() throws Exception
    {
        show("<p>start</p><blockquote>quoted</blockquote><hr size=4 width=50% align=left noshade>"
                + "<spacer type=horizontal size=30>after<address>where</address>");

        // The blockquote indents by 20 pixels and the horizontal spacer of size 30 pushes "after"
        // 30 pixels right.
        assertEquals(viewOf("start").getBounds().x + 20, viewOf("quoted").getBounds().x);
        assertEquals(viewOf("start").getBounds().x + 30, viewOf("after").getBounds().x);
        assertTrue(font("where").isItalic());

        HorizontalRuleView rule = (HorizontalRuleView) view(20);
        assertEquals(4, rule.size);
        BufferedImage image = paint();
        Rectangle r = rule.getBounds();
        // One pixel below the rule's top margin, a point a quarter of the way across must be
        // darker than near-white (blue below 0xf0), while three quarters across lies past the
        // left-aligned 50% rule and must be pure white.
        int y = r.y + rule.margin.top + 1;
        assertTrue((image.getRGB(r.x + r.width / 4, y) & 0xff) < 0xf0);
        assertEquals(0xffffff, image.getRGB(r.x + r.width * 3 / 4, y) & 0xffffff);
    }

    @Test
    public void imagesAreSizedBorderedSpacedAndFloated() throws Exception
    {
        image("red.png", 60, 40);
        // red.png is 60x40. width=80 height=50 border=2 gives 84x54, two pixels of border on each
        // side. hspace=10 vspace=5 around the natural size give 60 + 2*10 = 80 wide and 40 + 2*5 =
        // 50 high. A missing image keeps no image and shows its alt text.
        show("<p><img src=red.png width=80 height=50 border=2><img src=gone.png alt=Missing width=100 height=30>"
                + "<img src=red.png hspace=10 vspace=5></p>"
                + "<p><img src=red.png align=left>beside<br clear=all>below</p><p>tail<img src=red.png align=right></p>");
        // Images load asynchronously, so the test sleeps and then waits for the event queue before
        // reading sizes.
        Thread.sleep(300);
        idle();

        Vector images = elements(11);
        ImageView sized = (ImageView) viewFor(pane.m_rootView, (Element) images.elementAt(0));
        assertEquals(new Rectangle(sized.getBounds().x, sized.getBounds().y, 84, 54), sized.getBounds());
        ImageView missing = (ImageView) viewFor(pane.m_rootView, (Element) images.elementAt(1));
        assertNull(missing.image);
        assertEquals("Missing", missing.getRawText());
        ImageView spaced = (ImageView) viewFor(pane.m_rootView, (Element) images.elementAt(2));
        assertEquals(80, spaced.getBounds().width);
        assertEquals(50, spaced.getBounds().height);

        ImageView left = (ImageView) viewFor(pane.m_rootView, (Element) images.elementAt(3));
        Rectangle beside = viewOf("beside").getBounds();
        // Text beside the left float starts right of it, and br clear=all moves "below" under its
        // bottom edge.
        assertTrue(beside.x >= left.getBounds().x + left.getBounds().width);
        assertTrue(beside.y < left.getBounds().y + left.getBounds().height);
        assertTrue(viewOf("below").getBounds().y >= left.getBounds().y + left.getBounds().height);
        ImageView right = (ImageView) viewFor(pane.m_rootView, (Element) images.elementAt(4));
        // The right float ends five pixels short of the root view's right edge.
        assertEquals(pane.m_rootView.getBounds().width - 5, right.getBounds().x + right.getBounds().width);

        BufferedImage image = paint();
        Rectangle s = sized.getBounds();
        // The middle of the bordered image is red, while one pixel inside its left edge lies
        // within the 2-pixel border, which paints black.
        assertEquals(0xff0000, image.getRGB(s.x + 40, s.y + 25) & 0xffffff);
        assertEquals(0, image.getRGB(s.x + 1, s.y + 25) & 0xffffff);
    }

    TableCellView cell(String text)
    {
        View view = viewOf(text);
        // Climbs the parents from the text's view until it reaches the enclosing table cell.
        while (!(view instanceof TableCellView))
            view = view.parent;
        return (TableCellView) view;
    }

    @Test
    public void tablesLayOutTheirCells() throws Exception
    {
        // In the first table, "a" must start 5 pixels inside its cell on both axes, and cells sit
        // 3 apart, the cellspacing. A cell without its own bgcolor takes the table's colour, and
        // the th cells take their row's colour.
        show("<table border=2 cellpadding=4 cellspacing=3 width=300 bgcolor=#eeeeee><caption>above</caption>"
                + "<tr bgcolor=#ccffcc><th>head<th>h2<tr><td bgcolor=#ffcccc valign=top height=60>a<td rowspan=2>span"
                + "<tr><td nowrap>no wrap in here<tr><td colspan=2>wide</table>"
                + "<table width=50% align=center><caption align=bottom>below</caption><tr><td>half</table>"
                + "<table align=right><tr><td>righty</table>"
                + "<table><tr><td>x<td>y<tr><td>z<td><table border=1><tr><td>nested</table></table>");

        HtmlTableView table = (HtmlTableView) view(2);
        assertEquals(300, table.getBounds().width);
        assertEquals(2, table.border);
        assertTrue(viewOf("above").getBounds().y < cell("head").getBounds().y);
        TableCellView head = cell("head");
        assertTrue(font("head").isBold());
        assertEquals(head.getBounds().x + head.getBounds().width / 2,
                viewOf("head").getBounds().x + viewOf("head").getBounds().width / 2, 1);
        assertEquals(head.getBounds().x + 5, viewOf("a").getBounds().x);
        assertEquals(head.getBounds().x + head.getBounds().width + 3, cell("h2").getBounds().x);
        assertEquals(new Color(0xccffcc), head.backgroundColor);
        assertEquals(new Color(0xffcccc), cell("a").backgroundColor);
        assertEquals(new Color(0xeeeeee), cell("span").backgroundColor);
        assertTrue(cell("a").getBounds().height >= 60);
        assertEquals(cell("a").getBounds().y + 5, viewOf("a").getBounds().y);
        assertEquals(cell("span").getBounds().y, cell("a").getBounds().y);
        // The rowspan=2 cell starts with "a" and must end level with the cell of the next row.
        assertEquals(cell("no wrap in here").getBounds().getMaxY(), cell("span").getBounds().getMaxY(), 0);
        assertEquals(1, ((View) viewOf("no wrap in here").parent).rows.length);
        // The colspan=2 cell spans both columns plus the 3-pixel spacing between them.
        assertEquals(cell("wide").getBounds().width, cell("a").getBounds().width + 3 + cell("span").getBounds().width);

        Rectangle half = cell("half").getBounds();
        // The width available to tables is the root width minus 10. With a root width of 630 it is
        // 620, so the 50% cell should be about 310 wide, centred near 5 + 310 = 315.
        int width = pane.m_rootView.getBounds().width - 10;
        assertEquals(width / 2, half.width, 4);
        assertEquals(5 + width / 2, half.x + half.width / 2, 4);
        assertTrue(viewOf("below").getBounds().y > half.y + half.height);
        // The right-aligned table must end within 3 pixels of five short of the root's right edge.
        assertEquals(pane.m_rootView.getBounds().width - 5, (int) cell("righty").getBounds().getMaxX(), 3);
        Rectangle nested = cell("nested").getBounds();
        assertTrue(nested.x > cell("z").getBounds().x && nested.y >= cell("z").getBounds().y);
    }

    @Test
    public void bodyColourImageAndMarginsReachThePage() throws Exception
    {
        image("tile.png", 10, 10);
        show("<html><body bgcolor=#ffff00 leftmargin=30 topmargin=20><p>inside</p></body></html>");

        // The root view is a BackgroundView holding the body colour, and leftmargin=30 puts the
        // text at x 30.
        BackgroundView page = (BackgroundView) pane.m_rootView;
        assertEquals(new Color(0xffff00), page.backgroundColor);
        assertEquals(30, viewOf("inside").getBounds().x);
        assertTrue(viewOf("inside").getBounds().y >= 20);
        // The point 300,300 lies below the short content, so it shows the yellow background.
        assertEquals(0xffff00, paint().getRGB(300, 300) & 0xffffff);

        show("<body background=tile.png><p>tiled</p></body>");
        // The tile loads asynchronously; after the wait the same point shows the tile's red.
        Thread.sleep(300);
        assertEquals(0xff0000, paint().getRGB(300, 300) & 0xffffff);
    }

    @Test
    public void endOfSpanKeepsTheEnclosingStyle() throws Exception
    {
        // Closing span, nobr, abbr and acronym must restore the style of the enclosing b, so "f"
        // is still bold.
        show("<p><b>a <span>b</span> <nobr>c</nobr> <abbr>d</abbr> <acronym>e</acronym> f</b></p>");

        assertTrue(font("f").isBold());
    }

    @Test
    public void centredTableTakesItsCaptionAlong() throws Exception
    {
        show("<table align=center border=1><caption>cap</caption><tr><td>cell</table>");

        Rectangle caption = viewOf("cap").getBounds();
        Rectangle cell = cell("cell").getBounds();
        // The caption's middle must lie within 3 pixels of the centred table's cell middle.
        assertEquals(cell.x + cell.width / 2, caption.x + caption.width / 2, 3);
    }

    @Test
    public void nestedTableStaysInsideItsCell() throws Exception
    {
        // A 220-pixel frame is narrower than the inner table wants, including its 10-pixel cell
        // spacing, so it must be squeezed to fit.
        onEdt(() -> {
            frame.setSize(220, 480);
            frame.validate();
        });
        show("<table border=1 cellspacing=0><tr><td>outer words here<td>"
                + "<table border=1 cellspacing=10><tr><td>one<td>two<td>three</table></table>");

        Rectangle outer = cell("one").parentRow.table.parent.getBounds();
        Rectangle inner = cell("one").parentRow.table.getBounds();
        assertTrue(inner.x + inner.width <= outer.x + outer.width);
    }

    @Test
    public void wordBeforeNoBreakSpaceAtTheEdgeMovesOnce() throws Exception
    {
        // Each page glues a word to the next one with a no-break space; every width from 40 to 400
        // is tried one pixel at a time.
        String[] pages = { "<p>aaa <b>bbbb</b>&nbsp;cc dd</p>", "<p>x <b>aaa</b> <i>bbbb</i>&nbsp;cc dd</p>",
                "<p><b>aaa</b> <i>bbbb</i> <b>cc</b>&nbsp;<i>dd</i> ee</p>" };
        for (String page : pages)
        {
            show(page);
            // The expected text drops tags and spaces and marks the no-break space as "_": the
            // first page gives "aaabbbb_ccdd".
            String text = page.replaceAll("<[^>]*>", "").replace("&nbsp;", "_").replace(" ", "");
            for (int width = 40; width <= 400; width++)
            {
                int w = width;
                Vector views = new Vector();
                Vector rows = new Vector();
                int[] available = new int[1];
                // The views are read in the same event as their layout, before the window's own
                // resize events lay them out again.
                onEdt(() -> {
                    frame.setSize(w, 480);
                    frame.validate();
                    pane.forceLayout();
                    words(pane.m_rootView, null, views, rows);
                    // The available row width assumes equal margins on both sides, taken from the
                    // x of the first word's view.
                    available[0] = pane.m_rootView.getBounds().width - 2 * ((View) views.get(0)).getBounds().x;
                });
                StringBuffer shown = new StringBuffer();
                int nbsp = -1;
                for (int i = 0; i < views.size(); i++)
                {
                    Element e = ((View) views.get(i)).element;
                    if (e.getType() == 101)
                        nbsp = i;
                    // Text views contribute their characters and the no-break space contributes
                    // "_"; the "|" separators are dropped before comparing.
                    shown.append(e.getType() == 9 ? new String(e.getCharData()) : "_").append('|');
                }
                String at = page + " at " + width + ": " + shown;
                // Every word comes once, and row by row in document order.
                assertEquals(at, text, shown.toString().replace(" ", "").replace("|", ""));
                // textStart must never decrease in shown order, so no word is moved before an
                // earlier one.
                for (int i = 1; i < views.size(); i++)
                    assertTrue(at, ((View) views.get(i - 1)).element.textStart <= ((View) views.get(i)).element.textStart);
                // The glued run (the views before and after the no-break space) shares a row where it fits.
                int run = 0;
                // In each page the no-break space has a view on both sides, so both neighbours
                // exist; their widths plus its own make up the glued run.
                for (int i = nbsp - 1; i <= nbsp + 1; i++)
                    run += ((View) views.get(i)).getBounds().width;
                if (run <= available[0])
                    assertTrue(at, rows.get(nbsp - 1) == rows.get(nbsp) && rows.get(nbsp) == rows.get(nbsp + 1));
            }
        }
    }

    /** Collects the text and no-break space views in the order they are shown, and the row of each. */
    static void words(View view, unnamed.LineBox in, Vector views, Vector rows)
    {
        // Only views in rows are visited, not floats. Each collected view is stored with the row
        // it sits in, and the root passes null as its row.
        if (view.element.getType() == 9 || view.element.getType() == 101)
        {
            views.addElement(view);
            rows.addElement(in);
        }
        for (unnamed.LineBox row : view.rows)
            for (View child : row.getViews())
                words(child, row, views, rows);
    }

    @Test
    public void deferredLeftFloatIsNarrowedOnce() throws Exception
    {
        // With a 100-pixel left float, a 50% left table must take half of what remains beside it.
        // For a root width of 630 that is (630 - 10 - 100) / 2 = 260, not a second halving to 130.
        image("red.png", 100, 100);
        show("<p><img src=red.png align=left>text<table align=left width=50% border=1><tr><td>t</table> more</p>");

        int image = view(11).getBounds().width;
        int available = pane.m_rootView.getBounds().width - 10 - image;
        assertEquals(available / 2, view(2).getBounds().width, 5);
    }

    @Test
    public void splitTextKeepsBothPartsAsTemporaryElements() throws Exception
    {
        // A 200-pixel frame makes the sentence split over several rows, and each split part is
        // kept in the document's tempElements.
        onEdt(() -> {
            frame.setSize(200, 480);
            frame.validate();
        });
        show("<p>one two three four five six seven eight nine ten</p>");

        // Copied on the event thread, so a layout from the window's own resize events cannot add
        // to it while it is read.
        Vector parts = new Vector();
        onEdt(() -> parts.addAll(pane.getDocument().tempElements));
        assertTrue(parts.size() >= 2);
        // A HashSet of the same size shows that no part was added twice.
        assertEquals(parts.size(), new java.util.HashSet(parts).size());
    }
}
