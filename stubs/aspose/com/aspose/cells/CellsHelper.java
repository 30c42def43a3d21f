// Stands in for com.aspose.cells.CellsHelper (Aspose.Cells, commercial, not served): the folders
// where the fonts of a workbook are looked up when its sheets are drawn.
package com.aspose.cells;

import android.graphics.Typeface;

import com.aspose.words.FolderFontSource;
import com.aspose.words.FontSettings;
import com.aspose.words.FontSourceBase;

import java.util.ArrayList;
import java.util.List;

public class CellsHelper {
    // looked up as a Word document's fonts are, in these folders only (no system fonts)
    private static final FontSettings fonts = new FontSettings();

    static {
        fonts.setFontsSources(new FontSourceBase[0]);
    }

    public static synchronized void setFontDirs(ArrayList<String> dirs) {
        List<FontSourceBase> sources = new ArrayList<>();
        if (dirs != null) {
            for (String dir : dirs) sources.add(new FolderFontSource(dir, false));
        }
        fonts.setFontsSources(sources.toArray(new FontSourceBase[0]));
    }

    /** The typeface whose font file is named like the family (spaces and case ignored), or null. */
    static synchronized Typeface findFont(String family, boolean bold) {
        return fonts.find(family, bold);
    }
}
