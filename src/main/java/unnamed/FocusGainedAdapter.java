/*
 * Passes focus on to the owner ComboBox's text field whenever the listened component gains focus.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusGainedAdapter extends FocusAdapter {

	private final ComboBox owner;

	FocusGainedAdapter(ComboBox owner) {
		this.owner = owner;
	}

	public final void focusGained(FocusEvent focusevent) {
		ComboBox.getTextField(owner).requestFocus();
	}

}
