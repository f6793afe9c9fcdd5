package horst;

import horst.parser.HTMLDefs;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import unnamed.ElementView;
import unnamed.FloatingLayout;
import unnamed.HtmlUtils;
import unnamed.IntPair;
import unnamed.JarClassLoader;
import unnamed.LineBox;
import unnamed.TextView;
import unnamed.NoBreakSpaceView;
import unnamed.ViewFactory;

public class View
{
    public static final int Y_AXIS = 0;
    public static final int X_AXIS = 1;
    public static final int LEFT_ALIGN = 0;
    public static final int CENTER_ALIGN = 1;
    public static final int RIGHT_ALIGN = 2;
    public static JarClassLoader helper = new JarClassLoader();
    public View[] children;
    public Rectangle bounds;
    public Insets margin;
    public Element element;
    public View parent;
    public HTMLPane container;
    public int floating;
    public LineBox[] rows;
    public View[] floats;
    public boolean wrapping;
    public int minWidth;
    public int minHeight;
    public int prefWidth;
    public int cachedHeight;
    // Local data
    private Vector layoutViews = new Vector(5);
    private int usedWidth;
    private int lineY;
    private int lineX;
    private int availWidth;
    // Data used within the process of breaking lines.
    private LineBox currentRow;
    private Vector completedRows = new Vector();

    // The current View being laid out
    private View currentView;

    // Holds the children views relative to the stream direction (children)
    private Stack viewStack = new Stack();
    private Vector expanded = new Vector();

    public View( View parent, Element element, HTMLPane container )
    {
        this.container = container;
        this.parent = parent;
        this.element = element;
        this.wrapping = true;
        margin = new Insets( 0, 0, 0, 0 );
        bounds = new Rectangle();
        children = new View[ 0 ];
        rows = new LineBox[ 0 ];
        floats = new View[ 0 ];
        this.floating = 0;

        // The value -1 marks each cached span as not computed.
        minWidth = -1;
        minHeight = -1;
        prefWidth = -1;
        cachedHeight = -1;
        // init runs last, after the fields above are set, but before any subclass field
        // initializers.
        init();
    }

    public boolean isFixedWidth()
    {
        return false;
    }

    // Determines if we should backup anywhere and provide valid breaks
    private final boolean backtrackToWrap()
    {
        if( currentView.getType() == HTMLDefs.NOBREAKSPACE )
        {
            int size = currentRow.children.size();
            if( size <= 1 ) return false;
            // Don't break after other vacant but empty elements
            if( ((View)currentRow.children.elementAt( size-2 )).getType() != HTMLDefs.NOBREAKSPACE ) {
                View view = currentRow.removeViewAt( size-1 );
                // The row's last view leaves the row, and it and the current view are pushed back
                // onto the stack to be laid out again. usedWidth drops by that view's minimum
                // width so it matches what stays in the row.
                usedWidth -= view.getMinimumSpan( X_AXIS );
                // After this one we want to repush the current view, so the current view goes
                // under it on the stack.
                // This version is pretty lame in that we don't merge any runs of
                // views.
                viewStack.push( currentView );
                // we push this view on the stack so it will be relayed out
                viewStack.push( view );
                return true;
            }
        }
        // Always prefer to break at word boundaries rather breaking at letter boundaries.
        int breakIndex = currentRow.findBreakIndex();
        if( breakIndex != -1 ) {
            int size = currentRow.children.size();
            // Don't break after other vacant but empty elements
            if( ((View)currentRow.children.elementAt( size-2 )).getType() != HTMLDefs.NOBREAKSPACE ) {
                // After the removed views we want to repush the current view, so the current view
                // goes under them on the stack.
                // This version is pretty lame in that we don't merge any runs of
                // views.
                viewStack.push( currentView );
                // The view at breakIndex stays in the row. Walking from the end keeps removeViewAt
                // indexes valid, and each removed width comes off usedWidth.
                for( int j = size - 1; j > breakIndex; j-- ) {
                    View view = currentRow.removeViewAt( j );
                    usedWidth -= view.getMinimumSpan( X_AXIS );
                    // we push this view on the stack so it will be relayed out
                    viewStack.push( view );
                }
                return true;
            }
        }
        return false;
    }

    public boolean canBreakAt( int offset )
    {
        return false;
    }

    public final boolean contains( int x, int y )
    {
        return getBounds().contains( x, y );
    }

    // Creates a new row with the given parameters
    // The owning alignment of this row is determined by the fields
    // stored in this View.
    public final LineBox createRow( int x, int y, int width )
    {
        LineBox row = new LineBox();
        row.startX = x;
        row.startY = y;
        row.alignment = this.floating;
        row.owner = this;
        // The row's full width is kept in its ascent field. The spacer row made for a clear reads
        // it back as its width.
        row.ascent = width;
        return row;
    }

    public final void dispose()
    {
        discardRows();
        for( int j = 0; j < children.length; j++ ) {
            children[ j ].dispose();
        }
        // A disposed view must not be laid out or painted again, because element and container are
        // gone.
        element = null;
        parent = null;
        container = null;
        rows = null;
        floats = null;
    }

    public View findView( Element element )
    {
        // Retrieve view corresponding to element
        // Use a pretty stupid algorithm for this
        if( this.element == element ) return this;
        // Only views placed in rows are searched, so before layout only this view can match.
        for( int j = 0; j < rows.length; j++ ) {
            View[] views = rows[ j ].getViews();
            for( int k = 0; k < views.length; k++ ) {
                View view = views[ k ].findView( element );
                if( view != null ) return view;
            }
        }
        return null;
    }

    public synchronized void discardRows()
    {
        for( int j = 0; j < children.length; j++ ) {
            children[ j ].discardRows();
        }
    }

    public final void relayout()
    {
        if( container != null )
            container.forceLayout();
    }

    public final Object getAttribute( Object key )
    {
        return element.getAttributes().get( key );
    }

    public Rectangle getBounds()
    {
        return bounds;
    }

    public int getSpan()
    {
        return 0;
    }

    public final HTMLDocument getDocument()
    {
        return container.getDocument();
    }

    public final int getType()
    {
        return element.getType();
    }

    public final Font getFont()
    {
        Font font = element.getFont();
        if( font == null ) {
            // When the element has no font, a plain 12-point Serif font is used.
            font = new Font( "Serif", Font.PLAIN, 12 );
        }
        return font;
    }

    public final FontMetrics getFontMetrics()
    {
        return Toolkit.getDefaultToolkit().getFontMetrics( getFont() );
    }

    public int getPreferredSpan( int axis )
    {
        if( axis == X_AXIS ) {
            // A value of -1 means not yet computed. The cached value lasts until invalidate or
            // invalidateWidths.
            if( this.prefWidth != -1 ) return this.prefWidth;
            // If this view is not wrapped we will grow possibly beyond the
            // available width
            int maxWidth = 0;
            int currWidth = 0;
            int count = children.length;
            // By a clear we know that two elements (like two images) can not
            // be on the same line
            boolean lastWasBreak = false;
            boolean spaceEnd = false;
            for( int j = 0; j < count; j++ ) {
                View view = children[ j ];
                // A measured line ends at a forced break, after a break-after view, or, while
                // wrapping, where neither this view nor the previous one ends with a space.
                if( lastWasBreak || view.isForcedBreak() ||
                        (spaceEnd == false && this.wrapping && view.isSpaceEnd() == false) ) {
                    maxWidth = Math.max( maxWidth, currWidth );
                    currWidth = 0;
                }
                int viewWidth = 0;
                if( view instanceof TextView ) {
                    // A TextView is measured at its getMaxWidth only while wrapping, when the
                    // previous view did not end with a space and the next view is not a
                    // NoBreakSpaceView.
                    boolean unwrap = this.wrapping;
                    if( spaceEnd == true ) unwrap = false;
                    else if( j != count - 1 ) {
                        if( children[ j+1 ] instanceof NoBreakSpaceView ) {
                            unwrap = false;
                        }
                    }
                    if( unwrap == true ) {
                        // Wrapping does not matter - this may be a problem if
                        // we are intending to wrap or not wrap though to the next
                        // piece of text.
                        viewWidth = (( TextView ) children[ j ] ).getMaxWidth();
                    }
                    else {
                        viewWidth = view.getPreferredSpan( X_AXIS );
                    }
                }
                else {
                    viewWidth = view.getPreferredSpan( X_AXIS );
                }
                currWidth += viewWidth;
                lastWasBreak = view.isBreakAfter();
                spaceEnd = view.isSpaceEnd();
            }
            // The result is the widest measured line plus the horizontal margins.
            this.prefWidth = Math.max( maxWidth, currWidth ) + margin.left + margin.right;
            return this.prefWidth;
        }
        return 0;
    }

    public int getMinimumSpan( int axis )
    {
        if( axis == X_AXIS ) {
            if( this.minWidth != -1 ) return this.minWidth;
            int maxWidth = 0;
            int currWidth = 0;
            // By a clear we know that two elements (like two images) can not
            // be on the same line
            boolean lastWasBreak = false;
            for( int j = 0; j < children.length; j++ ) {
                View view = children[ j ];
                if( view.isForcedBreak() || lastWasBreak ) {
                    maxWidth = Math.max( maxWidth, currWidth );
                    currWidth = 0;
                }
                // For example, minimum widths 30 and 40, then a forced break, then 50 give max(70,
                // 50) plus the margins.
                currWidth += view.getMinimumSpan( X_AXIS );
                lastWasBreak = view.isBreakAfter();
            }
            this.minWidth = Math.max( maxWidth, currWidth ) + margin.left + margin.right;
            return this.minWidth;
        }
        return 0;
    }

    // Used to add a word or char to a word
    public String getRawText()
    {
        return "";
    }

    public void init()
    {
    }

    public void invalidate()
    {
        this.minWidth = -1;
        this.minHeight = -1;
        this.prefWidth = -1;
        this.cachedHeight = -1;
        // Walk up and invalidate the parents
        View view = parent;
        while( view != null ) {
            view.invalidate();
            view = view.parent;
        }
    }

    public final boolean isLineEnd()
    {
        // A view is a line end only when it both forces a break and breaks after itself.
        return isForcedBreak() && isBreakAfter();
    }

    public boolean isVisible() { return true; }

    public boolean isInlineContent() { return true; }

    public boolean isBlock() { return false; }

    public boolean isHeightFixed() { return false; }

    public boolean isLink() { return element.getAttribute( "href" ) != null; }

    public boolean isForcedBreak() { return false; }

    public boolean isBreakAfter() { return false; }

    public boolean isSpaceEnd() { return false; }

    public boolean isTransparent() { return false; }

    public boolean isFloated() { return false; }

    public boolean isSplittable() { return false; }

    public boolean isReflowable() { return false; }


    // This is the generic margin code for views
    // If a stack is empty we won't get in trouble because in that case
    // all the margins are assumed to be 0. In other words the margin is
    // the padding.

    // Generic shared function
    public Rectangle computeBounds( int x, int y, int validWidth, FloatingLayout dt )
    {
        dt.alignBoundsTo( y );
        bounds.setBounds( x, y, 0, 0 );

        if( children.length == 0 ) {
            bounds.width += margin.right + margin.left;
            bounds.height += margin.top + margin.bottom;
            return bounds;
        }

        // New attempt to minimize the memory use on the heap
        layoutViews.removeAllElements();

        // Default flushing of the stack
        usedWidth = 0;
        viewStack.removeAllElements();
        for( int j = children.length - 1; j >= 0; j-- ) {
            viewStack.push( children[ j ] );
        }
        // The stack cannot be empty here, because the no-children case returned above. Children
        // were pushed last-first, so popping yields them in document order: for [a, b, c] the
        // pushes are c, b, a and a comes off first.
        currentView = ( View )viewStack.pop();
        lineY = y + margin.top;
        // These gap changes must stay paired with reduceLeftGap and reduceRightGap at the end of
        // this method, using the same margins. Otherwise the shared FloatingLayout keeps this
        // view's margins after it returns.
        dt.growLeftGap( margin.right );
        dt.growRightGap( margin.left );
        lineX = x + margin.left;

        // This should actually be a maximum width
        int totalWidth = Math.max( 0, validWidth - (margin.left + margin.right) );
        LineBox newRow = createRow( lineX, lineY, totalWidth );
        currentRow = newRow;
        boolean lastWasBreak = false;
        // Holds completed lineboxes
        completedRows.removeAllElements();
        availWidth = Math.max( 0, totalWidth - dt.leftTotal - dt.rightTotal );
        boolean lastWasSpaceEnd = false;

        // Proceed through elements and grow a horizontal line until it contains
        // more elements than will fit or this current run can not fit (in the case
        // of floats trying to fit in invalid places).
        while( true ) {
            // Expand any elements which are transparent
            if( currentView.isTransparent() == true ) {
                // expandViews pushes the non-transparent descendants straight onto viewStack,
                // last-first. If it found none, currentView stays the transparent view and goes on
                // through the loop.
                expanded.removeAllElements();
                expandViews( currentView.children, expanded );
                if( expanded.size() > 0 ) {
                    currentView = ( View )viewStack.pop();
                    expanded.removeAllElements();
                }
            }

            // In the case of forced breaks or elements who are simply too wide to
            // fit within our available width.
            if( currentView.isBlock() == true ) {
                // A block that arrives after content on the current row is deferred into dt.items.
                // placeFloats lays it out once that row is finished. Only when it is the last view
                // is the row finished at once and the block placed directly.
                if( lastWasBreak == false && currentRow.isEmpty() == false && usedWidth != 0 ) {
                    if( viewStack.empty() == false ) {
                        // Defer this block until the current row is finished
                        dt.items.addElement( currentView );
                        lastWasSpaceEnd = currentView.isSpaceEnd();
                        currentView = ( View )viewStack.pop();
                        continue;
                    }
                    // If there was a previous one we can just finish and then
                    // place the current
                    if( currentRow.isEmpty() == false ) {
                        finishRow( totalWidth, dt );
                    }
                    placeChild( totalWidth, dt, currentView );
                    // We have no other views
                    break;
                }
                else { // Try to place this on it's own line
                    // We have a previous one
                    if( currentRow.isEmpty() == false ) {
                        finishRow( totalWidth, dt );
                    }
                    // At this point we have now we are on a known clear row
                    placeChild( totalWidth, dt, currentView );
                    // Place the views at the given x, y position
                    if( viewStack.empty() == false ) {
                        // If this is the end of a word then we should break after this one.
                        lastWasSpaceEnd = currentView.isSpaceEnd();
                        currentView = ( View )viewStack.pop();
                    }
                    else {
                        // Avoid the wraps below since we have a float
                        break;
                    }
                    continue;
                }
            }
            // A break will occur if the last thing was a space or whether this is a break itself
            if( lastWasBreak == true || currentView.isForcedBreak() == true ) {
                lastWasBreak = false;
                // Finish this line
                // If the old row is empty ( as the case of listitem markers )
                // or whether the old row is not empty
                if( currentRow.isEmpty() == false ) {
                    finishRow( totalWidth, dt );
                }
                // If the current view is a <br> and we are alone then we should fall through
                // and well add us.  This will adjust our width if we are a spanned in/block
                if( currentView.isLineEnd() == true ) {
                    currentRow.addView( currentView );
                    finishRow( totalWidth, dt );
                    // The current view has been laid out and finished
                    if( viewStack.empty() == false ) {
                        // If this is the end of a word then we should break after this one.
                        lastWasSpaceEnd = currentView.isSpaceEnd();
                        currentView = ( View )viewStack.pop();
                        continue;
                    }
                    else {
                        // All that can be laid out has been laid out
                        break;
                    }
                }
            }
            // A view that does not accept content is dropped when it would begin a row.
            if( (usedWidth == 0 || currentRow.isEmpty() == true) && currentView.acceptsContent() == false ) {
                if( viewStack.empty() == false ) {
                    currentView = ( View )viewStack.pop();
                }
                else break;
                continue;
            }
            int viewWidth = currentView.getMinimumSpan( X_AXIS );
            // Check the case if we can wrap this on this line
            // If we are not a whitespace node and the previous was not a whitespace node
            if( wrapping && currentView.isSpaceEnd() == false && lastWasSpaceEnd == false
                    && usedWidth + viewWidth > availWidth ) {
                int leftAvail = availWidth - usedWidth;
                // If the space at the end of this row is split or the item fits fine
                // on this row then split the space-end
                if( currentView.canBreakAt( leftAvail ) == true ) {
                    // The split views return a two-element array here. The base splitAt returns
                    // null, so any view that answers true to canBreakAt or isSplittable has to
                    // override it.
                    View[] blocks = currentView.splitAt( leftAvail );
                    currentRow.addView( blocks[ 0 ] );
                    finishRow( totalWidth, dt );
                    currentView = blocks[ 1 ];
                    continue;
                }
                if( currentRow.isEmpty() == false ) {
                    finishRow( totalWidth, dt );
                    continue;
                }
                // When the row is empty and the view is splittable we should reject the
                // request if there is only one more view in which case we have slurped in
                // the rest of the text
                if( currentView.isSplittable() == true ) {
                    // If the remainder is null and the stack is empty, control falls to the final
                    // break. The row has already been finished there, so nothing is lost.
                    View[] blocks = currentView.splitAt( leftAvail );
                    currentRow.addView( blocks[ 0 ] );
                    finishRow( totalWidth, dt );
                    if( blocks[ 1 ] != null ) {
                        currentView = blocks[ 1 ];
                        continue;
                    }
                    else if( viewStack.empty() == false ) {
                        currentView = ( View )viewStack.pop();
                        continue;
                    }
                }
                else {
                    if( currentView.isInlineContent() == true ) {
                        currentRow.addView( currentView );
                    }
                    // Draw this off the page rather than smash it
                    finishRow( totalWidth, dt );
                    if( viewStack.empty() == false ) {
                        lastWasSpaceEnd = currentView.isSpaceEnd();
                        currentView = ( View )viewStack.pop();
                        continue;
                    }
                    else {
                        break;
                    }
                }
            }
            // Since this is the only other time that we can possibly lose
            // a tag we had better test it before we bail
            // Note that this same problem also occurs for float clears
            else if( wrapping && usedWidth + viewWidth > availWidth && backtrackToWrap() == true ) {
                finishRow( totalWidth, dt );
                if( viewStack.empty() == false ) {
                    currentView = ( View )viewStack.pop();
                    continue;
                }
                else break;
            }
            // We are unable to wrap one more view onto this line
            // but we are also unable to wrap on the current position
            // so instead we will find the longest word within this
            // view that will fit in the given position
            else if( lastWasSpaceEnd == true && usedWidth + viewWidth > availWidth &&
                    currentView.isSplittable() == true ) {
                int leftAvail = availWidth - usedWidth;
                View[] blocks = currentView.splitAt( leftAvail );
                currentRow.addView( blocks[ 0 ] );
                // Prevent using this path again
                lastWasSpaceEnd = false;
                finishRow( totalWidth, dt );
                // If there is only one view left it had better be able to
                // fit on the next row
                if( blocks[ 1 ] != null ) {
                    currentView = blocks[ 1 ];
                    continue;
                }
                else if( viewStack.empty() == false ) {
                    currentView = ( View )viewStack.pop();
                    continue;
                }
            }
            // Add the current view to the current row
            else {
                if( currentView.isInlineContent() == true ) {
                    currentRow.addView( currentView );
                }
                if( currentView.getType() == HTMLDefs.BR ) {
                    String clear = ( String )currentView.getAttribute( "clear" );
                    if( clear != null ) {
                        finishRow( totalWidth, dt );
                        // The view was added to the current row just above, so the clearing view
                        // ends the row it sits in. A y2 of -1 means the clear value matched none
                        // of left, right, all or both.
                        int y2 = -1;
                        if( clear.equalsIgnoreCase( "left" ) ) {
                            y2 = dt.drainLeft();
                        }
                        else if( clear.equalsIgnoreCase( "right" ) ) {
                            y2 = dt.drainRight();
                        }
                        else if( clear.equalsIgnoreCase( "all" ) ||
                                clear.equalsIgnoreCase( "both" ) ) {
                            y2 = dt.drainMax();
                        }
                        // Actually adjust the available width to keep consistent
                        // its assumed that we adjusted the height so that the next
                        // row will lay under the floats
                        availWidth = Math.max( 0, totalWidth - dt.leftTotal - dt.rightTotal );

                        // The spacer row covers lineY down to y2. The continue skips the usedWidth
                        // update below, because finishRow has already reset it to 0 for the new
                        // row.
                        if( y2 != -1 && y2 > lineY ) {
                            // Insert an empty row that spans down to the cleared position
                            LineBox newRow2 = createRow( lineX, lineY, totalWidth );
                            newRow2.bounds = new Rectangle( newRow2.startX, newRow2.startY, newRow2.ascent, y2-lineY );
                            completedRows.addElement( newRow2 );
                            lineY = y2;
                            currentRow.startY = y2;

                            if( viewStack.empty() == false ) {
                                // If this is the end of a word then we should break after this one.
                                lastWasSpaceEnd = currentView.isSpaceEnd();
                                currentView = ( View )viewStack.pop();
                                continue;
                            }
                            else {
                                // All that can be laid out has been laid out
                                break;
                            }
                        }
                    }
                }
                lastWasBreak = currentView.isBreakAfter();
                usedWidth += viewWidth;
                if( viewStack.empty() == false ) {
                    // If this is the end of a word then we should break after this one.
                    lastWasSpaceEnd = currentView.isSpaceEnd();
                    currentView = ( View )viewStack.pop();
                    continue;
                }
                else {
                    // The last view has to finish its row here, or the final row never reaches
                    // completedRows.
                    finishRow( totalWidth, dt );
                    break;
                }
            }
            // This is reached only when a split branch finished its row with no remainder and an
            // empty stack.
            break;
        }
        // rows and floats are fresh arrays copied from vectors that are reused and cleared on
        // every layout.
        rows = new LineBox[ completedRows.size() ];
        completedRows.copyInto( rows );
        floats = new View[ layoutViews.size() ];
        layoutViews.copyInto( floats );

        // Recalculate the height item
        for( int j = 0; j < rows.length; j++ ) {
            // bounds started as a zero-size rectangle at (x, y). Rectangle.add grows it to cover
            // every row, so the left and top margins are already included through the row offsets.
            bounds.add( rows[ j ].bounds );
        }
        if( floating == CENTER_ALIGN || floating == RIGHT_ALIGN ) {
            // Align each element
            for( int j = 0; j < rows.length; j++ ) {
                rows[ j ].alignViews();
            }
            if( isFixedWidth() == false ) {
                // Centered and right-aligned content claims the whole width unless the view has a
                // fixed width.
                if( bounds.width < totalWidth ) {
                    bounds.width = totalWidth;
                }
            }
        }

        // Special logic to force areas for cursor
        if( isHeightFixed() == true ) {
            int y2 = bounds.y + bounds.height;
            int y3 = dt.drainMax();
            if( y3 > y2 ) {
                // Add the offset
                bounds.height += y3 - y2;
            }
        }
        // Only the right and bottom margins are added here. For example, with x = 10 and a left
        // margin of 5, rows start at 15, so the left margin already lies inside bounds.
        bounds.width += margin.right;
        bounds.height += margin.bottom;
        dt.reduceLeftGap( margin.right );
        dt.reduceRightGap( margin.left );

        return bounds;
    }

    public final void placeChild( int totalWidth, FloatingLayout dt,
                                  View currentView )
    {
        FloatingLayout dt2 = new FloatingLayout();
        dt2.active = dt.active;
        // Only left-aligned views (floating 0) start past the current left floats. Right-aligned
        // views start at lineX and are shifted afterwards.
        int deltaLeft = currentView.floating == 0 ? dt.leftTotal : 0;
        Rectangle childBounds = currentView.computeBounds( lineX + deltaLeft, lineY, availWidth, dt2 );
        // If we are right aligned then shift the view to the right edge
        if( currentView.floating == RIGHT_ALIGN ) {
            // For example, totalWidth 400, rightTotal 50 and a width of 100 give a shift of 250,
            // which puts the view flush against the right floats.
            int shift = Math.max( 0, totalWidth - dt.rightTotal - childBounds.width );
            if( shift > 0 ) {
                currentView.shift( shift, 0, true );
            }
            // The entry holds the occupied width and the bottom y of the view. finishRow pops it
            // once lineY reaches that bottom.
            dt.pushRight( new IntPair( dt.rightGap + childBounds.width, childBounds.y + childBounds.height ) );
        }
        else {
            dt.pushLeft( new IntPair( dt.leftGap + childBounds.width, childBounds.y + childBounds.height ) );
        }
        // Recalculate since the width just changed
        availWidth = Math.max( 0, totalWidth - dt.leftTotal - dt.rightTotal );

        addView( currentView );
    }

    public final void finishRow( int totalWidth, FloatingLayout dt )
    {
        currentRow.layoutViews( totalWidth, availWidth, dt );
        // If this is a different row clear to the new row
        lineY += currentRow.height + currentRow.layoutFlag;
        completedRows.addElement( currentRow );
        if( dt.items.size() > 0 ) {
            placeFloats( lineX, totalWidth, dt );
        }
        // We decide which items should be removed based on the lowest
        // y value
        while( dt.leftTotal > 0 ) {
            int y2 = dt.peekLeft();
            if( lineY >= y2 ) {
                dt.popLeftEntry();
            }
            else {
                break;
            }
        }
        while( dt.rightTotal > 0 ) {
            int y2 = dt.peekRight();
            if( lineY >= y2 ) {
                dt.popRightEntry();
            }
            else {
                break;
            }
        }

        currentRow = createRow( lineX, lineY, totalWidth );
        usedWidth = 0;
        availWidth = Math.max( 0, totalWidth - dt.leftTotal - dt.rightTotal );
    }

    public final void placeFloats( int dx, int totalWidth, FloatingLayout dt )
    {
        // Lay out all of the pending deferred elements below this row
        Vector dt1Items = new Vector();
        Vector dt2Items = new Vector();
        Enumeration events = dt.items.elements();
        while( events.hasMoreElements() ) {
            View item = ( View )events.nextElement();
            // Deferred items with floating 0 go left and all others go right. Every item is
            // registered through addView so it ends up in floats.
            if( item.floating == 0 ) {
                dt1Items.addElement( item );
            }
            else {
                dt2Items.addElement( item );
            }
            addView( item );
        }

        // Layout to the left
        int x3 = dx;
        int maxAvail = Math.max( 0, totalWidth-dt.rightTotal-dt.leftTotal );
        int availWidth2 = maxAvail;
        for( Enumeration e2 = dt1Items.elements(); e2.hasMoreElements(); ) {
            View currentView = ( View )e2.nextElement();
            FloatingLayout dt2 = new FloatingLayout();
            Rectangle bounds3 = currentView.computeBounds( x3, lineY, availWidth2, dt2 );
            // Left items are placed side by side, and each one narrows the width left for the
            // next.
            x3 += bounds3.width;
            availWidth2 = Math.max( 0, availWidth2 - bounds3.width );
            dt.pushLeft( new IntPair( bounds3.width, bounds3.y + bounds3.height ) );
        }
        x3 = dx;
        availWidth2 = maxAvail;
        for( Enumeration e2 = dt2Items.elements(); e2.hasMoreElements(); ) {
            View currentView = ( View )e2.nextElement();
            Rectangle bounds3 = currentView.computeBounds( x3, lineY, availWidth2, new FloatingLayout() );
            // Each right item moves to the right end of the remaining width. For example, with 300
            // available and an 80-wide item, the shift is 220 and 220 remains, so the next item
            // lands to its left.
            currentView.shift( Math.max( 0, availWidth2 - bounds3.width ), 0, true );
            availWidth2 = Math.max( 0, availWidth2 - bounds3.width );
            dt.pushRight( new IntPair( bounds3.width, bounds3.y + bounds3.height ) );
        }

        // The pending items are cleared so they are not placed again by the next finishRow.
        dt.items.removeAllElements();
    }

    public synchronized void discardChildLayout()
    {
        for( int j = 0; j < children.length; j++ ) {
            children[ j ].discardChildLayout();
        }
    }

    public void createChildren( ViewFactory factory )
    {
        int length = element.getElementCount();
        children = new View[ length ];
        // Create children and then tell them to create children
        for( int j = 0; j < length; j++ ) {
            Element element2 = element.getElementAt( j );
            View view2 = factory.createView( this, element2, container );
            children[ j ] = view2;
        }
        // All siblings exist before any child builds its own children.
        for( int j = 0; j < length; j++ ) {
            children[ j ].createChildren( factory );
        }
    }

    public View getViewAt( int pos )
    {
        // Test ourselves
        if( pos < element.textStart || pos > element.textEnd ) {
            // If this view doesnt contain the position then
            // search the views of the rows
            for( int j = 0; j < rows.length; j++ ) {
                View[] views = rows[ j ].getViews();
                for( int k = 0; k < views.length; k++ ) {
                    View view = views[ k ].getViewAt( pos );
                    if( view != null ) return view;
                }
            }
            return null;
        }
        return this;
    }

    public void shift( int x, int y, boolean deep )
    {
        for( int j = 0; j < rows.length; j++ ) {
            rows[ j ].shift( x, y, deep );
        }
        // Also shift floating elements
        if( deep == true ) {
            Rectangle bounds2 = getBounds();
            for( int j = 0; j < floats.length; j++ ) {
                Rectangle bounds3 = floats[ j ].getBounds();
                // A float moves only if its x lies within this view's horizontal span. This is
                // tested before bounds itself moves.
                if( bounds3.x >= bounds2.x && bounds3.x <= (bounds2.x + bounds2.width) ) {
                    floats[ j ].shift( x, y, deep );
                }
            }
        }
        bounds.x += x;
        bounds.y += y;
    }

    public int layoutContent( FloatingLayout dt )
    {
        // These are relative to the bounds that we layed out
        dt.alignBoundsTo( getBounds().y );
        Rectangle oldBounds = new Rectangle( bounds );
        for( int j = 0; j < rows.length; j++ ) {
            // When a row grows, every later row is moved down by the same amount. The last row has
            // nothing below it to move.
            int deltaY = rows[ j ].adjustHeight( dt );
            if( deltaY > 0 && j != rows.length - 1 ) {
                // Shift all rows after the given row
                for( int k = j + 1; k < rows.length; k++ ) {
                    rows[ k ].shift( 0, deltaY, true );
                }
            }
        }
        // Since shifting doesnt actually change the height of the
        // rows (since children are aligned to the base of the row)
        // we have to get the height seperately
        for( int j = 0; j < rows.length; j++ ) {
            bounds.add( rows[ j ].bounds );
        }
        // Return the change in height
        return bounds.height - oldBounds.height;
    }

    public void paint( Graphics g, Shape shape )
    {
        Rectangle clip = shape.getBounds();
        // Nothing is drawn when this view lies outside the clip bounds.
        if( bounds.intersects( clip ) == false ) return;
        for( int j = 0; j < rows.length; j++ ) {
            View[] views = rows[ j ].getViews();
            // All of the views will be opaque like links and images
            // Now on the other hand we also have to bleed them up so
            // that we splice out clickable things that are at a higher level
            for( int k = 0; k < views.length; k++ ) {
                views[ k ].paint( g, clip );
            }
        }
    }

    public void paintView( Graphics g, Shape shape )
    {
        Rectangle clip = shape.getBounds();
        if( bounds.intersects( clip ) == false ) return;
        if( element.getHighlighted() == true ) {
            g.setColor( Color.black );
            HtmlUtils.drawDottedRect( g, bounds.x, bounds.y, bounds.width, bounds.height );
        }
        for( int j = 0; j < rows.length; j++ ) {
            View[] views = rows[ j ].getViews();
            // All of the views will be opaque like links and images
            // Now on the other hand we also have to bleed them up so
            // that we splice out clickable things that are at a higher level
            for( int k = 0; k < views.length; k++ ) {
                views[ k ].paintView( g, clip );
            }
        }
    }

    // Pushes the non-transparent descendants onto the view stack
    private final void expandViews( View[] items, Vector views )
    {
        if( items == null ) return;
        for( int j = items.length - 1; j >= 0; j-- ) {
            if( items[ j ] == null ) continue;
            if( items[ j ].isTransparent() == true ) {
                expandViews( items[ j ].children, views );
            }
            else {
                viewStack.push( items[ j ] );
                views.addElement( items[ j ] );
            }
        }
    }

    public void invalidateWidths()
    {
        // Only the width caches are cleared, and only downward. cachedHeight and the ancestors are
        // left as they are.
        this.minWidth = -1;
        this.prefWidth = -1;
        for( int j = 0; j < children.length; j++ ) {
            children[ j ].invalidateWidths();
        }
    }

    /**
     *  This is a general method used to add a view.
     *  Since we can assume that layoutViews is cleared each time we
     *  layout addView works the old way but with a rectangle based
     *  layout
     */
    public final void addView( View view )
    {
        // The view is recorded in layoutViews, which becomes floats when layout ends.
        container.addView( view );
        // Should not need to set the parent as the parent is already set
        layoutViews.addElement( view );
    }

    public void setWrapping( boolean wrap )
    {
        // wrap this level and all non-floated levels beneath us
        for( int j = 0; j < children.length; j++ ) {
            // Floated children keep their own wrapping setting.
            if( children[ j ].isFloated() == true ) continue;
            children[ j ].setWrapping( wrap );
        }
        wrapping = wrap;
    }

    public final void ensureSize( int wt, int ht )
    {
        // The size only grows. For example, a width of 50 becomes 80 for wt 80 and stays 50 for wt
        // 30.
        bounds.width += Math.max( 0, wt - bounds.width );
        bounds.height += Math.max( 0, ht - bounds.height );
    }

    public final void setMargin( int top, int left, int bottom, int right )
    {
        margin.top = top;
        margin.left = left;
        margin.bottom = bottom;
        margin.right = right;
    }

    public boolean acceptsContent() { return true; }

    // This will retun null if the view can not be further split
    public View[] splitAt( int width )
    {
        return null;
    }

    public ElementView viewAt( int x, int y )
    {
        ElementView result = null;
        if( getBounds().contains( x, y ) == true ) {
            for( int j = 0; j < rows.length; j++ ) {
                View[] views = rows[ j ].getViews();
                for( int k = 0; k < views.length; k++ ) {
                    if( views[ k ].contains( x, y ) == true ) {
                        result = views[ k ].viewAt( x, y );
                        if( result != null ) break;
                    }
                }
            }
            // A point inside this view that hits no child yields an ElementView of this view. A
            // point outside yields null.
            if( result == null ) {
                result = new ElementView( element, this );
            }
        }
        return result;
    }
}
