/*
 * Lays out and paints one table row whose children are TableCellView cells, one per th or td
 * element, numbered by running column index in createChildren. The owning HtmlTableView, taken
 * from the parent in init, supplies cell spacing, row and column counts, fixed row heights and row
 * shifting, so init must run before createChildren or any layout call, and columnWidths must be
 * filled before layout. Layout runs in passes: layoutSingleRowCells places cells that span one
 * row, adjustSpanRows places multi-row cells and grows the shared heights array until each fits,
 * and balanceRowHeights stretches cells to their rows and pushes later rows down. buildCellBoxes
 * then records cell rectangles as HitRegions that paintBorders bevels and shift moves along with
 * the cells.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;
import horst.parser.HTMLDefs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

public class TableRow extends View {

    public HtmlTableView table;
    public Color bgColor;
    public int vAlign;
    /**
     * One region per child, at the same index as its cell; null until buildCellBoxes runs.
     */
    public HitRegion[] cellBoxes;
    /**
     * Indexed by column number; it must cover every column up to the largest lastColumn of any
     * cell, or the layout loops index past its end.
     */
    public int[] columnWidths;
    /**
     * The -1 values below mean "not computed yet".
     */
    public int cellsPrefWidth = -1;
    public int spanCache = -1;
    public int cellsMinWidth = -1;
    public int heightCache = -1;

    public TableRow(View view, Element elem, HTMLPane pane) {
        super(view, elem, pane);
    }

    /**
     * Copies each cell's current bounds into a new region, so it must run after the cells are
     * placed; layoutContent calls it at its end. A region is highlighted, and so gets a border in
     * paintBorders, only when its cell has at least one inline-content child.
     */
    public final void buildCellBoxes() {
        cellBoxes = new HitRegion[children.length];
        int i = table.cellSpacing;
        for(int k = 0; k < children.length; k++) {
            HitRegion hitregion = new HitRegion(this);
            TableCellView tableCellView = (TableCellView)children[k];
            Rectangle rectangle = tableCellView.getBounds();
            hitregion.setBounds(rectangle);
            cellBoxes[k] = hitregion;
            cellBoxes[k].highlighted = false;
            View cellViews[] = tableCellView.children;
            for(int l = 0; l < cellViews.length; l++) {
                if(cellViews[l].isInlineContent()) {
                    cellBoxes[k].highlighted = true;
                    break;
                }
            }

        }

    }

    /**
     * Depth first: this row itself, then each cell in order; the first match wins.
     */
    public final View findView(Element elem) {
        if(element == elem)
            return this;
        for(int i = 0; i < children.length; i++) {
            View view = children[i].findView(elem);
            if(view != null)
                return view;
        }

        return null;
    }

    /**
     * Starts at 1, so a row with no cells, or only cells of rowspan 0, still reports 1.
     */
    public final int getMaxRowSpan() {
        int i = 1;
        int j;
        for(j = 0; j < children.length; j++) {
            TableCellView tableCellView = (TableCellView)children[j];
            i = Math.max(i, tableCellView.rowspan);
        }

        return i;
    }

    /**
     * An index at or past the end, or a row whose children are null, gives null.
     */
    public final TableCellView getCell(int i) {
        if(children != null && i < children.length)
            return (TableCellView)children[i];
        else
            return null;
    }

    /**
     * Despite the name it returns the largest non-negative specifiedHeight among the cells, or -1
     * when no cell has one.
     */
    public final int getMaxCellIndex() {
        int i = -1;
        for(int j = 0; j < children.length; j++) {
            TableCellView tableCellView = (TableCellView)children[j];
            if(tableCellView.specifiedHeight >= 0)
                i = Math.max(i, tableCellView.specifiedHeight);
        }

        return i;
    }

    /**
     * Only axis 1 has a span; any other axis gives 0. The value is the cell spans plus one spacing
     * between neighbours, e.g. cells 40, 50 and 60 with spacing 2 give 150 + 4 = 154. It is cached
     * in cellsMinWidth, so the cache must be reset to -1 when cells change.
     */
    public final int getPreferredSpan(int i) {
        if(i == 1) {
            if(cellsMinWidth != -1)
                return cellsMinWidth;
            int k = 0;
            for(int l = 0; l < children.length; l++)
                k += children[l].getPreferredSpan(X_AXIS);

            k += (children.length - 1) * table.cellSpacing;
            cellsMinWidth = k;
            return cellsMinWidth;
        } else {
            return 0;
        }
    }

    /**
     * Only axis 1 has a span. It returns cellsPrefWidth when that is not -1; otherwise it sums the
     * cells' minimum widths plus one spacing between neighbours on every call without storing the
     * result, e.g. minimums 20 and 30 with spacing 3 give 53.
     */
    public final int getMinimumSpan(int i) {
        if(i == 1) {
            if(cellsPrefWidth != -1)
                return cellsPrefWidth;
        } else {
            return 0;
        }
        int j = 0;
        for(int k = 0; k < children.length; k++)
            j += children[k].getMinimumSpan(X_AXIS);

        j += (children.length - 1) * table.cellSpacing;
        return j;
    }

    /**
     * Relies on the cells being in column order, as createChildren assigns them. It returns the cell
     * that starts at column i only if that cell covers a single column; a cell that spans or has
     * already passed column i ends the scan with null.
     */
    public final TableCellView findCell(int i) {
        TableCellView tableCellView = null;
        for(int j = 0; j < children.length; j++) {
            TableCellView tableCellView1 = (TableCellView)children[j];
            // Null cells are skipped rather than ending the scan.
            if(tableCellView1 == null)
                continue;
            if(tableCellView1.columnIndex == i) {
                if(tableCellView1.lastColumn == tableCellView1.columnIndex)
                    tableCellView = tableCellView1;
                break;
            }
            // A cell that ends at or after column i without starting there already covers i as
            // part of a span, so no single-column cell can start at i.
            if(tableCellView1.lastColumn >= i)
                break;
        }

        return tableCellView;
    }

    /**
     * Only cells with rowspan exactly 1 are grown by i; the row's height becomes the tallest of
     * them, while bounds x, y and width stay as they were.
     */
    public final Rectangle layoutCells(int i) {
        int j = 0;
        for(int k = 0; k < children.length; k++) {
            TableCellView tableCellView = (TableCellView)children[k];
            if(tableCellView.rowspan != 1)
                continue;
            tableCellView.growHeight(i);
            Rectangle rectangle = tableCellView.getBounds();
            j = Math.max(j, rectangle.height);
        }

        bounds.height = j;
        return bounds;
    }

    /**
     * The row colour falls back to the table background when no bgcolor attribute is given.
     */
    public final void init() {
        table = (HtmlTableView)parent;
        bgColor = HtmlUtils.getColorAttribute(table.background, "bgcolor", element.getAttributes());
        floating = HtmlUtils.getAlignment(false, 0, "align", element.getAttributes());
        vAlign = HtmlUtils.getAlignment(true, 1, "valign", element.getAttributes());
    }

    /**
     * Handles only cells with rowspan 2 or more. A cell's x is startX plus the widths and spacings
     * of all earlier columns, and its width is its own columns plus the spacings between them:
     * widths 100, 80, 60 with spacing 2 put a cell over columns 1 to 2 at startX + 102 with width
     * 142. The heights array is changed in place and returned.
     */
    public final int[] adjustSpanRows(int startX, int startY, int i, int heights[], FloatingLayout floatinglayout) {
        int spacing = table.cellSpacing;
        int j = startX;
        int sum = 0;
        for (int cellIndex = 0; cellIndex < children.length; cellIndex++) {
            TableCellView cell = (TableCellView) children[cellIndex];
            if (cell.rowspan < 2) continue;
            int colspan = cell.colspan;
            int firstCol = cell.columnIndex;
            int lastCol = cell.lastColumn;
            int l = startX;
            for (int col = 0; col < firstCol; col++) {
                l += columnWidths[col] + spacing;
            }
            int span = 0;
            for (int col = firstCol; col <= lastCol; col++) {
                span += columnWidths[col];
            }
            if (colspan > 1) {
                span += (colspan - 1) * spacing;
            }
            // The cell is laid out with a fresh FloatingLayout that takes only active and bounds
            // from the caller.
            FloatingLayout flayout = new FloatingLayout();
            flayout.active = floatinglayout.active;
            flayout.bounds = floatinglayout.bounds;
            Rectangle rectangle = cell.computeBounds(l, startY, span, flayout);
            int rowIndex = cell.rowIndex;
            int lastRow = cell.lastRow;
            int rowSum = 0;
            for (int row = rowIndex; row <= lastRow; row++) {
                rowSum += heights[row];
            }
            // When the span reaches the row at cellCount - 1, spacing is counted only for rows up
            // to that one: cellCount 5, rowIndex 3, lastRow 6 gives 2 rows and one spacing.
            // Otherwise rowspan - 1 spacings are added.
            if (cell.rowspan > 1) {
                int cellCount = table.cellCount;
                if (rowIndex < cellCount - 1 && lastRow >= cellCount - 1) {
                    int rowsInTable = cellCount - rowIndex;
                    if (rowsInTable > 0 && spacing > 0) {
                        rowSum += (rowsInTable - 1) * spacing;
                    }
                } else if (spacing > 0) {
                    rowSum += (cell.rowspan - 1) * spacing;
                }
            }
            if (rowSum < rectangle.height) {
                // spread the missing height over the spanned rows, first over those that may still grow
                int extra = rectangle.height - rowSum;
                boolean flag = true;
                int fixedRows[] = table.rowHeights;
                // Each step adds one pixel to a row both in heights and through table.adjustRow. A
                // row is held back while its table row height is 0, or is set and already reached;
                // a row with a negative height grows every pass. Once no row in the span can grow,
                // flag turns false and the next pass grows every spanned row.
                while (extra > 0)  {
                    for (int row = rowIndex; row <= lastRow && extra > 0; row++) {
                        if (flag && fixedRows[row] >= 0 && (fixedRows[row] <= 0 || fixedRows[row] <= heights[row])) continue;
                        table.adjustRow(row, 1);
                        heights[row]++;
                        extra--;
                    }
                    flag = false;
                    for (int row = rowIndex; row <= lastRow && extra > 0; row++) {
                        if (fixedRows[row] >= 0 && (fixedRows[row] <= 0 || fixedRows[row] <= heights[row])) continue;
                        flag = true;
                        break;
                    }
                }
            }
        }
        int ySum = 0;
        // The row's own height is looked up by its index among the table's children. If the row is
        // not found, the height is 0.
        View rows[] = table.children;
        for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {
            if (rows[rowIndex] != this) continue;
            ySum = heights[rowIndex];
            break;
        }
        bounds.height = ySum;
        // Width covers all columns with spacing only between them, so 100, 80, 60 with spacing 2
        // give 244, whatever the cells themselves returned.
        int widthSum = 0;
        for (int col = 0; col < columnWidths.length; col++) {
            widthSum += columnWidths[col];
            if (col == columnWidths.length - 1) continue;
            widthSum += spacing;
        }
        bounds.width = widthSum;
        return heights;
    }


    /**
     * Cells with rowspan above 1 are skipped here and placed later by adjustSpanRows. Each cell
     * gets the same x and width rule as there, but with floats switched off.
     */
    public final Rectangle layoutSingleRowCells(int startX, int startY, int i, FloatingLayout floatinglayout) {
        bounds = new Rectangle(startX, startY, 0, 0);
        int spacing = table.cellSpacing;
        int posX = startX;
        int sumWidth = 0;
        int maxHeight = 0;
        int columnCount = table.columnCount;
        for (int k = 0; k < children.length; k++) {
            TableCellView tableCellView = (TableCellView) children[k];
            if (tableCellView.rowspan > 1) continue;
            int colspan = tableCellView.colspan;
            int firstColumnIndex = tableCellView.columnIndex;
            int lastColumn = tableCellView.lastColumn;
            int cellX = startX;
            for (int col = 0; col < firstColumnIndex; col++) {
                cellX += columnWidths[col] + spacing;
            }
            int preferredCellWidth = 0;
            for (int col = firstColumnIndex; col <= lastColumn; col++) {
                preferredCellWidth += columnWidths[col];
            }
            if (colspan > 1) {
                preferredCellWidth += (colspan - 1) * spacing;
            }
            FloatingLayout cellFloatingLayout = new FloatingLayout();
            cellFloatingLayout.active = false;
            Rectangle cellBounds = tableCellView.computeBounds(cellX, startY, preferredCellWidth, cellFloatingLayout);
            // Spacing follows each cell except one ending in the table's last column, so widths 50
            // and 70 with spacing 4 over a two-column table give 124.
            sumWidth += cellBounds.width;
            if (lastColumn != columnCount - 1) {
                sumWidth += spacing;
            }
            // A cell with rowspan below 1 adds to the width but not to the height.
            if (tableCellView.rowspan == 1) {
                maxHeight = Math.max(maxHeight, cellBounds.height);
            }
        }
        bounds = new Rectangle(startX, startY, sumWidth, maxHeight);
        return bounds;
    }

    /**
     * All cells are laid out against the shared float state first, then shorter cells are grown to
     * the tallest outer height so the row stays even. The row never shrinks below its earlier
     * height, and the return value is the height added, or 0.
     */
    public final int layoutContent(FloatingLayout floatinglayout) {
        Rectangle rectangle = new Rectangle(bounds);
        int maxChildHeight = 0;
        for (int i = 0; i < children.length; i++) {
            TableCellView tableCellView = (TableCellView) children[i];
            tableCellView.layoutContent(floatinglayout);
            maxChildHeight = Math.max(maxChildHeight, tableCellView.outerBounds.height);
        }

        for (int i = 0; i < children.length; i++) {
            TableCellView tableCellView = (TableCellView) children[i];
            if (maxChildHeight > tableCellView.outerBounds.height) {
                tableCellView.growHeight(maxChildHeight - tableCellView.outerBounds.height);
            }
        }
        bounds.height = Math.max(rectangle.height, maxChildHeight);
        // Cell bounds may have moved or grown, so the regions are rebuilt from them.
        buildCellBoxes();
        return Math.max(0, bounds.height - rectangle.height);
    }

    /**
     * Cells are painted first so the borders are drawn over them.
     */
    public final void paint(Graphics g, Shape shape) {
        for (int i = 0; i < children.length; i++) {
            children[i].paint(g, shape);
        }
        paintBorders(g);
    }

    /**
     * Nothing is drawn until cellBoxes is built or when the table border is 0 or less. Dark top
     * and left edges with light bottom and right edges give a sunken bevel; the caller's colour is
     * restored at the end.
     */
    public final void paintBorders(Graphics g) {
        if (cellBoxes == null || table.border <= 0) {
            return;
        }
        Color oldColor = g.getColor();
        for (int i = 0; i < cellBoxes.length; i++) {
            HitRegion box = cellBoxes[i];
            if (box == null || !box.highlighted) continue;
            g.setColor(HtmlUtils.getBevelDark());
            g.drawLine(box.x, box.y, box.x + box.width - 1, box.y);
            g.drawLine(box.x, box.y, box.x, box.y + box.height - 1);
            g.setColor(HtmlUtils.getBevelLight());
            g.drawLine(box.x, box.y + box.height - 1, box.x + box.width - 1, box.y + box.height - 1);
            g.drawLine(box.x + box.width - 1, box.y, box.x + box.width - 1, box.y + box.height - 1);
        }
        g.setColor(oldColor);
    }

    public final void paintView(Graphics g, Shape shape) {
        for (int i = 0; i < children.length; i++) {
            children[i].paintView(g, shape);
        }
    }

    /**
     * First pass stretches each cell to its allotted height: heights[rowIndex] for a one-row cell,
     * or the spanned rows plus spacing, counted as in adjustSpanRows, for a multi-row cell.
     */
    public final int[] balanceRowHeights(int heights[], FloatingLayout floatinglayout) {
        for (int i = 0; i < children.length; i++) {
            TableCellView tableCellView = (TableCellView) children[i];
            int cellHeight = tableCellView.getBounds().height;
            if (tableCellView.rowspan > 1) {
                int totalHeight = 0;
                int startRow = tableCellView.rowIndex;
                int endRow = tableCellView.lastRow;
                for (int k = startRow; k <= endRow; k++) {
                    totalHeight += heights[k];
                }
                int spacing = table.cellSpacing;
                int tableCellCount = table.cellCount;
                if (startRow < tableCellCount - 1 && endRow >= tableCellCount - 1) {
                    int rowsSpanned = tableCellCount - startRow;
                    if (rowsSpanned > 0 && spacing > 0) {
                        totalHeight += (rowsSpanned - 1) * spacing;
                    }
                } else if (spacing > 0) {
                    totalHeight += (tableCellView.rowspan - 1) * spacing;
                }
                if (totalHeight > cellHeight) {
                    tableCellView.growHeight(totalHeight - cellHeight);
                }
            } else {
                int totalHeight = heights[tableCellView.rowIndex];
                if (totalHeight > cellHeight) {
                    tableCellView.growHeight(totalHeight - cellHeight);
                }
            }
        }

        int[] growthPerRow = new int[heights.length];
        int growth = 0;
        for (int row = 0; row < children.length; row++) {
            TableCellView tableCellView = (TableCellView) children[row];
            // layoutCell gives the extra height the cell needs; the table is told to shift by the
            // full amount before it is split over rows.
            int allocatedHeight = tableCellView.layoutCell(floatinglayout);
            growth = Math.max(growth, tableCellView.getBounds().height);
            if (allocatedHeight <= 0) continue;
            table.propagateRowShift(this, allocatedHeight);
            // distribute the added height one pixel at a time over the spanned rows
            int pending[] = new int[heights.length];
            // Round robin over rowIndex..lastRow, so 5 pixels over rows 2 and 3 give pending[2] =
            // 3 and pending[3] = 2.
            while (allocatedHeight > 0)  {
                int i = tableCellView.rowIndex;
                do {
                    if (i > tableCellView.lastRow || allocatedHeight <= 0) {
                        break;
                    }
                    allocatedHeight--;
                    pending[i]++;
                    i++;
                } while (true);
            }
            // Per row only the largest growth any cell asks for is kept, so two cells needing 4
            // and 6 in the same row grow it by 6, not 10.
            for (int i = tableCellView.rowIndex; i <= tableCellView.lastRow; i++) {
                growthPerRow[i] = Math.max(growthPerRow[i], pending[i]);
            }

        }

        // Each grown row adds its growth to heights and moves the rows from the one getRow returns
        // for i + 1 onward.
        for (int i = 0; i < growthPerRow.length; i++) {
            if (growthPerRow[i] <= 0)
                continue;
            heights[i] += growthPerRow[i];
            TableRow tablerow = table.getRow(i + 1);
            if (tablerow != null) {
                table.shiftRowsFrom(growthPerRow[i], tablerow);
            }
        }

        return heights;
    }

    /**
     * Only cells whose contains accepts the point are asked; the first non-null result wins,
     * otherwise the result is null.
     */
    public final ElementView viewAt(int x, int y) {
        ElementView elementView = null;
        for (int i = 0; i < children.length; i++) {
            if (!children[i].contains(x, y)) continue;
            elementView = children[i].viewAt(x, y);
            if (elementView != null) {
                return elementView;
            }
        }
        return elementView;
    }

    /**
     * Only th and td child elements become cells. Column indices accumulate colspan, so a
     * cell after a colspan-3 cell starting at 0 gets column 3. Existing children are replaced, and
     * each cell then builds its own children.
     */
    public final void createChildren(ViewFactory viewFactory) {
        Element element = this.element;
        int cellCount = element.getElementCount();
        Vector<TableCellView> cells = new Vector<TableCellView>();
        int columnIndex = 0;
        for (int i = 0; i < cellCount; i++) {
            Element cellElement = element.getElementAt(i);
            int type = cellElement.getType();
            if (type != HTMLDefs.TD && type != HTMLDefs.TH) continue;
            // Each cell is handed this row and the table, so table must already be set by init.
            TableCellView cellView = new TableCellView(this, table, cellElement, container);
            cellView.setColumnIndex(columnIndex);
            columnIndex += cellView.colspan;
            cells.addElement(cellView);
        }
        // Any earlier children are dropped here.
        children = new View[cells.size()];
        cells.copyInto(children);
        for (int i = 0; i < children.length; i++) {
            children[i].createChildren(viewFactory);
        }
    }

    /**
     * The row claims an offset within its element's text range, both ends included; otherwise the
     * first cell that returns a view wins, else null.
     */
    public final View getViewAt(int offset) {
        if (offset >= element.textStart && offset <= element.textEnd) {
            return this;
        }
        View view = null;
        for (int i = 0; i < children.length; i++) {
            view = children[i].getViewAt(offset);
            if (view != null) {
                return view;
            }
        }
        return view;
    }

    /**
     * Cells, their hit regions and the row's own bounds move together so borders and hit tests
     * stay on the painted cells; the flag is passed only to the cells.
     */
    @Override
    public final void shift(int dx, int dy, boolean b) {
        for (int i = 0; i < children.length; i++) {
            children[i].shift(dx, dy, b);
        }
        if (cellBoxes != null) {
            for (int i = 0; i < cellBoxes.length; i++) {
                cellBoxes[i].x += dx;
                cellBoxes[i].y += dy;
            }
        }
        bounds.x += dx;
        bounds.y += dy;
    }
}
