// Stands in for com.github.barteksc.pdfviewer.util.FitPolicy (android-pdf-viewer, served only
// with the native pdfium library): how a page is fitted into the view.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
