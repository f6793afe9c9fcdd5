package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyHandler implements KeyListener {

	private final ComboBox owner;

	KeyHandler(ComboBox owner) {
		this.owner = owner;
	}

	public final void keyPressed(KeyEvent keyevent) {
		final boolean shiftDown = keyevent.isShiftDown();
		final boolean controlDown = keyevent.isControlDown();
		final boolean controlShift = controlDown && shiftDown;
		final boolean altDown = keyevent.isAltDown();
		final boolean noModifiers = !shiftDown && !controlDown && !altDown;
		if (controlShift) {
			int i = 0;
			int j = 0;
		}
		final int keyCode = keyevent.getKeyCode();
		final char keyChar = keyevent.getKeyChar();
		// Enter commits the list's focused row and closes an open popup. Otherwise it opens the
		// popup when ComboBox.isFlagSet() is true.
		if (keyCode == 10) {
			if (owner.isPopupShowing()) {
				owner.setSelectedIndex(ComboBox.getList(owner).getFocusIndex(), true);
				owner.hidePopup();
			} else if (ComboBox.isFlagSet()) {
				owner.showPopup();
			}
		} else if ((keyCode == 37) || (keyCode == 38)) {
			if (owner.isPopupShowing() && !ScrollChoice.isSelectOnMove()) {
				ComboBox.getList(owner).setFocusIndex(ComboBox.getList(owner).getFocusIndex() - 1);
			} else {
				owner.setSelectedIndex(owner.getSelectedIndex() - 1, true);
			}
		} else if (keyCode == 39 || keyCode == 40) {
			if (owner.isPopupShowing() && !ScrollChoice.isSelectOnMove()) {
				ComboBox.getList(owner).setFocusIndex(ComboBox.getList(owner).getFocusIndex() + 1);
			} else {
				owner.setSelectedIndex(owner.getSelectedIndex() + 1, true);
			}
		} else if (keyCode == 36) {
			if (owner.isPopupShowing() && !ScrollChoice.isSelectOnMove()) {
				ComboBox.getList(owner).setFocusIndex(0);
			} else {
				owner.setSelectedIndex(0, true);
			}
		} else if (keyCode == 35) {
			if (owner.isPopupShowing() && !ScrollChoice.isSelectOnMove()) {
				ComboBox.getList(owner).setFocusIndex(owner.getItemCount() - 1);
			} else {
				owner.setSelectedIndex(owner.getItemCount() - 1, true);
			}
		} else if (keyCode == 33) {
			// Page Up and Down move one row less than the visible rows, so 10 visible rows move 9.
			// The selection path clamps to the item range.
			if (owner.isPopupShowing() && !ScrollChoice.isSelectOnMove()) {
				ComboBox.getList(owner).setFocusIndex(ComboBox.getList(owner).getFocusIndex() - (ComboBox.getVisibleRows(owner) - 1));
			} else {
				owner.setSelectedIndex(Math.max(0, owner.getSelectedIndex() - (ComboBox.getVisibleRows(owner) - 1)), true);
			}
		} else if (keyCode == 34) {
			if (owner.isPopupShowing() && !ScrollChoice.isSelectOnMove()) {
				ComboBox.getList(owner).setFocusIndex(ComboBox.getList(owner).getFocusIndex() + (ComboBox.getVisibleRows(owner) - 1));
			} else {
				owner.setSelectedIndex(Math.min(owner.getItemCount() - 1, owner.getSelectedIndex() + (ComboBox.getVisibleRows(owner) - 1)), true);
			}
		} else if (keyCode == 9) {
		} else if (keyCode == 27 && owner.isPopupShowing()) {
			// An Escape that closes the popup is not forwarded. An Escape with no popup showing is
			// forwarded.
			owner.hidePopup();
			return;
		}
		owner.forwardKeyEvent(keyevent);
	}

	public final void keyReleased(KeyEvent keyevent) {
		owner.forwardKeyEvent(keyevent);
	}

	public final void keyTyped(KeyEvent keyevent) {
		owner.forwardKeyEvent(keyevent);
	}

}
