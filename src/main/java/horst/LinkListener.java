package horst;

/**
 * Receives the link events of an HTMLPane: the pointer over a link, and a link pressed.
 */
public interface LinkListener
{
    public void mouseOverLink(LinkEvent event);

    /** Returning false stops the pane from following the link. */
    public boolean mousePressedOverLink(LinkEvent event);
}
