/*
 * Carries an HTMLPane status change, with the status code as the event ID and any extra data as
 * info.
 */
package horst;

import java.awt.event.ActionEvent;

public class HTMLPaneStatusEvent extends ActionEvent
{
    public Object info = null;

    public HTMLPaneStatusEvent(Object source, int result, Object info)
    {
        super(source, result, "HTMLPaneStatusEvent");
        this.info = info;
    }

    public final Object getInfo()
    {
        return info;
    }
}
