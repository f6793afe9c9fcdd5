/*
 * Drop-down choice built from a read-only TextInputField that shows the selection, an ArrowButton,
 * two ColorSwatch spacers and a ScrollChoice list. The list is shown in a borderless Window owned
 * by the enclosing Frame. Small listener classes hold the box and call back into it: the button
 * release calls showPopup, list focus loss, Enter or Escape, a list press and owner-window moves
 * call hidePopup, and a list selection change calls setSelectedIndex with notify, which updates
 * the field and fires an ItemEvent. addNotify must run before showPopup, because it finds the
 * owner Frame. The openedAt and closedAt times stop a close or reopen within 500 ms of the
 * opposite action.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class ComboBox extends Container implements ItemSelectable {
	private boolean pending = false;
	/**
	 * 1 or 2 depending on UiUtils.getInset(); it sets the swatch size and the frame style in
	 * paint.
	 */
	private int boxSize;
	/**
	 * Index shown in the text field, or -1 before anything is shown; only changes to a different
	 * index pass setSelectedIndex.
	 */
	private int lastIndex = -1;
	private int visibleRows = 8;
	/**
	 * Taken from list.getMaxWidth(); -1 marks it stale after a font or item change, and a value
	 * still negative after a refresh makes paint and getPreferredSize give up.
	 */
	private int cachedCount = -1;
	/**
	 * Millisecond times that start the 500 ms guards in hidePopup and showPopup.
	 */
	private long openedAt;
	private long closedAt;
	private ItemListener itemListener;
	private TextInputField textField;
	protected ArrowButton arrowButton;
	private ColorSwatch topSwatch;
	private ColorSwatch bottomSwatch;
	/**
	 * showPopup builds a new Window each time it opens, and hidePopup disposes of it.
	 */
	private Window popup;
	private ScrollChoice list;
	/**
	 * Nearest ancestor Window and Frame, found once in addNotify; the popup window is owned by
	 * ownerFrame.
	 */
	private Window owner;
	private Frame ownerFrame;
	private static boolean enterOpensPopup;

	public ComboBox() {
		this(UiUtils.getGap());
	}

	public ComboBox(int rows) {
		// At least three rows, so a request for 1 becomes 3.
		visibleRows = Math.max(3, rows);
		textField = new TextInputField();
		textField.setEditable(false);
		textField.addKeyListener(new KeyHandler(this));
		textField.addMouseListener(new MouseHandler(this));
		textField.addFocusListener(new FocusLostAdapter(this));
		arrowButton = new ArrowButton("&dtrif;");
		arrowButton.setPadding(1);
		arrowButton.setFont(UiUtils.getDefaultFont());
		arrowButton.setTraversable(false);
		arrowButton.addFocusListener(new FocusGainedAdapter(this));
		arrowButton.addMouseListener(new ButtonMouseListener(this));

      boxSize = UiUtils.getInset() == 0 ? 1 : 2;
      topSwatch = new ColorSwatch(boxSize, boxSize);
      bottomSwatch = new ColorSwatch(boxSize, boxSize);

      list = new ScrollChoice(visibleRows);
      list.setPressed(true);
      list.selectIndex(0, false);
      list.setDrawBorder(false);
      list.addFocusListener(new PopupFocusListener(this));
      list.addItemListener(new SelectionListener(this));
      list.addKeyListener(new EscapeKeyListener(this));
      list.addMouseListener(new ListMouseListener(this));
      setLayout(new GridBagLayout());
      UiUtils.addGridComponent(this, textField, 0, 0, 1, 3, 1, 0, 0, 100);
      UiUtils.addGridComponent(this, arrowButton, 1, 1, 1, 1, 0, 1, 0, 100);
      UiUtils.addGridComponent(this, topSwatch, 2, 0, 1, 1, 0, 0, 0, 17);
      UiUtils.addGridComponent(this, bottomSwatch, 2, 2, 1, 1, 0, 0, 0, 17);
      doLayout();
      // The component and focus handlers below receive events.
      enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	}

	public final void addItem(String item) {
		list.addItem(item);
		cachedCount = -1;
		// The first item added is shown at once; later items leave the field alone.
		if (getItemCount() == 1)
			textField.setText(getItem(0));
	}

	public final void addItemListener(ItemListener listener) {
		itemListener = AWTEventMulticaster.add(itemListener, listener);
	}

	public final void addNotify() {
		list.setFont(getFont());
		// The guard registers PopupMoveListener on the owner window only once, even if the box is
		// added to a display again.
		if (owner == null) {
			Component parent;
			for (parent = getParent(); !(parent instanceof Window); parent = parent.getParent());
			owner = (Window) parent;
			owner.addComponentListener(new PopupMoveListener(this));
			// Continues upward from the Window, whose parent is its owner, until it reaches a
			// Frame.
			for (; !(parent instanceof Frame); parent = parent.getParent());
			ownerFrame = (Frame) parent;
		}
		super.addNotify();
	}

	private final void updateCount() {
		cachedCount = list.getMaxWidth();
	}

	protected final boolean hidePopup() {
		// Within 500 ms of opening, a close request is ignored and false is returned.
		if (isPopupShowing() && System.currentTimeMillis() - openedAt > 500L) {
			popup.setVisible(false);
			popup.dispose();
			// The list's focus row goes back to the selected row, so the next opening starts
			// there.
			list.setFocusIndex(list.getSelectedIndex());
			closedAt = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	protected final void showPopup() {
		// Acts as a toggle: a request while the popup is open closes it instead.
		if (isPopupShowing()) {
			hidePopup();
			return;
		}
		// ignore a reopen request right after the popup was closed
		if (System.currentTimeMillis() - closedAt < 500L)
			return;
		Rectangle bounds = getBounds();
		if (bounds == null)
			return;
		getParent().getBounds();
		popup = new Window(ownerFrame);
		// The row count comes from UiUtils.clamp with 1, visibleRows and the item count, and pack
		// then sizes the window to the list.
		list.setVisibleRows(UiUtils.clamp(1, visibleRows, list.getItemCount()));
		popup.add(list);
		popup.pack();
		int height = popup.getSize().height;
		Point location = getLocationOnScreen();
		// open below the box if it fits on screen, otherwise above it
		if (location.y + bounds.height + height < UiUtils.getScreenHeight() - 20)
			UiUtils.showWindowAt(popup, location.x, location.y + bounds.height, bounds.width, height);
		else
			UiUtils.showWindowAt(popup, location.x, location.y - height, bounds.width, height);
		openedAt = System.currentTimeMillis();
		// Keyboard focus stays in the text field while the popup is open.
		textField.requestFocus();
	}

	public final String getItem(int index) {
		return list.getItem(index);
	}

	public final int getItemCount() {
		return list.getItemCount();
	}

	public final Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public final Dimension getPreferredSize() {
		if (cachedCount < 0) {
			updateCount();
			if (cachedCount < 0)
				return new Dimension(14, 14);
		}
		// The first size request also shows item 0 and sets lastIndex to 0.
		if (lastIndex == -1) {
			textField.setText(getItem(0));
			lastIndex = 0;
		}
		// One pixel wider than the list and as tall as the field.
		return new Dimension(list.getPreferredSize().width + 1, 
					textField.getPreferredSize().height);
	}

	public final int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	public final String getSelectedItem() {
		return list.getSelectedItem();
	}

	public final Object[] getSelectedObjects() {
		return list.getSelectedObjects();
	}

	public final void invalidate() {
		// The popup is placed in screen coordinates when it is shown, so any layout change closes
		// it.
		hidePopup();
		super.invalidate();
	}

	public final boolean isFocusTraversable() {
		return true;
	}

	public final boolean isPopupShowing() {
		return popup != null && popup.isShowing();
	}

	public final void setSelectedIndex(int index, boolean notify) {
		// For the current index or an index out of range nothing changes and no ItemEvent is sent.
		if (index != lastIndex && index >= 0 && index < getItemCount()) {
			lastIndex = index;
			list.selectIndex(index, false);
			textField.setText(getItem(index));
			// With notify set, the ItemEvent goes through processEvent to fireItemEvent and the
			// registered listeners.
			if (notify)
				processEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedItem(), ItemEvent.SELECTED));
		}
	}

	public final void repaintNow() {
		Graphics g = getGraphics();
		paint(g);
		if (g != null)
			g.dispose();
	}

	public final void paint(Graphics g) {
		if (g == null)
			return;
		if (cachedCount < 0) {
			updateCount();
			if (cachedCount < 0)
				return;
		}
		super.paint(g);
		// The frame is drawn over the children with the shading flag false, the value ArrowButton
		// passes while pressed; boxSize 2 sets the second flag.
		UiUtils.draw3DBox(g, 0, 0, getSize().width, getSize().height, false, boxSize == 2, null);
	}

	public final void processComponentEvent(ComponentEvent event) {
		int id = event.getID();
		// Each one leaves the popup out of place, so it is closed.
		if (id == ComponentEvent.COMPONENT_HIDDEN || id == ComponentEvent.COMPONENT_MOVED || id == ComponentEvent.COMPONENT_RESIZED)
			hidePopup();
		super.processComponentEvent(event);
	}

	protected final void processEvent(AWTEvent event) {
		if (event instanceof ItemEvent)
			fireItemEvent((ItemEvent) event);
		else
			super.processEvent(event);
	}

	public final void processFocusEvent(FocusEvent event) {
		// Focus is passed on to the text field.
		if (event.getID() == FocusEvent.FOCUS_GAINED)
			textField.requestFocus();
		super.processFocusEvent(event);
	}

	protected final void fireItemEvent(ItemEvent event) {
		if (itemListener != null && event.getID() == ItemEvent.ITEM_STATE_CHANGED)
			itemListener.itemStateChanged(event);
	}

	public final void remove(int i) {
		hidePopup();
		list.remove(i);
		// After the removal, lastIndex and the field follow the list's selection.
		lastIndex = getSelectedIndex();
		textField.setText(getItem(lastIndex));
	}

	public final void removeAll() {
		hidePopup();
		list.removeAll();
		textField.setText("");
		cachedCount = -1;
		// Back to the initial state, so the next size request shows item 0 again.
		lastIndex = -1;
		repaintNow();
	}

	public final void removeItemListener(ItemListener listener) {
		itemListener = AWTEventMulticaster.remove(itemListener, listener);
	}

	public final void removeNotify() {
		hidePopup();
		super.removeNotify();
	}

	protected final void forwardKeyEvent(KeyEvent event) {
		// Re-issued with the box as source, so the event is handled as the box's own key event.
		processEvent(new KeyEvent(this, event.getID(), event.getWhen(), 
				event.getModifiers(), event.getKeyCode(), event.getKeyChar()));
	}

	protected final void forwardMouseEvent(MouseEvent e, int x, int y) {
		// Child coordinates become box coordinates: a click at (5, 3) in a button placed at x 80
		// arrives as (85, 3).
		processEvent(new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), x + e.getX(), y + e.getY(), e.getClickCount(), e.isPopupTrigger()));
	}

	/**
	 * Events from the arrow button are issued again with this box as their source, moved by the
	 * button's offset.
	 */
	protected final void forwardMouseEvent(MouseEvent event) {
		Rectangle bounds = arrowButton.getBounds();
		forwardMouseEvent(event, bounds.x, bounds.y);
	}

	public final void setSelectedIndex(int index) {
		setSelectedIndex(index, false);
	}

	public final void setSelectedItem(String item) {
		int length = getItemCount();
		// The first equal item wins; with no match, or a null item, the selection stays as it was
		// and no ItemEvent is sent.
		for (int i = 0; i < length; i++)
			if (list.getItem(i).equals(item)) {
				setSelectedIndex(i);
				return;
			}
	}

	public final void setBackground(Color bg) {
		// The arrow button keeps its own background.
		textField.setBackground(bg);
		list.setBackground(bg);
		super.setBackground(bg);
	}

	public final void setEnabled(boolean enabled) {
		if (enabled != isEnabled()) {
			// The popup is closed before the box is disabled, while closing is still allowed.
			if (!enabled)
				hidePopup();
			super.setEnabled(enabled);
			textField.setEnabled(enabled);
			arrowButton.setEnabled(enabled);
		}
	}

	public final void setFont(Font f) {
		if (f != getFont()) {
			// Marked stale so that the next paint or size request remeasures; the arrow button
			// keeps its default font.
			cachedCount = -1;
			super.setFont(f);
			list.setFont(f);
			textField.setFont(f);
			repaintNow();
		}
	}

	public final void setForeground(Color fg) {
		if (fg != getForeground()) {
			super.setForeground(fg);
			textField.setForeground(fg);
			arrowButton.setForeground(fg);
			list.setForeground(fg);
		}
	}

	public final void setVisible(boolean visible) {
		// Hiding the box also closes the popup.
		if (!visible)
			hidePopup();
		super.setVisible(visible);
	}

	public final void update(Graphics g) {
		paint(g);
	}

	/**
	 * Static accessors let the package's listener classes reach the box's parts.
	 */
	static final ScrollChoice getList(ComboBox combo) {
		return combo.list;
	}

	static final boolean isEnterOpensPopup() {
		return enterOpensPopup;
	}

	static final int getVisibleRows(ComboBox combo) {
		return combo.visibleRows;
	}

	static final Window getOwner(ComboBox combo) {
		return combo.owner;
	}

	static final TextInputField getTextField(ComboBox combo) {
		return combo.textField;
	}


}
