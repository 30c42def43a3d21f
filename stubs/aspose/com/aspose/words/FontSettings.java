// Stands in for com.aspose.words.FontSettings (Aspose.Words, commercial, not served): where the
// fonts of a document are looked up when its pages are drawn.
package com.aspose.words;

import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FontSettings {
    private FontSourceBase[] fontsSources = {new SystemFontSource()};
    private final Map<String, Typeface> found = new HashMap<>();

    public FontSourceBase[] getFontsSources() {
        return fontsSources.clone();
    }

    public void setFontsSources(FontSourceBase[] sources) {
        fontsSources = sources.clone();
        found.clear();
    }

    /**
     * The typeface of a font family from the font files of the sources (file name = family name,
     * spaces and case ignored, a bold face preferred for bold text), or null when none matches.
     */
    public synchronized Typeface find(String family, boolean bold) {
        // Fonts are matched by file name here, while Aspose.Words reads the family names stored
        // inside the font files and applies its font substitution rules when none matches.
        String key = normalize(family) + (bold ? "/b" : "");
        if (found.containsKey(key)) return found.get(key);
        Typeface result = null;
        File regular = null;
        File boldFace = null;
        for (FontSourceBase source : fontsSources) {
            if (source == null) continue;
            List<File> files = source.fontFiles();
            for (File f : files) {
                String name = normalize(f.getName().replaceFirst("\\.[^.]*$", ""));
                if (name.equals(normalize(family)) || name.equals(normalize(family) + "regular")) {
                    if (regular == null) regular = f;
                } else if (name.equals(normalize(family) + "bold")) {
                    if (boldFace == null) boldFace = f;
                }
            }
        }
        File file = bold && boldFace != null ? boldFace : (regular != null ? regular : boldFace);
        if (file != null) {
            try {
                result = Typeface.createFromFile(file);
            } catch (RuntimeException ignored) {
                result = null;
            }
        }
        found.put(key, result);
        return result;
    }

    private static String normalize(String s) {
        return s == null ? "" : s.replace(" ", "").replace("-", "").replace("_", "").toLowerCase(Locale.ROOT);
    }
}
