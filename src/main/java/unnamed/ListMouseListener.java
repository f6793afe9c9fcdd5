/*
 * Mouse listener on a ComboBox's popup list: a press returns focus to the owner window and then to
 * the box's text field, and closes the popup.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ListMouseListener extends MouseAdapter {
	private final ComboBox owner;

	ListMouseListener(ComboBox owner) {
		this.owner = owner;
	}

	public final void mousePressed(MouseEvent e) {
		ComboBox.getOwner(owner).requestFocus();
		ComboBox.getTextField(owner).requestFocus();
		owner.hidePopup();
	}
}
