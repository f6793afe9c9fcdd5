package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EscapeKeyListener extends KeyAdapter {
	private final ComboBox owner;

	EscapeKeyListener(ComboBox owner) {
		this.owner = owner;
	}

	public final void keyPressed(KeyEvent event) {
		// 10 is VK_ENTER and 27 is VK_ESCAPE; either one closes the popup.
		if (event.getKeyCode() == 10 || event.getKeyCode() == 27)
			owner.hidePopup();
	}
}
