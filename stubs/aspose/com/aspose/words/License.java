// Stands in for com.aspose.words.License (Aspose.Words, commercial, not served). No licence can be
// applied to this stand-in: setLicense always fails, as with a missing or invalid licence file.
package com.aspose.words;

import java.io.InputStream;

public class License {

    public void setLicense(InputStream stream) throws Exception {
        throw new IllegalStateException("The licence is not valid for this product.");
    }
}
