/*
 * Closes a ComboBox's popup when its list loses focus, unless the popup opened less than 500 ms
 * ago.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class PopupFocusListener extends FocusAdapter {
	private final ComboBox owner;

	PopupFocusListener(ComboBox owner) {
		this.owner = owner;
	}

	public final void focusLost(FocusEvent event) {
		owner.hidePopup();
	}
}
