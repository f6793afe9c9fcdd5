/*
 * Mouse listener on a ComboBox's arrow button that re-issues each mouse event to the box through
 * forwardMouseEvent. A plain release, with no middle- or right-button mask, also calls showPopup,
 * which opens the popup or closes it when it is already showing.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ButtonMouseListener extends MouseAdapter {
	private final ComboBox owner;

	ButtonMouseListener(ComboBox owner) {
		this.owner = owner;
	}

	public final void mouseClicked(MouseEvent event) {
		owner.forwardMouseEvent(event);
	}

	public final void mouseEntered(MouseEvent event) {
		owner.forwardMouseEvent(event);
	}

	public final void mouseExited(MouseEvent event) {
		owner.forwardMouseEvent(event);
	}

	public final void mousePressed(MouseEvent event) {
		owner.forwardMouseEvent(event);
	}

	public final void mouseReleased(MouseEvent event) {
		if ((event.getModifiers() & InputEvent.BUTTON2_MASK) == 0 && (event.getModifiers() & InputEvent.BUTTON3_MASK) == 0)
			owner.showPopup();
		owner.forwardMouseEvent(event);
	}
}
