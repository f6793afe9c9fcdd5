package unnamed;

import horst.parser.HTMLDefs;
import horst.View;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * A line of views laid out horizontally next to each other.
 */
public class LineBox {
	public View owner;

	public Vector children = new Vector(5);

	public Rectangle bounds;

	public int contentWidth;

	public int maxWidth;
	/**
	 * The available width for the layout.
	 * Needed to determine whether we can expand
	 * the line.
	 */
	public int availableWidth;

	public int alignment;

	public int layoutFlag = 0;

	public int startX, startY;

	/**
	 * The x to which a non-reflowable view was pushed past left floats, or 0 when none was pushed.
	 */
	public int wrapPoint;

	/**
	 * Height of this LineBox.
	 */
	public int height;

	public int ascent;

	public LineBox() {
		alignment = 0;
	}

	/**
	 * Adds a View to this LineBox.
	 */
	public final void addView(View view) {
		children.addElement(view);
	}

	/**
	 * Tries to align the child views inside this lineBox
	 * according to the specified alignment.
	 */
	public final void alignViews() {
		View[] views = getViews();
		// A line whose first view is a reflowable line end is aligned within availableWidth and
		// then widened to maxWidth. Otherwise maxWidth is used, e.g. maxWidth 300 and content 200
		// centred shift the views by 50.
		boolean flag = views.length > 0 && views[0].isLineEnd() && views[0].isReflowable();
		int i = flag ? availableWidth - contentWidth : maxWidth - contentWidth;
		
		if (i > 0) {
			switch (alignment) {
			case 1: // center
				shift(i / 2, 0, true);
				break;
			case 2: // right
				shift(i, 0, true);
				break;
			default:
				break;
			}
		}
		
		//if we can expand the line, we expand to the maximum width.
		if(flag) {
			bounds.width = maxWidth;
		}
	}

	/**
	 * Searches backwards for a no-break space view whose second
	 * predecessor is of another type.
	 * @return the index of that predecessor, -1 if not found
	 */
	public final int findBreakIndex() {
		for (int i = children.size() - 1; i >= 0; i--) {
			View view = (View) children.elementAt(i);
			if (view.getType() != HTMLDefs.NOBREAKSPACE) {
				continue;
			}					
			// A no-break space view at index 0 or 1 ends the search with -1 without looking at earlier
			// views.
			int j = i - 2;
			if (j < 0) {
				return -1;
			}
			View view1 = (View) children.elementAt(j);
			if (view1.getType() != HTMLDefs.NOBREAKSPACE) {
				return j;
			}
		}
		return -1;
	}

	/**
	 * Gets the last view of this lineBox.
	 * @return null if it is empty
	 */
	public final View getLastView() {
		int i = children.size();
		if (i > 0) {
			return (View) children.elementAt(i - 1);
		} else {
			return null;
		}
	}

	/**
	 * Gets all children of this lineBox.
	 */
	public final View[] getViews() {
		View[] view = new View[children.size()];
		children.copyInto(view);
		return view;
	}

	/**
	 * Is the content of this lineBox empty?
	 */
	public final boolean isEmpty() {
		return children.size() == 0;
	}

	/**
	 * Layout all children of this lineBox.
	 */
	public final Rectangle layoutViews(int availableWidth, int parentWidth,
			FloatingLayout floatinglayout) {
		int curX = startX;
		int curY = startY;
		int boundsHeight = 0;
		contentWidth = 0;
		maxWidth= parentWidth;
		this.availableWidth = availableWidth;
		int maxAscent = 0;
		int maxHeight = 0;
		View[] views = getViews();
		int numViews = views.length;
		int minX = startX + floatinglayout.leftTotal;
		wrapPoint = 0;
		// A lone LineView gets empty bounds, and its height comes from the text height instead of
		// the layout.
		if(views.length == 1 && views[0] instanceof LineView) {
			int width = 0;
			bounds = new Rectangle(startX, startY, width, boundsHeight);
			height = ((LineView)views[0]).getTextHeight();			
			views[0].computeBounds(startX, startY, width, floatinglayout);
			return bounds;
		}
		for (int i = 0; i < views.length; i++) {
			View view1 = views[i];
			Object obj = null;
			boolean visible = view1.isVisible();	
			int aw = availableWidth;
			// Non-reflowable views never start left of the left floats; startX moves too, so the
			// line bounds begin at the pushed position.
			if (!view1.isReflowable() && curX < minX) {
				wrapPoint = minX;
				curX = wrapPoint;
				startX = wrapPoint;
			}
			Rectangle rectangle = view1.computeBounds(curX,
					curY, aw, floatinglayout);
			curX += rectangle.width;
			contentWidth += rectangle.width;			
			maxAscent = Math.max(maxAscent, view1.getSpan());
			maxHeight = Math.max(maxHeight, rectangle.height);
		}
		int myHeight = maxHeight;
		if (views.length > 1) {
			// align all views to the bottom of the line
			for (int i = 0; i < views.length; i++) {
				View view = views[i];
				// Shorter views are moved down by the height difference so all views end on the
				// same bottom edge.
				int shift = myHeight - view.getBounds().height;
				if (shift > 0) {
					view.shift(0, shift, true);
				}
			}
		}
		if(floatinglayout.active) {
			boolean flag2 = false;
			for (int i = 0; i < views.length; i++) {
				// Only views whose isVisible() is false are moved below an intersecting float, and
				// only if getPreferredSpan(View.Y_AXIS) fits within pageHeight.
				if (views[i].isVisible())
					continue;
				if (views[i].bounds.intersects(floatinglayout.bounds)) {
					int myspan = floatinglayout.bounds.y
							+ floatinglayout.bounds.height - views[i].bounds.y;
					if (myspan > 0
							&& views[i].getPreferredSpan(View.Y_AXIS) <= floatinglayout.pageHeight) {
						views[i].shift(0, myspan, false);
						flag2 = true;
					}
				}
			}
			
			if (flag2)	{
				int oldStartX = startX;
				int oldStartY = startY;
				int oldContentWidth = contentWidth;				
				int closingY = startY;
				for (int i = 0; i < views.length; i++) {
					int j1 = views[i].bounds.y + views[i].bounds.height;
					closingY = Math.max(closingY, j1);
				}				
				height = closingY - oldStartY;
			} else {
				// The height is the tallest view plus the largest getSpan() value.
				height = myHeight + maxAscent;
			}
			floatinglayout.alignBoundsTo(startY + height);
		} else {
			height = myHeight + maxAscent;
		}
		layoutFlag = 0;
		bounds = new Rectangle(startX, startY, contentWidth, height);
		floatinglayout.alignBoundsTo(startY + height);
		return bounds;
	}

	/**
	 * Shifts all children of this LineBox.
	 */
	public final void shift(int dx, int dy, boolean flag) {
		View[] views = getViews();
		for (int i = 0; i < views.length; i++) {
			views[i].shift(dx, dy, flag);
		}
		bounds.x += dx;
		bounds.y += dy;
	}

	/**
	 * Moves children below the floating bounds and recomputes the height.
	 * @param floatinglayout contains the state of the floating layout 
	 * @return the height that has been added
	 */
	public final int adjustHeight(FloatingLayout floatinglayout) {		
		// The old bounds are kept so the height can be measured from the same top after children
		// move. The returned growth is never negative.
		Rectangle rectangle = new Rectangle(bounds);
		floatinglayout.alignBoundsTo(rectangle.y);
		View[] views = getViews();
		for (int i = 0; i < views.length; i++) {
			if (views[i].isVisible()) {
				views[i].layoutContent(floatinglayout);
				continue;
			}
			if (views[i].bounds.intersects(floatinglayout.bounds)) {
				int myspan = floatinglayout.bounds.y
						+ floatinglayout.bounds.height - views[i].bounds.y;				
				if (myspan > 0 && views[i].getPreferredSpan(View.Y_AXIS) <= floatinglayout.pageHeight) {
					views[i].shift(0, myspan, false);
				}
			}
		}

		int maxY = rectangle.y;
		for (int i = 0; i < views.length; i++) {
			maxY = Math.max(maxY, views[i].bounds.y + views[i].bounds.height);
		}
		height = maxY - rectangle.y;
		bounds.setBounds(rectangle.x, rectangle.y, rectangle.width, height);
		return Math.max(0, bounds.height - rectangle.height);
	}

	public final View removeViewAt(int i) {
		// Vector.elementAt throws for an index outside the line.
		View view = (View) children.elementAt(i);
		children.removeElementAt(i);
		return view;
	}	
}
