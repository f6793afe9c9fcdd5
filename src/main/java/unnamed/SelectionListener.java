/*
 * When the popup list's selection changes, the ComboBox takes the list's selected index and fires
 * its own ItemEvent.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SelectionListener implements ItemListener {
	private final ComboBox owner;

	SelectionListener(ComboBox owner) {
		this.owner = owner;
	}

	public final void itemStateChanged(ItemEvent event) {
		owner.setSelectedIndex(owner.getSelectedIndex(), true);
	}
}
