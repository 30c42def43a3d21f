// Stands in for es.voghdev.pdfviewpager.library.util.ImageProgress (PdfViewPager, a modified
// build not served).
package es.voghdev.pdfviewpager.library.util;

import android.graphics.Bitmap;

public class ImageProgress {

    /** Frees the bitmap's pixels; null and recycled bitmaps are left alone. */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
