/*
 * SplitterBar is an AWT bar the user drags to move it inside its parent. Orientation 0 moves it
 * sideways and any other value moves it up and down. While dragging, processMouseMotionEvent shows
 * a yellow preview window at the clamped screen position. When the button is released,
 * mouseReleased clamps the same way, moves the bar in parent coordinates, disposes the preview and
 * lays out the parent again. Clamping keeps the bar inside the parent's insets and far edge.
 * Inside a FrameSetPanel it also keeps the bar between its neighbouring bars.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class SplitterBar extends Panel implements MouseListener {
    private int orientation = 0;
    private Window dragWindow;
    private boolean enabled = true;
    /**
     * Returned by getThickness; the drag code uses a literal 3 for its margins rather than this
     * field.
     */
    private int thickness = 3;

    public SplitterBar(int i) {
        this.orientation = i;
        setBackground(SystemColor.control);
        setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        // Enabling the motion mask makes AWT deliver drag events to processMouseMotionEvent even
        // though no motion listener is added.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        addMouseListener(this);
    }

    public final int getThickness() {
        return this.thickness;
    }

    /**
     * A Window needs an owner Frame, so the nearest Frame ancestor is used, or a new unshown Frame
     * if there is none. The window is cached until mouseReleased disposes it.
     */
    public final Window getDragWindow() {
        if (this.dragWindow == null) {
            Component parent = this;
            // walk up to the enclosing frame, if any
            while ((parent = parent.getParent()) != null && !(parent instanceof Frame)) {
            }
            if (parent != null) {
                this.dragWindow = new Window((Frame) parent);
            } else {
                this.dragWindow = new Window(new Frame());
            }
            this.dragWindow.setBackground(Color.yellow);
        }
        return this.dragWindow;
    }

    @Override // java.awt.event.MouseListener
    public final void mouseClicked(MouseEvent mouseEvent) {
    }

    /**
     * The cursor follows the orientation: east resize for 0, north resize otherwise.
     */
    @Override // java.awt.event.MouseListener
    public final void mouseEntered(MouseEvent mouseEvent) {
        if (this.enabled) {
            if (this.orientation == 0) {
                setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            } else {
                setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
            }
        }
    }

    @Override // java.awt.event.MouseListener
    public final void mouseExited(MouseEvent mouseEvent) {
    }

    @Override // java.awt.event.MouseListener
    public final void mousePressed(MouseEvent mouseEvent) {
    }

    /**
     * A release only acts if a drag created the preview window, so a plain click leaves the bar
     * where it is.
     */
    @Override // java.awt.event.MouseListener
    public final void mouseReleased(MouseEvent mouseEvent) {
        int newX;
        int newY;
        if (this.enabled && this.dragWindow != null) {
            Component previousForY = null;
            Component previous = null;
            Component next = null;
            Component nextForY = null;
            Rectangle bounds = getBounds();
            Container parent = getParent();
            Dimension size = parent.getSize();
            Insets insets = parent.getInsets();
            Point locationOnScreen = parent.getLocationOnScreen();
            // Neighbour limits apply only inside an FrameSetPanel; anywhere else only the parent's
            // edges limit the move.
            if (parent instanceof FrameSetPanel) {
                previous = ((FrameSetPanel) parent).getPreviousSplitterBar(this);
                next = ((FrameSetPanel) parent).getNextSplitterBar(this);
                previousForY = previous;
                nextForY = next;
            }
            if (this.orientation == 0) {
                // Example: parent at screen x 100 with width 500 and a bar 3 wide, released at
                // screen x 700. The far-edge limit 597 applies, so newX is 497.
                int x = getLocationOnScreen().x + mouseEvent.getX();
                if (previous != null) {
                    Point previousLocation = previous.getLocationOnScreen();
                    // The bar stays at least 4 pixels right of the previous bar's left edge: with
                    // that bar at 200, any x up to 203 becomes 204.
                    if (x <= previousLocation.x + 3) {
                        x = previousLocation.x + 3 + 1;
                    }
                }
                if (next != null) {
                    Point nextLocation = next.getLocationOnScreen();
                    if (x >= nextLocation.x) {
                        x = nextLocation.x - 3;
                    }
                }
                // The parent-edge clamps run after the neighbour clamps, so they win when the two
                // conflict.
                if (x < locationOnScreen.x + insets.left) {
                    x = locationOnScreen.x + insets.left;
                } else if (x > locationOnScreen.x + size.width - bounds.width) {
                    x = locationOnScreen.x + size.width - bounds.width;
                }
                // Converts from screen coordinates to parent coordinates for setBounds; the other
                // axis keeps its current value.
                newX = x - locationOnScreen.x;
                newY = getBounds().y;
            } else {
                int y = getLocationOnScreen().y + mouseEvent.getY();
                if (previousForY != null) {
                    Point previousLocation = previousForY.getLocationOnScreen();
                    if (y <= previousLocation.y + 3) {
                        y = previousLocation.y + 3 + 1;
                    }
                }
                if (nextForY != null) {
                    Point nextLocation = nextForY.getLocationOnScreen();
                    if (y >= nextLocation.y) {
                        y = nextLocation.y - 3;
                    }
                }
                if (y < locationOnScreen.y + insets.top) {
                    y = locationOnScreen.y + insets.top;
                } else if (y > locationOnScreen.y + size.height - bounds.height) {
                    y = locationOnScreen.y + size.height - bounds.height;
                }
                newY = y - locationOnScreen.y;
                newX = getBounds().x;
            }
            // The cursor is reset to the default after the move; mouseEntered restores the resize
            // cursor the next time the pointer comes in.
            setBounds(newX, newY, bounds.width, bounds.height);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            this.dragWindow.dispose();
            this.dragWindow = null;
            // The bar and the parent are both invalidated before validate, so the parent lays out
            // its children again with the new position.
            invalidate();
            parent.invalidate();
            parent.validate();
        }
    }

    @Override // java.awt.Component
    public final void processMouseMotionEvent(MouseEvent mouseEvent) {
        super.processMouseMotionEvent(mouseEvent);
        if (this.enabled) {
            Rectangle bounds = getBounds();
            Container parent = getParent();
            Dimension size = parent.getSize();
            Insets insets = parent.getInsets();
            Point locationOnScreen = parent.getLocationOnScreen();
            Component previous = null;
            Component next = null;
            Component previousForY = null;
            Component nextForY = null;
            if (parent instanceof FrameSetPanel) {
                previous = ((FrameSetPanel) parent).getPreviousSplitterBar(this);
                next = ((FrameSetPanel) parent).getNextSplitterBar(this);
                previousForY = previous;
                nextForY = next;
            }
            // Presses, releases and moves without a button are ignored here. Only drags position
            // the preview, and the first drag creates it through getDragWindow.
            if (mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
                Window dragWindow = getDragWindow();
                if (this.orientation == 0) {
                    int x = getLocationOnScreen().x + mouseEvent.getX();
                    int y = getLocationOnScreen().y;
                    if (previous != null) {
                        Point previousLocation = previous.getLocationOnScreen();
                        if (x <= previousLocation.x + 3) {
                            x = previousLocation.x + 3 + 1;
                        }
                    }
                    if (next != null) {
                        Point nextLocation = next.getLocationOnScreen();
                        if (x >= nextLocation.x) {
                            x = nextLocation.x - 3;
                        }
                    }
                    if (x < locationOnScreen.x + insets.left) {
                        x = locationOnScreen.x + insets.left;
                    } else if (x > locationOnScreen.x + size.width - bounds.width) {
                        x = locationOnScreen.x + size.width - bounds.width;
                    }
                    // The preview has the bar's size at the clamped screen x and the bar's current
                    // screen y.
                    dragWindow.setBounds(x, y, bounds.width, bounds.height);
                } else {
                    int x = getLocationOnScreen().x;
                    int y = getLocationOnScreen().y + mouseEvent.getY();
                    if (previousForY != null) {
                        Point previousLocation = previousForY.getLocationOnScreen();
                        if (y <= previousLocation.y + 3) {
                            y = previousLocation.y + 3 + 1;
                        }
                    }
                    if (nextForY != null) {
                        Point nextLocation = nextForY.getLocationOnScreen();
                        if (y >= nextLocation.y) {
                            y = nextLocation.y - 3;
                        }
                    }
                    if (y < locationOnScreen.y + insets.top) {
                        y = locationOnScreen.y + insets.top;
                    } else if (y > locationOnScreen.y + size.height - 3) {
                        y = locationOnScreen.y + size.height - 3;
                    }
                    // The preview spans the full parent width and is 3 high, starting at the bar's
                    // own screen x.
                    dragWindow.setBounds(x, y, size.width, 3);
                }
                if (!dragWindow.isVisible()) {
                    dragWindow.setVisible(true);
                }
            }
        }
    }

    /**
     * The cursor is not changed here; the new orientation takes effect on the next mouse entry or
     * drag.
     */
    public final void setOrientation(int i) {
        this.orientation = i;
    }

    /**
     * Enabling sets the east resize cursor whatever the orientation. Disabling also makes the
     * mouse handlers ignore drags and releases.
     */
    public final void setDragEnabled(boolean z) {
        this.enabled = z;
        if (this.enabled) {
            setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
