package unnamed;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.Hashtable;

/** An adaptable select box control implementation to select strings.
 *  It implements an insertion method to enter strings combined with
 *  additional data. Also handles the selected data.
 */
public class SelectBox extends ComboBox {

    // Erstelle globale Felder
    Hashtable options;

    // Konstruktor der Klasse
    public SelectBox() {

        // Hintergrund
        setBackground(Color.white);

        // Arrow-Button, Hintergrund
        arrowButton.setBackground(SystemColor.control);

        // Hashtable mit Items
        options = new Hashtable();
    }

    // Methode um einem String einen Wert zuzuordnen
    public final void addOption(String name, Hashtable data) {

        // insert for data
        options.put(name, data);
        // A repeated name replaces its data in options but is added to the list again.
        super.addItem(name);
        // Any non-null "selected" entry selects the option, whatever its value. A later selected
        // option overrides an earlier one.
        if((String)data.get("selected") != null) {
            setSelectedItem(name);
        }
    }


    // Methode um den Wert des Strings zu erhalten
    public final String getSelectedValue() {
        String name = (String)getSelectedItem();
        if(name != null) {
            Hashtable ht = (Hashtable)options.get(name);
            if(ht != null) {
                String value = (String)ht.get("value");
                if(value != null) {
                    return value;
                }
            }
        }
        // Falls back to the displayed name when the option has no "value" entry, or to null when
        // nothing is selected.
        return name;
    }
}
