/*
 * Builds a new ARGB bitmap the size of the source and spreads each pixel's threshold error onto
 * its neighbours, using the weights in ditherMatrix.
 */
package com.milavel.utils;

import android.graphics.Bitmap;

public class FloydSteinbergDither {
    private static final int[][] ditherMatrix = {};

    public static Bitmap dither(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = src.getPixel(x, y);
                // Each pixel value is compared with 128: values of 128 or more become 255, lower
                // ones become 0, and the difference is the error to spread.
                int newPixel = (pixel >= 128) ? 255 : 0;
                int error = pixel - newPixel;

                if (x + 1 < width) {
                    // Multiplication binds tighter than the shift, so each neighbour gets (error *
                    // weight) >> 4, the weighted error divided by 16 and rounded down. For an
                    // error of 100 and weight w, that is floor(100w / 16).
                    dst.setPixel(x + 1, y, src.getPixel(x + 1, y) + (error * ditherMatrix[0][1] >> 4));
                }
                if (y + 1 < height) {
                    dst.setPixel(x, y + 1, src.getPixel(x, y + 1) + (error * ditherMatrix[1][0] >> 4));
                    if (x + 1 < width) {
                        dst.setPixel(x + 1, y + 1, src.getPixel(x + 1, y + 1) + (error * ditherMatrix[1][1] >> 4));
                    }
                }
                // Left-hand neighbours are written only once x is past the first column.
                if (x - 1 >= 0) {
                    dst.setPixel(x - 1, y, src.getPixel(x - 1, y) + (error * ditherMatrix[0][3] >> 4));
                    if (y + 1 < height) {
                        dst.setPixel(x - 1, y + 1, src.getPixel(x - 1, y + 1) + (error * ditherMatrix[1][2] >> 4));
                    }
                }
            }
        }
        return dst;
    }
}
