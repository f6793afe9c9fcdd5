/*
 * Represents one node of a parsed HTML tree. Each node holds a type code, a range into the owning
 * document's text buffer, an attribute table, child nodes and a list of related elements. Trees
 * are built with addChild and insertElementAt, which set each child's parent link, and setDocument
 * pushes the owning document down the whole subtree. Related elements and text ranges keep an
 * original copy, so later replacements can be undone by restoreOriginal, which also strips
 * elements flagged temporary. release walks the tree depth-first and drops all links and
 * collections.
 */
package horst;

import horst.parser.HTMLDefs;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Element
{
    /**
     * Child nodes in document order. getElementAt, getElementIndex and the replace methods all
     * index into this live vector, which getChildren also hands out directly.
     */
    public Vector m_children = new Vector(4);
    /**
     * Current related elements, which replaceRelatedElement may rewrite. Activation and
     * highlighting in setActive and setRelatedHighlighted fan out over this list.
     */
    public Vector m_relatedElements = new Vector(4);
    /**
     * Snapshot of related elements as first added. Only addRelatedElement adds here, and
     * restoreOriginal copies this list back into m_relatedElements.
     */
    public Vector m_origRelatedElements = new Vector(4);
    /**
     * Keyed by the HTMLAttributes constants. Besides markup attributes it can hold internal keys
     * such as the component, which toString leaves out of the printed tag.
     */
    public Hashtable m_attributes = new Hashtable(5);

    public Element parent, linkedElement;

    public Font font;
    /**
     * highlighted and active start false as field defaults, and deactivation through setActive or
     * setActiveOnly clears highlighted as well.
     */
    public boolean highlighted, active, fixed = false;
    /**
     * Marks an element that restoreOriginal strips of its links, attributes and lists when it is
     * found among the related elements.
     */
    public boolean temporary = false;
    public Color color = Color.red;

    public int type;
    /**
     * Inclusive character positions in the document's text buffer. textStart and textEnd may be
     * moved, and the original pair is what restoreOriginal returns them to.
     */
    public int textStart, textEnd, originalTextStart, originalTextEnd;
    public int index = -1;
    public HTMLDocument document; // with release this is disposed

    /**
     * Sets both the current and the original range to beg..end, so a fresh element restores to the
     * range it was created with.
     */
    public Element(int aType, int beg, int end)
    {
        type = aType;
        textStart = beg;
        textEnd = end;
        originalTextStart = beg;
        originalTextEnd = end;
    }

    /**
     * Copies scalar state and references only. The attribute Hashtable is shared with e, not
     * cloned, and children, related elements, parent and temporary are not carried over, so the
     * copy starts with empty lists.
     */
    public Element(Element e)
    {
        originalTextStart = e.originalTextStart;
        originalTextEnd = e.originalTextEnd;
        textStart = e.textStart;
        textEnd = e.textEnd;
        m_attributes = e.getAttributes();
        type = e.getType();
        font = e.getFont();
        active = e.getActive();
        color = e.getColor();
        highlighted = e.getHighlighted();
        document = e.getDocument();
        fixed = e.fixed;
        linkedElement = e.linkedElement;
    }

    /**
     * The text range and the original range stay 0..0 here, since the int fields default to zero.
     */
    public Element(int aType)
    {
        type = aType;
        fixed = false;
    }

    /**
     * Appends e and makes this its parent. e is not removed from any previous parent's child list.
     */
    public final void addChild(Element e)
    {
        m_children.addElement(e);
        e.parent = this;
    }

    /**
     * Adds e to both the current and the original list, so it survives a later restoreOriginal.
     */
    public final void addRelatedElement(Element e)
    {
        m_relatedElements.addElement(e);
        m_origRelatedElements.addElement(e);
    }

    /**
     * Children are released first, depth-first. After that, this element's own links and
     * collections are cleared, leaving it with no parent, document, attributes, related elements
     * or children.
     */
    public final void release()
    {
        Enumeration iterator = m_children.elements();
        while (iterator.hasMoreElements())
        {
            Element e = (Element) iterator.nextElement();
            e.release();
        }

        parent = null;
        linkedElement = null;
        document = null;
        m_attributes.clear();
        m_relatedElements.removeAllElements();
        m_origRelatedElements.removeAllElements();
        m_children.removeAllElements();
    }

    public final Object getAttribute(Object key)
    {
        return m_attributes.get(key);
    }

    public final Hashtable getAttributes()
    {
        return m_attributes;
    }

    /**
     * Returns a copy of the inclusive range textStart..textEnd; for example, 5..7 gives 3 chars. A
     * negative start, an end before the start, or a missing text buffer yields null. A document
     * must be set, because getDocument() is dereferenced.
     */
    public final char[] getCharData()
    {
        if (textStart < 0 || textEnd < textStart)
        {
            return null;
        }
        StringBuffer buffer = getDocument().getTextBuffer();
        if (buffer == null)
        {
            return null;
        }
        char[] chars = new char[textEnd - textStart + 1];
        // getChars takes an exclusive end, hence textEnd + 1.
        buffer.getChars(textStart, textEnd + 1, chars, 0);
        return chars;
    }

    public final Vector getChildren()
    {
        return m_children;
    }

    public final HTMLDocument getDocument()
    {
        return document;
    }

    public final boolean getHighlighted()
    {
        return highlighted;
    }

    public final Element getElementAt(int index)
    {
        return (Element) m_children.elementAt(index);
    }

    public final int getElementCount()
    {
        return m_children.size();
    }

    public final int getElementIndex(Element e)
    {
        return m_children.indexOf(e);
    }

    public final Color getColor()
    {
        return color;
    }

    public final Font getFont()
    {
        return font;
    }

    public final boolean getActive()
    {
        return active;
    }

    public final String getName()
    {
        return HTMLDefs.getName(type);
    }

    public final Element getParent()
    {
        return parent;
    }

    /**
     * Returns a fresh array, so callers can change it without touching m_relatedElements.
     */
    public final Element[] getRelatedElements()
    {
        Element[] arr = new Element[m_relatedElements.size()];
        m_relatedElements.copyInto(arr);
        return arr;
    }

    public final int getTextBufferPointerEnd()
    {
        return textEnd;
    }

    public final int getTextBufferPointerStart()
    {
        return textStart;
    }

    public final int getType()
    {
        return type;
    }

    /**
     * Only inserts before an existing child. An index equal to the current size is ignored, so
     * this never appends; addChild does that.
     */
    public final void insertElementAt(Element child, int index)
    {
        if (child == null || index > m_children.size() - 1)
        {
            return;
        }
        m_children.insertElementAt(child, index);
        child.parent = this;
    }

    public final boolean isAttributeDefined(Object key)
    {
        return m_attributes.containsKey(key);
    }

    public final boolean isLink()
    {
        return getAttribute(HTMLAttributes.HREF) != null;
    }

    public final void setRelatedHighlighted(boolean high)
    {
        Enumeration iterator = m_relatedElements.elements();
        while (iterator.hasMoreElements())
        {
            Element e = (Element) iterator.nextElement();
            e.setHighlighted(high);
        }
    }

    /**
     * Deactivating also clears highlighted. Each related element then gets the same active flag
     * through setActiveOnly and takes this element's highlighted value.
     */
    public final void setActive(boolean active)
    {
        this.active = active;
        if (!active)
        {
            highlighted = false;
        }
        Enumeration iterator = m_relatedElements.elements();
        while (iterator.hasMoreElements())
        {
            Element e = (Element) iterator.nextElement();
            e.setActiveOnly(active);
            e.setHighlighted(highlighted);
        }
    }

    public final Element relatedElementAtIndex(int index)
    {
        return (Element) m_relatedElements.elementAt(index);
    }

    public final int relatedElementSize()
    {
        return m_relatedElements.size();
    }

    public final void removeAllRelatedElements()
    {
        if (m_relatedElements != null)
        {
            m_relatedElements.removeAllElements();
        }
    }

    public final void removeAttribute(Object key)
    {
        m_attributes.remove(key);
    }

    /**
     * Swaps in place at the same index and moves the parent link from oldChild to newChild.
     * Nothing happens when oldChild is not a child.
     */
    public final void replaceChildElement(Element oldChild, Element newChild)
    {
        int index = getElementIndex(oldChild);
        if (index != -1)
        {
            m_children.removeElementAt(index);
            m_children.insertElementAt(newChild, index);
            newChild.parent = this;
            oldChild.parent = null;
        }
    }

    /**
     * Removes oldChild and inserts the array at its position in order. For example, [A,B,C] with B
     * replaced by [X,Y] becomes [A,X,Y,C]; an empty array just removes B.
     */
    public final void replaceChildElement(Element oldChild, Element[] newChild)
    {
        int index = getElementIndex(oldChild);
        if (index == -1)
        {
            return;
        }
        oldChild.parent = null;
        m_children.removeElementAt(index);
        for (int i = 0; i < newChild.length; i++)
        {
            m_children.insertElementAt(newChild[i], index + i);
            newChild[i].parent = this;
        }
    }

    /**
     * Removes only the first occurrence and appends the replacements at the end, not at its slot:
     * [P,Q,R] with Q replaced by [S] gives [P,R,S]. The method returns right after the change, so
     * cnt, taken before the removal, is not used again. m_origRelatedElements is left unchanged.
     */
    public final void replaceRelatedElement(Element oldRelatedElem,
                                            Element[] newRelatedElements)
    {
        for (int i = 0, cnt = m_relatedElements.size(); i < cnt; i++)
        {
            if (m_relatedElements.elementAt(i) != oldRelatedElem)
            {
                continue;
            }
            m_relatedElements.removeElementAt(i);
            for (int j = 0; j < newRelatedElements.length; j++)
            {
                m_relatedElements.addElement(newRelatedElements[j]);
            }
            return;
        }
    }

    /**
     * Resets the text range, strips temporary related elements, rebuilds the related list from the
     * original snapshot, then recurses into every child.
     */
    public final void restoreOriginal()
    {
        textStart = originalTextStart;
        textEnd = originalTextEnd;
        // reset related Elements and destroy temporarily created elements
        Element e;
        for (Enumeration iterator = m_relatedElements.elements();
             iterator.hasMoreElements(); )
        {
            e = (Element) iterator.nextElement();
            if (e.temporary)
            {
                e.parent = null;
                e.linkedElement = null;
                e.document = null;
                e.m_attributes = null;
                if (e.m_relatedElements != null)
                {
                    e.m_relatedElements.removeAllElements();
                }
                if (e.m_origRelatedElements != null)
                {
                    e.m_origRelatedElements.removeAllElements();
                }
                if (e.m_children != null)
                {
                    e.m_children.removeAllElements();
                }
            }
        }
        // Cleared only after the temporary elements were stripped, since the loop above iterates
        // this same list.
        m_relatedElements.removeAllElements();
        for (Enumeration iterator = m_origRelatedElements.elements();
             iterator.hasMoreElements(); )
        {
            m_relatedElements.addElement(iterator.nextElement());
        }
        for (Enumeration iterator = m_children.elements();
             iterator.hasMoreElements(); )
        {
            e = (Element) iterator.nextElement();
            e.restoreOriginal();
        }
    }

    public final void setAttribute(Object key, Object value)
    {
        m_attributes.put(key, value);
    }

    public final void setAttributes(Hashtable ht)
    {
        m_attributes = ht;
    }

    /**
     * Sets the document on this element and, recursively, on every descendant. Children are copied
     * into an array first, so the walk runs over a fixed snapshot.
     */
    public final void setDocument(HTMLDocument document)
    {
        this.document = document;
        Element[] arr = new Element[m_children.size()];
        m_children.copyInto(arr);
        for (int i = 0; i < arr.length; i++)
        {
            arr[i].setDocument(document);
        }
    }

    public final void setHighlighted(boolean high)
    {
        highlighted = high;
    }

    /**
     * Unlike setActive, this does not touch related elements, which keeps propagation from
     * setActive one level deep.
     */
    public final void setActiveOnly(boolean active)
    {
        this.active = active;
        if (!active)
        {
            highlighted = false;
        }
    }

    public final void setFont(Font font)
    {
        this.font = font;
    }

    /**
     * Moves both the current and the original range, so a later restoreOriginal keeps the new
     * range.
     */
    public final void setTextRange(int beg, int end)
    {
        originalTextStart = beg;
        originalTextEnd = end;
        textStart = beg;
        textEnd = end;
    }

    /**
     * For pcdata this returns the element's text instead of a tag. Otherwise it builds an opening
     * tag only, skipping internal keys; empty or non-String values print as "". Attribute order
     * follows Hashtable enumeration. Example: <a href="x">.
     */
    public final String toString()
    {
        if (type == HTMLDefs.PCDATA)
        {
            return new String(getCharData());
        }
        else if (getName().length() == 0)
        {
            return "";
        }

        String res = "<" + getName();
        String props = "";

        String att;
        Object value;
        Enumeration enumeration = m_attributes.keys();
        while (enumeration.hasMoreElements())
        {
            // Keys are cast to String, so every key in m_attributes must be a String here.
            att = (String) enumeration.nextElement();
            if (!HTMLAttributes.isHTMLAttribute(att))
            {
                continue;
            }

            value = m_attributes.get(att);

            props += " " + att;
            if (value instanceof String && ((String) value).length() > 0)
            {
                props += "=" + "\"" + value + "\"";
            }
            else
            {
                props += "=" + "\"\"";
            }
        }
        res += props;
        res += ">";
        return res;
    }

}
