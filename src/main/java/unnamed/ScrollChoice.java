package unnamed;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/** A list of string items with a vertical scroll bar.</p>

    A ScrollChoice could be created with five items, four of which are visible:
    &lt;pre&gt;
    <CODE>
    ScrollChoice hello = new ScrollChoice(4);
    hello.addItem(&quot;one&quot;);
    hello.addItem(&quot;two&quot;);
    hello.addItem(&quot;three&quot;);
    hello.addItem(&quot;four&quot;);
    hello.addItem(&quot;five&quot;);
    </CODE>
    &lt;/pre&gt;

<p> Normally if an item is added to a non-empty ScrollChoice it is
 added at the end.

*/
public class ScrollChoice extends Container implements ItemSelectable {
	/**
	 * Static, so this choice between selecting and only moving the focus applies to every
	 * ScrollChoice at once.
	 */
	private static boolean selectOnMove = true;

	/** Does this button currently have the keyboard focus? If so,
	 *  pressing the arrow keys will change the current item. */
	private boolean		hasFocus			   = false;
	private boolean		drawBorder			   = true;

	private boolean		pressed				   = false;
	private int			visibleRows;
	private int			topIndex;
	/**
	 * -1 means nothing is selected; getSelectedObjects relies on this to return an empty array.
	 */
	private int			selectedIndex		   = -1;
	private int			focusIndex;
	/**
	 * -1 means the geometry is unmeasured; addItem and setFont reset it so the next paint or size
	 * query calls measure().
	 */
	private int			maxWidth			   = -1;

	/**
	 * Defaults used until a font is measured: a row is 9 + 2 * 3 = 15 pixels high.
	 */
	private int			itemHeight			   = 3 + 6;
	private int			descent				   = 3;

	/** This is estimated from the width of the first twenty items */
	private double		avgCharWidth		   = 6.0;

	private ActionListener actionListener;

	/** When did the user last click on an item. */
	private long		lastClickTime;

	private ItemListener itemListener;

	/** The elements of the menu. */
	private StringList	items				   = new StringList(8);

	/** Portion of this component responsible for displaying the slider. */
	private Scrollbar	scrollBar;

	/** Factors to determine if the scrollbar must be redrawn */

	private int			lastTopIndex		   = -1;

	/**
	 * The -1 starting values never match real ones, so the first paint with a scroll bar always
	 * calls setValues.
	 */
	private int			lastVisible			   = -1;
	private int			lastItemCount		   = -1;

	/** Offscreen buffer holding one row while it is drawn. */
	private Image		buffer;
	private int			bufferHeight;
	private int			bufferWidth;

	/** Creates a list showing four rows. */
	public ScrollChoice() {
		this(4);
	}

	/** @param numberOfRows Number of visible rows; at least three are shown */
	public ScrollChoice(int numberOfRows) {
		super();

		visibleRows = Math.max(3, numberOfRows);
		setBackground(Color.white);

		// The max of 20 is a placeholder; paint replaces the values with topIndex, visibleRows and
		// the item count.
		scrollBar = new Scrollbar(Scrollbar.VERTICAL, 0, numberOfRows, 0, 20);
		// Paging moves one row less than a page so one row stays in view; with 4 rows a page is 3.
		scrollBar.setBlockIncrement(Math.max(1, numberOfRows - 1));
		scrollBar.setUnitIncrement(1);
		scrollBar.addAdjustmentListener(new ScrollListener(this));

		setLayout(new GridBagLayout());

		UiUtils.addGridComponent(this, new ColorSwatch(2, 2), 0, 0, 1, 1,
				0, 0, 0, 17);

		UiUtils.addGridComponent(this, new ColorSwatch(2, 2), 1, 1, 1, 1,
				1, 1, 0, 100);

		UiUtils.addGridComponent(this, scrollBar, 2, 1, 1, 1,
				0, 0, 0, 100);

		UiUtils.addGridComponent(this, new ColorSwatch(2, 2), 3, 2, 1, 1,
				0, 0, 0, 17);

		doLayout();

		// Enable focus, key and mouse events
		enableEvents(AWTEvent.FOCUS_EVENT_MASK + AWTEvent.MOUSE_MOTION_EVENT_MASK +
				AWTEvent.MOUSE_EVENT_MASK + AWTEvent.KEY_EVENT_MASK);
	}

	/** Adds an item to the end of the menu.  Choice does not check for
	duplicate items.  It is the client's responsibility to avoid adding
	the same item twice.*/
	public final void addItem(String str) {
		items.add(str);
		// Forces measure() to run again so the new item can widen the component.
		maxWidth = -1;
	}

	/** Called when an item in the menu is selected, if that item is
	different from the one that was previously selected. */
	public final void addItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}

	/**
	    Computes the width of this Component and assigns that value to
	    maxWidth.  If no font is set, maxWidth is left unchanged.
	    The width is measured for the first twenty items and estimated
	    from the string length for the rest.
	<p> Called from paint(), getPreferredSize() and getMaxWidth() if <CODE>maxWidth < 0</CODE>.
	<p> Does not require the Graphics object. This is based on
	FontMetrics.stringWidth(String).
	*/
	private final void measure() {
		Font font = getFont();
		if (font == null) {
			return;
		}

		/* Fetch the font metrics appropriate for the current font */
		FontMetrics metrics = getFontMetrics(font);

		/* Set the height */
		itemHeight = UiUtils.getBaseline(metrics);
		descent = metrics.getMaxDescent();

		// Estimate from the longest of the first items
		final int ESTIMATE_LIMIT = 20;

		// Only the first twenty items are measured with the font; with fewer items all of them
		// are.
		int		  numToEstimate = Math.min(ESTIMATE_LIMIT, items.size());

		int		  numChars = 0;

		int		  totalWidth = 0;

		maxWidth = 0;
		for (int i = 0; i < numToEstimate; ++i) {
			int width = metrics.stringWidth(items.get(i));

			numChars += items.get(i).length();
			totalWidth += width;
			if (width > maxWidth) {
				maxWidth = width;
			}
		}

		// Adding 0.0 forces floating division; e.g. 10 characters measuring 70 pixels give 7.0.
		// With no items the default of 6 is kept.
		avgCharWidth = (numChars == 0) ? 6 : (totalWidth / (numChars + 0.0));

		// Items beyond the limit are not measured; only their length is used.
		int longestItemChars = 0;

		// Starts at the limit, so with twenty or fewer items this loop does nothing and the
		// estimate below cannot raise maxWidth.
		for (int i = ESTIMATE_LIMIT; i < items.size(); ++i) {
			longestItemChars = Math.max(longestItemChars, items.get(i).length());
		}

		// Estimate the width assuming that the string is ten percent wider
		// than average, using the more conservative avgCharWidth
		maxWidth = Math.max(maxWidth, (int)Math.round(1.1 * avgCharWidth *
			longestItemChars));
	}

	/** Called by selectIndex when a new item has been selected */
	private final void notifyItemSelected() {
		// processEvent hands ItemEvents straight to dispatchItemEvent, so listeners run
		// synchronously inside selectIndex.
		processEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
				getSelectedItem(), ItemEvent.SELECTED));
	}

	/** If true, the user can change the selected item using the up and
	down keys without having to hit enter or select it.  True by default. */
	public static final boolean isSelectOnMove() {
		return selectOnMove;
	}

	/** Returns the index of the item with the keyboard focus */
	public final int getFocusIndex() {
		return focusIndex;
	}

	/** Returns the item at the specified index; indices start at 0. */
	public final String getItem(int index) {
		return items.get(index);
	}

	/** Returns the number of items in the menu. */
	public final int getItemCount() {
		return items.size();
	}

	public final Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	    Returns the maximum width of an element in this menu plus the
	    descent on each side, the scroll bar width and the inset; the
	    height fits the visible rows.<p>
	    @see #getMinimumSize
	*/
	public final Dimension getPreferredSize() {
		if (maxWidth < 0) {
			measure();

			if (maxWidth < 0) {
				/* Can't figure out the geometry yet */
				return new Dimension(14, 14);
			}
		}

		/* Add in descent on both sides of the string, the scroll bar width
		plus an inset around everything. */
		return new Dimension(maxWidth + 2 * descent + 16 + 4,
				visibleRows * (itemHeight + 2 * descent) + 4);
	}

	/**
	   Returns the index of the currently selected item.
	*/
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	    Returns the item that is currently selected.
	*/
	public final String getSelectedItem() {
		// Reads the item at selectedIndex, so it needs a selection; getSelectedObjects checks for
		// -1 before calling it.
		return items.get(selectedIndex);
	}

	/**
	    Returns the selected item in an array, or an empty array if none is selected.
	*/
	public final Object[] getSelectedObjects() {
		if (selectedIndex < 0) {
			return new Object[0];
		} else {
			return new Object[] {getSelectedItem()};
		}
	}

	public final int getMaxWidth() {
		if (maxWidth < 0) {
			measure();
		}
		return maxWidth;
	}

	public final boolean isFocusTraversable() {
		return true;
	}

	/** Changes the selected item.  Returns true if the item could
	    be selected successfully, and false if the index was illegal
	    or already selected.
	    <p>
	    Setting the selected index forces the item to be fully visible.
	    <p>
	    If <I>notify</I> is true and the selected item was not previously
	    the selected item, this component will send itself an item change
	    event.
	*/
	public final boolean selectIndex(int index, boolean notify) {
		// Reselecting the current item only moves the focus and sends no event.
		if (index == selectedIndex) {
			setFocusIndex(index);
			return false;
		}

		if ((index >= 0) && (index < Math.max(1, items.size()))) {
			selectedIndex = index;
			focusIndex = index;

			// ensureVisible repaints, so the row is redrawn before listeners are notified.
			ensureVisible();
			if (notify) {
				notifyItemSelected();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	    Forces the component to be immediately repainted.
	    */
	public final void repaintNow() {
		// getGraphics can return null before the component is displayed; paint returns at once in
		// that case.
		Graphics g = this.getGraphics();
		this.paint(g);
		if (g != null) {
			g.dispose();
		}
	}

	/**
	    Draws the border, the visible rows through an offscreen row buffer
	    and, if there are more items than rows, the scroll bar.
	    Does nothing when the graphics context is null.
	    @see #measure
	    @see Component#paint
	*/
	@Override
	public final void paint(Graphics g) {
		if (g == null) {
			return;
		}

		if (maxWidth < 0) {
			measure();

			if (maxWidth < 0) {
				/* Can't figure out the geometry yet */
				return;
			}
		}

		Color	bg = getBackground();

		Dimension d = getSize();
		int		  width = d.width;
		int		  height = d.height;

		/* Draw the border */
		if (drawBorder) {
			UiUtils.draw3DBox(g, 0, 0, width, height, false, true, null);
		} else {
			/* Poorman unsunken border */
			g.setColor(Color.black);
			g.drawRect(0, 0, width - 1, height - 1);
			g.setColor(Color.white);
			g.drawRect(1, 1, width - 3, height - 3);
		}

		// Does the menu need a scroll bar?
		final int n = items.size();
		// The scroll bar is shown only when there are more items than rows.
		boolean useScrollBar = (n > visibleRows);

		int drawingXStart = 2;
		int drawingYStart = 2;
		int vcenter = descent + itemHeight;
		int rowHeight = itemHeight + 2 * descent;

		// Strips the 2-pixel inset on each side and, when shown, the 16-pixel scroll bar; e.g. 126
		// wide with a bar leaves 106.
		int contentWidth = width - 4 - (useScrollBar ? 16 : 0);

		// The row buffer is recreated only when the row size changes.
		if ((buffer == null) || (bufferWidth != contentWidth) || (bufferHeight != rowHeight)) {
			bufferWidth = contentWidth;
			bufferHeight = rowHeight;

			// On failure buffer stays null, so the next paint tries to create it again.
			try {
				buffer = createImage(bufferWidth, bufferHeight);

			} catch (Throwable t) {
				buffer = null;

				// No buffer available; give up drawing.
				return;
			}
		}

		Graphics imageGraphics = buffer.getGraphics();

		// Draw each row in order.  This must draw in topIndex...topIndex + numVisible
		Color foreground = (isEnabled()) ?  getForeground() : Color.gray;

		g.setFont(getFont());

		for (int i = 0; i < visibleRows; ++i) {
			boolean selected = selectedIndex == i + topIndex;
			// The dotted focus box appears only while the mouse is pressed or the component has
			// the focus.
			boolean focus = (focusIndex == i + topIndex) && (pressed || hasFocus);
			String str = items.get(i + topIndex);

			// Fill the row with its background color.
			imageGraphics.setColor(selected ? Color.blue.darker().darker(): bg);
			// The buffer is reused for every row, so the whole row is filled before the previous
			// row's text would show through.
			imageGraphics.fillRect(0, 0, contentWidth, rowHeight);

			if (focus) {
				imageGraphics.setColor(selected ? Color.white : Color.black);
				UiUtils.drawDottedGrid(imageGraphics, 0, 0, contentWidth - 1, rowHeight - 1);
			}

			// Text starts one descent from the left; its baseline is descent + itemHeight from the
			// row top.
			UiUtils.drawEmbossedText(imageGraphics, str, descent, vcenter, isEnabled(),
				bg, selected ? Color.white : foreground);

			// Copy the finished row onto the component.
			g.drawImage(buffer, drawingXStart, drawingYStart, null);
			drawingYStart += rowHeight;
		}
		imageGraphics.dispose();

		// Erase the region below the last row.
		int leftOverHeight = height - 2 - drawingYStart;
		if (leftOverHeight > 0) {
			g.setColor(bg);
			g.fillRect(drawingXStart, drawingYStart, contentWidth, leftOverHeight);
		}

		// Now draw the scroll panel on top.
		if (useScrollBar) {
			scrollBar.setVisible(true);
			scrollBar.setBounds(width - 2 - 16, 2, 16, height - 4);

			// Paint the scroll bar directly if its values are unchanged;
			// otherwise update its values.
			if ((lastTopIndex == topIndex) && (lastVisible == visibleRows) && (lastItemCount == n)) {
				scrollBar.paint(g);
			} else {
				lastTopIndex = topIndex;
				lastVisible = visibleRows;
				lastItemCount = n;
				// Scroll range is 0..n with a visible amount of visibleRows, so the thumb reflects
				// the shown share of the list.
				scrollBar.setValues(topIndex, visibleRows, 0, n);
			}
		} else {
			// Hide the scroll bar
			scrollBar.setVisible(false);
		}
	}

	/**
	    Returns the index of the item at <I>y</I>.
	    @param y Y coordinate relative to the top of the ScrollChoice
	    @return the index of the row under y, counted from the top index;
	    it is not checked against the number of items.

	*/
	public final int indexAt(int y) {
		// Remove the top inset
		y -= 2;

		int rowHeight = itemHeight + 2 * descent;
		// Integer division truncates toward zero; with 15-pixel rows y = 40 gives topIndex + 2,
		// and y = 0 or 1 still gives the top row.
		return topIndex + y / rowHeight;
	}

	/** Processes actions specific to the user command of a menu item.
	    <P><HR><P>

	    @see Component#processEvent
	*/
	protected final void dispatchActionEvent(ActionEvent e) {
		if (actionListener != null) {
			if (e.getID() == ActionEvent.ACTION_PERFORMED) {
				actionListener.actionPerformed(e);
			}
		}
	}

	/**
	   Passes action and item events to those listeners which have registered
	   themselves with this Choice.
	   <P><HR><P>

	   @see Component#processEvent
	*/
	protected final void processEvent(AWTEvent e) {
		// Send the event to all the listeners
		if (e instanceof ActionEvent) {
			dispatchActionEvent((ActionEvent)e);
		} else if (e instanceof ItemEvent) {
			dispatchItemEvent((ItemEvent)e);
		} else {
			super.processEvent(e);
		}
	}

	/**
	@see Component#processFocusEvent
	*/
	public final void processFocusEvent(FocusEvent e) {
		int id = e.getID();

		if (id == FocusEvent.FOCUS_GAINED) {
			if (hasFocus == false) {
				hasFocus = true;

				// Note that we do not set focusIndex
				repaintNow();
			}
		} else if (id == FocusEvent.FOCUS_LOST) {
			if (hasFocus) {
				hasFocus = false;

				// Focus moved without Enter is dropped when the focus leaves; setFocusIndex
				// repaints itself, and -1 is clamped to 0.
				if (focusIndex != selectedIndex) {
					// The user was at another item; revert to this item
					setFocusIndex(selectedIndex);
				} else {
					// Erase / redraw the dotted focus box
					repaintNow();
				}
			}
		}

		super.processFocusEvent(e);
	}

	/** Sends the event to listeners registered using addItemListener
	    <P><HR><P>


	    @see #processEvent
	    @see #addItemListener
	 */
	protected final void dispatchItemEvent(ItemEvent e) {
		if (itemListener != null) {
			if (e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
				itemListener.itemStateChanged(e);
			}
		}
	}

	/**
	   Tracks the arrow, home, end, page and enter keys and notifies listeners.
	   <P><HR><P>

	   @see Component#processEvent
	*/
	public final void processKeyEvent(KeyEvent e) {
		if (!isEnabled()) {
			// Disabled components are dead to the user
			return;
		}

		// Only presses act, so auto-repeated presses keep moving.
		if (e.getID() == KeyEvent.KEY_PRESSED) {

			switch (e.getKeyCode()) {

			case KeyEvent.VK_UP:
			case KeyEvent.VK_LEFT:
				if (selectOnMove) {
					// At the first item this asks for -1, which selectIndex rejects; with no
					// selection Down selects item 0.
					selectIndex(selectedIndex - 1, true);
				} else {
					// setFocusIndex clamps, so no bounds check is needed here.
					setFocusIndex(focusIndex - 1);
				}
				break;

			case KeyEvent.VK_DOWN:

			case KeyEvent.VK_RIGHT:
				if (selectOnMove) {
					selectIndex(selectedIndex + 1, true);
				} else {
					setFocusIndex(focusIndex + 1);
				}

				break;

			case KeyEvent.VK_HOME:
				if (selectOnMove) {
					selectIndex(0, true);
				} else {
					setFocusIndex(0);
				}

				break;

			case KeyEvent.VK_END:
				if (selectOnMove) {
					selectIndex(items.size() - 1, true);
				} else {
					setFocusIndex(items.size() - 1);
				}

				break;

			case KeyEvent.VK_PAGE_UP:

				if (selectOnMove) {
					// Clamped so a page near either end selects the first or last item instead of
					// being rejected.
					selectIndex(Math.max(0, selectedIndex - (visibleRows - 1)), true);
				} else {
					setFocusIndex(focusIndex - (visibleRows - 1));
				}

				break;

			case KeyEvent.VK_PAGE_DOWN:

				if (selectOnMove) {
					selectIndex(Math.min(items.size() - 1, selectedIndex + (visibleRows - 1)), true);
				} else {
					setFocusIndex(focusIndex + (visibleRows - 1));
				}

				break;

			case KeyEvent.VK_ENTER:
				// The difference between selecting and setting the focus
				// index is this key
				selectIndex(focusIndex, true);
				break;
			}
		}

		super.processKeyEvent(e);
	}

	public final void processMouseEvent(MouseEvent e) {
		if (!isEnabled()) {
			// Disabled components are dead to the user
			return;
		}

		// Only presses without button 2 or 3 select; others go straight to the superclass.
		if ((e.getID() == MouseEvent.MOUSE_PRESSED) &&
				((e.getModifiers() & MouseEvent.BUTTON2_MASK) == 0) &&
				((e.getModifiers() & MouseEvent.BUTTON3_MASK)
				 == 0)
		) {
			if (!hasFocus) {
				requestFocus();
			}

			// Mouse listeners see the press before the selection changes.
			super.processMouseEvent(e);

			// Select the item under the mouse.
			selectIndex(indexAt(e.getY()), true);

			// Check for a double click: notify listeners that the String was
			// "acted upon".
			long t = System.currentTimeMillis();

			// Two presses closer than UiUtils.getMaxLength() milliseconds fire an action with the
			// selected item. Resetting to 0 stops a third quick press from counting as another
			// double click.
			if (t - lastClickTime < UiUtils.getMaxLength()) {
				processEvent(new ActionEvent(ScrollChoice.this,
						ActionEvent.ACTION_PERFORMED, getSelectedItem()));
				lastClickTime = 0;

			} else {
				lastClickTime = t;
			}
		} else {
			super.processMouseEvent(e);
		}
	}

	public final void processMouseMotionEvent(MouseEvent e) {
		if (!isEnabled()) {
			// Disabled components are dead to the user
			return;
		}

		super.processMouseMotionEvent(e);
	}

	public final void remove(int index) {
		if ((index >= 0) && (index < items.size())) {

			// Cleared before the shift below; -1 is never greater than index, so it is not
			// shifted.
			if (selectedIndex == index) {
				selectedIndex = -1;
			}

			if (selectedIndex > index) {
				--selectedIndex;
			}

			// A focus on the removed row stays put and so moves to the item that follows it.
			if (focusIndex > index) {
				--focusIndex;
			}

			items.removeRange(index, index);

			repaintNow();
		}
	}

	public final void removeAll() {
		items.clear();
		selectedIndex = -1;
		// 0 rather than -1, the same value setFocusIndex clamps an empty list to.
		focusIndex = 0;
		repaintNow();
	}

	public final void removeItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	public final void setEnabled(boolean e) {
		if (e != isEnabled()) {
			super.setEnabled(e);
			scrollBar.setEnabled(e);

			repaintNow();
		}
	}

	/** Changes the item with the keyboard focus, clamped to the item
	range, and scrolls it into view.  The selection does not change. */
	public final void setFocusIndex(int index) {
		// E.g. index 12 with 10 items becomes 9; an empty list gives -1, which becomes 0 below.
		index = Math.min(index, items.size() - 1);

		if (index < 0) {
			index = 0;
		}

		if (index != focusIndex) {
			// Scrolls by the minimum needed; with 4 rows and top 0, index 6 makes the top 3,
			// showing rows 3 to 6.
			if (index < topIndex) {
				topIndex = index;

			} else if (index > topIndex + visibleRows - 1) {
				topIndex = index - visibleRows + 1;
			}

			focusIndex = index;
			repaintNow();
		}
	}

	public final void setPressed(boolean p) {
		pressed = p;
	}

	/**@see Component#setFont
	*/
	public final void setFont(Font f) {
		// Compares references, so an equal but different Font object still forces a new
		// measurement.
		if (f != getFont()) {
			maxWidth = -1;
			super.setFont(f);
			repaintNow();
		}
	}

	// Overridden so we can force a repaint
	public final void setForeground(Color c) {
		if (c != getForeground()) {
			super.setForeground(c);
			repaintNow();
		}
	}

	public final void setDrawBorder(boolean drawBorder) {
		if (drawBorder != this.drawBorder) {
			this.drawBorder = drawBorder;
			repaintNow();
		}
	}

	public final void setVisibleRows(int n) {
		// Allows a single row, unlike the constructor's minimum of three; nothing is repainted
		// here.
		visibleRows = Math.max(1, n);
	}

	public final void update(Graphics g) {
		// Do not clear the panel, to reduce flicker
		paint(g);
	}

	// Change the top index to insure that the selected item is visible
	private final void ensureVisible() {
		// With no selection topIndex is left alone, but the list is still repainted.
		if (selectedIndex >= 0) {
			if (selectedIndex < topIndex) {
				topIndex = selectedIndex;

			} else if (selectedIndex >= topIndex + visibleRows) {
				// E.g. selection 9 with 4 rows makes the top 6, showing rows 6 to 9.
				topIndex = selectedIndex - visibleRows + 1;
			}
		}

		repaintNow();
	}

	/**
	 * Static accessors let the listener classes reach private state.
	 */
	static final int getTopIndex(ScrollChoice choice) {
		return choice.topIndex;
	}

	static final void setTopIndex(ScrollChoice choice, int index) {
		choice.topIndex = index;
	}

	static final StringList getItems(ScrollChoice choice) {
		return choice.items;
	}

}
