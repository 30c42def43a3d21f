// Stands in for com.aspose.cells.CellsHelper (Aspose.Cells, commercial, not served): the folders
// where the fonts of a workbook are looked up when its sheets are drawn.
package com.aspose.cells;

import android.graphics.Typeface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CellsHelper {
    private static final List<String> fontDirs = new ArrayList<>();
    private static final Map<String, Typeface> found = new HashMap<>();

    public static synchronized void setFontDirs(ArrayList<String> dirs) {
        fontDirs.clear();
        if (dirs != null) fontDirs.addAll(dirs);
        found.clear();
    }

    /** The typeface whose font file is named like the family (spaces and case ignored), or null. */
    static synchronized Typeface findFont(String family, boolean bold) {
        String name = normalize(family);
        String key = name + (bold ? "/b" : "");
        if (found.containsKey(key)) return found.get(key);
        File regular = null;
        File boldFace = null;
        for (String dir : fontDirs) {
            File[] files = dir == null ? null : new File(dir).listFiles();
            if (files == null) continue;
            for (File f : files) {
                String lower = f.getName().toLowerCase(Locale.ROOT);
                if (!(lower.endsWith(".ttf") || lower.endsWith(".otf") || lower.endsWith(".ttc"))) continue;
                String base = normalize(f.getName().replaceFirst("\\.[^.]*$", ""));
                if (regular == null && (base.equals(name) || base.equals(name + "regular"))) regular = f;
                if (boldFace == null && base.equals(name + "bold")) boldFace = f;
            }
        }
        File file = bold && boldFace != null ? boldFace : (regular != null ? regular : boldFace);
        Typeface typeface = null;
        if (file != null) {
            try {
                typeface = Typeface.createFromFile(file);
            } catch (RuntimeException ignored) {
            }
        }
        found.put(key, typeface);
        return typeface;
    }

    private static String normalize(String s) {
        return s == null ? "" : s.replace(" ", "").replace("-", "").replace("_", "").toLowerCase(Locale.ROOT);
    }
}
