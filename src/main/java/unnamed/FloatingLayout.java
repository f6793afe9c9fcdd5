/*
 * FloatingLayout tracks floats on the left and right sides as two stacks of IntPair entries, plus
 * a horizontal band (bounds) that marks a gap between pages. Pushing an entry adds its first value
 * to that side's running total, and popping subtracts it again. Peek and drain read the second
 * value instead: drain empties a stack and returns the largest second value it saw. The gap
 * counters are kept apart from the stacks and never drop below zero. When active, alignBoundsTo
 * moves the band to the first page gap that ends at or past a given y.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.Stack;
import java.util.Vector;

public class FloatingLayout {
    /**
     * Holds only IntPair entries, since every read casts to IntPair.
     */
    private Stack leftStack = new Stack();
    private Stack rightStack = new Stack();
    public Vector items = new Vector();
    /**
     * Sum of the first values of the entries on the left stack, kept in step by pushLeft and
     * popLeftEntry.
     */
    public int leftTotal;
    public int rightTotal;
    public int leftGap;
    public int rightGap;
    public int offset;
    public int pageGap = 40;
    public int pageHeight = 300;
    public int pageWidth;
    /**
     * The band spans the full width from y = pageHeight, pageGap tall, for example 0,300 with
     * height 40 by default.
     */
    public Rectangle bounds = new Rectangle(0, this.pageHeight, Integer.MAX_VALUE, this.pageGap);
    public boolean active = false;

    /**
     * The stacks, totals, offset and bounds go back to their start values; leftGap, rightGap,
     * items, active and the page sizes keep theirs. Bounds is rebuilt from the current pageHeight
     * and pageGap.
     */
    public final void reset() {
        this.leftStack.removeAllElements();
        this.rightStack.removeAllElements();
        this.leftTotal = 0;
        this.rightTotal = 0;
        this.offset = 0;
        this.bounds = new Rectangle(0, this.pageHeight, Integer.MAX_VALUE, this.pageGap);
    }

    /**
     * The result is -1 when the stack is already empty; for entries with seconds 120 and 80 it
     * returns 120.
     */
    public final int drainLeft() {
        int i = -1;
        while (this.leftStack.size() > 0) {
            i = Math.max(i, ((IntPair) this.leftStack.pop()).second);
        }
        this.leftTotal = 0;
        return i;
    }

    /**
     * Both calls run before the max, so both stacks end up empty even when one side's value is
     * discarded.
     */
    public final int drainMax() {
        return Math.max(drainLeft(), drainRight());
    }

    public final int drainRight() {
        int i = -1;
        while (this.rightStack.size() > 0) {
            i = Math.max(i, ((IntPair) this.rightStack.pop()).second);
        }
        this.rightTotal = 0;
        return i;
    }

    /**
     * The gap is clamped at zero, so a gap of 10 reduced by 15 becomes 0, not -5.
     */
    public final void reduceRightGap(int i) {
        this.rightGap -= i;
        if (this.rightGap < 0) {
            this.rightGap = 0;
        }
    }

    public final void reduceLeftGap(int i) {
        this.leftGap -= i;
        if (this.leftGap < 0) {
            this.leftGap = 0;
        }
    }

    public final int peekLeft() {
        if (this.leftStack.size() > 0) {
            return ((IntPair) this.leftStack.peek()).second;
        }
        return -1;
    }

    public final int peekRight() {
        if (this.rightStack.size() > 0) {
            return ((IntPair) this.rightStack.peek()).second;
        }
        return -1;
    }

    public final void growRightGap(int i) {
        this.rightGap += i;
    }

    public final void growLeftGap(int i) {
        this.leftGap += i;
    }

    /**
     * Returns null on an empty stack; the total is clamped at zero in case it was adjusted
     * elsewhere.
     */
    public final IntPair popLeftEntry() {
        IntPair intPair = null;
        if (this.leftStack.size() > 0) {
            intPair = (IntPair) this.leftStack.pop();
            this.leftTotal -= intPair.first;
            this.leftTotal = Math.max(0, this.leftTotal);
        }
        return intPair;
    }

    public final IntPair popRightEntry() {
        IntPair intPair = null;
        if (this.rightStack.size() > 0) {
            intPair = (IntPair) this.rightStack.pop();
            this.rightTotal -= intPair.first;
            this.rightTotal = Math.max(0, this.rightTotal);
        }
        return intPair;
    }

    public final void pushLeft(IntPair intPair) {
        this.leftTotal += intPair.first;
        this.leftStack.push(intPair);
    }

    public final void pushRight(IntPair intPair) {
        this.rightTotal += intPair.first;
        this.rightStack.push(intPair);
    }

    /**
     * Moves bounds to the first band whose bottom is at or below i. Bands start at pageHeight, and
     * each next top is the previous bottom plus pageHeight. With pageHeight 300 and pageGap 40 the
     * bands are 300–340, 640–680 and so on, so i=500 picks 640. Values above the first band get the first band.
     */
    public final void alignBoundsTo(int i) {
        // When inactive, bounds stays where it was.
        if (this.active) {
            int top = this.pageHeight;
            int bottom = top + this.pageGap;
            while (true) {
                if ((i >= top && i <= bottom) || i < top) {
                    break;
                }
                top = bottom + this.pageHeight;
                bottom = top + this.pageGap;
            }
            this.bounds.setBounds(0, top, Integer.MAX_VALUE, this.pageGap);
        }
    }
}
