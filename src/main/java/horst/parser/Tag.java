/*
 * Holds one HTMLDefs element code, two layout flags fixed at construction, and a mutable attribute
 * table. The name is worked out from the code through HTMLDefs.getName on each call. Attributes
 * are read and written through the table, which can also be swapped out wholesale.
 */
package horst.parser;

import java.util.Enumeration;
import java.util.Hashtable;

/** Represents a paired or unpaired HTML/SGML tag. */
public class Tag extends Object {
    /**
     * Hashtable rejects null keys and null values, so calling setAttribute with either one throws
     * NullPointerException.
     */
    private Hashtable attributes;
    private int id;
    private boolean flowBreak;
    private boolean blockTag;

    /** Creates an inline tag. */
    public Tag (int id) {
        this(id, false, false);
    }

    /** Creates a tag. */
    public Tag (int id, boolean flowBreak, boolean blockTag) {
        this.id = id;
        this.flowBreak = flowBreak;
        this.blockTag = blockTag;
        attributes = new Hashtable();
    }

    public final boolean breaksFlow () { return flowBreak; }

    public final void clearAttributes () {
        attributes.clear();
    }

    /** Returns null if not there. */
    public final Object getAttribute (Object key) {
        return attributes.get(key);
    }

    /**
     * Returns the live table rather than a copy, so changes made through it show up in this tag.
     */
    public final Hashtable getAttributes () { return attributes; }

    /** Shallow copy. */
    public final Hashtable getAttributesCopy () {
        Hashtable h = new Hashtable();
        for (Enumeration e = attributes.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            h.put(key, attributes.get(key));
        }
        return h;
    }

    public final int getID ()      { return id; }
    public final String getName () { return HTMLDefs.getName(id); }

    public final boolean isAttributeDefined (Object key) {
        return attributes.containsKey(key);
    }

    public final boolean isBlockTag () { return blockTag; }

    public final void setAttribute (Object key, Object value) {
        attributes.put(key, value);
    }

    /**
     * Replaces the table by reference, so later setAttribute calls write into the caller's table.
     * After a null argument, every attribute method throws.
     */
    public final void setAttributes (Hashtable attributes) { this.attributes = attributes; }
}
