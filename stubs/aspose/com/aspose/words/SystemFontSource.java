// Stands in for com.aspose.words.SystemFontSource (Aspose.Words, commercial, not served): the
// fonts installed on the device, the default font source.
package com.aspose.words;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class SystemFontSource extends FontSourceBase {

    @Override
    List<File> fontFiles() {
        List<File> files = new ArrayList<>();
        collect(new File("/system/fonts"), false, files);
        return files;
    }
}
