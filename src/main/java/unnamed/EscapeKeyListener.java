/*
 * Key listener on a ComboBox's popup list that passes Enter and Escape presses to the box's
 * hidePopup, which applies the 500 ms guard after opening.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EscapeKeyListener extends KeyAdapter {
	private final ComboBox owner;

	EscapeKeyListener(ComboBox owner) {
		this.owner = owner;
	}

	public final void keyPressed(KeyEvent event) {
		// Either one closes the popup.
		if (event.getKeyCode() == KeyEvent.VK_ENTER || event.getKeyCode() == KeyEvent.VK_ESCAPE)
			owner.hidePopup();
	}
}
