// Stands in for com.aspose.words.IWarningCallback (Aspose.Words, commercial, not served).
package com.aspose.words;

public interface IWarningCallback {
    void warning(WarningInfo info);
}
