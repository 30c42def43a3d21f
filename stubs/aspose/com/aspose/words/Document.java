// Stands in for com.aspose.words.Document (Aspose.Words, commercial, not served): a .doc/.docx
// file read with Apache POI, laid out into pages and saved page by page as PNG images drawn
// with the Android Canvas. Only text and tables are drawn (no pictures, headers or footers).
package com.aspose.words;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.io.OutputStream;

public class Document {
    private final DocumentContent content;
    private final FontSettings fontSettings;
    private final IWarningCallback warningCallback;
    private PageLayout layout;

    public Document(String fileName, LoadOptions loadOptions) throws Exception {
        // Only .doc and .docx files are read, while Aspose.Words also loads other formats such as
        // RTF, ODT and HTML.
        content = DocumentContent.read(new File(fileName));
        fontSettings = loadOptions != null && loadOptions.getFontSettings() != null
                ? loadOptions.getFontSettings() : new FontSettings();
        warningCallback = loadOptions != null ? loadOptions.getWarningCallback() : null;
    }

    /** The pages are laid out on the first call that needs them. */
    private synchronized PageLayout layout() {
        if (layout == null) {
            layout = PageLayout.layout(content, fontSettings, warningCallback);
        }
        return layout;
    }

    public int getPageCount() {
        return layout().pageCount();
    }

    public PageInfo getPageInfo(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            throw new IllegalArgumentException("pageIndex");
        }
        // Every page reports the one page size read for the whole document, whereas Aspose.Words
        // gives each page the size of its own section.
        return new PageInfo(content.pageWidth, content.pageHeight);
    }

    /** Saves the page options.getPageIndex() as an image of points / 72 * resolution * scale pixels. */
    public void save(OutputStream stream, ImageSaveOptions options) throws Exception {
        // Any format but PNG is refused here, while Aspose.Words also saves pages as JPEG, TIFF,
        // BMP and other image formats.
        if (options.getSaveFormat() != ImageSaveOptions.PNG) {
            throw new IllegalArgumentException("Unsupported save format: " + options.getSaveFormat());
        }
        int index = options.getPageIndex();
        if (index < 0 || index >= getPageCount() || options.getPageCount() < 1) {
            throw new IllegalArgumentException("The page index is out of range.");
        }
        float zoom = options.getResolution() * options.getScale() / 72f;
        int width = Math.max(1, Math.round(content.pageWidth * zoom));
        int height = Math.max(1, Math.round(content.pageHeight * zoom));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.scale(zoom, zoom);
        layout().draw(index, canvas, options.getUseAntiAliasing() || options.getUseHighQualityRendering());
        if (options.getImageColorMode() == 1 || options.getImageColorMode() == 2 || options.getColorMode() == 1) {
            toGray(bitmap, options.getImageColorMode() == 2);
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        bitmap.recycle();
    }

    private static void toGray(Bitmap bitmap, boolean blackAndWhite) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int p = row[x];
                int gray = (int) (((p >> 16) & 0xFF) * 0.299 + ((p >> 8) & 0xFF) * 0.587 + (p & 0xFF) * 0.114);
                if (blackAndWhite) gray = gray < 128 ? 0 : 255;
                row[x] = 0xFF000000 | (gray << 16) | (gray << 8) | gray;
            }
            bitmap.setPixels(row, 0, w, 0, y, w, 1);
        }
    }
}
