package horst;

import horst.parser.HTMLDefs;
import horst.parser.ParserCallback;
import horst.parser.Tag;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import unnamed.ElementStack;
import unnamed.ElementTreeBuilder;
import unnamed.HtmlTagSet;
import unnamed.HtmlUtils;
import unnamed.ScrollChoice;
import unnamed.SelectBox;
import unnamed.TextStyle;

/**
 * Builds an element tree and a single shared text buffer from parser callbacks. Elements record
 * ranges into textBuffer, and styleStack holds the TextStyle that applies to new elements. Tag and
 * element type IDs are compared as plain numbers throughout.
 */
public class HTMLDocument implements ParserCallback
{

    /**
     * Creates an instance of <code>HTMLDocument</code>.
     *
     * @param   htmlPane  an instance of <code>HTMLPane</code>.
     */
    public HTMLDocument(HTMLPane htmlPane)
    {
        title = "";
        linkColor = Color.blue;
        textColor = Color.black;
        activeLinkColor = Color.red;
        elementStack = new ElementStack();
        styleStack = new Stack();
        inTextCapture = false;

        inAnchor = false;
        inTextAreaDoc = false;
        suppressOutput = false;
        inTitle = false;
        inPre = false;
        tempElements = new Vector();
        formProcessors = new Vector();
        mapElements = new Vector();
        anchors = new Vector();
        debugTree = false;
        selectionStart = -1;
        selectionEnd = -1;
        allElements = new Vector();

        this.htmlPane = htmlPane;
        // Font names are captured once, here; isFontInstalled only checks this snapshot.
        fontFamilies = Toolkit.getDefaultToolkit().getFontList();

        inTextCapture = false;

        // Same type as the ID that handleTag uses to fill this element's attributes and update
        // baseURL.
        baseElement = new Element(HTMLDefs.BASE);
        textBuffer = new StringBuffer();
        textAreaBuffer = new StringBuffer();
    }

    /**
     * Close log file.
     */
    public static final void closeLog()
    {
        // Safe to call repeatedly. A later toLog call reopens the file, which truncates it because
        // the stream is opened without append.
        if ( logWriter != null )
        {
            logWriter.close();
            logWriter = null;
        }
    }

    /**
     * Create a default TextStyle whose color is that specified by
     * #textColor.
     */
    public final TextStyle createDefaultState()
    {
        // Uses the page's default font rather than any inherited style, so a style built here
        // discards enclosing formatting.
        TextStyle defaultState = new TextStyle(htmlPane.pageState.defaultFont);
        defaultState.textColor = textColor;

        return defaultState;
    }

    /**
     * Reset the document to its initial state.
     */
    public final void reset()
    {
        // Afterwards htmlPane, textBuffer and baseElement are null. Methods that use them, such as
        // startingParsing or createDefaultState, cannot run on this object again.
        if ( rootElement != null )
        {
            rootElement.release();
            rootElement = null;
        }

        htmlPane = null;
        baseElement = null;
        anchors.removeAllElements();
        currentComponent = null;

        if ( currentAttributes != null )
            currentAttributes.clear();

        textBuffer = null;
        textAreaBuffer = null;

        mapElements.removeAllElements();

        // release objects referenced by form elements before emptying vector
        Enumeration e = formProcessors.elements();
        while ( e.hasMoreElements() )
            ((FormProcessor) e.nextElement()).release();

        formProcessors.removeAllElements();

        // Each element's links to other elements, its parent and this document are cleared before
        // the list is emptied.
        e = allElements.elements();
        while ( e.hasMoreElements() )
        {
            Element element = (Element) e.nextElement();
            element.m_relatedElements.removeAllElements();
            element.m_origRelatedElements.removeAllElements();
            element.m_children.removeAllElements();
            element.parent = null;
            element.linkedElement = null;
            element.document = null;
            element.m_attributes = null;
        }

        allElements.removeAllElements();
    }

    /**
     * Perform special handling for some elements, e.g. add anchors to
     * anchor vector, set HTMLDocument#refreshURL.
     *
     * @param    element the element
     */
    public final void handleElement(Element element)
    {
        // a and area elements are collected as anchors, and map elements as maps; other types need
        // no extra handling.
        switch ( element.getType() )
        {
            case HTMLDefs.A:
            case HTMLDefs.AREA:
                anchors.addElement(element);
                break;
            case HTMLDefs.META:
                // Only an http-equiv of "Refresh" (case-insensitive) is acted on.
                String s = (String) element.getAttribute("http-equiv");
                if ( s != null && s.equalsIgnoreCase("Refresh") )
                {
                    s = (String) element.getAttribute("content");
                    if ( s != null )
                    {
                        // The url= key is found in any case, and the URL keeps its own. Example:
                        // content "5; URL=Next.html" yields "Next.html".
                        int i = s.toLowerCase().indexOf("url=");
                        if ( i >= 0 )
                        {
                            s = s.substring(i + 4).trim();
                            // An absolute URL is used as is; otherwise the text is resolved
                            // against baseURL.
                            refreshURL = HtmlUtils.createURL(s);
                            if ( refreshURL == null )
                                refreshURL = HtmlUtils.resolveURL(baseURL, s);
                        }
                    }
                }
                break;
            case HTMLDefs.MAP:
                mapElements.addElement(element);
                break;
        }
    }

    /**
     * Find the first element matching the specified type which has
     * the attribute specified.
     */
    public final Element findElement(int type, String name, String value)
    {
        // Returns null before parsing has produced a root.
        if ( rootElement != null )
            return findMatchingElement(rootElement, type, name, value);

        return null;
    }

    /**
     * Finish the element tree once the parser is done.
     */
    public final void finishedParsing()
    {
        if ( rootElement != null )
        {
            // Drops the placeholder root from startingParsing when it wraps exactly one child,
            // promoting that child. Otherwise the placeholder itself becomes an html element.
            if ( rootElement.getElementCount() == 1 )
            {
                Element trueRoot = rootElement;
                rootElement = trueRoot.getElementAt(0);

                trueRoot.m_children.removeAllElements();
            }
            else
                rootElement.type = HTMLDefs.HTML;

            // wrap with page element if not already
            if ( rootElement.getType() != HTMLDefs.HTML )
            {
                // Guarantees the final root is always an html element.
                Element temp = rootElement;
                rootElement = new Element(HTMLDefs.HTML);
                rootElement.addChild(temp);
            }

            // setDocument runs after the wrapping, so the whole tree, wrapper included, gets it.
            rootElement.setDocument(this);

            if ( debugTree )
                printTree(rootElement, 0);
        }

        // tidy book-keeping structures
        elementStack.removeAllElements();
        // These stacks are only meaningful during a parse and are emptied so the next parse starts
        // clean.
        styleStack.removeAllElements();
        tempElements.removeAllElements();

        // only close the log at the end of the document
        closeLog();
    }

    /**
     * Get the Element representing the anchor in this document with the
     * name specified.
     */
    public final Element getAnchor(String name)
    {
        Element element;
        String elementName;
        for ( Enumeration e = anchors.elements(); e.hasMoreElements(); )
        {
            element = (Element) e.nextElement();
            // Matching ignores case. A null name never matches, so the result is null.
            if ( (elementName = (String) element.getAttribute("name")) != null && elementName.equalsIgnoreCase(name) )
                return element;
        }

        return null;
    }

    /**
     * Get the array of anchors contained in the document.
     */
    public final Element[] getAnchors()
    {
        // Returns a snapshot array; later anchors do not appear in it.
        Element[] elements = new Element[anchors.size()];
        anchors.copyInto(elements);

        return elements;
    }

    /**
     * Get an Enumeration of the anchors contained in the document.
     */
    public final Enumeration getAnchorsEnumeration()
    {
        // Enumerates the live vector, unlike getAnchors.
        return anchors.elements();
    }

    /**
     * Get the Element representing the base element in this
     * document.
     */
    public final Element getBaseElement()
    {
        return baseElement;
    }

    /**
     * Get the URL of the base document.
     */
    public final URL getBaseURL()
    {
        return baseURL;
    }

    /**
     * Get the current default font family.
     */
    public final String getFontFamily()
    {
        return htmlPane.pageState.defaultFont.getFamily();
    }

    /**
     * Get the current default font size.
     */
    public final int getFontSize()
    {
        return htmlPane.pageState.defaultFont.getSize();
    }

    /**
     * Recursively find the first element of the given type whose
     * attribute matches the supplied value.
     */
    public final Element findMatchingElement(Element element, int type, String name, String value)
    {
        // Depth-first, pre-order: a parent is tested before its children, and children left to
        // right. The attribute is cast to String. A null value never matches.
        if ( element.getType() == type && element.isAttributeDefined(name) && ((String) element.getAttribute(name)).equals(value) )
            return element;

        int elementCount = element.getElementCount();
        for ( int i = 0; i < elementCount; i++ )
        {
            Element matchElement = findMatchingElement(element.getElementAt(i), type, name, value);
            if ( matchElement != null )
                return matchElement;
        }

        return null;
    }

    /**
     * Get the name for the supplied element.
     *
     * @param    element Element
     * @return   the element's name as used in a HTML document
     */
    public final String getElementName(Element element)
    {
        return element.getName();
    }

    /**
     * Get a list of all FormProcessor objects for this document.
     */
    public final Vector getFormProcessors()
    {
        // Returns the live vector, not a copy.
        return formProcessors;
    }

    /**
     * @return   the color used for links.
     */
    public final Color getLinkColor()
    {
        return linkColor;
    }

    /**
     * Get the map element that contains the supplied area element.
     */
    public final Element getMapElement(Element areaElement)
    {
        Enumeration e;
        Element element;
        Vector v;
        for ( e = mapElements.elements(); e.hasMoreElements(); )
        {
            element = (Element) e.nextElement();
            v = element.getChildren();
            for ( int i = 0; i < v.size(); i++ )
            {
                // Compares by identity and only looks at direct children of each map.
                if ( v.elementAt(i) == areaElement )
                    return element;
            }
        }

        return null;
    }

    /**
     * Get an enumeration of the HTML map elements for this document.
     */
    public final Enumeration getMapElements()
    {
        return mapElements.elements();
    }

    /**
     * Get the root element from this document.
     */
    public final Element getRootElement()
    {
        return rootElement;
    }

    public final int getSelectedTextEnd()
    {
        return selectionEnd;
    }

    public final int getSelectedTextStart()
    {
        return selectionStart;
    }

    /**
     * Get a copy of the current text style, or a default style if none
     * is active.
     */
    public final TextStyle getCurrentState(Tag tag)
    {
        // Always returns a new object, so callers can change it before pushing without altering
        // the style already on the stack.
        TextStyle textStyle = null;
        if ( !styleStack.empty() )
            textStyle = new TextStyle((TextStyle) styleStack.peek());
        else
            textStyle = createDefaultState();

        return textStyle;
    }

    /**
     * @return   the buffer used to store char data for all elements.
     */
    public final StringBuffer getTextBuffer()
    {
        return textBuffer;
    }

    /**
     * @return  the color used for plain text.
     */
    public final Color getTextColor()
    {
        return textColor;
    }

    /**
     * @return  this document's title.
     */
    public final String getTitle()
    {
        return title;
    }

    /**
     * @return   the URL for this document.
     */
    public final URL getURL()
    {
        return url;
    }

    /**
     * Handle an opening or closing anchor tag.
     */
    public final TextStyle handleLink(Tag tag, boolean openingTag)
    {
        TextStyle textStyle = null;

        // On opening, the anchor's style is pushed before handleStartTag so the anchor element
        // itself is styled as a link.
        if ( openingTag )
        {
            textStyle = getCurrentState(tag);

            // Only an href turns on link color and underline; a target-only anchor keeps the
            // inherited look.
            String href = (String) tag.getAttribute("href");
            if ( href != null )
            {
                // add underline style
                textStyle.textColor = linkColor;
                textStyle.underline = true;

                // The href is stored resolved when possible, otherwise as the raw attribute text.
                URL url = HtmlUtils.resolveURL(baseURL, href);
                if ( url != null )
                    textStyle.href = url.toString();
                else
                    textStyle.href = href;
            }

            String target = (String) tag.getAttribute("target");
            if ( target != null )
                textStyle.target = target;

            if ( textStyle != null )
                styleStack.push(textStyle);

            // inAnchor is still the old value here, so the anchor element is not added to the
            // related list of the preceding anchor.
            handleStartTag(tag);
        }
        else
        {
            // link together all related elements collected for the last anchor
            int size = anchors.size();

            if ( size > 0 )
            {
                // Only the most recent anchor is linked on close. Nested anchors are therefore not
                // tracked separately.
                Element anchor = (Element) anchors.lastElement();
                if ( anchor.relatedElementSize() > 0 )
                {
                    // Example: with related elements A and B, A gets B, B gets A, and both get the
                    // anchor.
                    Element[] elements = anchor.getRelatedElements();

                    for ( int i = 0; i < elements.length; i++ )
                    {
                        Element element = elements[i];

                        // make each related element refer to every other one
                        for ( int j = 0; j < elements.length; j++ )
                        {
                            if ( element != elements[j] )
                                elements[j].addRelatedElement(element);
                        }

                        // lastly add the anchor element to these elements
                        element.addRelatedElement(anchor);
                    }
                }
            }

            if ( !styleStack.empty() )
                styleStack.pop();

            handleEndTagState(tag);
        }

        // Set last so related-element collection starts only after the anchor's own element
        // exists.
        inAnchor = openingTag;

        return textStyle;
    }

    /**
     * Adds the captured option text to the current select component: a SelectBox, or the
     * ScrollChoice of a multiple select.
     */
    public final void addCapturedOption()
    {
        if ( textAreaBuffer.length() > 0 && currentComponent instanceof SelectBox )
            ((SelectBox) currentComponent).addOption(textAreaBuffer.toString(), currentAttributes);
        else if ( textAreaBuffer.length() > 0 && currentComponent instanceof ScrollChoice )
            ((ScrollChoice) currentComponent).addItem(textAreaBuffer.toString());
    }

    /**
     * Sets the state for the supplied tag (end tag) as appropriate.
     */
    public final void handleEndTagState(Tag tag)
    {
        // These IDs pushed a style on their start tag, so exactly one style is popped here.
        switch ( tag.getID() )
        {
            case HTMLDefs.TABLE:
            case HTMLDefs.TH:
            case HTMLDefs.TD:
            case HTMLDefs.H1:
            case HTMLDefs.H2:
            case HTMLDefs.H3:
            case HTMLDefs.H4:
            case HTMLDefs.H5:
            case HTMLDefs.H6:
            case HTMLDefs.ADDRESS:
                if ( !styleStack.empty() )
                    styleStack.pop();
                break;

            case HTMLDefs.OPTION:
                inTextCapture = false;
                // Flushes a captured option when its end tag arrives; the start tag of the next
                // option does the same for an unterminated one.
                addCapturedOption();

                currentAttributes = null;
                break;

            case HTMLDefs.SELECT:
                // an option without an end tag is stored when its select ends
                if ( inTextCapture )
                    addCapturedOption();

                inTextCapture = false;
                currentComponent = null;
                break;

            case HTMLDefs.TEXTAREA:
                inTextAreaDoc = false;
                activeDocument = null;
                break;

            // Returns before the element-stack check because the matching start tag never creates
            // or pushes an element.
            case HTMLDefs.TITLE:
                inTitle = false;
                return;

            case HTMLDefs.IFRAME:
                suppressOutput = false;
                break;
        }

        // check if element needs to be popped from stack
        if ( !elementStack.empty() )
        {
            // Usual case: the end tag closes the element on top of the stack.
            Element currentElement = (Element) elementStack.peek();
            if ( currentElement.getType() == tag.getID() )
                elementStack.pop();
            else
            {
                Element element;
                switch ( tag.getID() )
                {
                    case HTMLDefs.BODY:
                        // The search stops at the first html element, so a body end tag never
                        // unwinds past it.
                        element = elementStack.getElementOfTypes(new int[] { HTMLDefs.BODY, HTMLDefs.HTML });
                        if ( element != null && element.getType() == HTMLDefs.BODY )
                            elementStack.popTo(element);
                        break;

                    case HTMLDefs.TR:
                    case HTMLDefs.TD:
                    case HTMLDefs.HEAD:
                    case HTMLDefs.CENTER:
                        // examine plain table contents
                        if ( currentElement.getType() == HTMLDefs.P )
                        {
                            // A p element on top may hide the element being closed. It is
                            // popped, and the one beneath is removed too if it matches; otherwise
                            // it is put back. Only one level below is examined.
                            if ( elementStack.size() > 1 )
                            {
                                Element tempElement = (Element) elementStack.pop();
                                if ( ((Element) elementStack.peek()).getType() == tag.getID() )
                                {
                                    // pop the element before the table element
                                    elementStack.pop();
                                }
                                else
                                    // push the table element back on to the stack
                                    elementStack.push(tempElement);
                            }
                        }
                        break;

                    // A mismatched p end tag leaves the stack unchanged.
                    case HTMLDefs.P:
                        break;

                    default:
                        // Any other mismatch unwinds the stack to the nearest element of the same
                        // type, if one is open.
                        element = elementStack.getElementOfType(tag.getID());
                        if ( element != null )
                            elementStack.popTo(element);
                }
            }
        }
    }

    /**
     * Handles the supplied tag (start tag) as appropriate.
     */
    public final void handleStartTag(Tag tag)
    {
        // make sure there is a root element on the stack
        if ( elementStack.empty() && tag.getID() != HTMLDefs.BODY && tag.getID() != HTMLDefs.HTML )
        {
            // Every element needs a parent, so an html root is created on demand. body and html are
            // exempt.
            rootElement = new Element(HTMLDefs.HTML);
            setTextRange(rootElement);

            // add root element to stack
            elementStack.push(rootElement);
        }

        TextStyle textStyle = null;

        switch ( tag.getID() )
        {
            case HTMLDefs.BODY:
                // The defaults match the constructor's, so a missing attribute resets that color.
                linkColor = HtmlUtils.getColorAttribute(Color.blue, "link", tag.getAttributes());
                textColor = HtmlUtils.getColorAttribute(Color.black, "text", tag.getAttributes());
                activeLinkColor = HtmlUtils.getColorAttribute(Color.red, "alink", tag.getAttributes());
                break;

            case HTMLDefs.H1:
            case HTMLDefs.H2:
            case HTMLDefs.H3:
            case HTMLDefs.H4:
            case HTMLDefs.H5:
            case HTMLDefs.H6:
                handleHeading(tag);
                break;

            case HTMLDefs.TEXTAREA:
            {
                Component component = HtmlUtils.createComponent(this, tag);
                if ( component != null )
                {
                    // The cast assumes createComponent returns a JTextArea for this tag. Its
                    // Document then receives the content until the end tag.
                    activeDocument = ((JTextArea) component).getDocument();
                    tag.setAttribute("component", new JScrollPane(component, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS));
                }

                inTextAreaDoc = true;
                break;
            }

            case HTMLDefs.IFRAME:
                // When images are not loaded, the tag creates no element and output is not
                // suppressed.
                if ( htmlPane.settings.iframesEnabled )
                {
                    suppressOutput = true;
                    break;
                }
                else
                    return;

            case HTMLDefs.SELECT:
                handleFormTag(tag);
                break;

            case HTMLDefs.ADDRESS:
                textStyle = getCurrentState(tag);
                // The font is fixed at Serif italic 12, independent of the page's default font.
                textStyle.font = new Font("Serif", Font.ITALIC, 12);
                styleStack.push(textStyle);
                break;

            case HTMLDefs.INPUT:
            {
                Component component = HtmlUtils.createComponent(this, tag);
                if ( component != null )
                    tag.setAttribute("component", component);

                // Only registered when a form is open; outside a form the component is still
                // attached to the tag.
                if ( currentForm != null )
                {
                    Element formElement = new Element(tag.getID());
                    setTextRange(formElement);
                    formElement.setAttributes(tag.getAttributesCopy());
                    currentForm.registerElement(formElement);
                }
                break;
            }

            case HTMLDefs.TH:
                textStyle = createDefaultState();
                // Bold at the page default family and size; inherited formatting is not kept.
                textStyle.font = new Font(getFontFamily(), Font.BOLD, getFontSize());
                styleStack.push(textStyle);
                break;

            case HTMLDefs.TABLE:
            case HTMLDefs.TD:
                // Pushes a plain default style, so the enclosed content loses any inherited
                // formatting.
                textStyle = createDefaultState();
                styleStack.push(textStyle);
                break;

            case HTMLDefs.TITLE:
                inTitle = true;
                return;

            // An open li element on top of the stack is closed first, so consecutive ones
            // become siblings, not nested.
            case HTMLDefs.LI:
                // close an open element of the same type first
                if ( !elementStack.empty() && ((Element) elementStack.peek()).getType() == HTMLDefs.LI )
                    elementStack.pop();
                break;

            case HTMLDefs.OPTION:
                // store the text of a previous unterminated option
                if ( inTextCapture )
                    addCapturedOption();

                // Starts capturing option text afresh for this tag's attributes.
                currentAttributes = tag.getAttributesCopy();
                inTextCapture = true;
                textAreaBuffer.setLength(0);
                break;
        }

        // The element gets a zero-length range at the current end of textBuffer.
        Element element = new Element(tag.getID());
        setTextRange(element);

        element.setDocument(this);
        element.setAttributes(tag.getAttributesCopy());

        // Style is taken from the stack as it stands after the switch above pushed any style for
        // this tag.
        applyState(element);

        // While inside an anchor, every new element is related to the latest anchor for linking on
        // close.
        if ( inAnchor )
        {
            int size = anchors.size();

            if ( size > 0 )
            {
                ((Element) anchors.elementAt(size - 1)).addRelatedElement(element);
            }
        }

        // Only a return value of 0 adds the element to the tree; otherwise it is neither
        // registered nor attached here.
        if ( ElementTreeBuilder.process(element, elementStack, styleStack) == 0 )
        {
            handleElement(element);
            if ( !elementStack.empty() )
                ((Element) elementStack.peek()).addChild(element);

            // Only block tags become parents. If the stack is empty, this element also becomes the
            // root.
            if ( tag.isBlockTag() )
            {
                if ( elementStack.empty() )
                    rootElement = element;

                elementStack.push(element);
            }
        }
    }

    /**
     * Restore the text style for the supplied end tag.
     */
    public final void handleEndTag(Tag tag)
    {
        // Style-tag end: the font path pops inside handleFont, the IDs that pushed no style pop
        // nothing, and every other ID pops once here.
        switch ( tag.getID() )
        {
            case HTMLDefs.FONT:
                handleFont(tag, false);
                break;

            // handleStyle pushed no style for these
            case HTMLDefs.SPAN:
            case HTMLDefs.NOBR:
            case HTMLDefs.ABBR:
            case HTMLDefs.ACRONYM:
                break;

            default:
                if ( !styleStack.empty() )
                    styleStack.pop();
        }
    }

    /**
     * Push the text style for the supplied style tag.
     */
    public final void handleStyle(Tag tag)
    {
        TextStyle textStyle = getCurrentState(tag);
        // The current bold and italic bits are kept when bold or italic is added below.
        int fontStyle = textStyle.font.getStyle();

        switch ( tag.getID() )
        {
            case HTMLDefs.PRE:
            case HTMLDefs.TT:
            case HTMLDefs.CODE:
                // These IDs get fixed Monospaced plain 12, dropping bold and italic.
                textStyle.font = new Font("Monospaced", Font.PLAIN, 12);
                break;

            case HTMLDefs.U:
                textStyle.underline = true;
                break;

            case HTMLDefs.I:
            case HTMLDefs.EM:
                textStyle.font = new Font(textStyle.font.getName(), fontStyle | Font.ITALIC, textStyle.font.getSize());
                break;

            case HTMLDefs.STRONG:
            case HTMLDefs.B:
                textStyle.font = new Font(textStyle.font.getName(), fontStyle | Font.BOLD, textStyle.font.getSize());
                break;

            case HTMLDefs.BIG:
                // Example: size 12 becomes 13. The small branch below gives 11. Changes compound
                // when nested.
                textStyle.font = new Font(textStyle.font.getFamily(), textStyle.font.getStyle(), textStyle.font.getSize() + 1);
                break;

            case HTMLDefs.SMALL:
                textStyle.font = new Font(textStyle.font.getFamily(), textStyle.font.getStyle(), textStyle.font.getSize() - 1);
                break;

            case HTMLDefs.SUB:
                textStyle.putAttribute("subscript", "true");
                break;

            case HTMLDefs.SUP:
                textStyle.putAttribute("superscript", "true");
                break;

            case HTMLDefs.SAMP:
                textStyle.font = new Font("sansserif", Font.PLAIN, 12);
                break;

            case HTMLDefs.FONT:
            case HTMLDefs.BASEFONT:
                // handleFont builds from the current state and returns a style to push.
                textStyle = handleFont(tag, true);
                break;

            // No style is pushed for IDs not listed.
            default:
                return;
        }

        // handleFont never returns null, so a push always happens for the listed IDs.
        if ( textStyle != null )
            styleStack.push(textStyle);
    }

    /**
     * Handle character data encountered by the parser.
     */
    public final void handleContent(StringBuffer data)
    {
        // Title text is checked first, so it is collected even while output is suppressed.
        if ( inTitle )
        {
            title = title + data.toString();
            return;
        }

        // make sure we haven't encountered a suppressOutput tag
        if ( suppressOutput )
        {
            return;
        }

        // Captured option text goes only to textAreaBuffer and creates no element.
        if ( inTextCapture )
        {
            textAreaBuffer.append(data.toString());
        }
        else if ( inTextAreaDoc && activeDocument != null )
        {
            if ( activeDocument instanceof Document )
            {
                Document document = (Document) activeDocument;
                try
                {
                    // Inserting at the current length appends. If the exception is thrown, the
                    // chunk is silently dropped.
                    document.insertString(document.getLength(), data.toString(), null);
                }
                catch ( BadLocationException e )
                {
                }
            }
        }
        else
        {
            /*
             * Text content always goes in a TextElement.
             */
            Element textElement = new Element(HTMLDefs.PCDATA);
            appendText(textElement, data);

            textElement.setDocument(this);

            applyState(textElement);

            if ( inAnchor )
            {
                // add the element to anchor list
                int size = anchors.size();

                if ( size > 0 )
                {
                    ((Element) anchors.lastElement()).addRelatedElement(textElement);
                }
            }

            // need to ensure that the newly created text element
            // has a parent and is added to the tree
            if ( elementStack.empty() )
            {
                // Text arriving with no open parent creates an html root so it is still attached
                // to the tree.
                rootElement = new Element(HTMLDefs.HTML);
                setTextRange(rootElement);
                elementStack.push(rootElement);
            }

            ((Element) elementStack.peek()).addChild(textElement);
        }
    }

    /**
     * Handle a font tag.
     */
    public final TextStyle handleFont(Tag tag, boolean openingTag)
    {
        // Used both to push a style on opening and, with openingTag false, to pop the current one
        // on closing.
        TextStyle textStyle = getCurrentState(tag);

        String color = (String) tag.getAttribute("color");
        if ( color != null )
        {
            Color fontColor = HtmlUtils.parseColor(color);
            if ( fontColor != null )
                textStyle.textColor = fontColor;
        }

        // get base properties for all attributes
        String family = textStyle.font.getFamily();
        String face = (String) tag.getAttribute("face");

        // The face list is lowercased. The first usable entry wins; if none is usable, the page
        // default family is used, not the inherited one. Example: "Arial, Verdana" gives
        // "sansserif" from the first entry.
        if ( face != null )
        {
            face = face.toLowerCase();

            // use the first usable font face in the list, or the
            // default family if none is usable
            family = getFontFamily();

            StringTokenizer tokenizer = new StringTokenizer(face, ",");
            String tempFace;
            // "arial" is checked before the installed lookup, so it maps to "sansserif" even when
            // installed. "courier"/"monospaced" map to "courier" only when no installed font
            // matches.
            while ( tokenizer.hasMoreTokens() )
            {
                // get next face
                tempFace = tokenizer.nextToken().trim();

                // test for common font face values
                if ( tempFace.equals("arial") )
                {
                    family = "sansserif";
                    break;
                }
                else if ( isFontInstalled(tempFace) )
                {
                    family = tempFace;
                    break;
                }
                else if ( tempFace.equals("courier") || tempFace.equals("monospaced") )
                {
                    family = "courier";
                    break;
                }
                else if ( tempFace.equals("helvetica") )
                {
                    family = "sansserif";
                    break;
                }
            }
        }

        // get base properties for all attributes
        int size = textStyle.font.getSize();

        // check if size is specified
        String tempSize = (String) tag.getAttribute("size");
        if ( tempSize != null )
        {
            // Resolved relative to the page default size; -1 means the value was not usable, and
            // the inherited size is kept.
            int s = TextStyle.resolveSize(getFontSize(), tempSize);
            if ( s != -1 )
                size = s;
        }

        // check for an inline style
        int style = textStyle.font.getStyle();
        String tempStyle;
        // The style attribute is read after size and color, so its font-size and color override
        // them. Example: size="5" style="font-size:10pt" gives 10.
        if ( (tempStyle = (String) tag.getAttribute("style")) != null )
        {
            int result;
            String formatData;
            int colon;
            String key;
            String value;
            do
            {
                // Splits on ';'. The last piece is handled even without a trailing ';'. An empty
                // string ends the loop at once.
                if ( (result = tempStyle.indexOf(';')) != -1 || result == -1 && tempStyle.length() > 0 )
                {
                    if ( result != -1 )
                        formatData = tempStyle.substring(0, result);
                    else
                        formatData = tempStyle;

                    colon = formatData.indexOf(':');
                    if ( colon != -1 )
                    {
                        value = null;
                        key = formatData.substring(0, colon).trim();
                        // A key with nothing after ':' is ignored.
                        if ( colon != formatData.length() - 1 )
                            value = formatData.substring(colon + 1).trim();

                        if ( value != null )
                        {
                            if ( key.equalsIgnoreCase("font-size") )
                            {
                                // Only point sizes are understood. Example: "12pt" gives 12. A
                                // value such as "12 pt" fails to parse and keeps the current size.
                                int p = value.indexOf("pt");
                                if ( p != -1 )
                                {
                                    try
                                    {
                                        size = Integer.parseInt(value.substring(0, p));
                                    }
                                    catch ( NumberFormatException _ex ) { }
                                }
                            }
                            else
                            {
                                if ( key.equalsIgnoreCase("color") )
                                {
                                    Color styleColor = HtmlUtils.parseColor(value);
                                    if ( styleColor != null )
                                        textStyle.textColor = styleColor;
                                }
                            }
                        }
                    }

                    if ( result != -1 )
                    {
                        // A trailing ';' ends the loop instead of parsing an empty remainder.
                        if ( result == tempStyle.length() - 1 )
                            break;

                        tempStyle = tempStyle.substring(result + 1);
                    }
                }
            }
            while ( result != -1 );
        }

        // The style bits come from the current font unchanged; only family, size and color come
        // from the attributes.
        textStyle.font = new Font(family, style, size);

        // Closing tags still build the style but only pop; the caller discards the result.
        if ( !openingTag )
        {
            if ( !styleStack.empty() )
                styleStack.pop();
        }

        return textStyle;
    }

    /**
     * Handle a heading tag, modifying style and size.
     */
    public final void handleHeading(Tag tag)
    {
        TextStyle textStyle = getCurrentState(tag);
        String family = textStyle.font.getFamily();

        int size = 0;
        int style = Font.BOLD;
        int baseSize = getFontSize();

        // Example with a base size of 12: h1 to h6 give 18, 16, 14, 12, 11 and 10, all bold.
        // The family is inherited.
        switch ( tag.getID() )
        {
            case HTMLDefs.H1:
                size = baseSize + 6;
                break;

            case HTMLDefs.H2:
                size = baseSize + 4;
                break;

            case HTMLDefs.H3:
                size = baseSize + 2;
                break;

            case HTMLDefs.H4:
                size = baseSize;
                break;

            case HTMLDefs.H5:
                size = baseSize - 1;
                break;

            case HTMLDefs.H6:
                size = baseSize - 2;
                break;

            default:
                size = baseSize;
                break;
        }

        textStyle.font = new Font(family, style, size);

        styleStack.push(textStyle);
    }

    /**
     * Inserts a non-breaking space element into the document at the
     * current position.
     */
    public final void handleNoBreakSpace()
    {
        // Unlike handleContent, this creates no root when the stack is empty; the element is then
        // left out of the tree.
        if ( suppressOutput )
            return;

        Element element = new Element(HTMLDefs.NOBREAKSPACE);
        setTextRange(element);

        element.setDocument(this);

        applyState(element);

        if ( inAnchor )
        {
            // add the element to anchor list
            int size = anchors.size();
            if ( size > 0 )
                ((Element) anchors.lastElement()).addRelatedElement(element);
        }

        // add the element to the tree if there is a parent
        if ( !elementStack.empty() )
            ((Element) elementStack.peek()).addChild(element);
    }

    /**
     * Handle the supplied form tag.
     */
    public final void handleFormTag(Tag tag)
    {
        // reset temp text buffer
        textAreaBuffer.setLength(0);

        // create the GUI component
        currentComponent = HtmlUtils.createComponent(this, tag);
        // The component travels with the tag as its "component" attribute.
        if ( currentComponent != null )
            tag.setAttribute("component", currentComponent);

        // register with the form processor, if any
        if ( currentForm != null )
        {
            Element formElement = new Element(tag.getID());
            setTextRange(formElement);
            formElement.setAttributes(tag.getAttributesCopy());
            currentForm.registerElement(formElement);
        }
    }

    /**
     * Handles the supplied tag as appropriate.
     */
    public final void handleTag(Tag tag, boolean openingTag)
    {
        // make sure we haven't encountered a suppressOutput tag
        if ( suppressOutput && (tag.getID() != HTMLDefs.IFRAME || openingTag) ) return;

        // Reaching here, output is either not suppressed or this is the closing iframe tag, whose
        // end handling clears suppressOutput.
        switch ( tag.getID() )
        {
            // No break: pre also toggles inPre, then falls through to normal style handling.
            case HTMLDefs.PRE:
                inPre = openingTag;
            case HTMLDefs.I:
            case HTMLDefs.STRONG:
            case HTMLDefs.SMALL:
            case HTMLDefs.B:
            case HTMLDefs.SPAN:
            case HTMLDefs.BIG:
            case HTMLDefs.FONT:
            case HTMLDefs.U:
            case HTMLDefs.TT:
            case HTMLDefs.CODE:
            case HTMLDefs.SUB:
            case HTMLDefs.SUP:
            case HTMLDefs.EM:
            case HTMLDefs.NOBR:
            case HTMLDefs.SAMP:
            case HTMLDefs.BASEFONT:
            case HTMLDefs.ABBR:
            case HTMLDefs.ACRONYM:
                // The style is pushed before the element is created so the element picks it up. On
                // closing, the style pops first, then the element stack.
                if ( openingTag )
                {
                    handleStyle(tag);
                    handleStartTag(tag);
                }
                else
                {
                    handleEndTag(tag);
                    handleEndTagState(tag);
                }
                break;

            case HTMLDefs.A:
                handleLink(tag, openingTag);
                break;

            case HTMLDefs.LAYER:
            case HTMLDefs.NOSCRIPT:
            case HTMLDefs.NOEMBED:
            case HTMLDefs.OBJECT:
            case HTMLDefs.NOLAYER:
            case HTMLDefs.ILAYER:
                // These IDs are ignored entirely: no style, no element.
                return;

            case HTMLDefs.BASE:
                baseElement.setAttributes(tag.getAttributesCopy());
                URL tempURL = HtmlUtils.getURLAttribute(null, "href", tag.getAttributes());
                if ( tempURL != null )
                    baseURL = tempURL;

                if ( openingTag )
                    handleStartTag(tag);
                else
                    handleEndTagState(tag);
                break;

            case HTMLDefs.FORM:
                if ( openingTag )
                {
                    currentForm = new FormProcessor(htmlPane, tag.getAttributesCopy());
                }
                else
                {
                    if ( currentForm != null )
                    {
                        formProcessors.addElement(currentForm);
                        currentForm = null;
                    }
                }

            default:
                if ( openingTag )
                    handleStartTag(tag);
                else
                    handleEndTagState(tag);
        }
    }

    /**
     * Determine if the specified font is installed on the system.
     */
    public final boolean isFontInstalled(String font)
    {
        if ( fontFamilies != null )
        {
            for ( int i = 0; i < fontFamilies.length; i++ )
            {
                // Comparison ignores case. Returns false when no font list was obtained.
                if ( fontFamilies[i].equalsIgnoreCase(font) )
                    return true;
            }

            return false;
        }

        return false;
    }

    public final boolean isTextSelected()
    {
        // A selection exists only when both ends are set.
        return selectionStart != -1 && selectionEnd != -1;
    }

    /**
     * Write a string representation of the current document to the
     * log.
     */
    public final void printDebugTree()
    {
        // Closes the log afterwards, so each call writes a fresh file.
        printTree(rootElement, 0);
        closeLog();
    }

    /**
     * Write a string representation of the supplied element and its
     * children to the log.
     */
    public final void printTree(Element current, int indent)
    {
        // Two spaces per tree level; see the increment below.
        String indentText = "";
        for ( int i = 0; i < indent; i++ )
            indentText += ' ';

        String attrs = "";
        Hashtable table = current.getAttributes();
        Enumeration keys = table.keys();

        Object key;
        Object value;
        while ( keys.hasMoreElements() )
        {
            key = keys.nextElement();
            value = table.get(key);
            if ( value != null )
                attrs += " " + key + "=" + value;
        }

        // pcdata elements also print their characters between "x" markers and their text-buffer
        // pointers.
        if ( current.getType() == HTMLDefs.PCDATA )
        {
            String fontStyle = "";
            Font f = current.getFont();

            if ( f != null )
                fontStyle = f.getStyle() + "";

            String data = new String(current.getCharData());
            toLog(indentText + getElementName(current) + " :x" + data + "x(" + attrs + ") p0= " + current.getTextBufferPointerStart() + " p1=" + current.getTextBufferPointerEnd(), 0);
        }
        else
        {
            toLog(indentText + getElementName(current) + "  (" + attrs + ")", 0);
        }

        indent += 2;

        for ( int i = 0; i < current.getElementCount(); i++ )
            printTree(current.getElementAt(i), indent);
    }

    /**
     * Reapply layout settings to all elements.
     */
    public final void refreshLayout()
    {
        // Does nothing before a root exists.
        if ( rootElement != null )
            rootElement.restoreOriginal();
    }

    /**
     * Selects text between the two positions specified.
     */
    public final void selectText(int start, int end)
    {
        // validate start/end
        if ( start > end )
        {
            // The order of the arguments does not matter.
            int temp = start;
            start = end;
            end = temp;
        }

        // Ends are inclusive indexes. Example: a buffer of length 10 allows 0 to 9. An empty
        // buffer always throws.
        int length = textBuffer.length() - 1;

        if ( start >= 0 && start <= length && end <= length )
        {
            selectionStart = start;
            selectionEnd = end;
        }
        else
            throw new IllegalArgumentException();
    }

    /**
     * Reset the text range for the given element to point to the end
     * of the buffer. The range is expected to be 0 length.
     */
    public final void setTextRange(Element element)
    {
        // Example: with 7 characters buffered, the range is (7, 7).
        int length = textBuffer.length();
        element.setTextRange(length, length);
    }

    /**
     * Append (new) text to the text buffer from the supplied
     * StringBuffer and set the element's text range to cover it.
     */
    public final void appendText(Element element, StringBuffer data)
    {
        int length = textBuffer.length();
        int start = length;

        // Copies the data so the caller's buffer can be reused after the call.
        char[] buffer = new char[data.length()];
        data.getChars(0, data.length(), buffer, 0);

        textBuffer.append(buffer);

        // The end index is inclusive. Example: appending "abc" to 5 characters gives 5 to 7. Empty
        // data gives 5 to 4.
        element.setTextRange(length, textBuffer.length() - 1);
    }

    /**
     * Apply the style attributes (font etc) to the supplied Element.
     */
    public final void applyState(Element element)
    {
        // Peeks without copying; the element gets the shared stacked style's values.
        TextStyle currentState = null;
        if ( !styleStack.empty() )
            currentState = (TextStyle) styleStack.peek();
        else
            currentState = createDefaultState();

        // The color and font set after applyTo take precedence over anything applyTo set.
        currentState.applyTo(element);
        element.color = activeLinkColor;
        element.setFont(currentState.font);
        // Marks elements created between the pre start and end tags.
        element.fixed = inPre;
    }

    /**
     * Prepare the document for parsing.
     *
     * @param   url  the source URL being parsed.
     */
    public final void startingParsing(URL url)
    {
        // baseURL starts as the page URL until a base tag replaces it.
        this.url = url;
        baseURL = url;

        // Clearing the buffer first means text ranges for this parse start at 0.
        textBuffer.setLength(0);
        // A placeholder docroot element is always on the stack; finishedParsing replaces it.
        rootElement = new Element(HTMLDefs.DOCROOT);
        elementStack.removeAllElements();
        elementStack.push(rootElement);

        htmlPane.fireStatusChanged(1, baseURL);
    }

    /**
     * Log information to the parser.log file in the working directory.
     */
    public static final void toLog(String text, int indent)
    {
        // The file is created lazily on first use and overwritten, because the stream does not
        // append.
        if ( logWriter == null )
        {
            try
            {
                String dir = System.getProperty("user.dir");
                FileOutputStream fos = new FileOutputStream(dir + "/parser.log");
                logWriter = new PrintWriter(fos);
            }
            catch ( IOException e )
            {
                e.printStackTrace();
                return;
            }
        }

        // A positive indent takes effect on this line. A negative one applies after it, so paired
        // +n/-n calls bracket the lines between them. Example: +2 indents this line and the
        // following ones; -2 keeps this line at the current depth and outdents the next.
        if ( indent > 0 )
            logIndent += indent;

        String indentText = "";
        for ( int i = 0; i < logIndent; i++ )
            indentText += " ";

        logWriter.println(indentText + text);

        if ( indent < 0 )
            logIndent += indent;
    }

    /**
     * Clear any current text selection.
     */
    public final void unSelectText()
    {
        selectionStart = -1;
        selectionEnd = -1;
    }

    /**
     * Write the supplied element to the supplied PrintWriter.
     *
     * @param   set      the HtmlTagSet used to decide how to write out the text.
     * @param   writer   the PrintWriter object to write to.
     * @param   element  the element to write out.
     * @param   indent   the amount of indent to apply to this element.
     */
    public final void writeElement(HtmlTagSet set, PrintWriter writer, Element element, int indent)
    {
        String indentText = "";
        String key = "";
        Tag tag = null;

        boolean isBlock = false;
        boolean breaksFlow = false;

        // Tags unknown to HTMLDefs or the tag set are treated as inline: no new line and no
        // closing tag.
        key = HTMLDefs.getName(element.getType());
        if ( key != null )
        {
            tag = set.getTag(key);
            if ( tag != null )
            {
                isBlock = tag.isBlockTag();
                breaksFlow = tag.breaksFlow();
            }
        }

        // if node is to appear on a separate line, then add a blank
        // line before handling it
        if ( isBlock || breaksFlow )
        {
            // indent the element
            for ( int i = 0; i < indent; i++ )
                indentText += " ";

            // Only block or flow-breaking elements get the indent and start on a new line; inline
            // ones print with no indent.
            writer.println("");
        }

        writer.print(indentText + element.toString());

        // indent children additionally
        indent += 4;

        // Children go 4 columns deeper. Example: indent 4 gives children 8.
        for ( int i = 0; i < element.getElementCount(); i++ )
        {
            Element el = element.getElementAt(i);
            if ( el != null )
                writeElement(set, writer, el, indent);
        }

        // write out terminating tag if writing out a line
        if ( isBlock )
        {
            // Only block elements get an explicit closing tag.
            writer.println("");
            writer.println(indentText + "</" + element.getName() + ">");
        }
    }

    /**
     * Writes the current document tree to the supplied PrintWriter.
     *
     * @param   writer the PrintWriter object to which to write.
     */
    public final void writeToStream(PrintWriter writer)
    {
        // Writes nothing before a root exists.
        if ( rootElement != null )
            writeElement(new HtmlTagSet(), writer, rootElement, 0);
    }

    /** Color used for active link text. */
    public Color activeLinkColor;
    /** Color used for link text. */
    public Color linkColor;
    /**
     * True while character data is collected into #textAreaBuffer.
     */
    public boolean inTextCapture;
    /**
     * Set on an opening anchor and cleared on its close; elements created while it is set are
     * related to the latest anchor.
     */
    public boolean inAnchor;
    public boolean inTextAreaDoc;
    /**
     * While set, content and non-breaking spaces are dropped, and handleTag ignores every tag
     * except the closing iframe tag.
     */
    public boolean suppressOutput;
    public boolean inTitle;
    /**
     * Copied into each new element's fixed flag.
     */
    public boolean inPre;
    public URL baseURL;
    /**
     * Set only by a Refresh meta element containing "url="; it is never cleared between parses.
     */
    public URL refreshURL;
    public URL url;
    public String title;
    public Color textColor;
    public Element baseElement;
    /**
     * Null before parsing; after finishedParsing it is always an html element.
     */
    public Element rootElement;
    public ElementStack elementStack;
    /**
     * Holds TextStyle objects. The top one is applied to each new element; if it is empty, a
     * default style is used.
     */
    public Stack styleStack;

    /** The source of the document. */
    public HTMLPane htmlPane;

    // system fonts
    public String[] fontFamilies;

    // temp element list
    public Vector tempElements;

    // form processing data
    public FormProcessor currentForm;
    public Vector formProcessors;

    // the actual text data
    public StringBuffer textBuffer;
    public Vector mapElements;

    // anchors present in the document
    public Vector anchors;

    // debugging and selection information
    public boolean debugTree;
    /**
     * -1 means no selection. Otherwise they are inclusive indexes into textBuffer.
     */
    public int selectionStart;
    public int selectionEnd;

    // list of all elements created
    public Vector allElements;

    /** The text buffer for the current form. */
    public StringBuffer textAreaBuffer;

    /**
     * The currently active component.
     */
    public Component currentComponent;

    /**
     * Attributes used for currently active components.
     */
    public Hashtable currentAttributes;

    /**
     * Document of the currently open text area document element.
     */
    public Object activeDocument;

    // output logging
    private static PrintWriter logWriter;
    private static int logIndent;

}
