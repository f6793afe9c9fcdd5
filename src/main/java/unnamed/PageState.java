package unnamed;

import horst.Element;

import java.awt.Font;
import java.net.URL;
import java.util.Vector;

import javax.swing.JPopupMenu;

public class PageState {
    public Vector children = new Vector();
    public Vector listeners = new Vector();
    public Vector items = new Vector();
    public URL baseUrl;
    public JPopupMenu contextMenu;
    public int selectionStart;
    public int selectionEnd;
    public int padLeft;
    public int padRight;
    public String title;
    public boolean underlined;
    public boolean selected;
    public boolean dirty;
    public boolean visible;
    public boolean editable;
    public Element headElement;
    public Element bodyElement;
    public int fontSize;
    public Font font;
    public Vector frames;
    public History history;

    public PageState() {
        // A value of -1 for both selection ends means nothing is selected.
        this.selectionStart = -1;
        this.selectionEnd = -1;
        this.padLeft = 5;
        this.padRight = 5;
        this.title = "";
        this.visible = true;
        this.editable = true;
        this.fontSize = 12;
        // Style 0 is Font.PLAIN.
        this.font = new Font("Serif", 0, 14);
        this.frames = new Vector();
        // Each page gets its own navigation history, which starts empty.
        this.history = new History();
    }
}
