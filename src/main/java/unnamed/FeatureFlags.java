package unnamed;

/**
 * Tooltips and resizable frames default to off, everything else to on.
 */
public class FeatureFlags
{
    public boolean iframesEnabled     = true;
    public boolean framesEnabled      = true;
    public boolean progressiveDisplay = true;
    public boolean loadApplets        = true;
    public boolean loadImages         = true;
    public boolean toolTips           = false;
    public boolean resizableFrames    = false;
}
