// Stands in for com.aspose.cells.Workbook (Aspose.Cells, commercial, not served): an .xls/.xlsx
// file read with Apache POI; save(pdf, options) draws each visible sheet (values, fonts, fills,
// borders) with the Android Canvas and writes the pictures as the pages of a PDF file.
package com.aspose.cells;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.FileInputStream;
import java.io.InputStream;

public class Workbook {
    private final org.apache.poi.ss.usermodel.Workbook book;

    public Workbook(String fileName) throws Exception {
        try (InputStream in = new FileInputStream(fileName)) {
            book = WorkbookFactory.create(in);
        }
    }

    /**
     * This method takes only PdfSaveOptions, so it always writes a PDF; Aspose.Cells accepts any
     * SaveOptions here.
     */
    public void save(String fileName, PdfSaveOptions saveOptions) throws Exception {
        FormulaEvaluator evaluator = saveOptions.getCalculateFormula()
                ? book.getCreationHelper().createFormulaEvaluator() : null;
        try (PdfImageWriter pdf = new PdfImageWriter(fileName)) {
            int pages = 0;
            for (int i = 0; i < book.getNumberOfSheets(); i++) {
                if (book.isSheetHidden(i) || book.isSheetVeryHidden(i)) continue;
                pages += new SheetPainter(book, book.getSheetAt(i), evaluator)
                        .writePages(pdf, saveOptions.getOnePagePerSheet());
            }
            if (pages == 0) {
                // nothing printable: one empty A4 page
                Bitmap blank = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                blank.eraseColor(Color.WHITE);
                pdf.addPage(blank, SheetPainter.A4_WIDTH, SheetPainter.A4_HEIGHT);
            }
        }
    }
}
