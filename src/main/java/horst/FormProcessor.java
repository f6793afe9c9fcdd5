/*
 * Collects the controls of one HTML form and submits their values. Each control element goes
 * through registerElement, which hooks submit buttons (ArrowButton, ImageButton) to
 * actionPerformed and text inputs to keyReleased, so a click or Enter calls submit. submit reads
 * the form's method and action, and buildQueryString encodes name=value pairs. The result is
 * either POSTed, with the response fed to the HTMLPane, or appended to the action for openPage.
 * release detaches the listeners and drops the pane and attributes.
 */
package horst;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.ArrowButton;
import unnamed.ImageButton;
import unnamed.TextInputField;
import unnamed.SizedTextField;
import unnamed.HtmlUtils;
import unnamed.SelectBox;

public class FormProcessor implements ActionListener, KeyListener
{
    /**
     * Every registered element, in registration order, which is also the order of fields in the
     * query string.
     */
    public Vector components = new Vector(5);
    /**
     * Components of submit and image inputs. buildQueryString skips them, and release removes this
     * listener from them.
     */
    public Vector submitComponents = new Vector(2); // keep track of submit components
    /**
     * Attributes of the form element itself; submit reads METHOD and ACTION from here.
     */
    public Hashtable formAttributes;
    public HTMLPane htmlPane;

    public FormProcessor(HTMLPane htmlPane, Hashtable formAttributes)
    {
        this.htmlPane = htmlPane;
        this.formAttributes = formAttributes;
    }

    /**
     * Only the two button types hooked as submit controls trigger submission; any other source is
     * ignored.
     */
    public final void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        if (src instanceof ArrowButton || src instanceof ImageButton)
        {
            submit();
        }
    }

    public final void registerElement(Element element)
    {
        components.addElement(element);
        Component comp = (Component) element.getAttribute(HTMLAttributes.COMPONENT);

        // check if we found a submit button
        String type = (String) element.getAttribute(HTMLAttributes.TYPE);
        // The type is matched case-insensitively. A submit input without a component is still
        // recorded in components but gets no listener.
        if (type != null && (type.equalsIgnoreCase("submit") || type.equalsIgnoreCase("image")) && comp != null)
        {
            submitComponents.addElement(comp);
            if (comp instanceof ArrowButton)
            {
                ((ArrowButton) comp).addActionListener(this);
            }
            else if (comp instanceof ImageButton)
            {
                ((ImageButton) comp).setActionListener(this);
            }
        }
        // Any text input, submit or not, gets the key listener, so Enter submits the form.
        if (comp instanceof TextInputField)
        {
            ((TextInputField) comp).addKeyListener(this);
        }
    }

    /**
     * Listeners are removed before the vectors are cleared, because the vectors hold the
     * references used to find them.
     */
    public final void release()
    {
        Enumeration elements = components.elements();
        while (elements.hasMoreElements())
        {
            Object comp = ((Element) elements.nextElement()).getAttribute(HTMLAttributes.COMPONENT);
            if (comp instanceof TextInputField)
            {
                ((TextInputField) comp).removeKeyListener(this);
            }
        }
        components.removeAllElements();
        Enumeration iterator = submitComponents.elements();
        while (iterator.hasMoreElements())
        {
            Component comp = (Component) iterator.nextElement();
            if (comp instanceof ArrowButton)
            {
                ((ArrowButton) comp).removeActionListener(this);
            }
            else if (comp instanceof ImageButton)
            {
                ((ImageButton) comp).removeActionListener(this);
            }
        }
        submitComponents.removeAllElements();
        htmlPane = null;
        formAttributes = null;
    }

    public final Vector getComponents()
    {
        return components;
    }

    public final Hashtable getFormAttributes()
    {
        return formAttributes;
    }

    /**
     * Builds a query from all registered non-submit elements. The value comes from a
     * SizedTextField's text, a SelectBox's selected value, or else the VALUE attribute. Elements
     * lacking a name or a value are skipped. Values are trimmed and URL-encoded but names are not,
     * so fields q=" a b " and n="1" give q=a+b&n=1.
     */
    public final String buildQueryString()
    {
        String query = "", value, fieldName, encodedValue;
        Element e;
        Component field;
        int fieldCount = 0;

        Enumeration iterator = components.elements();
        while (iterator.hasMoreElements())
        {
            e = (Element) iterator.nextElement();
            field = (Component) e.getAttribute(HTMLAttributes.COMPONENT);
            if (field != null && submitComponents.contains(field))
            {
                continue;
            }
            fieldName = (String) e.getAttribute(HTMLAttributes.NAME);

            value = "";
            if (field != null && field instanceof SizedTextField)
            {
                value = ((SizedTextField) field).getText();
            }
            else
            {
                if (field instanceof SelectBox)
                {
                    value = ((SelectBox) field).getSelectedValue();
                }
                else
                {
                    value = (String) e.getAttribute(HTMLAttributes.VALUE);
                }
            }
            if (value != null && fieldName != null)
            {
                encodedValue = URLEncoder.encode(value.trim());
                // The post-increment lets the first emitted pair go without a leading '&'. Skipped
                // elements do not count toward fieldCount.
                if (fieldCount++ == 0)
                {
                    query += fieldName + "=" + encodedValue;
                }
                else
                {
                    query += "&" + fieldName + "=" + encodedValue;
                }
            }
        }
        return query;
    }

    public final void keyPressed(KeyEvent e)
    {
    }

    /**
     * Submits when Enter is released; pressed and typed events are ignored.
     */
    public final void keyReleased(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            submit();
        }
    }

    public final void keyTyped(KeyEvent e)
    {
    }

    /**
     * Does nothing without an ACTION attribute. POST, matched case-insensitively, sends the query
     * as the request body; any other or missing method appends it to the action after '?'. In both
     * branches, an action that createURL cannot turn into a URL is resolved against the current
     * document's base URL.
     */
    public final void submit()
    {
        String method = (String) formAttributes.get(HTMLAttributes.METHOD);
        String action = (String) formAttributes.get(HTMLAttributes.ACTION);

        if (action != null)
        {
            String query = buildQueryString();

            if (method != null && method.equalsIgnoreCase("POST"))
            {
                URL url = HtmlUtils.createURL(action);
                if (url == null && htmlPane != null)
                {
                    url = HtmlUtils.resolveURL(htmlPane.getDocument().getBaseURL(), action);
                }
                if (url != null)
                {
                    try
                    {
                        URLConnection conn = url.openConnection();
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        // The output stream is closed before the response is read, so the whole
                        // body is sent first.
                        try (DataOutputStream out = new DataOutputStream(conn.getOutputStream()))
                        {
                            out.writeBytes(query);
                        }

                        DataInputStream input = new DataInputStream(conn.getInputStream());
                        InputStreamReader reader = new InputStreamReader(input);
                        // The response replaces the pane's page, with url passed along with the
                        // reader.
                        htmlPane.openPage(reader, url);
                    }
                    catch (IOException e)
                    {
                        // As a failed page load: the message is printed and the load ends.
                        System.out.println("Exception : " + e.getMessage());
                        htmlPane.fireStatusChanged(9, url);
                    }
                }
            }
            else
            {
                query = "?" + query;
                URL url = HtmlUtils.createURL(action + query);
                if (url == null && htmlPane != null)
                {
                    url = HtmlUtils.resolveURL(htmlPane.getDocument().getBaseURL(), action + query);
                }
                htmlPane.openPage(url);
            }
        }
    }

}
