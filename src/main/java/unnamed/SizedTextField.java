package unnamed;

import java.awt.Dimension;

/**
 * A text input field whose preferred size can be fixed.
 */

public class SizedTextField extends TextInputField
{
    /**
     * When null, the superclass's preferred size is used.
     */
    Dimension preferredSize;

    /**
     * Returns the preferred size of this field.
     * If a preferred size was specified, that preferred size is returned.
     */
    public final Dimension getPreferredSize()
    {
        if(preferredSize == null)
            return super.getPreferredSize();
        else
            return preferredSize;
    }

    /**
     * Sets the preferred size of this field.
     */
    public final void setPreferredSize(Dimension dim)
    {
        preferredSize = dim;
    }
}
