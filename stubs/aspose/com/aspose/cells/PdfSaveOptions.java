// Stands in for com.aspose.cells.PdfSaveOptions (Aspose.Cells, commercial, not served).
package com.aspose.cells;

public class PdfSaveOptions {
    private boolean onePagePerSheet;
    private boolean calculateFormula;

    /** Each sheet on a single page as large as its used range (else A4 pages). */
    public void setOnePagePerSheet(boolean onePagePerSheet) {
        this.onePagePerSheet = onePagePerSheet;
    }

    /**
     * The getter is package-private in this stub; Aspose.Cells makes it public.
     */
    boolean getOnePagePerSheet() {
        return onePagePerSheet;
    }

    /** Formulas are calculated before saving (else their stored results are shown). */
    public void setCalculateFormula(boolean calculateFormula) {
        this.calculateFormula = calculateFormula;
    }

    boolean getCalculateFormula() {
        return calculateFormula;
    }
}
