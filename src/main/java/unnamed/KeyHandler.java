/*
 * Turns key presses into ComboBox navigation, then forwards key events to the ComboBox through
 * forwardKeyEvent. While the popup shows and ScrollChoice.isSelectOnMove() is false, arrow, Home,
 * End and page keys move only the list's focus row. Otherwise they change the selection directly,
 * with true as the second argument. Escape with the popup open only closes it, and that press is
 * not forwarded.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyHandler implements KeyListener {

	private final ComboBox owner;

	KeyHandler(ComboBox owner) {
		this.owner = owner;
	}

	public final void keyPressed(KeyEvent keyevent) {
		final int keyCode = keyevent.getKeyCode();
		// Enter commits the list's focused row and closes an open popup. Otherwise it opens the
		// popup when ComboBox.isEnterOpensPopup() is true.
		if (keyCode == KeyEvent.VK_ENTER) {
			if (owner.isPopupShowing()) {
				owner.setSelectedIndex(ComboBox.getList(owner).getFocusIndex(), true);
				owner.hidePopup();
			} else if (ComboBox.isEnterOpensPopup()) {
				owner.showPopup();
			}
		} else if ((keyCode == KeyEvent.VK_LEFT) || (keyCode == KeyEvent.VK_UP)) {
			if (owner.isPopupShowing() && !ScrollChoice.isSelectOnMove()) {
				// Left and Up are handled alike, as are Right and Down below; setFocusIndex
				// receives the raw index with no clamp here.
				ComboBox.getList(owner).setFocusIndex(ComboBox.getList(owner).getFocusIndex() - 1);
			} else {
				owner.setSelectedIndex(owner.getSelectedIndex() - 1, true);
			}
		} else if (keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_DOWN) {
			if (owner.isPopupShowing() && !ScrollChoice.isSelectOnMove()) {
				ComboBox.getList(owner).setFocusIndex(ComboBox.getList(owner).getFocusIndex() + 1);
			} else {
				owner.setSelectedIndex(owner.getSelectedIndex() + 1, true);
			}
		} else if (keyCode == KeyEvent.VK_HOME) {
			if (owner.isPopupShowing() && !ScrollChoice.isSelectOnMove()) {
				ComboBox.getList(owner).setFocusIndex(0);
			} else {
				owner.setSelectedIndex(0, true);
			}
		} else if (keyCode == KeyEvent.VK_END) {
			if (owner.isPopupShowing() && !ScrollChoice.isSelectOnMove()) {
				ComboBox.getList(owner).setFocusIndex(owner.getItemCount() - 1);
			} else {
				owner.setSelectedIndex(owner.getItemCount() - 1, true);
			}
		} else if (keyCode == KeyEvent.VK_PAGE_UP) {
			if (owner.isPopupShowing() && !ScrollChoice.isSelectOnMove()) {
				// A page step is one row less than getVisibleRows: with 8 visible rows and focus
				// at 10, focus moves to 3.
				ComboBox.getList(owner).setFocusIndex(ComboBox.getList(owner).getFocusIndex() - (ComboBox.getVisibleRows(owner) - 1));
			} else {
				// The selection path clamps at 0, e.g. selection 2 with 8 visible rows gives
				// max(0, -5) = 0.
				owner.setSelectedIndex(Math.max(0, owner.getSelectedIndex() - (ComboBox.getVisibleRows(owner) - 1)), true);
			}
		} else if (keyCode == KeyEvent.VK_PAGE_DOWN) {
			if (owner.isPopupShowing() && !ScrollChoice.isSelectOnMove()) {
				ComboBox.getList(owner).setFocusIndex(ComboBox.getList(owner).getFocusIndex() + (ComboBox.getVisibleRows(owner) - 1));
			} else {
				// Clamped to the last index: 20 items, selection 17 and 8 visible rows give
				// min(19, 24) = 19.
				owner.setSelectedIndex(Math.min(owner.getItemCount() - 1, owner.getSelectedIndex() + (ComboBox.getVisibleRows(owner) - 1)), true);
			}
		} else if (keyCode == KeyEvent.VK_TAB) {
		} else if (keyCode == KeyEvent.VK_ESCAPE && owner.isPopupShowing()) {
			owner.hidePopup();
			return;
		}
		// Reached for every pressed key, including Enter and Tab, except Escape while the popup
		// shows.
		owner.forwardKeyEvent(keyevent);
	}

	public final void keyReleased(KeyEvent keyevent) {
		owner.forwardKeyEvent(keyevent);
	}

	public final void keyTyped(KeyEvent keyevent) {
		owner.forwardKeyEvent(keyevent);
	}

}
