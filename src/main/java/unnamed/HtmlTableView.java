/*
 * Builds and lays out the view for an HTML table: its rows, top captions and bottom captions.
 * createChildren builds the child views, then works out each cell's row and column, reads
 * per-column pixel or percent widths, and sets cell padding from the border. computeBounds turns
 * the width, percent and border attributes into a width for the columns. It fills the cached
 * per-column span arrays (initColumnInfo, guarded by layoutValid and cleared by invalidate) and
 * picks widths by the percent or content algorithm. It then lays out the rows, stacks captions
 * above and footers below, and records lastAllocation for painting the bevelled border.
 */
package unnamed;

import horst.parser.HTMLDefs;
import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Enumeration;
import java.util.Vector;

public class HtmlTableView extends FrameAwareView {
   /**
    * Views for CAPTION children without align="bottom"; they are stacked above the rows, and the
    * rows are pushed down by their height.
    */
   public View[] captions;
   /**
    * Views for CAPTION children whose align is "bottom" (any case); they are stacked below the
    * rows and captions.
    */
   public View[] footers;
   /**
    * True for a column where at least one row's findCell returned a cell; spreadSpanWidth fills
    * only such columns up to their minimum before spreading the rest.
    */
   public boolean[] columnHasCells;
   /**
    * Per column, the largest minimum X span of the cells found there; also the weights used by
    * allocateProportionally.
    */
   public int[] minWidths;
   /**
    * Despite the name, per column the largest preferred X span, widened afterwards so that every
    * multi-column cell's preferred span fits across its columns.
    */
   public int[] minColumnWidths;
   /**
    * Final column widths chosen in computeBounds; the same array is handed to every TableRow in
    * layoutRows.
    */
   public int[] columnWidths;
   /**
    * Per column, -1 when no cell gives a pixel width, otherwise the largest specifiedWidth among
    * cells whose width attribute has no leading-position-free percent sign.
    */
   public int[] fixedWidths;
   /**
    * Per row, the value reported by getMaxCellIndex, or -1 for rows counted in rowCount only
    * because a rowspan reaches past the last TR.
    */
   public int[] rowHeights;
   /**
    * Per column, a fraction in (0, 1] taken from a "N%" width, or -1; a later row's valid percent
    * overwrites an earlier one.
    */
   public float[] percentWidths;
   /**
    * Set once any cell has a valid percent width; it switches computeColumnSpans to the percent
    * algorithm.
    */
   public boolean hasPercentWidths;
   /**
    * Cache flag for initColumnInfo, so repeated span queries and layouts reuse the column arrays
    * until invalidate clears it.
    */
   public boolean layoutValid = false;
   /**
    * Copy of the bounds before captions and footers are added, moved down by the caption height;
    * paintBorder draws around this rectangle only.
    */
   public Rectangle lastAllocation;
   /**
    * Table width as a fraction, read only when width is not a plain number; values outside (0, 1]
    * are treated as no percent width.
    */
   public float percentWidth;
   public Color background;
   /**
    * Widest row in grid columns, counting colspans and the slots that rowspans from earlier rows
    * cover.
    */
   public int columnCount;
   /**
    * Number of TR rows, raised when a rowspan reaches beyond the last row.
    */
   public int rowCount;
   public int cellCount;
   public int cellPadding;
   public int cellSpacing;
   /**
    * Border thickness in pixels; 0 when the border attribute is absent.
    */
   public int border;
   /**
    * Pixel width from the width attribute, or -1 when none was given.
    */
   public int width;
   public int height;

   public HtmlTableView(View parent, Element element, HTMLPane pane) {
      super(parent, element, pane);
   }

   /**
    * Returns true once no column is wider than its minColumnWidths entry (the preferred width);
    * the shrinking loops in computePercentColumnWidths stop on this.
    */
   public final boolean canFitMinimum(int[] widths) {
      for(int col = 0; col < widths.length; ++col) {
         if (widths[col] > this.minColumnWidths[col]) {
            return false;
         }
      }

      return true;
   }

   /**
    * Returns false while some column with a fixed width is wider than both its fixed width and its
    * preferred width; while that holds, the shrinking loops trim only such columns.
    */
   public final boolean withinMaximum(int[] widths) {
      for(int col = 0; col < widths.length; ++col) {
         if (this.fixedWidths[col] != -1 && widths[col] > this.minColumnWidths[col] && widths[col] > this.fixedWidths[col]) {
            return false;
         }
      }

      return true;
   }

   /**
    * Grows columnWidths in proportion to their current widths so the table fills an explicit width
    * or a percent width; otherwise it leaves them as they are.
    */
   public final void distributeExtraWidth(int available) {
      int extra = 0;
      int total = 0;
      if (this.width != -1) {
         total = this.sum(this.columnWidths);
         // Removes both border sides, one spacing per gap between columns and the two outer
         // spacings. Example: width 500, border 1, spacing 2, 3 columns gives 500-2-(4+4)=490.
         int target = this.width - 2 * this.border - (2 * this.cellSpacing + (this.columnCount - 1) * this.cellSpacing);
         if (target > total) {
            extra = target - total;
         }
      } else if (this.percentWidth > 0.0F && this.percentWidth <= 1.0F) {
         // In the percent case, available is already the space for the columns that computeBounds
         // derived from the percent, so the columns grow to fill it.
         total = this.sum(this.columnWidths);
         extra = Math.max(0, available - total);
      }

      if (extra > 0) {
         int assigned = 0;

         for(int col = 0; col < this.columnWidths.length; ++col) {
            int share;
            // The last column takes whatever truncation left over, so the shares add up to extra
            // exactly. Example: widths 100,100,200 and extra 90 give 22, 22 and 46.
            if (col == this.columnWidths.length - 1) {
               share = extra - assigned;
            } else {
               share = (int)((double)this.columnWidths[col] / total * extra);
            }

            this.columnWidths[col] += share;
            assigned += share;
         }
      }
   }

   /**
    * Reports whether a column in this row is still covered by a rowspan recorded for an earlier
    * row. Records are added after their own columns were passed in buildSpanList, so only later
    * rows skip them. Here count holds the record's last row.
    */
   public final boolean isSpanned(Vector spans, int row, int column) {
      Enumeration elements = spans.elements();

      while(elements.hasMoreElements()) {
         TableCellInfo info = (TableCellInfo)elements.nextElement();
         if (row <= info.count) {
            for(int index = 0; index < info.offsets.length; ++index) {
               if (info.offsets[index] == column) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   // mode 0 sums minimum spans, mode 1 preferred spans, any other mode tries minimum first and then preferred
   public final int[] computeColumnWidths(int available, int mode) {
      // In mixed mode, a first pass whose total fits within available is returned as it is.
      // Otherwise the second pass result is used, and any amount by which it falls short of
      // available is spread over all columns.
      int[] widths = new int[this.columnCount];

      for(int pass = 0; pass < 2; ++pass) {
         if (mode == 0) {
            // Each pass restarts from the base widths for its mode, so the colspan widening of the
            // first pass does not carry into the second.
            widths = HtmlUtils.copyArray(this.minWidths);
         } else if (mode == 1) {
            widths = HtmlUtils.copyArray(this.minColumnWidths);
         } else {
            widths = pass == 0 ? HtmlUtils.copyArray(this.minWidths) : HtmlUtils.copyArray(this.minColumnWidths);
         }

         for(int row = 0; row < this.children.length; ++row) {
            View[] cells = ((TableRow)this.children[row]).children;

            for(int index = 0; index < cells.length; ++index) {
               TableCellView cell = (TableCellView)cells[index];
               // Single-column cells are already part of the per-column maxima from
               // initColumnInfo; only cells spanning several columns can need extra width here.
               if (cell.colspan > 1) {
                  int first = cell.columnIndex;
                  int last = cell.lastColumn;
                  int current = 0;

                  for(int col = first; col <= last; ++col) {
                     current += widths[col];
                  }

                  int needed;
                  if (mode == 1) {
                     needed = cell.getPreferredSpan(X_AXIS);
                  } else if (mode == 0) {
                     needed = cell.getMinimumSpan(X_AXIS);
                  } else {
                     needed = pass == 0 ? cell.getMinimumSpan(X_AXIS) : cell.getPreferredSpan(X_AXIS);
                  }

                  // Only the spanned columns grow, by the deficit. Example: a cell over two
                  // columns at 60 and 70 that needs 150 passes 20 to spreadSpanWidth.
                  if (needed > current) {
                     widths = this.spreadSpanWidth(widths, first, last, needed - current);
                  }
               }
            }
         }

         if (mode == 0 || mode == 1) {
            return widths;
         }

         if (pass == 0 && this.sum(widths) <= available) {
            return widths;
         }
      }

      int remaining = available - this.sum(widths);
      if (remaining > 0) {
         widths = this.spreadSpanWidth(widths, 0, widths.length - 1, remaining);
      }

      return widths;
   }

   /**
    * Picks column widths when some cells carry percent widths. It estimates a table width, caps it
    * by any requested width, and gives percent columns their fraction of that width. Leftover
    * pixels go to columns without a percent; if the result is too wide, columns are trimmed toward
    * their preferred widths. When the estimate exceeds available, percent columns take their
    * fraction of available instead.
    */
   public final int[] computePercentColumnWidths(int available) {
      float[] percents = new float[this.percentWidths.length];
      float percentTotal = 0.0F;
      int unsetCount = 0;

      for(int col = 0; col < percents.length; ++col) {
         percents[col] = this.percentWidths[col];
         if (percents[col] > 0.0F) {
            percentTotal += percents[col];
         } else {
            ++unsetCount;
         }
      }

      float remainingPercent = 1.0F - percentTotal;
      int[] widths = new int[this.columnCount];

      for(int col = 0; col < this.columnCount; ++col) {
         // Starting width is the larger of the fixed and preferred widths; a fixed width of -1
         // lets the preferred width win.
         widths[col] = Math.max(this.fixedWidths[col], this.minColumnWidths[col]);
      }

      // Example: one column at 50% with preferred 100 needs a table of 200; the other columns with
      // preferred total 150 in the remaining 50% need 300, so the estimate is 300.
      int total = this.estimateTotal(percents, percentTotal, this.minColumnWidths);
      int target = available;
      // An explicit pixel width or a valid percent width sets the target, and the estimate is
      // raised to at least that target so the table fills the requested width.
      if (this.width != -1 || this.percentWidth > 0.0F && this.percentWidth <= 1.0F) {
         if (this.width != -1) {
            target = this.width;
         } else {
            target = (int)(this.percentWidth * available);
         }

         if (total < target) {
            total = target;
         }
      }

      // This can only be reached when neither width form applied, because otherwise total was just
      // raised to at least target. The estimate is then redone from minimum spans and capped at
      // available.
      if (total < target) {
         int minimumTotal = this.estimateTotal(percents, percentTotal, this.minWidths);
         if (minimumTotal <= target) {
            total = minimumTotal;
         } else {
            total = target;
         }
      }

      // The estimated table fits, so percent columns are sized from it rather than from available.
      if (total <= available) {
         int tableWidth = total;
         int assigned = 0;

         for(int col = 0; col < percents.length; ++col) {
            if (percents[col] > 0.0) {
               // Percent columns take their exact share of the table width. Example: 25% of 400 is
               // 100, replacing their starting width.
               widths[col] = (int)(percents[col] * tableWidth);
               assigned += widths[col];
            }
         }

         int spare = Math.max(0, tableWidth - assigned);

         // Spare pixels go one at a time, in column order, to columns without a percent. The loop
         // ends when nothing is left or when no column is both unset and unfixed and none is below
         // its fixed width.
         while(unsetCount > 0 && spare > 0) {
            boolean canGrow = false;

            for(int col = 0; col < this.columnCount; ++col) {
               if (percents[col] <= 0.0 && this.fixedWidths[col] == -1 || widths[col] < this.fixedWidths[col]) {
                  canGrow = true;
                  break;
               }
            }

            if (!canGrow) {
               break;
            }

            for(int col = 0; col < percents.length && spare > 0; ++col) {
               if (percents[col] <= 0.0) {
                  widths[col]++;
                  --spare;
               }
            }
         }

         // Positive when the starting widths of the non-percent columns plus the percent shares
         // come to more than the table width.
         int excess = this.sum(widths) - tableWidth;
         if (excess > 0) {
            boolean fitsMinimum = this.canFitMinimum(widths);
            boolean fitsMaximum = this.withinMaximum(widths);

            // Each sweep takes one pixel from each eligible column. It first trims fixed-width
            // columns that are wider than both their fixed and preferred widths, then any column
            // above its preferred width. It stops once no column is above its preferred width or
            // the excess is used up.
            while(!fitsMinimum && excess > 0) {
               for(int col = 0; col < widths.length && excess > 0; ++col) {
                  if (!fitsMaximum) {
                     if (this.fixedWidths[col] != -1 && widths[col] > this.fixedWidths[col] && widths[col] > this.minColumnWidths[col]) {
                        --widths[col];
                        --excess;
                     }
                  } else if (widths[col] > this.minColumnWidths[col]) {
                     --widths[col];
                     --excess;
                  }
               }

               fitsMinimum = this.canFitMinimum(widths);
               if (!fitsMaximum) {
                  fitsMaximum = this.withinMaximum(widths);
               }
            }

            // The result can still be wider than tableWidth when the columns cannot go below their
            // preferred widths.
            return widths;
         }

         // The columns came to less than the table width, so the difference goes round-robin to
         // the percent columns.
         int shortfall = Math.abs(excess);

         while(shortfall > 0) {
            for(int col = 0; col < percents.length && shortfall > 0; ++col) {
               if (percents[col] > 0.0) {
                  widths[col]++;
                  --shortfall;
               }
            }
         }

         return widths;
      }

      // The estimate exceeded available: percent columns take their share of available but never
      // less than their preferred width, and the others keep their fixed or preferred width.
      for(int col = 0; col < percents.length; ++col) {
         if (percents[col] > 0.0) {
            widths[col] = Math.max(this.minColumnWidths[col], (int)(percents[col] * available));
         } else {
            widths[col] = Math.max(this.fixedWidths[col], this.minColumnWidths[col]);
         }
      }

      int difference = this.sum(widths) - available;
      // A negative difference means room is left over, and it is handed one pixel at a time to
      // columns without a percent.
      if (difference < 0) {
         int shortfall = Math.abs(difference);

         while(unsetCount > 0 && shortfall > 0) {
            for(int col = 0; col < percents.length && shortfall > 0; ++col) {
               if (percents[col] <= 0.0) {
                  widths[col]++;
                  --shortfall;
               }
            }
         }
      } else {
         // The columns are too wide for available, so they are shrunk by the same two-stage
         // trimming as above. In the first stage a fixed-width column is trimmed whenever it is
         // above its fixed width.
         boolean fitsMinimum = this.canFitMinimum(widths);
         boolean fitsMaximum = this.withinMaximum(widths);

         while(!fitsMinimum && difference > 0) {
            for(int col = 0; col < widths.length && difference > 0; ++col) {
               if (!fitsMaximum) {
                  if (this.fixedWidths[col] != -1 && widths[col] > this.fixedWidths[col]) {
                     --widths[col];
                     --difference;
                  }
               } else if (widths[col] > this.minColumnWidths[col]) {
                  --widths[col];
                  --difference;
               }
            }

            fitsMinimum = this.canFitMinimum(widths);
            if (!fitsMaximum) {
               fitsMaximum = this.withinMaximum(widths);
            }
         }
      }

      return widths;
   }

   /**
    * Fills the per-column minimum and preferred arrays once per layoutValid cycle. Both
    * getPreferredSpan and getMinimumSpan call it, and computeBounds calls it before any width
    * algorithm reads these arrays.
    */
   public final void initColumnInfo() {
      if (this.layoutValid) {
         return;
      }

      this.layoutValid = true;
      this.columnHasCells = new boolean[this.columnCount];
      this.minWidths = new int[this.columnCount];
      this.minColumnWidths = new int[this.columnCount];

      // First phase: for each column, takes the maxima over the cells that findCell returns for it
      // in each row.
      for(int col = 0; col < this.columnCount; ++col) {
         boolean found = false;

         for(int row = 0; row < this.children.length; ++row) {
            TableCellView cell = ((TableRow)this.children[row]).findCell(col);
            if (cell != null) {
               this.minWidths[col] = Math.max(this.minWidths[col], cell.getMinimumSpan(X_AXIS));
               this.minColumnWidths[col] = Math.max(this.minColumnWidths[col], cell.getPreferredSpan(X_AXIS));
               found = true;
            }
         }

         this.columnHasCells[col] = found;
      }

      // Second phase: a cell spanning several columns whose preferred span exceeds the sum of its
      // columns' preferred widths widens them, in proportion to their minimum widths.
      for(int row = 0; row < this.children.length; ++row) {
         TableRow tableRow = (TableRow)this.children[row];

         for(int index = 0; index < tableRow.children.length; ++index) {
            TableCellView cell = (TableCellView)tableRow.children[index];
            if (cell != null && cell.colspan > 1) {
               int preferred = cell.getPreferredSpan(X_AXIS);
               cell.getMinimumSpan(X_AXIS);
               int preferredTotal = 0;
               int minimumTotal = 0;
               int first = cell.columnIndex;
               int last = cell.lastColumn;

               for(int col = first; col <= last && col < this.minColumnWidths.length; ++col) {
                  preferredTotal += this.minColumnWidths[col];
                  minimumTotal += this.minWidths[col];
               }

               // Example: a spanning cell that prefers 300 over columns preferring 100 and 120
               // adds the missing 80 to those two columns.
               if (preferredTotal < preferred) {
                  this.allocateProportionally(this.minColumnWidths, first, last, preferred - preferredTotal);
               }
            }
         }
      }
   }

   /**
    * Estimates the table width for which every percent column receives at least its entry in
    * widths, and the unset columns together fit in the remaining percentage; the larger of the two
    * needs is returned.
    */
   public final int estimateTotal(float[] percents, float percentTotal, int[] widths) {
      int largest = 0;
      int unsetTotal = 0;

      for(int col = 0; col < percents.length; ++col) {
         if (percents[col] > 0.0) {
            // A width divided by its fraction gives the table width at which that column fits.
            // Example: 100 at 0.25 needs 400.
            largest = Math.max((int)(widths[col] / percents[col]), largest);
         } else {
            unsetTotal += widths[col];
         }
      }

      float remainingPercent = 1.0F - percentTotal;
      int unsetEstimate = 0;
      // When the percentages already reach 100% or more, the unset columns add nothing to the
      // estimate.
      if (remainingPercent > 0.0F) {
         unsetEstimate = (int)(unsetTotal / remainingPercent);
      }

      return Math.max(largest, unsetEstimate);
   }

   /**
    * Adds amount to the columns from first to last. When the added amount is enough to reach the
    * sum of their minimum widths, columns with cells are first filled up to their minimums and the
    * rest goes to distributeRemainder. Otherwise all of it goes there.
    */
   public final int[] spreadSpanWidth(int[] widths, int first, int last, int amount) {
      int span = last - first + 1;
      int minimumTotal = 0;
      int currentTotal = 0;
      boolean allHaveCells = true;

      for(int col = first; col <= last; ++col) {
         minimumTotal += this.minWidths[col];
         currentTotal += widths[col];
         if (!this.columnHasCells[col]) {
            allHaveCells = false;
         }
      }

      if (currentTotal + amount >= minimumTotal) {
         int[] shortfalls = new int[span];
         int col = first;
         int index = 0;

         while(col <= last) {
            if (this.columnHasCells[col]) {
               shortfalls[index] = this.minWidths[col] - widths[col];
            } else {
               // Columns without cells are marked negative so the fill-up step skips them.
               shortfalls[index] = -1;
            }

            ++col;
            ++index;
         }

         // Example: widths 10 and 30 with minimums 20 and 20 and amount 15: the first column gains
         // 10, and the remaining 5 is passed on.
         int remaining = amount;
         col = first;
         index = 0;

         while(col <= last) {
            if (shortfalls[index] > 0) {
               widths[col] += shortfalls[index];
               remaining -= shortfalls[index];
            }

            ++col;
            ++index;
         }

         if (remaining > 0) {
            widths = this.distributeRemainder(widths, first, last, remaining);
         }

         return widths;
      }

      widths = this.distributeRemainder(widths, first, last, amount);
      return widths;
   }

   /**
    * Spreads amount over the columns from first to last, repeating until all of it is placed.
    * Columns below their minimum width are served first; once none are, the rest is split evenly.
    */
   public final int[] distributeRemainder(int[] widths, int first, int last, int amount) {
      int span = last - first + 1;

      do {
         int growable = 0;
         int[] shortfalls = new int[span];
         int col = first;
         int index = 0;

         while(col <= last) {
            shortfalls[index] = this.minWidths[col] - widths[col];
            if (shortfalls[index] > 0) {
               ++growable;
            }

            ++col;
            ++index;
         }

         if (growable <= 0) {
            // With fewer pixels than columns, one pixel each goes to the first amount columns.
            // Clearing amount makes the do-while condition end the loop.
            if (amount < span) {
               for(int target = first; target < first + amount; ++target) {
                  ++widths[target];
               }

               amount = 0;
               continue;
            }

            // An even split where the last column takes the leftover. Example: 7 over 3 columns
            // gives 2, 2 and 3.
            int total = amount;
            int share = amount / span;
            int assigned = 0;
            index = 0;
            col = first;

            while(index < span) {
               int part;
               if (index == span - 1) {
                  part = total - assigned;
               } else {
                  part = share;
               }

               widths[col] += part;
               assigned += part;
               amount -= part;
               ++index;
               ++col;
            }
         } else {
            // Each short column gets the smaller of its shortfall and an equal share, which is at
            // least 1 so every round makes progress. Example: shortfalls 5,0,1 with amount 8 give
            // share 4, so the first column gains 4 and the third 1.
            int share = Math.max(1, amount / growable);
            index = 0;
            col = first;

            while(index < span && amount > 0) {
               if (shortfalls[index] > 0) {
                  if (shortfalls[index] > share) {
                     amount -= share;
                     widths[col] += share;
                  } else {
                     amount -= shortfalls[index];
                     widths[col] += shortfalls[index];
                  }
               }

               ++index;
               ++col;
            }
         }
      } while(amount > 0);

      return widths;
   }

   /**
    * Adds amount across the columns from first to last, weighted by their minimumwidths, with the
    * last column taking the rounding remainder; the result tells whether the shares add up to
    * amount.
    */
   public final boolean allocateProportionally(int[] widths, int first, int last, int amount) {
      int total = 0;
      for(int col = first; col <= last; ++col) {
         total += this.minWidths[col];
      }

      int assigned = 0;

      for(int col = first; col <= last; ++col) {
         int share;
         if (col == last) {
            share = amount - assigned;
         } else {
            share = (int)((double)this.minWidths[col] / total * amount);
         }

         widths[col] += share;
         assigned += share;
      }

      return assigned == amount;
   }

   /**
    * Depth-first search for the view of an element: the table itself, then rows, top captions and
    * bottom captions; the first match wins.
    */
   public final View findView(Element target) {
      if (this.element == target) {
         return this;
      }

      for(int index = 0; index < this.children.length; ++index) {
         View view = this.children[index].findView(target);
         if (view != null) {
            return view;
         }
      }

      for(int index = 0; index < this.captions.length; ++index) {
         View view = this.captions[index].findView(target);
         if (view != null) {
            return view;
         }
      }

      for(int index = 0; index < this.footers.length; ++index) {
         View view = this.footers[index].findView(target);
         if (view != null) {
            return view;
         }
      }

      return null;
   }

   public final int sum(int[] values) {
      int total = 0;

      for(int index = 0; index < values.length; ++index) {
         total += values[index];
      }

      return total;
   }

   /**
    * Uses the stored prefWidth when it is set. Otherwise it sums the preferred column widths and
    * adds the gaps, both borders and the two outer spacings. Example: columns 100 and 150, spacing
    * 2, border 1 give 250+2+2+4=258. An explicit larger width replaces the sum, and other axes
    * report 0.
    */
   public final int getPreferredSpan(int axis) {
      if (axis == X_AXIS) {
         if (super.prefWidth != -1) {
            return super.prefWidth;
         } else {
            int total = 0;
            this.initColumnInfo();
            int[] widths = this.computeColumnWidths(0, 1);

            for(int col = 0; col < widths.length; ++col) {
               total += widths[col];
            }

            total += this.cellSpacing * (this.columnCount - 1);
            total += 2 * this.border + 2 * this.cellSpacing;
            if (this.width != -1 && this.width > total) {
               total = this.width;
            }

            return total;
         }
      } else {
         return 0;
      }
   }

   /**
    * Like getPreferredSpan but built from minimum column widths. With a positive explicit width,
    * the width is returned only when the minimum total exceeds it and it is at least the preferred
    * span; in every other case the preferred span is returned.
    */
   public final int getMinimumSpan(int axis) {
      if (axis == X_AXIS) {
         if (super.minWidth != -1) {
            return super.minWidth;
         } else {
            int total = 0;
            this.initColumnInfo();
            int[] widths = this.computeColumnWidths(0, 0);

            for(int col = 0; col < widths.length; ++col) {
               total += widths[col];
            }

            total += this.cellSpacing * (this.columnCount - 1);
            total += 2 * this.border + this.cellSpacing * 2;
            if (this.width != -1 && this.width > 0) {
               int fixed = this.width;
               int preferred = this.getPreferredSpan(X_AXIS);
               if (total > fixed && fixed >= preferred) {
                  total = fixed;
               } else {
                  total = preferred;
               }
            }

            return total;
         }
      } else {
         return 0;
      }
   }

   public final TableRow getRow(int index) {
      return index < this.children.length ? (TableRow)this.children[index] : null;
   }

   /**
    * Finds the row's index (the row count if it is absent) and grows every cell in earlier rows
    * whose row range covers it; the row's own cells are left alone.
    */
   public final void propagateRowShift(TableRow row, int amount) {
      int rowIndex;
      for(rowIndex = 0; rowIndex < this.children.length && (TableRow)this.children[rowIndex] != row; ++rowIndex) {
      }

      for(int previous = 0; previous <= rowIndex - 1; ++previous) {
         TableRow tableRow = (TableRow)this.children[previous];

         for(int index = 0; index < tableRow.children.length; ++index) {
            TableCellView cell = (TableCellView)tableRow.children[index];
            if (rowIndex >= cell.rowIndex && rowIndex <= cell.lastRow) {
               cell.growHeight(amount);
            }
         }
      }
   }

   /**
    * Lays out the row's cells again with the extra amount, then moves every later row down by the
    * same amount so that rows do not overlap.
    */
   public final void adjustRow(int rowIndex, int amount) {
      if (rowIndex >= this.children.length) {
         return;
      }

      ((TableRow)this.children[rowIndex]).layoutCells(amount);

      for(int next = rowIndex + 1; next < this.children.length; ++next) {
         ((TableRow)this.children[next]).shift(0, amount, true);
      }
   }

   public final void init() {
      // A missing border attribute means no border; when present, its value is parsed with 1 as
      // the fallback given to getIntAttribute.
      if ((String)this.element.getAttribute("border") == null) {
         this.border = 0;
      } else {
         this.border = HtmlUtils.getIntAttribute(1, "border", this.element.getAttributes());
      }

      this.background = HtmlUtils.getColorAttribute((Color)null, "bgcolor", this.element.getAttributes());
      this.height = HtmlUtils.getIntAttribute(-1, "height", this.element.getAttributes());
      this.width = HtmlUtils.getIntAttribute(-1, "width", this.element.getAttributes());
      this.percentWidth = -1.0F;
      // A percent width is looked for only when width did not parse as a pixel count, so a pixel
      // width always takes precedence.
      if (this.width == -1) {
         this.percentWidth = HtmlUtils.getPercentAttribute(-1.0F, "width", this.element.getAttributes());
      }

      this.cellPadding = HtmlUtils.getIntAttribute(1, "cellpadding", this.element.getAttributes());
      this.cellSpacing = HtmlUtils.getIntAttribute(1, "cellspacing", this.element.getAttributes());
      this.floating = HtmlUtils.getAlignment(false, -1, "align", this.element.getAttributes());
      // hspace and vspace become the table's outer margins, which computeBounds and paintBorder
      // take into account.
      int hspace = HtmlUtils.getIntAttribute(0, "hspace", this.element.getAttributes());
      int vspace = HtmlUtils.getIntAttribute(0, "vspace", this.element.getAttributes());
      this.setMargin(vspace, hspace, vspace, hspace);
   }

   /**
    * Assigns every cell its grid row and column. Each row starts at column 0, skips columns still
    * covered by rowspans from earlier rows, and places each cell at the next free column,
    * advancing by its colspan. Cells with rowspan above 1 are recorded for later rows. Example: a
    * first row with a two-row cell then B, and a second row with C, puts C in column 1.
    */
   public final void buildSpanList() {
      if (this.children == null) {
         return;
      }

      int rows = this.children.length;
      Vector spans = new Vector<>();
      this.columnCount = 0;
      this.rowCount = rows;
      int column = 0;

      for(int row = 0; row < rows; ++row) {
         // This takes the previous row's final column count before the counter is reset; the last
         // row is counted after the loop.
         this.columnCount = Math.max(this.columnCount, column);
         column = 0;
         this.collectSpansAt(spans, row);
         TableRow tableRow = (TableRow)this.children[row];
         int maxRowSpan = tableRow.getMaxRowSpan();
         this.rowCount = Math.max(this.rowCount, row + maxRowSpan);
         int cellsInRow = tableRow.children.length;
         int cellIndex = 0;

         while(cellIndex < cellsInRow) {
            // A covered column is passed over without consuming a cell, so the same cell is tried
            // again at the next column.
            if (this.isSpanned(spans, row, column)) {
               ++column;
               continue;
            }

            TableCellView cell = tableRow.getCell(cellIndex);
            cell.setColumnIndex(column);
            column += cell.colspan;
            cell.setRowIndex(row);
            if (cell.rowspan > 1) {
               TableCellInfo info = new TableCellInfo(this);
               info.offsets = new int[cell.colspan];
               int first = cell.columnIndex;

               for(int offset = 0; offset < info.offsets.length; ++offset) {
                  info.offsets[offset] = first + offset;
               }

               info.count = cell.lastRow;
               spans.addElement(info);
            }

            ++cellIndex;
         }
      }

      this.columnCount = Math.max(this.columnCount, column);
   }

   /**
    * Resets every column to the "no constraint" markers, then reads the width attribute of each
    * cell that findCell returns. Values of 1 to 100 followed by "%" become fractions. A "%" at the
    * start, or no "%", counts as a pixel width taken from the cell's specifiedWidth, and
    * out-of-range percents are ignored.
    */
   public final void computeWidthConstraints() {
      this.fixedWidths = new int[this.columnCount];

      for(int col = 0; col < this.fixedWidths.length; ++col) {
         this.fixedWidths[col] = -1;
      }

      this.percentWidths = new float[this.columnCount];

      for(int col = 0; col < this.percentWidths.length; ++col) {
         this.percentWidths[col] = -1.0F;
      }

      for(int col = 0; col < this.columnCount; ++col) {
         for(int row = 0; row < this.children.length; ++row) {
            TableCellView cell = ((TableRow)this.children[row]).findCell(col);
            if (cell != null) {
               String value = (String)cell.getAttribute("width");
               if (value != null) {
                  int percentIndex = value.indexOf("%");
                  if (percentIndex > 0) {
                     Integer percent = HtmlUtils.parseInteger(value.substring(0, percentIndex));
                     if (percent != null && percent.intValue() > 0 && percent.intValue() <= 100) {
                        this.percentWidths[col] = percent.intValue() / 100.0F;
                        this.hasPercentWidths = true;
                     }
                  } else {
                     this.fixedWidths[col] = Math.max(this.fixedWidths[col], cell.specifiedWidth);
                  }
               }
            }
         }
      }
   }

   /**
    * Needs rowCount from buildSpanList. The array is sized to include rows added only by rowspans.
    */
   public final void computeRowHeights() {
      this.rowHeights = new int[this.rowCount];

      for(int row = 0; row < this.rowCount; ++row) {
         if (row < this.children.length) {
            TableRow tableRow = (TableRow)this.children[row];
            this.rowHeights[row] = tableRow.getMaxCellIndex();
         } else {
            this.rowHeights[row] = -1;
         }
      }
   }

   /**
    * Forces initColumnInfo to recompute the column arrays on the next layout or span query.
    */
   public final void invalidate() {
      this.layoutValid = false;
      super.invalidate();
   }

   public final boolean isBlock() {
      return this.floating == 0 || this.floating == 2;
   }

   public final boolean isFloated() {
      return true;
   }

   /**
    * Lays out the table at (x, y). It picks a table width from the explicit width, the percent
    * width, or the room left after margins and left floats. It then chooses column widths, lays
    * out the rows inside the border and spacing, and adds captions above and footers below.
    * Example: 600 free at 50% gives 300; with border 1, spacing 2 and 3 columns the columns get
    * 300-2-8=290.
    */
   public final Rectangle computeBounds(int x, int y, int availableWidth, FloatingLayout floats) {
      this.bounds.setBounds(x, y, 0, 0);
      int left = x + this.margin.left;
      int top = y + this.margin.top;
      int innerWidth = availableWidth - (this.margin.left + this.margin.right + floats.leftTotal);
      int tableWidth = Math.max(0, innerWidth);
      if (this.width != -1) {
         tableWidth = this.width;
      } else if (this.percentWidth > 0.0F && this.percentWidth <= 1.0F) {
         tableWidth = (int)(this.percentWidth * innerWidth);
      }

      int contentWidth = tableWidth - 2 * this.border;
      int spacing = this.cellSpacing;
      int columnsWidth = Math.max(0, contentWidth - ((this.columnCount - 1) * spacing + 2 * spacing));
      // The column arrays must be filled before computeColumnSpans and distributeExtraWidth read
      // them.
      this.initColumnInfo();
      this.columnWidths = this.computeColumnSpans(columnsWidth, 2);
      this.distributeExtraWidth(columnsWidth);
      // layoutRows returns this same bounds rectangle, now covering the row area; the following
      // lines widen it by border and margins.
      this.bounds = this.layoutRows(left + (this.border + spacing), top + (this.border + spacing), columnsWidth, floats);
      this.bounds.x = x;
      this.bounds.y = y;
      this.bounds.width += 2 * this.border + this.margin.left + this.margin.right;
      this.bounds.height += 2 * this.border + this.margin.top + this.margin.bottom;
      // Snapshot taken before captions and footers are added, so the border is drawn around the
      // rows only.
      this.lastAllocation = new Rectangle(this.bounds);
      Rectangle captionArea = this.layoutFloats(x, y, this.bounds.width, this.captions);
      this.bounds.height += captionArea.height;
      this.bounds.width = Math.max(this.bounds.width, captionArea.width);
      // Captions sit at the original top, so every row from the first one down is pushed below
      // them.
      if (captionArea.height > 0 && this.children.length > 0) {
         this.shiftRowsFrom(captionArea.height, (TableRow)this.children[0]);
      }

      this.lastAllocation.y += captionArea.height;
      Rectangle footerArea = this.layoutFloats(x, this.bounds.y + this.bounds.height, this.bounds.width, this.footers);
      this.bounds.height += footerArea.height;
      // When floating is 1, half the unused width is added to the left, which centres the table in
      // the available width.
      if (this.floating == 1) {
         int free = innerWidth - this.bounds.width;
         if (free > 0) {
            this.shift(free / 2, 0, true);
         }
      }

      return this.bounds;
   }

   /**
    * Stacks the given views top to bottom at the same left edge, each with a fresh FloatingLayout,
    * and returns their widest width and total height. An empty array gives zero height.
    */
   public final Rectangle layoutFloats(int x, int y, int availableWidth, View[] views) {
      Rectangle area = new Rectangle(x, y, 0, 0);
      int left = x;
      int top = y;

      for(int index = 0; index < views.length; ++index) {
         Rectangle viewBounds = views[index].computeBounds(left, top, availableWidth, new FloatingLayout());
         top += viewBounds.height;
         area.width = Math.max(area.width, viewBounds.width);
      }

      area.height = top - y;
      return area;
   }

   /**
    * The mode argument is ignored; tables without percent widths always use the mixed mode of
    * computeColumnWidths.
    */
   public final int[] computeColumnSpans(int available, int mode) {
      return this.hasPercentWidths ? this.computePercentColumnWidths(available) : this.computeColumnWidths(available, 2);
   }

   /**
    * Lays out rows in phases. Cells are placed row by row with the shared column widths, then
    * rowspans adjust the heights. An explicit height adds pixels to rows round-robin, rows balance
    * their cell heights, and the summed heights plus spacing become the table bounds.
    */
   public final Rectangle layoutRows(int x, int y, int availableWidth, FloatingLayout floats) {
      int left = x;
      int rowTop = y;
      int rowsLaidOut = 0;
      int[] heights = new int[this.rowCount];

      for(int row = 0; row < this.rowCount; ++row) {
         heights[row] = 0;
      }

      for(int row = 0; row < this.children.length; ++row) {
         TableRow tableRow = (TableRow)this.children[row];
         tableRow.columnWidths = this.columnWidths;
         Rectangle rowBounds = tableRow.layoutSingleRowCells(left, rowTop, availableWidth, floats);
         heights[row] = rowBounds.height;
         // Rows with zero height take no spacing, so empty rows do not leave gaps.
         if (rowBounds.height != 0) {
            ++rowsLaidOut;
            rowTop = rowTop + rowBounds.height + this.cellSpacing;
         }
      }

      int spanLeft = x;
      int spanTop = y;

      for(int row = 0; row < this.children.length; ++row) {
         heights = ((TableRow)this.children[row]).adjustSpanRows(spanLeft, spanTop, availableWidth, heights, floats);
         ++rowsLaidOut;
         spanTop = spanTop + heights[row] + this.cellSpacing;
      }

      // Example: heights 20 and 30 with spacing 2 total 54; a height of 60 adds pixels in turn
      // until each row has gained 3.
      if (this.height != -1) {
         int total = 0;

         for(int row = 0; row < heights.length; ++row) {
            total += heights[row];
            if (heights[row] > 0 && this.cellSpacing > 0) {
               total += this.cellSpacing;
            }
         }

         int[] added = new int[heights.length];

         while(this.height > total && heights.length > 0) {
            for(int row = 0; row < heights.length; ++row) {
               ++heights[row];
               ++added[row];
               ++total;
               if (total >= this.height) {
                  break;
               }
            }
         }

         // Each row that gained height lays out its cells again with the gain, and every row below
         // it is moved down by the same amount.
         for(int row = 0; row < this.children.length && row < added.length; ++row) {
            if (added[row] > 0) {
               ((TableRow)this.children[row]).layoutCells(added[row]);
               if (row + 1 < this.children.length) {
                  this.shiftRowsFrom(added[row], (TableRow)this.children[row + 1]);
               }
            }
         }
      }

      for(int row = 0; row < this.children.length; ++row) {
         heights = ((TableRow)this.children[row]).balanceRowHeights(heights, floats);
      }

      // Starts with one spacing for the top edge; each non-empty row then adds its height and one
      // more spacing.
      this.bounds.setBounds(x, y, 0, this.cellSpacing);

      for(int row = 0; row < heights.length; ++row) {
         this.bounds.height += heights[row];
         if (heights[row] > 0 && this.cellSpacing > 0) {
            this.bounds.height += this.cellSpacing;
         }
      }

      for(int row = 0; row < this.children.length; ++row) {
         TableRow tableRow = (TableRow)this.children[row];
         tableRow.buildCellBoxes();
         this.bounds.width = Math.max(this.bounds.width, tableRow.getBounds().width);
      }

      // Adds the spacing on the left and right of the widest row.
      this.bounds.width += 2 * this.cellSpacing;
      return this.bounds;
   }

   /**
    * Passes the discard down to every row, top caption and bottom caption.
    */
   public final void discardChildLayout() {
      for(int index = 0; index < this.children.length; ++index) {
         this.children[index].discardChildLayout();
      }

      for(int index = 0; index < this.captions.length; ++index) {
         this.captions[index].discardChildLayout();
      }

      for(int index = 0; index < this.footers.length; ++index) {
         this.footers[index].discardChildLayout();
      }
   }

   /**
    * Builds TableRow views for TR children and caption views for CAPTION children, ignoring any
    * other child. Each child builds its own children, then the span, width, row-height and border
    * setup run in that order. The span list needs the rows' cells, and the width constraints and
    * row heights need the counts it produces.
    */
   public final void createChildren(ViewFactory factory) {
      int count = this.element.getElementCount();
      // Sized for every child element, then trimmed to the number of TR rows found.
      View[] rows = new View[count];
      int rowIndex = 0;
      Vector topCaptions = new Vector<>();
      Vector bottomCaptions = new Vector<>();

      for(int index = 0; index < count; ++index) {
         Element child = this.element.getElementAt(index);
         if (child.getType() == HTMLDefs.TR) {
            rows[rowIndex++] = new TableRow(this, child, this.container);
         } else if (child.getType() == HTMLDefs.CAPTION) {
            // Captions default to the top; only align="bottom" moves them below the rows.
            int placement = 1;
            String align = (String)child.getAttribute("align");
            if (align != null) {
               placement = align.equalsIgnoreCase("bottom") ? 0 : 1;
            }

            View caption = new FrameAwareView(this, child, this.container);
            // Caption views get floating 1, the value that computeBounds treats as centred.
            caption.floating = 1;
            if (placement != 0) {
               topCaptions.addElement(caption);
            } else {
               bottomCaptions.addElement(caption);
            }
         }
      }

      this.captions = new View[topCaptions.size()];
      topCaptions.copyInto(this.captions);

      for(int index = 0; index < this.captions.length; ++index) {
         this.captions[index].createChildren(factory);
      }

      this.footers = new View[bottomCaptions.size()];
      bottomCaptions.copyInto(this.footers);

      for(int index = 0; index < this.footers.length; ++index) {
         this.footers[index].createChildren(factory);
      }

      this.cellCount = rowIndex;
      this.children = new View[rowIndex];

      for(int index = 0; index < rowIndex; ++index) {
         this.children[index] = rows[index];
      }

      for(int index = 0; index < this.children.length; ++index) {
         View view = this.children[index];
         if (view != null) {
            view.createChildren(factory);
         }
      }

      this.buildSpanList();
      this.computeWidthConstraints();
      this.computeRowHeights();
      this.updateCellBorders();
   }

   /**
    * An offset inside the table element's own text range resolves to the table; otherwise rows,
    * top captions and bottom captions are searched in turn.
    */
   public final View getViewAt(int offset) {
      if (offset >= this.element.textStart && offset <= this.element.textEnd) {
         return this;
      }

      for(int index = 0; index < this.children.length; ++index) {
         View view = this.children[index].getViewAt(offset);
         if (view != null) {
            return view;
         }
      }

      for(int index = 0; index < this.captions.length; ++index) {
         View view = this.captions[index].getViewAt(offset);
         if (view != null) {
            return view;
         }
      }

      for(int index = 0; index < this.footers.length; ++index) {
         View view = this.footers[index].getViewAt(offset);
         if (view != null) {
            return view;
         }
      }

      return null;
   }

   /**
    * Moves all descendants and the table's own rectangles together; lastAllocation has to move
    * too, or the border would be painted at the old position.
    */
   public final void shift(int dx, int dy, boolean flag) {
      for(int index = 0; index < this.children.length; ++index) {
         this.children[index].shift(dx, dy, flag);
      }

      for(int index = 0; index < this.captions.length; ++index) {
         this.captions[index].shift(dx, dy, flag);
      }

      for(int index = 0; index < this.footers.length; ++index) {
         this.footers[index].shift(dx, dy, flag);
      }

      this.bounds.x += dx;
      this.bounds.y += dy;
      this.lastAllocation.x += dx;
      this.lastAllocation.y += dy;
   }

   /**
    * Moves the given row and every row after it down by amount; nothing happens if the row is not
    * a child of this table.
    */
   public final void shiftRowsFrom(int amount, TableRow start) {
      for(int index = 0; index < this.children.length; ++index) {
         if (start == this.children[index]) {
            for(int row = index; row < this.children.length; ++row) {
               ((TableRow)this.children[row]).shift(0, amount, true);
            }

            return;
         }
      }
   }

   /**
    * Sets every cell's cellPadding field to 1 when the table has a border and to 0 otherwise,
    * whatever the table's cellpadding attribute says.
    */
   public final void updateCellBorders() {
      int hasBorder = this.border > 0 ? 1 : 0;

      for(int row = 0; row < this.children.length; ++row) {
         TableRow tableRow = (TableRow)this.children[row];

         for(int index = 0; index < tableRow.children.length; ++index) {
            ((TableCellView)tableRow.children[index]).cellPadding = hasBorder;
         }
      }
   }

   /**
    * Lets each row grow its content, moves all later rows down by that growth, and adds the total
    * growth to the table height.
    */
   public final int layoutContent(FloatingLayout floats) {
      int total = 0;

      for(int row = 0; row < this.children.length; ++row) {
         int grown = this.children[row].layoutContent(floats);
         if (grown > 0 && row != this.children.length - 1) {
            for(int next = row + 1; next < this.children.length; ++next) {
               this.children[next].shift(0, grown, true);
            }
         }

         total += grown;
      }

      this.bounds.height += total;
      return total;
   }

   /**
    * Paints only when the table's bounds meet the clip. Captions, footers and rows are painted
    * first, and the border is drawn last on top.
    */
   public final void paint(Graphics graphics, Shape clip) {
      Rectangle clipBounds = clip.getBounds();
      if (this.bounds.intersects(clipBounds)) {
         for(int index = 0; index < this.captions.length; ++index) {
            this.captions[index].paint(graphics, clip);
         }

         for(int index = 0; index < this.footers.length; ++index) {
            this.footers[index].paint(graphics, clip);
         }

         for(int index = 0; index < this.children.length; ++index) {
            this.children[index].paint(graphics, clip);
         }

         this.paintBorder(graphics);
      }
   }

   /**
    * Draws a bevel of border nested one-pixel outlines, each inset one pixel further: light on the
    * top and left, dark on the bottom and right. Example: border 2 draws two outlines. The 1
    * subtracted from the size keeps the right and bottom lines inside the rectangle, and the
    * caller's colour is restored afterwards.
    */
   public final void paintBorder(Graphics graphics) {
      Color previous = graphics.getColor();
      int left = this.lastAllocation.x + this.margin.left;
      int top = this.lastAllocation.y + this.margin.top;
      int innerWidth = this.lastAllocation.width - 1 - (this.margin.left + this.margin.right);
      int innerHeight = this.lastAllocation.height - 1 - (this.margin.bottom + this.margin.top);
      graphics.setColor(HtmlUtils.getBevelLight());

      for(int step = 0; step < this.border; ++step) {
         graphics.drawLine(left + step, top + step, left + innerWidth - step, top + step);
         graphics.drawLine(left + step, top + step, left + step, top + innerHeight - step);
      }

      graphics.setColor(HtmlUtils.getBevelDark());

      for(int step = 0; step < this.border; ++step) {
         graphics.drawLine(left + step, top + innerHeight - step, left + innerWidth - step, top + innerHeight - step);
         graphics.drawLine(left + innerWidth - step, top + step, left + innerWidth - step, top + innerHeight - step);
      }

      graphics.setColor(previous);
   }

   /**
    * Same traversal and clip test as paint, calling paintView on the children and drawing no
    * border.
    */
   public final void paintView(Graphics graphics, Shape clip) {
      Rectangle clipBounds = clip.getBounds();
      if (this.bounds.intersects(clipBounds)) {
         for(int index = 0; index < this.captions.length; ++index) {
            this.captions[index].paintView(graphics, clip);
         }

         for(int index = 0; index < this.footers.length; ++index) {
            this.footers[index].paintView(graphics, clip);
         }

         for(int index = 0; index < this.children.length; ++index) {
            this.children[index].paintView(graphics, clip);
         }
      }
   }

   public final void collectSpansAt(Vector spans, int row) {
      Vector active = new Vector<>();
      Enumeration elements = spans.elements();

      while(elements.hasMoreElements()) {
         TableCellInfo info = (TableCellInfo)elements.nextElement();
         if (row <= info.count) {
            active.addElement(info);
         }
      }
   }

   /**
    * Hit test: rows first, then top captions, then bottom captions. A point inside the table that
    * no child claims yields a new ElementView for the table element, and a point outside yields
    * null.
    */
   public final ElementView viewAt(int x, int y) {
      ElementView found = null;
      if (this.bounds.contains(x, y)) {
         for(int index = 0; index < this.children.length; ++index) {
            found = this.children[index].viewAt(x, y);
            if (found != null) {
               break;
            }
         }

         if (found == null) {
            for(int index = 0; index < this.captions.length; ++index) {
               found = this.captions[index].viewAt(x, y);
               if (found != null) {
                  break;
               }
            }
         }

         if (found == null) {
            for(int index = 0; index < this.footers.length; ++index) {
               found = this.footers[index].viewAt(x, y);
               if (found != null) {
                  break;
               }
            }
         }

         if (found == null) {
            found = new ElementView(this.element, this);
         }

         return found;
      }

      return found;
   }
}
