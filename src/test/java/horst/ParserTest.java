/*
 * Tests how markup becomes the element tree and the document text: whitespace and preformatted
 * lines, plain text files, entities, skipped markup, attribute forms, the title, form controls,
 * the tree builder's stack, and URL and charset handling on load. Most tests show markup through
 * PaneTest.show and read back text() or elements found by numeric type. The loading tests go
 * through open, which waits for a shown-page event; one uses the local HTTP server started by
 * serve.
 */
package horst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.Stack;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Test;

import unnamed.ElementStack;
import unnamed.ElementTreeBuilder;
import unnamed.SelectBox;

public class ParserTest extends PaneTest
{
    @Test
    public void whitespaceCollapsesOutsidePreAndPreLinesBecomeBreaks() throws Exception
    {
        // Outside pre, runs of spaces and newlines collapse to one space and leading space is
        // dropped, giving "one two three". Inside pre the newline right after the tag is dropped,
        // double spaces stay, each line end becomes an element of type 7, and the tab before c
        // becomes eight spaces.
        show("<html>\n <body>\n  <p>  one \n\n  two  <b> three</b></p><pre>\na  b\n\tc\n</pre></body></html>");

        assertTrue(text().startsWith("one two three"));
        Element pre = element(28);
        assertEquals("a  b", pre.getElementAt(0).toString());
        assertEquals(7, pre.getElementAt(1).getType());
        assertEquals("        c", pre.getElementAt(2).toString());
        assertEquals(7, pre.getElementAt(3).getType());
        assertEquals(0, pane.getDocument().getRootElement().getType());
        assertNotNull(viewOf("a  b"));
    }

    @Test
    public void plainTextIsShownPreformatted() throws Exception
    {
        // A .txt file goes into a single pre element, so its markup stays literal text and its
        // double space is kept.
        open(write("notes.txt", "<b>not a tag</b>\nsecond  line"));

        Element pre = element(28);
        assertEquals("<b>not a tag</b>", pre.getElementAt(0).toString());
        assertEquals(7, pre.getElementAt(1).getType());
        assertEquals("second  line", pre.getElementAt(2).toString());
    }

    @Test
    public void entitiesAndNumericReferencesAreDecodedAndNbspIsAnElement() throws Exception
    {
        // Trace of the expected text: &copy without a semicolon still decodes; &#65; and &#x42;
        // give A and B; named accents decode; the unknown &bogus; stays as written; &amp without a
        // semicolon gives &. The no-break space adds no character to the text but becomes its own
        // element, so "&" is followed directly by "x".
        show("<p>&lt;&amp;&gt; &copy 2 &#65;&#x42;&Eacute;&eacute; &bogus; &amp&nbsp;x</p>");

        assertEquals("<&> \u00a9 2 AB\u00c9\u00e9 &bogus; &x", text());
        Element nbsp = element(101);
        // The element right after the no-break space in its parent is the text "x", and the
        // no-break space gets a view of its own.
        assertEquals("x", nbsp.getParent().getElementAt(nbsp.getParent().getElementIndex(nbsp) + 1).toString());
        assertNotNull(pane.elementToView(nbsp));
    }

    @Test
    public void commentsDoctypeScriptAndStyleAreSkipped() throws Exception
    {
        // Doctype, comments that hold tags, style, script and the <? ?> instruction add no text. A
        // lone < followed by a space stays as text.
        show("<!DOCTYPE html>\n<!-- <p>hidden</p> -->\n<html><head><style>p { color: red }</style>"
                + "<script>document.write('<p>no</p>');</script></head>"
                + "<body><?php echo 1 ?><p>shown<!-- x --> a</p> b < c</body></html>");

        assertEquals("shown ab < c", text());
        assertEquals(1, elements(49).size());
    }

    @Test
    public void attributesAreReadQuotedUnquotedValuelessAndDecoded() throws Exception
    {
        // Tag and attribute names are read without regard to case. Values may be double-quoted,
        // single-quoted, unquoted or have spaces around =, and entities inside them are decoded.
        show("<p><A HREF=\"a b.html\" Target='t' title=x&amp;y name = n>link</A><input type=checkbox checked></p>");

        Element a = element(10);
        assertEquals("a b.html", a.getAttribute("href"));
        assertEquals("t", a.getAttribute("target"));
        assertEquals("x&y", a.getAttribute("title"));
        assertEquals("n", a.getAttribute("name"));
        // A valueless attribute such as checked reads back as the empty string.
        assertEquals("", element(30).getAttribute("checked"));
    }

    @Test
    public void titleIsCollapsedAndTrimmed() throws Exception
    {
        // Newlines and space runs in the title collapse and the ends are trimmed. The no-break
        // space becomes a plain space, and the title adds nothing to the body text.
        show("<html><head><title>\n  My \n Title &amp;&nbsp;more </title></head><body>x</body></html>");

        assertEquals("My Title & more", pane.getDocument().getTitle());
        assertEquals("x", text());
    }

    @Test
    public void textareaKeepsItsRawText() throws Exception
    {
        // The textarea keeps its text raw: spaces, the newline and the <b> tags stay as written,
        // and only the entities are decoded.
        show("<form><textarea rows=2 cols=10>line  1\nline &lt;2&gt; <b>x</b></textarea></form>");

        JScrollPane scroll = (JScrollPane) element(32).getAttribute("component");
        assertEquals("line  1\nline <2> <b>x</b>", ((JTextArea) scroll.getViewport().getView()).getText());
    }

    @Test
    public void unterminatedOptionsAreAllListed() throws Exception
    {
        // An option without a closing tag ends at the next option or at </select>. The value
        // attribute gives "2" while the shown item stays "B".
        show("<form><select name=s><option>A<option value=2 selected>B</select></form>");

        SelectBox box = (SelectBox) element(31).getAttribute("component");
        assertEquals(2, box.getItemCount());
        assertEquals("B", box.getSelectedItem());
        assertEquals("2", box.getSelectedValue());
    }

    /**
     * The timeout stops the test if process loops on the stack. With two type-6 elements pushed,
     * process returns 0 and empties the stack; with types 3 and 5 pushed, it returns 1 and leaves
     * both, with 5 still on top.
     */
    @Test(timeout = 10000)
    public void treeBuilderLeavesAStackWithoutItsRootInOrder() throws Exception
    {
        ElementStack stack = new ElementStack();
        stack.push(new Element(6));
        stack.push(new Element(6));
        assertEquals(0, ElementTreeBuilder.process(new Element(6), stack, new Stack()));
        assertTrue(stack.empty());

        stack.push(new Element(3));
        stack.push(new Element(5));
        assertEquals(1, ElementTreeBuilder.process(new Element(3), stack, new Stack()));
        assertEquals(5, ((Element) stack.peek()).getType());
        assertEquals(2, stack.size());
    }

    @Test
    public void pageWithoutHtmlGetsARootWithTheDocument() throws Exception
    {
        // A page with no html tag still gets a root of type 0 that belongs to the document and is
        // laid out.
        show("<p>hello</p>");

        Element root = pane.getDocument().getRootElement();
        assertEquals(0, root.getType());
        assertEquals(pane.getDocument(), root.getDocument());
        assertTrue(viewOf("hello").getBounds().width > 0);
    }

    @Test
    public void fileUrlKeepsItsFragment() throws Exception
    {
        URL url = write("a.html", "<p><a name=s2>here</a></p>");
        // Resolving "a.html#s2" against the file URL keeps the fragment, and the loaded document's
        // URL must still carry it.
        open(new URL(url, "a.html#s2"));

        assertEquals("s2", pane.getDocument().getURL().getRef());
        assertEquals("here", text());
    }

    @Test
    public void charsetComesFromTheContentType() throws Exception
    {
        // The server sends Content-Type text/html with charset UTF-8, so the two bytes of é must
        // be decoded as a single character.
        pages.put("/cafe.html", "<p>caf\u00e9</p>");
        open(serve("/cafe.html"));

        assertEquals("caf\u00e9", text());
    }

    @Test
    public void sourceFileIsResolvedAgainstThePage() throws Exception
    {
        show("<p>x</p>");

        // The path is resolved against the base page.html in the test folder; the query and
        // fragment are dropped, and the space in "a b" stays a space.
        assertEquals(new File(dir.getRoot(), "img/a b.gif").getAbsoluteFile(),
                pane.getSourceFile("img/a b.gif?size=1#top").getAbsoluteFile());
    }
}
