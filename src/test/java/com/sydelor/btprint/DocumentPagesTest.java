package com.sydelor.btprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import com.aspose.words.Document;
import com.sydelor.btprint.document.PdfDocument;
import com.sydelor.btprint.document.WordDocument;
import com.sydelor.btprint.loader.ReadWordFileLoader;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Document files become page bitmaps: PDF through PdfRenderer (PDFBox shadow), Word through the Aspose stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class DocumentPagesTest {

    @Test
    public void pdfPagesBecomeBitmaps() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "two.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 2; i++) {
                PDPage page = new PDPage(PDRectangle.A4); // 595 x 841 pt
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.addRect(50, 50, 200, 300); // x 50..250, 491..791 from the top
                    content.fill();
                }
            }
            doc.save(pdf);
        }
        PdfDocument document = new PdfDocument(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
        assertEquals(2, document.getPageCount());
        for (int i = 0; i < 2; i++) {
            Bitmap page = document.readPage(i, 384, Bitmap.Config.ARGB_8888, false);
            assertEquals(384, page.getWidth());
            assertEquals(384 * 841 / 595, page.getHeight());
            assertEquals(Color.BLACK, page.getPixel(150 * 384 / 595, 650 * 384 / 595));
            assertEquals(Color.WHITE, page.getPixel(10, 10));
        }
    }

    @Test
    public void wordPagesBecomeBitmaps() throws Exception {
        File docx = new File(RuntimeEnvironment.getApplication().getCacheDir(), "two.docx");
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            XWPFRun run = doc.createParagraph().createRun();
            run.setFontSize(24);
            run.setText("First page");
            run.addBreak(BreakType.PAGE);
            run.setText("Second page");
            doc.write(out);
        }
        Document loaded = new ReadWordFileLoader(docx.getAbsolutePath()).loadData();
        assertNotNull(loaded);
        WordDocument document = new WordDocument(loaded);
        assertEquals(2, document.getPageCount());
        for (int i = 0; i < 2; i++) {
            Bitmap page = document.readPage(i, 384, Bitmap.Config.ARGB_8888, false);
            assertNotNull(page);
            // Aspose size: points / 72 * resolution 200 * scale (384 / longer side in points)
            assertEquals(Math.round(841.9f * 200f / 72f * (384f / 841.9f)), page.getHeight(), 1);
            assertTrue("text drawn on page " + i, darkPixels(page) > 50);
        }
    }

    private static int darkPixels(Bitmap bitmap) {
        int dark = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if ((bitmap.getPixel(x, y) & 0xFF) < 128) dark++;
            }
        }
        return dark;
    }
}
