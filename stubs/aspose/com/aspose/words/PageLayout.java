// Part of the com.aspose.words stand-in (Aspose.Words, commercial, not served): the paragraphs and
// tables of a document broken into lines and pages, and a page drawn onto an Android Canvas.
package com.aspose.words;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PageLayout {

    /** A line of text (baseline at x, y) or a rule from (x, y) to (x2, y2), in points. */
    private static final class Op {
        String text;
        DocumentContent.Style style;
        float x, y, x2, y2;
    }

    private final DocumentContent content;
    private final FontSettings fonts;
    private final IWarningCallback warnings;
    private final Set<String> warned = new HashSet<>();
    private final Map<DocumentContent.Style, Paint> paints = new HashMap<>();
    private final List<List<Op>> pages = new ArrayList<>();
    private List<Op> page;
    private float y;

    private PageLayout(DocumentContent content, FontSettings fonts, IWarningCallback warnings) {
        this.content = content;
        this.fonts = fonts;
        this.warnings = warnings;
    }

    static PageLayout layout(DocumentContent content, FontSettings fonts, IWarningCallback warnings) {
        PageLayout layout = new PageLayout(content, fonts, warnings);
        layout.run();
        return layout;
    }

    int pageCount() {
        return pages.size();
    }

    private float top() {
        return content.marginTop;
    }

    private float bottom() {
        return Math.max(top() + 36f, content.pageHeight - content.marginBottom);
    }

    private float left() {
        return content.marginLeft;
    }

    private float width() {
        return Math.max(36f, content.pageWidth - content.marginLeft - content.marginRight);
    }

    private void newPage() {
        page = new ArrayList<>();
        pages.add(page);
        y = top();
    }

    private void run() {
        newPage();
        for (DocumentContent.Block block : content.blocks) {
            if (block instanceof DocumentContent.Para) {
                para((DocumentContent.Para) block);
            } else {
                table((DocumentContent.Table) block);
            }
        }
    }

    private void para(DocumentContent.Para para) {
        if (para.pageBreakBefore) newPage();
        if (para.text == null) return;
        if (y > top()) y += para.spaceBefore;
        // Each paragraph is drawn in a single style, the one DocumentContent took from its runs,
        // unlike Aspose.Words, which keeps each run's own font, size and colour.
        Paint paint = paint(para.style);
        float lineHeight = lineHeight(paint, para.style);
        for (String line : wrap(paint, para.text, width())) {
            if (y + lineHeight > bottom() && y > top()) newPage();
            float lineWidth = paint.measureText(line);
            float x = left();
            // Justified paragraphs (align 3) fall through to left alignment here, whereas
            // Aspose.Words stretches the spaces of each line to fill the width.
            if (para.align == 1) x += (width() - lineWidth) / 2f;
            else if (para.align == 2) x += width() - lineWidth;
            text(line, para.style, x, y - paint.ascent());
            y += lineHeight;
        }
        y += para.spaceAfter;
    }

    private void table(DocumentContent.Table table) {
        int columns = 1;
        for (List<String> row : table.rows) columns = Math.max(columns, row.size());
        // Every column gets the same width and every cell a black 0.5 point border, unlike
        // Aspose.Words, which uses the document's own column widths and borders.
        float columnWidth = width() / columns;
        float padding = 2f;
        Paint paint = paint(table.style);
        float lineHeight = lineHeight(paint, table.style);
        for (List<String> row : table.rows) {
            List<List<String>> cells = new ArrayList<>();
            int lines = 1;
            for (String cell : row) {
                List<String> wrapped = wrap(paint, cell, columnWidth - 2 * padding);
                cells.add(wrapped);
                lines = Math.max(lines, wrapped.size());
            }
            float rowHeight = lines * lineHeight + 2 * padding;
            if (y + rowHeight > bottom() && y > top()) newPage();
            for (int c = 0; c < columns; c++) {
                float x = left() + c * columnWidth;
                rule(x, y, x + columnWidth, y);
                rule(x, y + rowHeight, x + columnWidth, y + rowHeight);
                rule(x, y, x, y + rowHeight);
                rule(x + columnWidth, y, x + columnWidth, y + rowHeight);
                if (c < cells.size()) {
                    float ly = y + padding;
                    for (String line : cells.get(c)) {
                        text(line, table.style, x + padding, ly - paint.ascent());
                        ly += lineHeight;
                    }
                }
            }
            y += rowHeight;
        }
    }

    private void text(String text, DocumentContent.Style style, float x, float baseline) {
        if (text.isEmpty()) return;
        Op op = new Op();
        op.text = text;
        op.style = style;
        op.x = x;
        op.y = baseline;
        page.add(op);
    }

    private void rule(float x, float y, float x2, float y2) {
        Op op = new Op();
        op.x = x;
        op.y = y;
        op.x2 = x2;
        op.y2 = y2;
        page.add(op);
    }

    private static float lineHeight(Paint paint, DocumentContent.Style style) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line spacing comes only from the font size and metrics, and the paragraph's own line
        // spacing setting, which Aspose.Words applies, is not read.
        return Math.max(style.size * 1.15f, fm.descent - fm.ascent + fm.leading);
    }

    /** Lines that fit the width: broken at spaces where the line has one, else between characters. */
    static List<String> wrap(Paint paint, String text, float width) {
        List<String> lines = new ArrayList<>();
        // Tabs become four spaces instead of moving to tab stops as in Aspose.Words.
        for (String hard : text.replace("\t", "    ").split("\n", -1)) {
            if (hard.isEmpty()) {
                lines.add("");
                continue;
            }
            int start = 0;
            while (start < hard.length()) {
                int n = paint.breakText(hard, start, hard.length(), true, width, null);
                int end = start + Math.max(1, n);
                if (end < hard.length() && hard.charAt(end) != ' ') {
                    int space = hard.lastIndexOf(' ', end - 1);
                    if (space > start) end = space + 1;
                }
                lines.add(hard.substring(start, end).replaceAll("\\s+$", ""));
                start = end;
                while (start < hard.length() && hard.charAt(start) == ' ') start++;
            }
        }
        return lines;
    }

    private Paint paint(DocumentContent.Style style) {
        Paint paint = paints.get(style);
        if (paint != null) return paint;
        paint = new Paint();
        paint.setTextSize(style.size);
        paint.setColor(style.color);
        paint.setSubpixelText(true);
        paint.setLinearText(true);
        Typeface typeface = null;
        if (style.family != null && !style.family.isEmpty()) {
            typeface = fonts.find(style.family, style.bold);
            if (typeface == null && warned.add(style.family) && warnings != null) {
                warnings.warning(new WarningInfo(WarningInfo.FONT_SUBSTITUTION,
                        "Font '" + style.family + "' has not been found. Using the default font instead."));
            }
        }
        int face = (style.bold ? Typeface.BOLD : 0) | (style.italic ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(typeface != null ? typeface : Typeface.DEFAULT, face));
        paints.put(style, paint);
        return paint;
    }

    /** Draws a page; the canvas is in points. */
    void draw(int index, Canvas canvas, boolean antiAlias) {
        Paint line = new Paint();
        line.setColor(Color.BLACK);
        line.setStrokeWidth(0.5f);
        line.setAntiAlias(antiAlias);
        for (Op op : pages.get(index)) {
            if (op.text == null) {
                canvas.drawLine(op.x, op.y, op.x2, op.y2, line);
            } else {
                Paint paint = paint(op.style);
                paint.setAntiAlias(antiAlias);
                canvas.drawText(op.text, op.x, op.y, paint);
            }
        }
    }
}
