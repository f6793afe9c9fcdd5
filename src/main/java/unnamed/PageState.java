/*
 * PageState is a plain holder for the state of one displayed page. It includes registered
 * listeners, the views, the frame set data, the selection range, the margins and the display
 * options. Each page gets its own History.
 */
package unnamed;

import horst.Element;

import java.awt.Font;
import java.net.URL;
import java.util.Vector;

import javax.swing.JPopupMenu;

public class PageState {
    public Vector views = new Vector();
    public Vector linkListeners = new Vector();
    public Vector statusListeners = new Vector();
    public URL baseUrl;
    public JPopupMenu contextMenu;
    public int selectionStart;
    public int selectionEnd;
    public int defaultHorizontalMargin;
    public int defaultVerticalMargin;
    public String frameName;
    public boolean holdsFrameset;
    public boolean frameDocument;
    public boolean dirty;
    public boolean underlineLinks;
    public boolean imagesEnabled;
    public Element rootElement;
    public Element activeElement;
    public int fontSize;
    public Font defaultFont;
    public Vector frames;
    public History history;

    /**
     * Selection bounds start at -1. fontSize (12) and the size of defaultFont (14) are set apart
     * and are not tied to each other.
     */
    public PageState() {
        this.selectionStart = -1;
        this.selectionEnd = -1;
        this.defaultHorizontalMargin = 5;
        this.defaultVerticalMargin = 5;
        this.frameName = "";
        this.underlineLinks = true;
        this.imagesEnabled = true;
        this.fontSize = 12;
        this.defaultFont = new Font("Serif", Font.PLAIN, 14);
        this.frames = new Vector();
        this.history = new History();
    }
}
