// Part of the com.aspose.cells stand-in (Aspose.Cells, commercial, not served): the used range of
// one sheet drawn onto pages with the Android Canvas.
package com.aspose.cells;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SheetPainter {
    static final float A4_WIDTH = 595.3f;
    static final float A4_HEIGHT = 841.9f;
    private static final float DPI = 150f;
    private static final double MAX_PIXELS = 24e6;
    private static final float PADDING = 2f;

    private final Workbook book;
    private final Sheet sheet;
    private final FormulaEvaluator evaluator;
    private final DataFormatter formatter = new DataFormatter();
    private int firstRow = Integer.MAX_VALUE, lastRow = -1, firstCol = Integer.MAX_VALUE, lastCol = -1;
    private float[] colX; // left edge of column firstCol + i, in points
    private float[] rowY; // top edge of row firstRow + i
    private final Map<Long, CellRangeAddress> mergedAt = new HashMap<>();
    private final Map<Long, Boolean> covered = new HashMap<>();
    private final Map<Integer, Paint> paints = new HashMap<>();

    SheetPainter(Workbook book, Sheet sheet, FormulaEvaluator evaluator) {
        this.book = book;
        this.sheet = sheet;
        this.evaluator = evaluator;
    }

    private static long key(int r, int c) {
        return ((long) r << 20) | c;
    }

    /** Writes the sheet's pages; 0 when the sheet holds nothing. */
    int writePages(PdfImageWriter pdf, boolean onePagePerSheet) throws IOException {
        if (!measure()) return 0;
        float ml = (float) sheet.getMargin(Sheet.LeftMargin) * 72f;
        float mr = (float) sheet.getMargin(Sheet.RightMargin) * 72f;
        float mt = (float) sheet.getMargin(Sheet.TopMargin) * 72f;
        float mb = (float) sheet.getMargin(Sheet.BottomMargin) * 72f;
        int cols = lastCol - firstCol + 1;
        int rows = lastRow - firstRow + 1;
        if (onePagePerSheet) {
            page(pdf, 0, cols - 1, 0, rows - 1, colX[cols] + ml + mr, rowY[rows] + mt + mb, ml, mt);
            return 1;
        }
        // Pages are always A4 portrait here. The sheet's paper size, orientation, print area and
        // scaling are never read, whereas Aspose.Cells lays out pages from the sheet's page setup.
        List<int[]> colGroups = groups(colX, A4_WIDTH - ml - mr);
        List<int[]> rowGroups = groups(rowY, A4_HEIGHT - mt - mb);
        for (int[] cg : colGroups) {
            for (int[] rg : rowGroups) {
                page(pdf, cg[0], cg[1], rg[0], rg[1], A4_WIDTH, A4_HEIGHT, ml, mt);
            }
        }
        return colGroups.size() * rowGroups.size();
    }

    /** Consecutive ranges of columns (rows) that fit into the length; at least one each. */
    private static List<int[]> groups(float[] edges, float length) {
        List<int[]> groups = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < edges.length - 1; i++) {
            if (i > start && edges[i + 1] - edges[start] > length) {
                groups.add(new int[]{start, i - 1});
                start = i;
            }
        }
        groups.add(new int[]{start, edges.length - 2});
        return groups;
    }

    /** The used range (cells with a value, and merged areas) and the column and row edges. */
    private boolean measure() {
        for (Row row : sheet) {
            for (Cell cell : row) {
                if (cell.getCellType() == CellType.BLANK) continue;
                if (cell.getCellType() == CellType.STRING && cell.getStringCellValue().isEmpty()) continue;
                firstRow = Math.min(firstRow, cell.getRowIndex());
                lastRow = Math.max(lastRow, cell.getRowIndex());
                firstCol = Math.min(firstCol, cell.getColumnIndex());
                lastCol = Math.max(lastCol, cell.getColumnIndex());
            }
        }
        if (lastRow < 0) return false;
        for (CellRangeAddress m : sheet.getMergedRegions()) {
            mergedAt.put(key(m.getFirstRow(), m.getFirstColumn()), m);
            for (int r = m.getFirstRow(); r <= m.getLastRow(); r++) {
                for (int c = m.getFirstColumn(); c <= m.getLastColumn(); c++) {
                    if (r != m.getFirstRow() || c != m.getFirstColumn()) covered.put(key(r, c), true);
                }
            }
            if (m.getFirstRow() <= lastRow && m.getLastRow() >= firstRow
                    && m.getFirstColumn() <= lastCol && m.getLastColumn() >= firstCol) {
                firstRow = Math.min(firstRow, m.getFirstRow());
                lastRow = Math.max(lastRow, m.getLastRow());
                firstCol = Math.min(firstCol, m.getFirstColumn());
                lastCol = Math.max(lastCol, m.getLastColumn());
            }
        }
        colX = new float[lastCol - firstCol + 2];
        for (int c = firstCol; c <= lastCol; c++) {
            float w = sheet.isColumnHidden(c) ? 0f : sheet.getColumnWidthInPixels(c) * 0.75f;
            colX[c - firstCol + 1] = colX[c - firstCol] + w;
        }
        // unwrapped text running past the last used column widens the printed range, as in Excel
        float right = colX[colX.length - 1];
        for (Row row : sheet) {
            if (row.getRowNum() < firstRow || row.getRowNum() > lastRow) continue;
            for (Cell cell : row) {
                int c = cell.getColumnIndex();
                if (c < firstCol || c > lastCol || cell.getCellStyle().getWrapText()) continue;
                HorizontalAlignment h = cell.getCellStyle().getAlignment();
                if (h != HorizontalAlignment.LEFT && h != HorizontalAlignment.GENERAL) continue;
                if (h == HorizontalAlignment.GENERAL && cell.getCellType() != CellType.STRING) continue;
                String text = text(cell);
                if (text.isEmpty()) continue;
                float end = colX[c - firstCol] + textPaint(cell.getCellStyle().getFontIndex()).measureText(text) + 2 * PADDING;
                right = Math.max(right, end);
            }
        }
        colX[colX.length - 1] = right;
        rowY = new float[lastRow - firstRow + 2];
        for (int r = firstRow; r <= lastRow; r++) {
            Row row = sheet.getRow(r);
            float h = row == null ? sheet.getDefaultRowHeightInPoints()
                    : (row.getZeroHeight() ? 0f : row.getHeightInPoints());
            rowY[r - firstRow + 1] = rowY[r - firstRow] + h;
        }
        return true;
    }

    /** Draws columns c0..c1 and rows r0..r1 (indexes in the used range) onto one page. */
    private void page(PdfImageWriter pdf, int c0, int c1, int r0, int r1,
                      float pageWidth, float pageHeight, float ml, float mt) throws IOException {
        // Each page becomes a raster picture of up to 150 DPI, capped near 24 million pixels.
        // Aspose.Cells writes text and lines as vector PDF content.
        float zoom = (float) Math.min(DPI / 72f, Math.sqrt(MAX_PIXELS / (pageWidth * pageHeight)));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(pageWidth * zoom)),
                Math.max(1, Math.round(pageHeight * zoom)), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(zoom, zoom);
        canvas.translate(ml - colX[c0], mt - rowY[r0]);
        canvas.clipRect(colX[c0], rowY[r0], colX[c1 + 1], rowY[r1 + 1]);
        boolean grid = sheet.isPrintGridlines();
        Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(0.5f);
        gridPaint.setColor(0xFFC0C0C0);
        for (int r = r0; r <= r1; r++) {
            for (int c = c0; c <= c1; c++) {
                if (grid) {
                    canvas.drawRect(colX[c], rowY[r], colX[c + 1], rowY[r + 1], gridPaint);
                }
                int row = firstRow + r;
                int col = firstCol + c;
                if (covered.containsKey(key(row, col))) continue;
                Row sheetRow = sheet.getRow(row);
                Cell cell = sheetRow == null ? null : sheetRow.getCell(col);
                if (cell != null) drawCell(canvas, cell, rect(row, col));
            }
        }
        pdf.addPage(bitmap, pageWidth, pageHeight);
        bitmap.recycle();
    }

    private RectF rect(int row, int col) {
        CellRangeAddress m = mergedAt.get(key(row, col));
        int lastR = m == null ? row : Math.min(m.getLastRow(), lastRow);
        int lastC = m == null ? col : Math.min(m.getLastColumn(), lastCol);
        return new RectF(colX[col - firstCol], rowY[row - firstRow], colX[lastC - firstCol + 1], rowY[lastR - firstRow + 1]);
    }

    private void drawCell(Canvas canvas, Cell cell, RectF rect) {
        CellStyle style = cell.getCellStyle();
        if (style.getFillPattern() == FillPatternType.SOLID_FOREGROUND) {
            Integer fill = color(style.getFillForegroundColorColor());
            if (fill != null) {
                Paint p = new Paint();
                p.setColor(fill);
                canvas.drawRect(rect, p);
            }
        }
        String text = text(cell);
        if (!text.isEmpty()) {
            Paint paint = textPaint(style.getFontIndex());
            HorizontalAlignment h = style.getAlignment();
            boolean number = cell.getCellType() == CellType.NUMERIC
                    || (cell.getCellType() == CellType.FORMULA && cell.getCachedFormulaResultType() == CellType.NUMERIC);
            int align = h == HorizontalAlignment.CENTER || h == HorizontalAlignment.CENTER_SELECTION ? 1
                    : h == HorizontalAlignment.RIGHT || (h == HorizontalAlignment.GENERAL && number) ? 2 : 0;
            RectF area = new RectF(rect);
            List<String> lines = new ArrayList<>();
            if (style.getWrapText()) {
                lines.addAll(com.aspose.slides.Slide.wrap(paint, text, rect.width() - 2 * PADDING));
            } else {
                lines.add(text);
                if (align == 0) {
                    // text runs on over empty cells to the right, as in Excel
                    int col = cell.getColumnIndex() + 1;
                    Row row = cell.getRow();
                    while (col <= lastCol && paint.measureText(text) > area.width() - 2 * PADDING
                            && (row.getCell(col) == null || text(row.getCell(col)).isEmpty())
                            && !covered.containsKey(key(cell.getRowIndex(), col))) {
                        area.right = colX[col - firstCol + 1];
                        col++;
                    }
                }
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            float lineHeight = fm.descent - fm.ascent;
            float blockHeight = lines.size() * lineHeight;
            VerticalAlignment v = style.getVerticalAlignment();
            float top = v == VerticalAlignment.TOP ? area.top + PADDING
                    : v == VerticalAlignment.CENTER ? area.centerY() - blockHeight / 2f
                    : area.bottom - PADDING - blockHeight;
            canvas.save();
            canvas.clipRect(area);
            for (String line : lines) {
                float width = paint.measureText(line);
                float x = align == 1 ? area.centerX() - width / 2f
                        : align == 2 ? area.right - PADDING - width : area.left + PADDING;
                canvas.drawText(line, x, top - fm.ascent, paint);
                top += lineHeight;
            }
            canvas.restore();
        }
        border(canvas, style.getBorderTop(), rect.left, rect.top, rect.right, rect.top);
        border(canvas, style.getBorderBottom(), rect.left, rect.bottom, rect.right, rect.bottom);
        border(canvas, style.getBorderLeft(), rect.left, rect.top, rect.left, rect.bottom);
        border(canvas, style.getBorderRight(), rect.right, rect.top, rect.right, rect.bottom);
    }

    private static void border(Canvas canvas, BorderStyle border, float x1, float y1, float x2, float y2) {
        if (border == null || border == BorderStyle.NONE) return;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(android.graphics.Color.BLACK);
        p.setStrokeWidth(border == BorderStyle.THICK ? 2f
                : border == BorderStyle.MEDIUM || border == BorderStyle.DOUBLE ? 1f : 0.5f);
        canvas.drawLine(x1, y1, x2, y2, p);
    }

    /** The cell as Excel shows it; formulas calculated when asked, else their stored result. */
    private String text(Cell cell) {
        if (cell.getCellType() == CellType.FORMULA) {
            if (evaluator != null) {
                try {
                    return formatter.formatCellValue(cell, evaluator);
                } catch (RuntimeException ignored) {
                    // a function POI cannot calculate: the stored result
                }
            }
            switch (cell.getCachedFormulaResultType()) {
                case NUMERIC:
                    return formatter.formatRawCellContents(cell.getNumericCellValue(),
                            cell.getCellStyle().getDataFormat(), cell.getCellStyle().getDataFormatString());
                case STRING:
                    return cell.getRichStringCellValue().getString();
                case BOOLEAN:
                    return cell.getBooleanCellValue() ? "TRUE" : "FALSE";
                case ERROR:
                    return FormulaError.forInt(cell.getErrorCellValue()).getString();
                default:
                    return "";
            }
        }
        return formatter.formatCellValue(cell);
    }

    /** The text paint of a workbook font, made once (callers only measure and draw with it). */
    private Paint textPaint(int fontIndex) {
        Paint paint = paints.get(fontIndex);
        if (paint != null) return paint;
        Font font = book.getFontAt(fontIndex);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setSubpixelText(true);
        paint.setLinearText(true);
        paint.setTextSize(font.getFontHeightInPoints() > 0 ? font.getFontHeightInPoints() : 11f);
        int face = (font.getBold() ? Typeface.BOLD : 0) | (font.getItalic() ? Typeface.ITALIC : 0);
        Typeface found = CellsHelper.findFont(font.getFontName(), font.getBold());
        paint.setTypeface(Typeface.create(found != null ? found : Typeface.DEFAULT, face));
        Integer color = null;
        if (font instanceof XSSFFont) {
            color = color(((XSSFFont) font).getXSSFColor());
        } else if (font instanceof HSSFFont && book instanceof HSSFWorkbook) {
            color = color(((HSSFFont) font).getHSSFColor((HSSFWorkbook) book));
        }
        paint.setColor(color != null ? color : android.graphics.Color.BLACK);
        paints.put(fontIndex, paint);
        return paint;
    }

    private static Integer color(org.apache.poi.ss.usermodel.Color color) {
        if (color instanceof XSSFColor) {
            byte[] rgb = ((XSSFColor) color).getRGBWithTint();
            if (rgb == null) rgb = ((XSSFColor) color).getRGB();
            if (rgb != null && rgb.length >= 3) {
                int o = rgb.length - 3;
                return android.graphics.Color.rgb(rgb[o] & 0xFF, rgb[o + 1] & 0xFF, rgb[o + 2] & 0xFF);
            }
        } else if (color instanceof HSSFColor) {
            short[] t = ((HSSFColor) color).getTriplet();
            return android.graphics.Color.rgb(t[0], t[1], t[2]);
        }
        return null;
    }
}
