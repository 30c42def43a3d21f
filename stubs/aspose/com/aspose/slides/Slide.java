// Stands in for com.aspose.slides.Slide (Aspose.Slides for Android, commercial, not served): one
// slide drawn with the Android Canvas from its shapes as read by Apache POI (background colour,
// filled shapes, pictures, text, tables).
package com.aspose.slides;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.aspose.slides.android.Size;

import org.apache.poi.sl.usermodel.Background;
import org.apache.poi.sl.usermodel.GroupShape;
import org.apache.poi.sl.usermodel.Insets2D;
import org.apache.poi.sl.usermodel.PaintStyle;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.PictureShape;
import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.SimpleShape;
import org.apache.poi.sl.usermodel.TableCell;
import org.apache.poi.sl.usermodel.TableShape;
import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.sl.usermodel.TextRun;
import org.apache.poi.sl.usermodel.TextShape;
import org.apache.poi.sl.usermodel.VerticalAlignment;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class Slide {
    private final org.apache.poi.sl.usermodel.Slide<?, ?> slide;
    private final float width;
    private final float height;

    Slide(org.apache.poi.sl.usermodel.Slide<?, ?> slide, float width, float height) {
        this.slide = slide;
        this.width = width;
        this.height = height;
    }

    /** The slide stretched over a bitmap of the given size. */
    public Bitmap getThumbnail(Size imageSize) {
        Bitmap bitmap = Bitmap.createBitmap(imageSize.getWidth(), imageSize.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Integer background = null;
        try {
            Background<?, ?> bg = slide.getBackground();
            if (bg != null) background = solid(bg.getFillStyle().getPaint());
        } catch (RuntimeException ignored) {
        }
        canvas.drawColor(background != null ? background : Color.WHITE);
        canvas.scale(imageSize.getWidth() / width, imageSize.getHeight() / height);
        for (Shape<?, ?> shape : slide.getShapes()) {
            draw(canvas, shape);
        }
        return bitmap;
    }

    private void draw(Canvas canvas, Shape<?, ?> shape) {
        try {
            if (shape instanceof GroupShape) {
                GroupShape<?, ?> group = (GroupShape<?, ?>) shape;
                Rectangle2D outer = group.getAnchor();
                Rectangle2D inner = group.getInteriorAnchor();
                canvas.save();
                canvas.translate((float) outer.getX(), (float) outer.getY());
                if (inner.getWidth() > 0 && inner.getHeight() > 0) {
                    canvas.scale((float) (outer.getWidth() / inner.getWidth()), (float) (outer.getHeight() / inner.getHeight()));
                }
                canvas.translate((float) -inner.getX(), (float) -inner.getY());
                for (Shape<?, ?> child : group.getShapes()) {
                    draw(canvas, child);
                }
                canvas.restore();
                return;
            }
            RectF area = rect(shape.getAnchor());
            if (shape instanceof TableShape) {
                drawTable(canvas, (TableShape<?, ?>) shape, area);
                return;
            }
            if (shape instanceof SimpleShape) {
                Integer fill = solid(((SimpleShape<?, ?>) shape).getFillStyle().getPaint());
                if (fill != null) {
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setColor(fill);
                    canvas.drawRect(area, p);
                }
            }
            if (shape instanceof PictureShape) {
                PictureData data = ((PictureShape<?, ?>) shape).getPictureData();
                byte[] bytes = data == null ? null : data.getData();
                Bitmap picture = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (picture != null) {
                    canvas.drawBitmap(picture, null, area, new Paint(Paint.FILTER_BITMAP_FLAG));
                }
            }
            if (shape instanceof TextShape) {
                drawText(canvas, (TextShape<?, ?>) shape, area);
            }
        } catch (RuntimeException ignored) {
            // a shape POI cannot describe is left out
        }
    }

    private void drawTable(Canvas canvas, TableShape<?, ?> table, RectF area) {
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(0.75f);
        line.setColor(Color.BLACK);
        float y = area.top;
        for (int r = 0; r < table.getNumberOfRows(); r++) {
            float x = area.left;
            float h = (float) table.getRowHeight(r);
            for (int c = 0; c < table.getNumberOfColumns(); c++) {
                float w = (float) table.getColumnWidth(c);
                RectF cellArea = new RectF(x, y, x + w, y + h);
                TableCell<?, ?> cell = table.getCell(r, c);
                if (cell != null) {
                    Integer fill = solid(cell.getFillStyle().getPaint());
                    if (fill != null) {
                        Paint p = new Paint();
                        p.setColor(fill);
                        canvas.drawRect(cellArea, p);
                    }
                    drawText(canvas, cell, cellArea);
                }
                canvas.drawRect(cellArea, line);
                x += w;
            }
            y += h;
        }
    }

    /** The paragraphs wrapped into the shape less its insets, placed by its vertical alignment. */
    private void drawText(Canvas canvas, TextShape<?, ?> shape, RectF area) {
        Insets2D insets = shape.getInsets();
        RectF box = new RectF(area);
        if (insets != null) {
            box.left += (float) insets.left;
            box.right -= (float) insets.right;
            box.top += (float) insets.top;
            box.bottom -= (float) insets.bottom;
        }
        List<Object[]> lines = new ArrayList<>(); // {text, paint, align}
        float total = 0;
        for (TextParagraph<?, ?, ?> paragraph : shape.getTextParagraphs()) {
            StringBuilder text = new StringBuilder();
            TextRun first = null;
            for (TextRun run : paragraph.getTextRuns()) {
                String raw = run.getRawText();
                if (raw == null) continue;
                if (first == null && !raw.trim().isEmpty()) first = run;
                text.append(raw);
            }
            if (first == null && !paragraph.getTextRuns().isEmpty()) first = paragraph.getTextRuns().get(0);
            Paint paint = paint(first);
            TextParagraph.TextAlign textAlign = paragraph.getTextAlign();
            int align = textAlign == TextParagraph.TextAlign.CENTER ? 1 : textAlign == TextParagraph.TextAlign.RIGHT ? 2 : 0;
            for (String line : wrap(paint, text.toString().replace('\u000b', '\n').replace('\r', '\n'), box.width())) {
                lines.add(new Object[]{line, paint, align});
                Paint.FontMetrics fm = paint.getFontMetrics();
                total += fm.descent - fm.ascent;
            }
        }
        VerticalAlignment v = shape.getVerticalAlignment();
        float y = v == VerticalAlignment.MIDDLE ? box.centerY() - total / 2f
                : v == VerticalAlignment.BOTTOM ? box.bottom - total : box.top;
        for (Object[] l : lines) {
            String text = (String) l[0];
            Paint paint = (Paint) l[1];
            int align = (Integer) l[2];
            Paint.FontMetrics fm = paint.getFontMetrics();
            float w = paint.measureText(text);
            float x = align == 1 ? box.centerX() - w / 2f : align == 2 ? box.right - w : box.left;
            canvas.drawText(text, x, y - fm.ascent, paint);
            y += fm.descent - fm.ascent;
        }
    }

    private static Paint paint(TextRun run) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setSubpixelText(true);
        paint.setLinearText(true);
        Double size = run == null ? null : run.getFontSize();
        paint.setTextSize(size != null && size > 0 ? size.floatValue() : 18f);
        boolean bold = run != null && run.isBold();
        boolean italic = run != null && run.isItalic();
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0)));
        Integer color = run == null ? null : solid(run.getFontColor());
        paint.setColor(color != null ? color : Color.BLACK);
        return paint;
    }

    private static Integer solid(PaintStyle style) {
        if (style instanceof PaintStyle.SolidPaint) {
            java.awt.Color c = ((PaintStyle.SolidPaint) style).getSolidColor().getColor();
            if (c != null) return c.getRGB();
        }
        return null;
    }

    private static RectF rect(Rectangle2D r) {
        return new RectF((float) r.getX(), (float) r.getY(), (float) (r.getX() + r.getWidth()), (float) (r.getY() + r.getHeight()));
    }

    /** Lines that fit the width: broken at spaces where the line has one, else between characters (also for cells). */
    public static List<String> wrap(Paint paint, String text, float width) {
        List<String> lines = new ArrayList<>();
        for (String hard : text.split("\n", -1)) {
            if (hard.isEmpty()) {
                lines.add("");
                continue;
            }
            int start = 0;
            while (start < hard.length()) {
                int n = paint.breakText(hard, start, hard.length(), true, Math.max(1f, width), null);
                int end = start + Math.max(1, n);
                if (end < hard.length() && hard.charAt(end) != ' ') {
                    int space = hard.lastIndexOf(' ', end - 1);
                    if (space > start) end = space + 1;
                }
                lines.add(hard.substring(start, end).trim());
                start = end;
                while (start < hard.length() && hard.charAt(start) == ' ') start++;
            }
        }
        return lines;
    }
}
