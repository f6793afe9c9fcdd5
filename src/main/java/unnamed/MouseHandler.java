/*
 * Opens the owner ComboBox's popup on a mouse press and hands every mouse event to
 * ComboBox.forwardMouseEvent, always with the extra arguments 0 and 0.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class MouseHandler implements MouseListener {

	private final ComboBox owner;

	MouseHandler(ComboBox owner) {
		this.owner = owner;
	}

	public final void mouseClicked(MouseEvent mouseevent) {
		owner.forwardMouseEvent(mouseevent, 0, 0);
	}

	public final void mouseEntered(MouseEvent mouseevent) {
		owner.forwardMouseEvent(mouseevent, 0, 0);
	}

	public final void mouseExited(MouseEvent mouseevent) {
		owner.forwardMouseEvent(mouseevent, 0, 0);
	}

	public final void mousePressed(MouseEvent mouseevent) {
		// Only a left press opens the popup. Every press is still forwarded.
		if ((mouseevent.getModifiers() & InputEvent.BUTTON2_MASK) == 0 && (mouseevent.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
			owner.showPopup();
		}
		owner.forwardMouseEvent(mouseevent, 0, 0);
	}

	public final void mouseReleased(MouseEvent mouseevent) {
		owner.forwardMouseEvent(mouseevent, 0, 0);
	}

}
