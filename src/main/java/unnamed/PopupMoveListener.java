/*
 * Component listener that addNotify registers on a ComboBox's owner window; moving or resizing the
 * window closes the popup, whose position is fixed in screen coordinates.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class PopupMoveListener extends ComponentAdapter {
	private final ComboBox owner;

	PopupMoveListener(ComboBox owner) {
		this.owner = owner;
	}

	public final void componentMoved(ComponentEvent event) {
		owner.hidePopup();
	}

	public final void componentResized(ComponentEvent event) {
		owner.hidePopup();
	}
}
