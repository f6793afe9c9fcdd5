/*
 * Carries a link event: the element acted on and its link text, with link starting as an empty
 * string.
 */
package horst;

import java.awt.event.ActionEvent;

public class LinkEvent extends ActionEvent
{
    public Element refElement;
    public String link = "";
    public LinkEvent(Object source, int id)
    {
        super(source, id, "LinkEvent");
    }

    public final Element getElement()
    {
        return refElement;
    }

    public final String getLink()
    {
        return link;
    }
}
