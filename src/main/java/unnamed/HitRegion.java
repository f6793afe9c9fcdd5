/*
 * A rectangle tied to a table row, with a highlight flag.
 */
package unnamed;

import java.awt.Rectangle;

public class HitRegion extends Rectangle {
    private TableRow owner;
    public boolean highlighted;

    public HitRegion(TableRow tableRow) {
        this.owner = tableRow;
    }
}
