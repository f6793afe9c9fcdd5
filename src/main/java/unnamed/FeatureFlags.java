package unnamed;

/**
 * Scripts and forms default to off, everything else to on.
 */
public class FeatureFlags
{
    public boolean allowImages  = true;
    public boolean allowTables  = true;
    public boolean allowFrames  = true;
    public boolean allowFonts   = true;
    public boolean allowStyles  = true;
    public boolean allowScripts = false;
    public boolean allowForms   = false;
}
