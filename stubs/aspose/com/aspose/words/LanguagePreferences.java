// Stands in for com.aspose.words.LanguagePreferences (Aspose.Words, commercial, not served).
package com.aspose.words;

public class LanguagePreferences {
    private int defaultEditingLanguage = 1033;

    LanguagePreferences() {
    }

    /** A Windows language id, e.g. 2052 (0x0804) for Chinese (PRC). */
    public void setDefaultEditingLanguage(int language) {
        defaultEditingLanguage = language;
    }

    int getDefaultEditingLanguage() {
        return defaultEditingLanguage;
    }
}
