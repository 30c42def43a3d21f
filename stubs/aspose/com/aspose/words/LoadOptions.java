// Stands in for com.aspose.words.LoadOptions (Aspose.Words, commercial, not served).
package com.aspose.words;

/**
 * Unlike Aspose.Words, getWarningCallback and getFontSettings are package-private here rather than
 * public.
 */
public class LoadOptions {
    private IWarningCallback warningCallback;
    private FontSettings fontSettings;
    private final LanguagePreferences languagePreferences = new LanguagePreferences();

    public void setWarningCallback(IWarningCallback callback) {
        warningCallback = callback;
    }

    IWarningCallback getWarningCallback() {
        return warningCallback;
    }

    public void setFontSettings(FontSettings settings) {
        fontSettings = settings;
    }

    FontSettings getFontSettings() {
        return fontSettings;
    }

    public LanguagePreferences getLanguagePreferences() {
        return languagePreferences;
    }
}
