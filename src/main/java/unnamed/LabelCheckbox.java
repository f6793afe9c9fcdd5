package unnamed;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
<P>
	A LabelCheckbox is a combination of a checkbox and a text label.
	Clicking either the checkbox or the label toggles it.  A LabelCheckbox
	with a null valueHolder object behaves like a non-exclusive
	Checkbox (checkboxes can all be on or off togather).  A LabelCheckbox
	can be made to behave like a Radio Button (only one may be selected
	at once) by passing a shared ValueHolder.	<P>
*/


public class LabelCheckbox extends Component implements ItemSelectable {

	String  label;

	/* The gap is used to draw a little bit of space around the subcomponents.
	    It is the same for both display dimenstions, even if those dimensions are not square. */
	private int gap = UiUtils.getInset();

	private int boxSize;

	private int boxX;

	private int boxY;

	private boolean state = false;

	private boolean armed = false;

	private boolean focused = false;

	/**
	 * -1 means unmeasured; setFont resets it, and paint and getPreferredSize measure again.
	 */
	private int textWidth = -1;

	/* The text of a LabelCheckbox is not allowed to extend above or below the component, so
	    this height can be computed once for the string and assumed constant during drawing */
	private int ascent;

	private int descent;

	/**
	 * When shared, holds the one LabelCheckbox in the group that is on, and the box is drawn as a
	 * radio button.
	 */
	private ValueHolder group;

	private ItemListener itemListener;

	private long lastClickTime;

	/* Does the Enter key toggle this checkbox? */
	private static boolean enterKeyToggles = false;

	/* May the checkbox be toggled again within the double-click interval? */
	private static boolean allowFastToggle = false;

	/* Create an empty label */
	public LabelCheckbox() {
		// An empty, unchecked box that belongs to no group.
		this("", false, null);
	}

	/**
	 The valueHolder parameter can be null, in which case the checkbox
	    is independent of other checkboxes.
	    */
	public LabelCheckbox(String label, boolean state, ValueHolder valueHolder) {
		super();
		this.label	   = label;
		this.state	   = state;
		group		   = valueHolder;

		enableEvents(AWTEvent.FOCUS_EVENT_MASK + AWTEvent.MOUSE_MOTION_EVENT_MASK +
				AWTEvent.MOUSE_EVENT_MASK + AWTEvent.KEY_EVENT_MASK);
	}

	public final void addItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}

	private final void measure() {
		// Without a font textWidth stays -1, so paint draws nothing and the preferred size stays
		// 14 x 14.
		if (getFont() == null) {
			return;
		}

		FontMetrics metrics = getFontMetrics(getFont());
		textWidth = metrics.stringWidth(label);
		ascent = UiUtils.getBaseline(metrics);
		descent = metrics.getMaxDescent();
	}

	// Ensures that only one event occurs per click
	private final void toggleByUser() {
		// A radio button that is already the group's value ignores clicks, so the user cannot
		// leave the group empty.
		if ((group == null) || (group.getValue() != this)) {
			long t = System.currentTimeMillis();

			// A click within UiUtils.getMaxLength() milliseconds of a toggle is swallowed and
			// resets the time to 0, so a double click toggles once and the click after it toggles
			// again.
			if (allowFastToggle || (t - lastClickTime > UiUtils.getMaxLength())) {
				// State changes before the event is sent, so listeners read the new state; in a
				// group this also turns the previous member off without an event for it.
				setState(!state);
				processEvent(new ItemEvent(LabelCheckbox.this,
						ItemEvent.ITEM_STATE_CHANGED, getLabel(),
						state ? ItemEvent.SELECTED
						: ItemEvent.DESELECTED));
				lastClickTime = t;
			} else {
				lastClickTime = 0;
			}
		}
	}

	public final String getLabel() {
		return label;
	}

	public final Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public final Dimension getPreferredSize() {
		if (textWidth < 0) {
			measure();

			if (textWidth < 0) {
				/* Not on screen */
				return new Dimension(14, 14);
			}
		}

		// E.g. gap 2, ascent 10, descent 3: height 1 + 2 + 3 + 10 + 3 + 2 + 1 = 22 and width
		// textWidth + 28.
		int height = 1 + gap + descent + ascent + descent + gap + 1;
		return new Dimension(height - 2 * gap + 2 *
			descent + textWidth + descent + 1, height);
	}

	/**
	    Returns the label of the LabelCheckbox if it is selected; otherwise
	    it returns an empty array.
	    */
	public final Object[] getSelectedObjects() {
		if (state) {
			return new Object[] {getLabel()};
		} else {
			return new Object[0];
		}
	}

	public final boolean isFocusTraversable() {
		return true;
	}

	/**
	    Forces the component to be immediately repainted.
	    */
	public final void repaintNow() {
		Graphics g = getGraphics();
		this.paint(g);
		if (g != null) {
			g.dispose();
		}
	}

	/**
	    paint requires the graphics context, which can
	    only be obtained reliably from paint() or
	    getGraphics().  However, getPreferredSize()
	    is typically called before paint() and yet needs to
	    compute the geometry of the label in order to return
	    a preferred size.  Therefore we assume that the preferred
	    geometry remains constant and so need only compute
	    the sizes once, whenever the font changes.
	*/
	public final void paint(Graphics g) {
		if (g == null) {
			return;
		} else if (!isVisible()) {
			return;
		}

		if (textWidth < 0) {
			measure();

			if (textWidth < 0) {
				return;
			}
		}

		int width = getSize().width;
		int height = getSize().height;

		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);

		// E.g. ascent 10, descent 3 gives an 18-pixel box; in a 22-pixel-high component boxY is 2.
		boxSize = 2 + 2 * descent + ascent;
		/* Compute coordinates of the box that surrounds the checkbox */
		boxX = 0;
		boxY = (height - boxSize) / 2;

		/* The box is on the left, centered vertically; the label is on its right. */
		if (group == null) {
			UiUtils.draw3DBox(g, boxX, boxY, boxSize, boxSize, false, true, null);
		} else {
			UiUtils.drawRadioButton(g, boxX, boxY + 1, boxSize - 4, true, null);
		}

		// Drawn after the frame so the fill sits inside its 2-pixel edge.
		drawBox(g);

		// An empty label measures 0, so neither text nor a focus box is drawn.
		if (textWidth == 0) {
			/* Selection box and check mark only; no text to draw */
			return;
		}

		/* Two descents to the left of the string, centered vertically: */
		int stringX = boxSize + 2 * descent;
		// Centers the ascent vertically; e.g. (22 + 10) / 2 puts the baseline at 16.
		int stringY = (height + ascent) / 2;

		g.setFont(getFont());
		UiUtils.drawEmbossedText(g, label, stringX, stringY, isEnabled(), getBackground(), getForeground());

		if (focused) {
			UiUtils.drawDottedGrid(g, stringX - descent, stringY - ascent - descent, textWidth + 2 * descent,
				ascent + 2 * descent - 1);
		}
	}

	/**
	    Draws the state of the checkbox
	    */
	private final void drawBox(Graphics g) {
		// Event handlers call this with getGraphics(), which may be null, and possibly before
		// measurement.
		if (g == null) {
			return;
		} else if (!isVisible()) {
			return;
		} else if (textWidth < 0) {
			return;
		}

		if (group == null) {
			/* Draw a checkbox */
			g.setColor(armed ? getBackground() : Color.white);
			g.fillRect(boxX + 2, boxY + 2, boxSize - 4, boxSize - 4);

			if (state) {
				UiUtils.drawDownArrow(g, boxX + 2, boxY + 2, boxSize - 4, isEnabled());
			}
		} else {
			/* Draw a radio button */
			g.setColor(armed ? getBackground() : Color.white);
			g.fillOval(boxX + 2, boxY + 3, boxSize - 8, boxSize - 8);

			if (state) {
				UiUtils.drawRadioDot(g, boxX, boxY + 1, boxSize - 4, isEnabled());
			}
		}
	}

	/** Passes item events to those listeners which have registered
	 themselves with this checkbox
	 */
	protected final void processEvent(AWTEvent e) {
		if (e instanceof ItemEvent) {
			dispatchItemEvent((ItemEvent)e);
		} else {
			super.processEvent(e);
		}
	}

	/* See if the focus has been gained or lost */
	public final void processFocusEvent(FocusEvent e) {
		int id = e.getID();

		if (id == FocusEvent.FOCUS_GAINED) {
			if (focused == false) {
				focused = true;
				repaintNow();
			}
		} else if (id == FocusEvent.FOCUS_LOST) {
			if (focused) {
				focused = false;
				repaintNow();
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

	public final void processKeyEvent(KeyEvent e) {
		if (!isEnabled()) {
			// Disabled components are dead to the user
			return;
		}

		if (enterKeyToggles && (e.getKeyCode() == KeyEvent.VK_ENTER)) {

			// The armed check ignores auto-repeated presses; the toggle happens on release.
			if ((e.getID() == KeyEvent.KEY_PRESSED) && !armed) {
				if (!focused) {
					requestFocus();
				}

				// Register that the check is pressed, and make it visually
				// obvious.
				armed = true;
				repaintNow();
			}

			if (e.getID() == KeyEvent.KEY_RELEASED) {
				// The user has let go, so the checkbox goes back to normal
				armed = false;
				drawBox(getGraphics());

				// Update the state of the selection box.
				toggleByUser();
			}
		}

		super.processKeyEvent(e);
	}

	/**
	   Tracks the mouse button state, redrawing the checkbox when
	   the mouse button is pressed/released if it becomes armed/disarmed.
	   The state is toggled when the button is pressed.
	   <P><HR><P>
	   @see Component#processEvent
	*/
	public final void processMouseEvent(MouseEvent e) {
		if (!isEnabled()) {
			// Disabled components are dead to the user
			return;
		}

		int id = e.getID();

		if (id == MouseEvent.MOUSE_PRESSED) {

			// Only button 1 acts, and the armed check keeps one press from toggling twice.
			if (((e.getModifiers() & MouseEvent.BUTTON2_MASK) == 0) &&
					((e.getModifiers() & MouseEvent.BUTTON3_MASK) == 0) && !armed) {
				// Enter the armed state
				armed = true;
				drawBox(getGraphics());

				// A click gives the label focus.
				if (!focused) {
					requestFocus();
				}

				// Toggle the state
				toggleByUser();
			}
		} else if (id == MouseEvent.MOUSE_RELEASED) {

			if (((e.getModifiers() & MouseEvent.BUTTON2_MASK) == 0) &&
					((e.getModifiers() & MouseEvent.BUTTON3_MASK) == 0)) {
				// The user has let go, so the checkbox goes back to normal
				armed = false;
				drawBox(getGraphics());
			}
		} else if (id == MouseEvent.MOUSE_EXITED) {

			// Leaving only disarms the box; the state was already toggled on the press.
			if (armed) {
				// Exit the armed state
				armed = false;
				drawBox(getGraphics());
			}
		}

		super.processMouseEvent(e);
	}

	/**
	   Nothing in this component needs mouse motion currently, so
	   pass it down the line.
	   <P><HR><P>
	   @see Component#processEvent
	*/
	public final void processMouseMotionEvent(MouseEvent e) {
		if (!isEnabled()) {
			// Disabled components are dead to the user
			return;
		}

		super.processMouseMotionEvent(e);
	}

	public final void removeItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	public final void setEnabled(boolean enabled) {
		if (enabled != isEnabled()) {
			super.setEnabled(enabled);
			repaintNow();
		}
	}

	public final void setFont(Font f) {
		if (f != getFont()) {
			textWidth = -1;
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

	public final void setState(boolean newState) {
		if (state != newState) {
			// Turning the previous holder off passes false, so that call does not touch the group
			// again.
			if (newState && (group != null)) {
				// Unselect the currently selected item
				LabelCheckbox currentSelection = group.getValue();

				if (currentSelection != null) {
					currentSelection.setState(false);
				}

				// Turning a member off does not clear the group's value; only turning another on
				// replaces it.
				group.setValue(this);
			}

			state = newState;
			drawBox(getGraphics());
		}
	}

	public final void update(Graphics g) {
		// Do not clear the panel, to reduce flicker
		paint(g);
	}
}
