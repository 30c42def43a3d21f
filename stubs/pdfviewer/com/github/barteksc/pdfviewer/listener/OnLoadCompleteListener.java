// Stands in for com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener (android-pdf-viewer,
// served only with the native pdfium library).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    /** The document is open; nbPages is its page count. */
    void loadComplete(int nbPages);
}
