/*
 * Drives form controls on shown pages with synthetic key, mouse and scrollbar events, then checks
 * their text, selection, painting and fonts, and the requests that submitting sends to the test
 * server. Each control is reached through the component attribute of a page element, looked up by
 * element type and, where a page has several, by index. Events go through onEdt, and tests that
 * load a new page wait on shownCount and awaitShown, or on idle, before asserting.
 */
package horst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.KeyboardFocusManager;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Test;

import unnamed.LabelCheckbox;
import unnamed.SizedTextField;
import unnamed.ScrollChoice;
import unnamed.SelectBox;

public class FormTest extends PaneTest
{
    /**
     * Returns whatever the element found by element(type) holds under its component attribute; the
     * caller casts it to the control class it expects.
     */
    Component component(int type)
    {
        return (Component) element(type).getAttribute("component");
    }

    /**
     * The event carries the current time and is dispatched straight to c on the event thread, so
     * it reaches c whether or not c has the keyboard focus.
     */
    static void key(Component c, int id, int modifiers, int code, char ch) throws Exception
    {
        onEdt(() -> c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), modifiers, code, ch)));
    }

    static void press(Component c, int code, char ch) throws Exception
    {
        key(c, KeyEvent.KEY_PRESSED, 0, code, ch);
    }

    @Test
    public void textFieldShowsItsValueAndSizeAndTakesTyping() throws Exception
    {
        // The third field's literal value ** is the reference that the password field, which holds
        // ab, must paint identically to.
        show("<form><input name=q value=\"ab\" size=10> <input type=password name=p value=ab> <input name=r value=**></form>");

        SizedTextField field = (SizedTextField) component(30);
        assertEquals("ab", field.getText());
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(field.getFont());
        // The expected width for size=10 is ten W characters in the field's own font.
        assertEquals(10 * fm.charWidth('W'), field.getPreferredSize().width);
        assertTrue(field.isShowing());

        // Trace from caret 2: shifted C gives abC with the caret at 3, d gives abCd, backspace
        // removes d, the left arrow moves to 2, and x lands before C, giving abxC.
        onEdt(() -> field.select(2, 2));
        key(field, KeyEvent.KEY_PRESSED, InputEvent.SHIFT_MASK, KeyEvent.VK_C, 'C');
        press(field, KeyEvent.VK_D, 'd');
        press(field, KeyEvent.VK_BACK_SPACE, '\b');
        press(field, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        press(field, KeyEvent.VK_X, 'x');
        assertEquals("abxC", field.getText());

        // Typing y at caret 3 fires one text change, and Enter fires an action whose command is
        // the whole text abxyC with no second text change.
        Vector heard = new Vector();
        onEdt(() -> {
            field.addTextListener(e -> heard.add("changed"));
            field.addActionListener(e -> heard.add(e.getActionCommand()));
        });
        press(field, KeyEvent.VK_Y, 'y');
        press(field, KeyEvent.VK_ENTER, '\n');
        assertEquals("[changed, abxyC]", heard.toString());

        // the password is drawn as stars
        assertArrayEquals(pixels(component(30, 2)), pixels(component(30, 1)));
        assertEquals("ab", ((SizedTextField) component(30, 1)).getText());
    }

    Component component(int type, int index)
    {
        return (Component) ((Element) elements(type).elementAt(index)).getAttribute("component");
    }

    /**
     * Paints c into an RGB image of its current size and returns the pixels row by row; c must
     * have a positive width and height, or the image cannot be created.
     */
    static int[] pixels(Component c) throws Exception
    {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        onEdt(() -> c.paint(image.getGraphics()));
        return image.getRGB(0, 0, c.getWidth(), c.getHeight(), null, 0, c.getWidth());
    }

    @Test
    public void keysWithoutACharacterInsertNothing() throws Exception
    {
        show("<form><input name=q value=ab></form>");
        SizedTextField field = (SizedTextField) component(30);

        // F1 and the Alt key itself carry CHAR_UNDEFINED, so neither may add a character.
        press(field, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED);
        key(field, KeyEvent.KEY_PRESSED, InputEvent.ALT_MASK, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED);
        assertEquals("ab", field.getText());
    }

    @Test
    public void checkboxAndRadioToggleOnClick() throws Exception
    {
        show("<form><input type=checkbox name=c checked> <input type=radio name=r></form>");

        Vector inputs = elements(30);
        LabelCheckbox box = (LabelCheckbox) ((Element) inputs.elementAt(0)).getAttribute("component");
        JRadioButton radio = (JRadioButton) ((Element) inputs.elementAt(1)).getAttribute("component");
        assertEquals(1, box.getSelectedObjects().length);
        assertFalse(radio.isSelected());

        for (Component c : new Component[] { box, radio })
        {
            // A press followed by a release at (5, 5) flips the checkbox off and the radio button
            // on.
            mouse(c, MouseEvent.MOUSE_PRESSED, 5, 5, false);
            mouse(c, MouseEvent.MOUSE_RELEASED, 5, 5, false);
        }
        assertEquals(0, box.getSelectedObjects().length);
        assertTrue(radio.isSelected());
    }

    @Test
    public void selectShowsPicksAndMultipleSelectScrolls() throws Exception
    {
        show("<form><select name=s><option>one<option selected>two<option>three</select>"
                + "<select multiple name=m><option>a<option>b<option>c<option>d<option>e<option>f</select></form>");

        SelectBox box = (SelectBox) component(31);
        assertEquals("two", box.getSelectedItem());
        // Keys and mouse presses go to the box's first child; the down arrow steps from two to
        // three, and up steps back.
        Component field = box.getComponent(0);
        press(field, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        assertEquals("three", box.getSelectedItem());
        press(field, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
        assertEquals("two", box.getSelectedItem());

        mouse(field, MouseEvent.MOUSE_PRESSED, 5, 5, false);
        assertTrue(box.isPopupShowing());
        // The open list is the first child of a showing window owned by the frame.
        ScrollChoice list = null;
        for (Window w : frame.getOwnedWindows())
            if (w.isShowing() && w.getComponentCount() > 0 && w.getComponent(0) instanceof ScrollChoice)
                list = (ScrollChoice) w.getComponent(0);
        assertEquals(3, list.getItemCount());
        // A sixth of the preferred height aims at the first of the three items, which the click
        // must select.
        int y = list.getPreferredSize().height / 6;
        mouse(list, MouseEvent.MOUSE_PRESSED, 10, y, false);
        mouse(list, MouseEvent.MOUSE_RELEASED, 10, y, false);
        assertEquals("one", box.getSelectedItem());

        java.awt.Font big = new java.awt.Font("Serif", java.awt.Font.PLAIN, 30);
        // After the font change the box is removed and added again, and the popup list must carry
        // the new font as well as the box.
        onEdt(() -> {
            box.setFont(big);
            pane.remove(box);
            pane.add(box);
        });
        assertEquals(big, box.getFont());
        assertEquals(big, list.getFont());

        Vector selects = elements(31);
        ScrollChoice multiple = (ScrollChoice) ((Element) selects.elementAt(1)).getAttribute("component");
        assertEquals(6, multiple.getItemCount());
        assertEquals("f", multiple.getItem(5));
        // indexAt(1) gives 0 before scrolling; once the adjustment event sets the scrollbar value
        // to 2, the same position maps to item 2.
        assertEquals(0, multiple.indexAt(1));
        Scrollbar bar = null;
        for (Component c : multiple.getComponents())
            if (c instanceof Scrollbar)
                bar = (Scrollbar) c;
        // bar is assigned inside the loop, so this copy is what the lambda captures, since a
        // lambda needs an effectively final variable.
        Scrollbar scroll = bar;
        onEdt(() -> scroll.dispatchEvent(new AdjustmentEvent(scroll, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
                AdjustmentEvent.TRACK, 2)));
        assertEquals(2, multiple.indexAt(1));
    }

    @Test
    public void textareaShowsItsTextAndIsEditable() throws Exception
    {
        show("<form><textarea rows=3 cols=20>first</textarea></form>");

        // The textarea control is a JScrollPane whose viewport view is the JTextArea; rows and
        // cols become its rows and columns.
        JTextArea area = (JTextArea) ((JScrollPane) component(32)).getViewport().getView();
        assertEquals("first", area.getText());
        assertEquals(3, area.getRows());
        assertEquals(20, area.getColumns());
        onEdt(() -> area.setCaretPosition(5));
        // A typed ! with the caret at 5, just after first, appends to the text.
        key(area, KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, '!');
        assertEquals("first!", area.getText());
    }

    @Test
    public void formsSubmitByGetAndPostAndEnterAndImage() throws Exception
    {
        // The page is served at /dir/form.html, so the relative action search resolves to
        // /dir/search.
        URL page = serve("/dir/form.html");
        image("go.png", 20, 20);
        // Worked encoding: q's quoted value with outer spaces is sent as a+b, x&amp;y decodes to
        // x&y and is sent as x%26y, and the select sends the value 2 of its selected option, not
        // its text.
        String fields = "<input name=q value=\" a b \"><input type=hidden name=h value=x&amp;y>"
                + "<select name=s><option value=1>one<option value=2 selected>two</select>";
        onEdt(() -> pane.syncOpenPage(new java.io.StringReader("<form action=search>" + fields
                + "<input type=submit name=go value=Go></form>"), page));

        Component submit = (Component) ((Element) elements(30).lastElement()).getAttribute("component");
        // The shown count is read before clicking, so awaitShown can wait for the answer page that
        // the submission loads.
        int seen = shownCount();
        mouse(submit, MouseEvent.MOUSE_PRESSED, 3, 3, false);
        mouse(submit, MouseEvent.MOUSE_RELEASED, 3, 3, false);
        awaitShown(seen);
        // The submit button's name go and value Go are not part of the query.
        assertEquals("GET /dir/search?q=a+b&h=x%26y&s=2 ", requests.lastElement());
        assertEquals("answer", text());

        onEdt(() -> pane.syncOpenPage(new java.io.StringReader("<form method=post action=/post>" + fields
                + "</form>"), page));
        seen = shownCount();
        // Releasing Enter in a field submits this form by POST to /post, with the same fields in
        // the body.
        key(component(30), KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_ENTER, '\n');
        awaitShown(seen);
        assertEquals("POST /post q=a+b&h=x%26y&s=2", requests.lastElement());
        assertEquals("answer", text());

        // a post the server refuses ends as a failed load does
        server.createContext("/fail", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        onEdt(() -> pane.syncOpenPage(new java.io.StringReader("<form method=post action=/fail>" + fields
                + "</form>"), page));
        Component field = component(30);
        // Clearing and dispatching in one event-thread task leaves events holding only what the
        // refused post reports: status 9, the same status PageDisplayer fires when opening a
        // refresh source fails.
        onEdt(() -> {
            events.clear();
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        assertEquals("[9]", events.toString());

        // A local page whose action is an absolute server URL; its image input adds no fields of
        // its own, so only n=v is sent.
        URL local = write("form.html", "<form action=" + new URL(page, "img") + "><input name=n value=v>"
                + "<input type=image src=go.png></form>");
        open(local);
        seen = shownCount();
        Component button = (Component) ((Element) elements(30).elementAt(1)).getAttribute("component");
        mouse(button, MouseEvent.MOUSE_PRESSED, 3, 3, false);
        mouse(button, MouseEvent.MOUSE_RELEASED, 3, 3, false);
        awaitShown(seen);
        assertEquals("GET /dir/img?n=v ", requests.lastElement());

        // A form without an action sends no request and shows no new page when Enter is released;
        // idle lets pending work finish before the counts are compared.
        open(write("none.html", "<form><input name=n value=v></form>"));
        int count = requests.size();
        seen = shownCount();
        key(component(30), KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_ENTER, '\n');
        idle();
        assertEquals(count, requests.size());
        assertEquals(seen, shownCount());

        // a base tag opens no form
        open(write("base.html", "<head><base href=" + page + "></head><input name=n value=v>"));
        assertEquals(page, pane.getDocument().getBaseURL());
        assertEquals(0, component(30).getKeyListeners().length);
    }

    @Test
    public void removedFieldGivesUpTheFocus() throws Exception
    {
        show("<form action=x.html><input name=q value=v></form>");
        SizedTextField field = (SizedTextField) component(30);
        // The field must own the focus first, so the later check shows that showing another page
        // takes the focus away from it.
        onEdt(() -> field.requestFocusInWindow());
        idle();
        assertEquals(field, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());

        show("<p>next page</p>");
        idle();
        assertNotSame(field, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
    }
}
