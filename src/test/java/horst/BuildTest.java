/*
 * Shows a small page and checks that the root view gets a positive height and that window.find,
 * ignoring case, returns the match's text offset.
 */
package horst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BuildTest extends PaneTest
{
    @Test
    public void shownPageIsLaidOutAndFound() throws Exception
    {
        show("<html><body><h1>Title</h1><p>Some text to find here.</p></body></html>");

        assertTrue(pane.m_rootView.getBounds().height > 0);
        int[] found = new int[1];
        onEdt(() -> found[0] = window.find("TEXT to"));
        assertEquals(text().indexOf("text to"), found[0]);
    }
}
