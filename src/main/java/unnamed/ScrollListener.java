/*
 * Turns a ScrollChoice scrollbar adjustment into a new top row, clamped to 0 through size - 1.
 * With 10 items, a value of 12 gives row 9. The list repaints only if the top row changed, while
 * focus is requested on every adjustment.
 */
package unnamed;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ScrollListener implements AdjustmentListener {
	private final ScrollChoice owner;

	ScrollListener( ScrollChoice owner) {
		this.owner = owner;
	}

	public final void adjustmentValueChanged(AdjustmentEvent event) {
		int top = ScrollChoice.getTopIndex(owner);
		// Example: with 10 items a value of 12 becomes 9, and -1 becomes 0.
		ScrollChoice.setTopIndex(owner, Math.max(0, Math.min(ScrollChoice.getItems(owner).size() - 1, event.getValue())));
		if (ScrollChoice.getTopIndex(owner) != top)
			owner.repaintNow();
			owner.requestFocus();
		}
}
