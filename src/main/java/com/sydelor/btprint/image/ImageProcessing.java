package com.sydelor.btprint.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sydelor.btprint.enumdata.PrintEffectEnum;

/**
 * Page bitmaps for printing: grey conversion, fitting to the paper and centring on the print head.
 */
public class ImageProcessing {

    /**
     * 转灰度图. Nearly transparent pixels (alpha 50 or less) become white, as paper; the result
     * is opaque. Null gives null.
     */
    public static Bitmap convertGreyImg(Bitmap img) {
        if (img == null) {
            return null;
        }
        int width = img.getWidth();
        int height = img.getHeight();
        int[] pixels = new int[width * height];
        img.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            if (Color.alpha(pixel) <= 50) {
                pixels[i] = Color.WHITE;
                continue;
            }
            int red = (pixel >> 16) & 0xFF;
            int green = (pixel >> 8) & 0xFF;
            int blue = pixel & 0xFF;
            int grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
            pixels[i] = 0xFF000000 | (grey << 16) | (grey << 8) | grey;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Fits the image to a page of pageWidth x pageHeight, keeping its aspect ratio. Self adaption
     * scales it up or down until it touches the page's width or height; real size (also for a
     * null effect) only shrinks an image that is larger than the page.
     */
    public static Bitmap resizeBitmap(Bitmap src, int pageWidth, int pageHeight, PrintEffectEnum effect) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        float scale = Math.min(pageWidth / (float) srcWidth, pageHeight / (float) srcHeight);
        if (effect != PrintEffectEnum.Print_Effect_Self_Adaption && scale >= 1f) {
            return src;
        }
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
            int height = Math.max(1, bitmap.getHeight() * printWidth / bitmap.getWidth());
            bitmap = resizeImage(bitmap, printWidth, height);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] newPixels = new int[printWidth * height];
        int leftPadding = (printWidth - width) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < printWidth; x++) {
                int srcX = x - leftPadding;
                newPixels[y * printWidth + x] = (srcX < 0 || srcX >= width) ? Color.WHITE : pixels[y * width + srcX];
            }
        }
        Bitmap result = Bitmap.createBitmap(printWidth, height, Bitmap.Config.ARGB_8888);
        result.setPixels(newPixels, 0, printWidth, 0, 0, printWidth, height);
        return result;
    }

    /**
     * Scales to exactly width x height with filtering.
     */
    public static Bitmap resizeImage(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
