// Stands in for com.aspose.words.WarningInfo (Aspose.Words, commercial, not served).
package com.aspose.words;

public class WarningInfo {
    /** WarningType.FONT_SUBSTITUTION: a font of the document was not found and another is used. */
    static final int FONT_SUBSTITUTION = 0x20000;

    private final int warningType;
    private final String description;

    WarningInfo(int warningType, String description) {
        this.warningType = warningType;
        this.description = description;
    }

    public int getWarningType() {
        return warningType;
    }

    public String getDescription() {
        return description;
    }
}
