/*
 * Renders presentation slides as grayscale bitmaps from Aspose Slides thumbnails. readBitmap is
 * not supported and returns null.
 */
package com.sydelor.btprint.document;

import android.graphics.Bitmap;

import com.aspose.slides.Presentation;
import com.aspose.slides.android.Size;
import com.sydelor.btprint.utils.BaseDocument;

public class PptDocument extends BaseDocument {

    private Presentation presentation;

    public PptDocument(Presentation presentation) {
        try {
            this.presentation = presentation;
            // A failure here is only printed, and pageCount keeps the value BaseDocument gave it.
            pageCount = presentation.getSlides().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Bitmap readPage(int page, int maxDim, android.graphics.Bitmap.Config argb8, boolean direction) {
        try {

            // The thumbnail height is always maxDim * 576 / 1024, whatever the slide's own shape.
            // For example, maxDim 1024 gives 1024x576.
            Size size = new Size(maxDim, maxDim * 576 / 1024);
            return convertGreyImg(presentation.getSlides().get_Item(page).getThumbnail(size));
        } catch (Exception e) {
        }
        // Any failure in rendering yields a blank 300x300 bitmap instead of null.
        return Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
    }

    @Override
    public Bitmap readBitmap(int page, android.graphics.Bitmap.Config argb8, boolean direction) {
        return null;
    }

}
