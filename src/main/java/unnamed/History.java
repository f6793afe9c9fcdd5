/*
 * History keeps a linear browsing list of URLs and an index to the current entry, starting at -1
 * for an empty list.
 */
package unnamed;

import java.net.URL;
import java.util.Vector;

public class History {
    public Vector urls = new Vector();
    public int index = -1;

    /**
     * Visiting from the last entry just appends. Otherwise the URL goes right after the current
     * entry and every later one is cut: with [A,B,C] at index 0, visiting D gives [A,D].
     */
    public final void visit(URL url) {
        if (this.index == this.urls.size() - 1) {
            this.urls.addElement(url);
            this.index = this.urls.size() - 1;
            return;
        }
        this.index++;
        this.urls.insertElementAt(url, this.index);
        for (int size = this.urls.size() - 1; size > this.index; size--) {
            this.urls.removeElementAt(size);
        }
    }

    public final URL back() {
        if (this.index > 0 && this.index - 1 < this.urls.size()) {
            this.index--;
            return (URL) this.urls.elementAt(this.index);
        }
        return null;
    }

    public final boolean canGoBack() {
        return this.index > 0;
    }

    public final boolean canGoForward() {
        return this.index + 1 < this.urls.size();
    }

    public final URL forward() {
        if (this.index + 1 < this.urls.size()) {
            this.index++;
            return (URL) this.urls.elementAt(this.index);
        }
        return null;
    }
}
