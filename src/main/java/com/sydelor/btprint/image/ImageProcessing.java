/*
 * Prepares page bitmaps for printing: greyscale conversion through PdfFile, fitting to a page with
 * the aspect ratio kept, and placement on a strip as wide as the print head. resizeBitmap and
 * alignCenterBitmap both use the print effect to choose between scaling and keeping the size. Both
 * scale through resizeImage.
 */
package com.sydelor.btprint.image;

import android.graphics.Bitmap;

import com.sydelor.btprint.enumdata.PrintEffectEnum;
import com.sydelor.btprint.task.PrintPDFThreadTask;
import com.synera.imagedatalibrary.PdfFile;

/**
 * Page bitmaps for printing: grey conversion, fitting to the paper and centring on the print head.
 */
public class ImageProcessing {

    /**
     * 转灰度图 (PdfFile.convertGreyBitmap). Null gives null.
     */
    public static Bitmap convertGreyImg(Bitmap img) {
        return img == null ? null : PdfFile.convertGreyBitmap(img);
    }

    /**
     * Fits the image to a page of pageWidth x pageHeight, keeping its aspect ratio. Self adaption
     * scales it up or down until it touches the page's width or height; real size (also for a
     * null effect) only shrinks an image that is larger than the page.
     */
    public static Bitmap resizeBitmap(Bitmap src, int pageWidth, int pageHeight, PrintEffectEnum effect) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // The smaller ratio keeps the whole image on the page: a 768x1000 image on a 384x600 page
        // gives min(0.5, 0.6) = 0.5, so the result is 384x500.
        float scale = Math.min(pageWidth / (float) srcWidth, pageHeight / (float) srcHeight);
        // A non-adaptive effect never enlarges; when scale is at least 1, the source is returned
        // unchanged.
        if (effect != PrintEffectEnum.Print_Effect_Self_Adaption && scale >= 1f) {
            return src;
        }
        // Each side is kept to at least 1 pixel, since a tall thin image could otherwise round to
        // 0.
        int dstWidth = Math.max(1, Math.round(srcWidth * scale));
        int dstHeight = Math.max(1, Math.round(srcHeight * scale));
        if (dstWidth == srcWidth && dstHeight == srcHeight) {
            return src;
        }
        return resizeImage(src, dstWidth, dstHeight);
    }

    /**
     * Centres the image on a white strip printWidth pixels wide. A wider image is scaled down to
     * printWidth with self adaption, and centre-cropped with real size.
     */
    public static Bitmap alignCenterBitmap(Bitmap bitmap, int printWidth, PrintEffectEnum effect) {
        if (bitmap.getWidth() > printWidth && effect == PrintEffectEnum.Print_Effect_Self_Adaption) {
            // Integer arithmetic: fitting a 1000x1500 image to 384 wide gives 1500*384/1000 = 576
            // rows.
            int height = Math.max(1, bitmap.getHeight() * printWidth / bitmap.getWidth());
            bitmap = resizeImage(bitmap, printWidth, height);
        }
        return PrintPDFThreadTask.alignCenterBitmap(bitmap, printWidth);
    }

    /**
     * Scales to exactly width x height with filtering.
     */
    public static Bitmap resizeImage(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
