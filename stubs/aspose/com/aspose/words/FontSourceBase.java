// Stands in for com.aspose.words.FontSourceBase (Aspose.Words, commercial, not served): a place
// where font files are looked up.
package com.aspose.words;

import java.io.File;
import java.util.List;

public abstract class FontSourceBase {

    /** The font files (.ttf, .otf, .ttc) of this source. */
    abstract List<File> fontFiles();

    static void collect(File dir, boolean recursive, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                if (recursive) collect(f, true, out);
            } else {
                String name = f.getName().toLowerCase();
                if (name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".ttc")) {
                    out.add(f);
                }
            }
        }
    }
}
