package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/** This class keeps track of a class that has requested the Caret.
 *	There is ONE Caret object that is supposed to be created for the whole page.
 *	Use setComponent to specify the current active Component.
 *  Then, show And hide are called to show and hide the caret on this component on the
 * 	specified position.
 *  Also, there is a blinking feature.
 *  Currently, calls passed with a Component different from that the caret object is bound to
 * 	are ignored.
 */
public class Caret implements Runnable {
	private boolean active = false;		// the caret shoud be displayed
	private boolean blinkOn = false;	// the caret is currently drawed on the screen
	private boolean busy = false;		// synchronization flag, indicating some other thread is in execution
	private boolean pending = false;
    private int caretX, topY, bottomY;
	private int blinkInterval = 500;
	private Component component;
	private Thread blinkThread;

	/**
	 *	Draw the caret at the specified position. If a caret is already drawn,
	 *	it is replaced without any visible animation.
	 */
	public final void show(Component c, int x, int top, int bottom) {
		if (c != component) {
			return;
		}

		// The old caret must be erased by XOR at its old coordinates before they are overwritten.
		if (active) {				// delete previous caret
			hide(c);
		}

		// busy is a plain flag shared with the blink thread. waitForIdle polls in 10 ms steps for
		// up to 2 + blinkInterval/10 tries (52 at 500 ms), then continues anyway.
		if (busy) {					// wait for completion of some other operation
			waitForIdle();
		}

		busy = true;
		caretX = x;
		topY = top;
		bottomY = bottom;

		drawCaret();
		blinkOn = true;
		active = true;

		busy = false;
	}

	public final void hide(Component c) {
		if (c != component) {		// ignore calls with incorrect bindings
			return;
		}

		if (!active) {
			return;
		}

		if (busy) {
			waitForIdle();
		}

		busy = true;

		if (blinkOn) {				// clear the caret from screen
			drawCaret();
			blinkOn = false;
		}
		active = false;

		busy = false;
	}

	private final void drawCaret() {
		Graphics g = component.getGraphics();
		// When no graphics are available, nothing is drawn, but callers still toggle blinkOn.
		if (g == null) {
			return;
		}
		// With XOR drawing, a second draw at the same place erases the caret, so show, hide and
		// blinking all just redraw.
		g.setXORMode(Color.white);
		g.drawLine(caretX, topY, caretX, bottomY);
		// Carets taller than 13 pixels are drawn two pixels wide.
		if (Math.abs(topY-bottomY)>13) {
			g.drawLine(caretX+1, topY, caretX+1, bottomY);
		}
		g.setPaintMode();
		g.dispose();
	}

	public final Component getComponent() {
		return component;
	}

	/**
	 * The caret toggles every blinkInterval ms while active, and a tick that finds busy set is
	 * skipped. Every Throwable is swallowed, so the loop never ends.
	 */
	public final void run() {
		for (;;) {
			try {
				Thread.sleep(blinkInterval);
				if (active && !busy) {
					busy = true;
					drawCaret();
					blinkOn = !blinkOn;
					busy = false;
				}
			} catch (Throwable t) {
			}
		}
	}

	public final void setComponent(Component component) {
		// The caret is hidden on the old component first, because XOR erasing must draw on the
		// component that showed it.
		hide(this.component);						// hide on old component
		this.component = component;

		if (blinkThread != null) {
			// The blink thread is suspended while no component is bound.
			if (this.component == null) {
				blinkThread.suspend();
			} else {
				blinkThread.resume();
			}
		}
	}

	public final void setBlinkThread(Thread blinker) {
		blinkThread = blinker;
	}

	private final void waitForIdle() {
		int wait = 2 + blinkInterval/10;
		for (int i=0; busy && i < wait; i++) {
			UiUtils.sleepMillis(10);
		}
	}
}
