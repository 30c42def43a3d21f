/*
 * Resolves a table's style into a ready-made view for each cell, holding its fill, text format and
 * six borders. buildCells works in three stages. First it layers style parts onto per-cell fills
 * and formats and onto a shared border grid: whole table, row bands, column bands, last column,
 * first column, last row, first row, then the four corners, with later layers overwriting earlier
 * ones. Second, each cell's right and bottom borders are read from its neighbours' left and top
 * slots. Third, one CellView is built per cell. extractStyleParts turns a style and format pair
 * into nullable parts through one-element arrays that serve as out parameters.
 */
package com.aspose.slides;

import com.aspose.slides.ms.System.MathHelper;

class TableCellGrid implements ITableComponent {
    /**
     * Shared by every instance; each constructor call takes the current value and then increments
     * it, so ids start at 1 and rise in construction order.
     */
    private static long nextInstanceId = 1;

    /**
     * Cached lazily by getParent_IPresentationComponent; stays null until the first successful
     * resolution.
     */
    private IPresentationComponent parentComponent;
    private Table table;
    /**
     * Row-major storage, while cellAt takes the column first; keep both index orders in mind when
     * changing either.
     */
    private CellView[][] cells; // [Row][Column]
    /**
     * Assigned only in the constructor and reported by getVersion, so the version of a grid never
     * changes.
     */
    private long instanceId;

    /**
     * The grid is computed once, here, from the table's current rows, columns and style, and is
     * stored nowhere else in this class.
     */
    TableCellGrid(Table table) {
        this.table = table;
        // Must come after the table is assigned, because buildCells reads rows, columns and style
        // from the table field.
        this.cells = buildCells();
        this.instanceId = nextInstanceId++;
    }

    /**
     * Arguments are (column, row) but the lookup is row first; an index outside the grid throws
     * ArrayIndexOutOfBoundsException.
     */
    final CellView cellAt(int col, int row) {
        return cells[row][col];
    }

    /**
     * Returns a rowsCount by columnsCount matrix with one view per grid position, including
     * positions covered by merged cells. Border layers only write the left (0) and top (1) slots
     * of each grid point, plus the diagonals (4 and 5); right (2) and bottom (3) are derived
     * afterwards from neighbours, so adjacent cells share one border object per edge.
     */
    final CellView[][] buildCells() {
        final int rowsCount = table.rows.size();
        final int columnsCount = table.columns.size();

        // first stage of cells building - copying table style and create
        // combined borders[][][] array
        CellFill[][] fills = new CellFill[rowsCount][columnsCount];
        // Formats are only created when the table has a style. Without a style every fill and
        // format entry stays null, and stage three passes those nulls to the views.
        CellFormat[][] formats = new CellFormat[rowsCount][columnsCount];
        // One extra row and one extra column give slots for the edges past the last column and
        // below the last row. Example: a 2 by 3 table gets a 3 by 4 by 6 array, where
        // borders[0][3][0] is the right edge of row 0 and borders[2][1][1] is the bottom edge of
        // column 1.
        CellBorder[][][] borders = new CellBorder[rowsCount + 1][columnsCount + 1][6];

        // A null style skips every styling layer; only the neighbour copy and the view creation
        // below still run.
        if (table.getStyle() != null) {
            for (int row = 0; row < rowsCount; row++)
                for (int col = 0; col < columnsCount; col++) {
                    formats[row][col] = new CellFormat(table.getStyle());
                }

            // These one-element arrays are reused as out parameters by every layer below. Each
            // extractStyleParts call overwrites all ten of them, so no value carries over from a
            // previous layer.
            CellFill[] fill = {null};
            CellFormat[] format = {null};
            CellBorder[] left = {null}, top = {null}, right = {null}, bottom = {null},
                    insideH = {null}, insideV = {null}, diagDown = {null}, diagUp = {null};

            // Whole-table layer: writes fill, format and diagonals to every cell, including null
            // parts, so this layer sets the base values that later layers only override where
            // their parts are non-null.
            boolean res = extractStyleParts(table.getStyle().getWholeTableStyle(), table.getStyle()
                    .getWholeTableFormat(), fill, format, left, top, right, bottom, insideH, insideV, diagDown, diagUp);

            // When the whole-table style yields nothing, fills stay null and the formats keep only
            // what their constructor copied from the table style.
            if (res) {
                CellBorder currentTop = top[0]; // outer top border first, inside horizontal ones below
                for (int row = 0; row < rowsCount; row++) {
                    // Example with 3 columns: column 0 gets the outer left border, and columns 1
                    // and 2 get insideV as their left edge.
                    CellBorder currentLeft = left[0]; // outer left border first, inside vertical ones further

                    for (int col = 0; col < columnsCount; col++) {
                        fills[row][col] = fill[0];
                        formats[row][col].setFormat(format[0]);

                        //diagonal borders
                        borders[row][col][4] = diagDown[0];
                        borders[row][col][5] = diagUp[0];

                        //vertical borders
                        borders[row][col][0] = currentLeft;
                        // From the second column onward, every left edge is an inside vertical
                        // border.
                        currentLeft = insideV[0];

                        //horizontal borders
                        borders[row][col][1] = currentTop;
                    }
                    //rightmost borders
                    borders[row][columnsCount][0] = right[0];
                    // Row 0 keeps the outer top border; each later row's top edge becomes insideH.
                    currentTop = insideH[0];
                }

                //bottommost borders
                for (int col = 0; col < columnsCount; col++) {
                    // Fills the extra grid row, the bottom edge of the table.
                    borders[rowsCount][col][1] = bottom[0];
                }
            }

            // Exclusive bounds for banding. Header and total rows and columns are left out when
            // their flags are set. Example: 5 rows with first and last row flags give firstRow 1
            // and lastRow 4, so the bands cover rows 1 to 3.
            int firstCol = table.getFirstCol() == true ? 1 : 0;
            int lastCol = table.getLastCol() == true ? columnsCount - 1 : columnsCount;
            int firstRow = table.getFirstRow() == true ? 1 : 0;
            int lastRow = table.getLastRow() == true ? rowsCount - 1 : rowsCount;

            // banded rows
            if (table.getHorizontalBanding()) {
                // odd bands
                res = extractStyleParts(table.getStyle().getHorizontalBand1Style(),
                        table.getStyle().getHorizontalBand1Format(), fill, format, left, top, right, bottom, insideH, insideV,
                        diagDown, diagUp);

                if (res) {
                    // The first band covers rows firstRow, firstRow+2 and so on, below lastRow.
                    applyRowBands(firstRow, lastRow, fills, formats, borders, fill[0], format[0], left[0], top[0],
                            right[0], bottom[0], insideH[0], insideV[0], diagDown[0], diagUp[0]);
                }

                // even bands
                res = extractStyleParts(table.getStyle().getHorizontalBand2Style(),
                        table.getStyle().getHorizontalBand2Format(), fill, format, left, top, right, bottom, insideH, insideV,
                        diagDown, diagUp);

                if (res) {
                    // The second band starts one row later and uses the same step of two, so it
                    // fills the rows between the first band's rows.
                    applyRowBands(firstRow + 1, lastRow, fills, formats, borders, fill[0], format[0], left[0],
                            top[0], right[0], bottom[0], insideH[0], insideV[0], diagDown[0], diagUp[0]);
                }
            }

            // banded columns
            if (table.getVerticalBanding()) {
                // odd bands
                res = extractStyleParts(table.getStyle().getVerticalBand1Style(), table
                        .getStyle().getVerticalBand1Format(), fill, format, left, top, right, bottom, insideH, insideV,
                        diagDown, diagUp);

                if (res) {
                    // The first band covers columns firstCol, firstCol+2 and so on, below lastCol.
                    applyColumnBands(firstCol, lastCol, fills, formats, borders, fill[0], format[0], left[0], top[0],
                            right[0], bottom[0], insideH[0], insideV[0], diagDown[0], diagUp[0]);
                }

                // even bands
                res = extractStyleParts(table.getStyle().getVerticalBand2Style(),
                        table.getStyle().getVerticalBand2Format(), fill, format, left, top, right, bottom, insideH, insideV,
                        diagDown, diagUp);

                if (res) {
                    // The second band starts one column later and uses the same step of two.
                    applyColumnBands(firstCol + 1, lastCol, fills, formats, borders, fill[0], format[0], left[0], top[0],
                            right[0], bottom[0], insideH[0], insideV[0], diagDown[0], diagUp[0]);
                }
            }

            // last column
            if (table.getLastCol()) {
                // Last-column layer: walks down the last column cell by cell, jumping over
                // vertical spans.
                res = extractStyleParts(table.getStyle().getLastColumnStyle(), table.getStyle().getLastColumnFormat(), fill, format, left, top, right, bottom, insideH, insideV, diagDown, diagUp);

                if (res) {
                    Column col = table.columns.getColumn(columnsCount - 1);
                    // cs holds the column span of the previously visited cell. It starts with the
                    // first cell's span, so the top row never takes the side-border branch below.
                    int cs = col.get_Item(0).getColSpan();
                    CellBorder currentTop = top[0]; // top border first, inside horizontal ones below

                    int i = 0;
                    while (i < rowsCount) {
                        Cell cell = (Cell) col.get_Item(i);
                        int cellColSpan = cell.getColSpan();
                        // c is the first column of the cell, possibly left of the last column when
                        // the cell is merged horizontally; its left border and its fill go there.
                        int c = cell.getFirstColumnIndex();

                        // columns
                        for (int r = 0; r < cell.getRowSpan(); r++) {
                            if (left[0] != null) {
                                borders[i + r][c][0] = left[0];
                            }
                            if (right[0] != null) {
                                borders[i + r][columnsCount][0] = right[0]; // rightmost border
                            }
                        }

                        if (fill[0] != null) {
                            fills[i][c] = fill[0]; // whole fill
                        }
                        if (format[0] != null) {
                            formats[i][c].applyFormat(format[0]); // whole format
                        }

                        if (diagDown[0] != null) {
                            borders[i][c][4] = diagDown[0]; // diagonal down
                        }

                        if (diagUp[0] != null) {
                            borders[i][c][5] = diagUp[0]; // diagonal up
                        }

                        // Example with 4 columns: if the previous cell spans 1 column and this one
                        // spans 2, minSpan is 1 and maxSpan is 2. Column 2's top edge is covered
                        // by only one of the two cells, so it gets the left border, and column 3's
                        // top edge gets currentTop.
                        int next = cell.getRowSpan() + i;
                        int minSpan = MathHelper.min(cs, cellColSpan);
                        int maxSpan = MathHelper.max(cs, cellColSpan);

                        if (left[0] != null) {
                            for (int rc = columnsCount - maxSpan; rc < columnsCount - minSpan; rc++) {
                                borders[i][rc][1] = left[0];
                            }
                        }
                        if (currentTop != null) {
                            for (int rc = columnsCount - minSpan; rc < columnsCount; rc++) {
                                borders[i][rc][1] = currentTop;
                            }
                        }

                        // Moves past the cell's whole row span. Every later cell's top edge uses
                        // insideH rather than the outer top border.
                        i = next;
                        cs = cellColSpan;
                        currentTop = insideH[0];
                    }

                    //bottom-most borders
                    if (bottom[0] != null) {
                        // The bottom edge is written only under the columns that the cell in the
                        // last row spans, counted from the right.
                        for (int j = columnsCount - ((Cell) col.get_Item(rowsCount - 1)).getColSpan(); j < columnsCount; j++) {
                            borders[rowsCount][j][1] = bottom[0];
                        }
                    }
                }
            }

            // first column
            if (table.getFirstCol()) {
                // First-column layer: the mirror of the last-column layer, anchored at column 0.
                res = extractStyleParts(table.getStyle().getFirstColumnStyle(), table
                        .getStyle().getFirstColumnFormat(), fill, format, left, top, right, bottom, insideH, insideV, diagDown, diagUp);

                if (res) {
                    Column col = table.columns.getColumn(0);
                    // Holds the previous cell's column span, so steps in width between vertically
                    // adjacent cells can be detected.
                    int cs = col.getCell(0).getColSpan();
                    CellBorder currentTop = top[0]; // top border first, inside horizontal ones below

                    int i = 0;
                    while (i < rowsCount) {
                        Cell cell = col.getCell(i);
                        int cellColSpan = cell.getColSpan();

                        // columns
                        for (int r = 0; r < cell.getRowSpan(); r++) {
                            if (left[0] != null) {
                                borders[i + r][0][0] = left[0]; // leftmost border
                            }
                            if (right[0] != null) {
                                // The right edge sits cellColSpan columns from the left. Example:
                                // a cell spanning 2 columns gets its right border in slot
                                // borders[row][2][0].
                                borders[i + r][cellColSpan][0] = right[0];
                            }
                        }

                        if (fill[0] != null) {
                            fills[i][0] = fill[0]; // whole fill
                        }
                        if (format[0] != null) {
                            formats[i][0].applyFormat(format[0]); // whole format
                        }

                        if (diagDown[0] != null) {
                            borders[i][0][4] = diagDown[0]; // diagonal down
                        }
                        if (diagUp[0] != null) {
                            borders[i][0][5] = diagUp[0]; // diagonal up
                        }

                        int next = cell.getRowSpan() + i;
                        int minSpan = MathHelper.min(cs, cellColSpan);
                        int maxSpan = MathHelper.max(cs, cellColSpan);

                        if (currentTop != null) {
                            // Columns covered by both the previous cell and this one get the top
                            // or inside horizontal border.
                            for (int cj = 0; cj < minSpan; cj++) {
                                borders[i][cj][1] = currentTop;
                            }
                        }

                        if (right[0] != null) {
                            // Columns covered by only the wider of the two cells get the right
                            // border on their top edge, since that edge bounds the first-column
                            // region.
                            for (int cj = minSpan; cj < maxSpan; cj++) {
                                borders[i][cj][1] = right[0];
                            }
                        }

                        i = next;
                        cs = cellColSpan;
                        currentTop = insideH[0];
                    }

                    //bottom-most borders
                    if (bottom[0] != null) {
                        Cell cell = (Cell) col.get_Item(rowsCount - 1);

                        // The bottom edge spans only the columns of the cell in the last row of
                        // column 0.
                        for (int j = 0; j < cell.getColSpan(); j++) {
                            borders[rowsCount][j][1] = bottom[0];
                        }
                    }
                }
            }

            // last row
            if (table.getLastRow()) {
                // Last-row layer: walks across the last row, jumping over horizontal spans, and
                // handles vertical span steps the same way the column layers handle width steps.
                res = extractStyleParts(table.getStyle().getLastRowStyle(), table.getStyle
                        ().getLastRowFormat(), fill, format, left, top, right, bottom, insideH, insideV, diagDown, diagUp);

                if (res) {
                    Row rw = table.rows.getRow(rowsCount - 1);
                    int rs = rw.get_Item(0).getRowSpan();
                    CellBorder currentLeft = left[0]; // left border first, inside vertical ones further

                    int i = 0;
                    while (i < columnsCount) {
                        Cell cell = (Cell) rw.get_Item(i);
                        int cellRowSpan = cell.getRowSpan();
                        // For a cell merged down from above, the top border, fill, format and
                        // diagonals go to the row where the cell starts.
                        int firstRowIndex = cell.getFirstRowIndex();

                        // columns
                        for (int r = 0; r < cell.getColSpan(); r++) {
                            if (top[0] != null) {
                                borders[firstRowIndex][i + r][1] = top[0]; // topmost border
                            }
                            if (bottom[0] != null) {
                                borders[rowsCount][i + r][1] = bottom[0];
                            }
                        }

                        if (fill[0] != null) {
                            fills[firstRowIndex][i] = fill[0]; // whole fill
                        }
                        if (format[0] != null) {
                            formats[firstRowIndex][i].applyFormat(format[0]); // whole format
                        }

                        if (diagDown[0] != null) {
                            borders[firstRowIndex][i][4] = diagDown[0]; // diagonal down
                        }
                        if (diagUp[0] != null) {
                            borders[firstRowIndex][i][5] = diagUp[0]; // diagonal up
                        }

                        int next = cell.getColSpan() + i;
                        int minSpan = MathHelper.min(rs, cellRowSpan);
                        int maxSpan = MathHelper.max(rs, cellRowSpan);

                        if (top[0] != null) {
                            // Rows covered by only the taller of two horizontally adjacent cells
                            // get the top border on their left edge. Example with 5 rows, rs 1 and
                            // cellRowSpan 2: row 3 gets top, and row 4 gets currentLeft.
                            for (int rc = rowsCount - maxSpan; rc < rowsCount - minSpan; rc++) {
                                borders[rc][i][0] = top[0];
                            }
                        }
                        if (currentLeft != null) {
                            for (int rc = rowsCount - minSpan; rc < rowsCount; rc++) {
                                borders[rc][i][0] = currentLeft;
                            }
                        }

                        i = next;
                        rs = cellRowSpan;
                        currentLeft = insideV[0];
                    }

                    //right-most borders
                    if (right[0] != null) {
                        // The right edge is written only beside the rows that the cell in the last
                        // column spans, counted from the bottom.
                        for (int j = rowsCount - ((Cell) rw.get_Item(columnsCount - 1)).getRowSpan(); j < rowsCount; j++) {
                            borders[j][columnsCount][0] = right[0];
                        }
                    }
                }
            }

            // first row
            if (table.getFirstRow()) {
                // First-row layer: the mirror of the last-row layer, anchored at row 0.
                res = extractStyleParts(table.getStyle().getFirstRowStyle(), table.getStyle()
                        .getFirstRowFormat(), fill, format, left, top, right, bottom, insideH, insideV, diagDown, diagUp);

                if (res) {
                    Row rw = table.rows.getRow(0);
                    int rs = rw.getCell(0).getRowSpan();
                    CellBorder currentLeft = left[0]; // left border first, inside vertical ones further

                    int i = 0;
                    while (i < columnsCount) {
                        Cell cell = rw.getCell(i);
                        int cellRowSpan = cell.getRowSpan();

                        // columns
                        for (int r = 0; r < cell.getColSpan(); r++) {
                            if (top[0] != null) {
                                borders[0][i + r][1] = top[0]; // topmost border
                            }
                            if (bottom[0] != null) {
                                // The bottom edge sits cellRowSpan rows down. Example: a cell
                                // spanning 2 rows writes its bottom border to borders[2][i][1].
                                borders[cellRowSpan][i + r][1] = bottom[0];
                            }
                        }

                        if (fill[0] != null) {
                            fills[0][i] = fill[0]; // whole fill
                        }
                        if (format[0] != null) {
                            formats[0][i].applyFormat(format[0]); // whole format
                        }

                        if (diagDown[0] != null) {
                            borders[0][i][4] = diagDown[0]; // diagonal down
                        }
                        if (diagUp[0] != null) {
                            borders[0][i][5] = diagUp[0]; // diagonal up
                        }

                        int next = cell.getColSpan() + i;
                        int minSpan = MathHelper.min(rs, cellRowSpan);
                        int maxSpan = MathHelper.max(rs, cellRowSpan);

                        if (currentLeft != null) {
                            // Rows covered by both neighbouring cells get the left or inside
                            // vertical border on their left edge.
                            for (int ri = 0; ri < minSpan; ri++) {
                                borders[ri][i][0] = currentLeft;
                            }
                        }

                        if (bottom[0] != null) {
                            // Rows covered by only the taller cell get the bottom border on their
                            // left edge.
                            for (int ri = minSpan; ri < maxSpan; ri++) {
                                borders[ri][i][0] = bottom[0];
                            }
                        }

                        i = next;
                        rs = cellRowSpan;
                        currentLeft = insideV[0];
                    }

                    //right-most borders
                    if (right[0] != null) {
                        Cell cell = (Cell) rw.get_Item(columnsCount - 1);
                        // The right edge is written only for the rows the cell in the last column
                        // spans.
                        for (int j = 0; j < cell.getRowSpan(); j++) {
                            borders[j][columnsCount][0] = right[0];
                        }
                    }
                }

            }

            //corner cells
            {
                // first/first
                if (table.getFirstRow() && table.getFirstCol()) {
                    // Corners run last, so they override the row and column layers on the cell
                    // where they meet.
                    applyCornerStyle(0, 0, fills, formats, borders, table.getStyle().getFirstRowFirstColumnStyle(), table.getStyle().getFirstRowFirstColumnFormat());
                }

                // first/last
                if (table.getFirstRow() && table.getLastCol()) {
                    applyCornerStyle(0, columnsCount - 1, fills, formats, borders, table.getStyle().getFirstRowLastColumnStyle(), table.getStyle().getFirstRowLastColumnFormat());

                }

                // last/first
                if (table.getLastRow() && table.getFirstCol()) {
                    applyCornerStyle(rowsCount - 1, 0, fills, formats, borders, table.getStyle().getLastRowFirstColumnStyle(), table.getStyle().getLastRowFirstColumnFormat());
                }

                // last/last
                if (table.getLastRow() && table.getLastCol()) {
                    applyCornerStyle(rowsCount - 1, columnsCount - 1, fills, formats, borders, table.getStyle().getLastRowLastColumnStyle(), table.getStyle().getLastRowLastColumnFormat());
                }
            }
        }

        // second stage of cells building - right and bottom borders are taken
        // from the neighbouring cells
        for (int row = 0; row < rowsCount; row++) {
            for (int col = 0; col < columnsCount; col++) {
                borders[row][col][2] = borders[row][col + 1][0]; // right border
                borders[row][col][3] = borders[row + 1][col][1]; // bottom border
            }
        }

        // third stage of cells building - creating cells view classes
        // using all accumulated cellgrid data
        CellView[][] view = new CellView[rowsCount][columnsCount];
        for (int row = 0; row < rowsCount; row++)
            for (int col = 0; col < columnsCount; col++) {
                // table.get_Item takes the column first, unlike the arrays here.
                view[row][col] = new CellView((Cell) table.get_Item(col, row),
                        fills[row][col], formats[row][col],
                        borders[row][col][0], borders[row][col][1],
                        borders[row][col][2], borders[row][col][3],
                        borders[row][col][4], borders[row][col][5]);
            }

        return view; // Return the CellView matrix
    }

    /*
     * Creates cell view set applied to cell at (x; y) according to given style.
     */
    private void applyCornerStyle(int x, int y, CellFill[][] fills,
                                  CellFormat[][] formats, CellBorder[][][] borders,
                                  TableStyle cornerStyle, CellFormat cornerFormat) {
        // Here x is the row and y is the column, as the corner calls pass them. Fresh out arrays
        // keep the caller's arrays untouched.
        CellFill[] fill = {null};
        CellFormat[] format = {null};
        CellBorder[] left = {null}, top = {null}, right = {null}, bottom = {null},
                insideH = {null}, insideV = {null}, diagDown = {null}, diagUp = {null};

        boolean res = extractStyleParts(cornerStyle, cornerFormat, fill, format, left, top, right, bottom, insideH, insideV, diagDown, diagUp);

        // A corner style with no parts leaves the grid unchanged.
        if (!res) {
            return;
        }

        ICell cell = table.get_Item(y, x);
        // Edges are placed around the cell's whole merged span, starting from the indices the cell
        // itself reports.
        int col = cell.getFirstColumnIndex();
        int row = cell.getFirstRowIndex();

        // Top and bottom borders cover every column of the span; the bottom edge lies rowSpan rows
        // below the start.
        for (int i = 0; i < cell.getColSpan(); i++) {
            if (top[0] != null) {
                borders[row][col + i][1] = top[0];
            }

            if (bottom[0] != null) {
                borders[row + cell.getRowSpan()][col + i][1] = bottom[0];
            }
        }

        // Left and right borders cover every row of the span; the right edge lies colSpan columns
        // past the start.
        for (int i = 0; i < cell.getRowSpan(); i++) {
            if (left[0] != null) {
                borders[row + i][col][0] = left[0];
            }

            if (right[0] != null) {
                borders[row + i][col + cell.getColSpan()][0] = right[0];
            }
        }

        if (fill[0] != null) {
            // Fill, format and diagonals go only to the anchor position of the span.
            fills[row][col] = fill[0];
        }

        if (format[0] != null) {
            formats[row][col].applyFormat(format[0]);
        }

        if (diagDown[0] != null) {
            borders[row][col][4] = diagDown[0];
        }

        if (diagUp[0] != null) {
            borders[row][col][5] = diagUp[0];
        }
    }

    /*
     * Creates cell view set partifications for row banded option of cell styles.
     */
    private void applyRowBands(int startRow, int nextRow, CellFill[][] fills,
                               CellFormat[][] formats, CellBorder[][][] borders,
                               CellFill fill, CellFormat format, CellBorder left,
                               CellBorder top, CellBorder right, CellBorder bottom,
                               CellBorder insideH, CellBorder insideV, CellBorder diagDown,
                               CellBorder diagUp) {
        // nextRow is an exclusive end bound. Rows are visited in steps of two, so the two band
        // styles are applied by separate calls that start one row apart.
        int columnsCount = table.getColumns().size();
        // Parity of this band's rows. It is compared with a neighbour's starting row to tell
        // whether the neighbour belongs to the same band.
        int rowStyleIndex = startRow & 1;
        // Null for the first visited row, so that row's top edges take the band's top border.
        Row previousRow = null;

        while (startRow < nextRow) {
            Row row = table.rows.getRow(startRow);

            int i = 0;
            while (i < columnsCount) {
                Cell cell = row.getCell(i);

                // Skips cells covered by a merge, and cells whose row span would run past the
                // band's end. The skip advances by the column span that getMergedCell reports.
                if (cell.isMerged() || cell.getRowSpan() + startRow > nextRow) {
                    i += cell.getMergedCell().getColSpan();
                    continue;
                }

                int rowSpan = cell.getRowSpan();
                int cellColSpan = cell.getColSpan();

                for (int k = 0; k < cellColSpan; k++) {
                    // Chooses between insideH and top from the row span of the cell two rows up,
                    // in the previously banded row. Example: a span of 1 (odd) gives top, and a
                    // span of 2 gives insideH.
                    if (previousRow != null && ((previousRow.get_Item(i + k).getRowSpan() & 1) != 1)) {
                        if (insideH != null) {
                            borders[startRow][i + k][1] = insideH;
                        }
                    } else {
                        if (top != null) {
                            borders[startRow][i + k][1] = top;
                        }
                    }
                    // The bottom border is only written when the row span is odd; it lands rowSpan
                    // rows below.
                    if ((bottom != null) && ((rowSpan & 1) == 1)) {
                        borders[startRow + rowSpan][i + k][1] = bottom;
                    }
                }

                Column prevColumn = null;

                if (i > 0) {
                    prevColumn = table.columns.getColumn(i - 1);
                }

                int next = cellColSpan + i;
                Column nextColumn = null;
                if (next < columnsCount) {
                    nextColumn = table.columns.getColumn(next);
                }

                for (int k = 0; k < rowSpan; k++) {
                    // The left edge gets insideV when the neighbouring cell starts on a row of the
                    // same parity, otherwise it gets the left border.
                    if (prevColumn != null && ((prevColumn.get_Item(startRow + k).getFirstRowIndex() & 1) == rowStyleIndex)) {
                        if (insideV != null) {
                            borders[startRow + k][i][0] = insideV;
                        }
                    } else {
                        if (left != null) {
                            borders[startRow + k][i][0] = left;
                        }
                    }
                    // The right edge gets the right border at the table's last column, or when the
                    // next column's cell starts on a row of the other parity.
                    if (right != null && (nextColumn == null || ((nextColumn.get_Item(startRow + k).getFirstRowIndex() & 1) != rowStyleIndex))) {
                        borders[startRow + k][next][0] = right;
                    }
                }

                if (fill != null) {
                    fills[startRow][i] = fill; // whole fill
                }
                if (format != null) {
                    formats[startRow][i].applyFormat(format); // whole format
                }

                if (diagDown != null) {
                    borders[startRow][i][4] = diagDown;
                }
                if (diagUp != null) {
                    borders[startRow][i][5] = diagUp;
                }

                // Jumps past the whole column span, so merged cells are styled once.
                i = next;
            }

            // Moves to the next row of the same band.
            startRow += 2; // jump to next needed row
            previousRow = row;
        }
    }

    /*
     * Creates cell view set partifications for column banded option of cell styles.
     */
    private void applyColumnBands(int startCol, int nextCol, CellFill[][] fills, CellFormat[][] formats,
                                  CellBorder[][][] borders, CellFill fill, CellFormat format,
                                  CellBorder left, CellBorder top, CellBorder right, CellBorder bottom,
                                  CellBorder insideH, CellBorder insideV, CellBorder diagDown, CellBorder diagUp) {
        // Column counterpart of applyRowBands with rows and columns swapped. nextCol is exclusive,
        // and columns are visited in steps of two.
        int rowsCount = table.getRows().size();
        int colStyleIndex = startCol & 1;
        Column previousColumn = null;

        while (startCol < nextCol) {
            Column col = table.columns.getColumn(startCol);
            int i = 0;

            while (i < rowsCount) {
                Cell cell = col.getCell(i);

                // Skips merged-over cells and cells whose column span would cross the band's end,
                // advancing by the row span that getMergedCell reports.
                if (cell.isMerged() || cell.getColSpan() + startCol > nextCol) {
                    i += cell.getMergedCell().getRowSpan();
                    continue;
                }

                int cellColSpan = cell.getColSpan(); // get column span
                int rowSpan = cell.getRowSpan();

                for (int k = 0; k < rowSpan; k++) {
                    // The column visited two columns earlier decides between insideV and left: an
                    // even span gives insideV, and an odd span gives left.
                    if (previousColumn != null && ((previousColumn.get_Item(i + k).getColSpan() & 1) != 1)) {
                        if (insideV != null) {
                            borders[i + k][startCol][0] = insideV;
                        }
                    } else {
                        if (left != null) {
                            borders[i + k][startCol][0] = left;
                        }
                    }
                    // The right border is only written for an odd column span, at the edge past
                    // the span.
                    if ((right != null) && ((cellColSpan & 1) == 1)) {
                        borders[i + k][startCol + cellColSpan][0] = right;
                    }
                }

                Row prevRow = null;

                if (i > 0) {
                    prevRow = table.rows.getRow(i - 1);
                }

                int next = rowSpan + i;
                Row nextRow = null;
                if (next < rowsCount) {
                    nextRow = table.rows.getRow(next);
                }

                for (int k = 0; k < cellColSpan; k++) {
                    // The top edge gets insideH when the cell above starts in a column of the
                    // band's parity, otherwise it gets top.
                    if (prevRow != null && ((prevRow.get_Item(startCol + k).getFirstColumnIndex() & 1) == colStyleIndex)) {
                        if (insideH != null) {
                            borders[i][startCol + k][1] = insideH;
                        }
                    } else {
                        if (top != null) {
                            borders[i][startCol + k][1] = top;
                        }
                    }
                    // The bottom edge gets the bottom border at the last row, or when the cell
                    // below starts in a column of the other parity.
                    if (bottom != null && (nextRow == null || ((nextRow.get_Item(startCol + k).getFirstColumnIndex() & 1) != colStyleIndex))) {
                        borders[next][startCol + k][1] = bottom;
                    }
                }

                if (fill != null) {
                    fills[i][startCol] = fill; // whole fill
                }
                if (format != null) {
                    formats[i][startCol].applyFormat(format); // whole format
                }

                if (diagDown != null) {
                    borders[i][startCol][4] = diagDown;
                }
                if (diagUp != null) {
                    borders[i][startCol][5] = diagUp;
                }

                // Moves to the next row after the cell's vertical span.
                i = next; // jump to next needed row, accounting vertical span
            }

            startCol += 2; // jump to next needed column
            previousColumn = col;
        }
    }

    /*
    * Extracts goal elements of format from TableStyle and CellFormat.
    * @param style
    * @param format
    * @param fillRef
    * @param formatRef
    * @param leftRef
    * @param topRef
    * @param rightRef
    * @param bottomRef
    * @param insideHRef
    * @param insideVRef
    * @param[out] diagDownRef
    * @param[out] diagUpRef
    * @return if any part of style and format was extracted.
    */
    static boolean extractStyleParts(TableStyle style, CellFormat format,
                                     CellFill[] fillRef, CellFormat[] formatRef,
                                     CellBorder[] leftRef, CellBorder[] topRef,
                                     CellBorder[] rightRef, CellBorder[] bottomRef,
                                     CellBorder[] insideHRef, CellBorder[] insideVRef,
                                     CellBorder[] diagDownRef, CellBorder[] diagUpRef) {
        // style and format must be non-null, and each array needs at least one slot. A part whose
        // flags are zero counts as unset and becomes null.
        fillRef[0] = !(style.getFill().getFlags() == 0) ? style.getFill() : null;  // whole fill

        // The format is passed through only when hasContent reports something to apply.
        formatRef[0] = !(format.hasContent()) ? null : format; // whole format

        leftRef[0] = !(style.getLeftBorder().getFlags() == 0) ? style.getLeftBorder() : null;
        topRef[0] = !(style.getTopBorder().getFlags() == 0) ? style.getTopBorder() : null;
        rightRef[0] = !(style.getRightBorder().getFlags() == 0) ? style.getRightBorder() : null;
        bottomRef[0] = !(style.getBottomBorder().getFlags() == 0) ? style.getBottomBorder() : null;

        insideHRef[0] = !(style.getInsideHorizontalBorder().getFlags() == 0) ? style.getInsideHorizontalBorder() : null;
        insideVRef[0] = !(style.getInsideVerticalBorder().getFlags() == 0) ? style.getInsideVerticalBorder() : null;

        diagDownRef[0] = !(style.getDiagonalDownBorder().getFlags() == 0) ? style.getDiagonalDownBorder() : null; // diagonal down
        diagUpRef[0] = !(style.getDiagonalUpBorder().getFlags() == 0) ? style.getDiagonalUpBorder() : null; // diagonal up

        // True when at least one of the ten parts is set. All ten slots are written on every call,
        // whatever the result.
        return fillRef[0] != null || formatRef[0] != null || leftRef[0] != null || topRef[0] != null || rightRef[0] != null || bottomRef[0] != null || insideHRef[0] != null || insideVRef[0] != null || diagDownRef[0] != null || diagUpRef[0] != null;
    }

    /**
     * Returns the parent Presentation object.
     */
    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        // Resolves on first use and caches the result. If resolution leaves null, later calls try
        // again.
        if (parentComponent == null) {
            // The one-element array lets ComponentResolver hand back the found component.
            IPresentationComponent[] components = {parentComponent};
            ComponentResolver.resolve(IPresentationComponent.class, table, components);
            parentComponent = components[0];
        }
        return parentComponent;
    }

    /*
     * Returns the parent object.
     */
    @Override
    public final IParentComponent getParent_Immediate() {
        // The table passed to the constructor is the immediate parent, with no lookup.
        return table;
    }

    /**
     * Returns the fixed instance id, so two grids of the same table report different versions.
     */
    @Override
    public final long getVersion() {
        return instanceId;
    }
}
