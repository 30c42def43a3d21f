// Stands in for com.aspose.words.FolderFontSource (Aspose.Words, commercial, not served): the
// font files of one folder, with or without its subfolders.
package com.aspose.words;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderFontSource extends FontSourceBase {
    private final String folderPath;
    private final boolean scanSubfolders;

    public FolderFontSource(String folderPath, boolean scanSubfolders) {
        this.folderPath = folderPath;
        this.scanSubfolders = scanSubfolders;
    }

    @Override
    List<File> fontFiles() {
        List<File> files = new ArrayList<>();
        if (folderPath != null) collect(new File(folderPath), scanSubfolders, files);
        return files;
    }
}
