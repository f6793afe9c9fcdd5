package horst;

/**
 * Receives the status events of an HTMLPane; the event ID is the status code.
 */
public interface HTMLPaneStatusListener
{
    /** Returning false vetoes the step that the event announces, where it can be vetoed. */
    public boolean statusChanged(HTMLPaneStatusEvent event);
}
