// Stands in for com.github.barteksc.pdfviewer.listener.OnPageChangeListener (android-pdf-viewer,
// served only with the native pdfium library).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** page is 0-based. */
    void onPageChanged(int page, int pageCount);
}
