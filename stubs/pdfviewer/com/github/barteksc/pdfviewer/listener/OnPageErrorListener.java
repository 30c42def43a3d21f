// Stands in for com.github.barteksc.pdfviewer.listener.OnPageErrorListener (android-pdf-viewer,
// served only with the native pdfium library).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    /** A page could not be drawn. */
    void onPageError(int page, Throwable t);
}
