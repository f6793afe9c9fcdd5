/*
 * Hides the ComboBox popup when focus moves to a component that lies inside the container returned
 * by ComboBox.getOwner.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostAdapter extends FocusAdapter {

	private final ComboBox owner;

	FocusLostAdapter(ComboBox owner) {
		this.owner = owner;
	}

	public final void focusLost(FocusEvent focusevent) {
		final Component component = ComboBox.getOwner(owner).getFocusOwner();
		// A null focus owner leaves the popup open.
		if (component != null && ComboBox.getOwner(owner).isAncestorOf(component)) {
			owner.hidePopup();
		}
	}

}
