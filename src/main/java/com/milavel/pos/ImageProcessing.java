/*
 * Turns bitmaps into printable dot arrays by error diffusion, and turns dot arrays back into
 * preview bitmaps. diffuse() walks the pixels row by row, thresholds each one and spreads the
 * rounding error to unvisited neighbours through a kernel. The public converters only choose the
 * kernel, the threshold and the strength.
 */
package com.milavel.pos;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.synera.imagedatalibrary.PdfFile;

/**
 * Grey conversion and binarisation for the converters. Every byte[] result holds one byte per
 * pixel, row-major: 1 = black dot, 0 = white.
 */
public class ImageProcessing {

    /**
     * Binary data (1 = black) back to a black and white bitmap of the given size.
     */
    public static Bitmap getBitmapFromByteArrayData(byte[] data, int width, int height) {
        // data needs at least width*height entries; RGB_565 drops alpha, which a black and white
        // preview does not need.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(byteArrayToIntArray(data), 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 1 becomes opaque black and anything else opaque white.
     */
    public static int[] byteArrayToIntArray(byte[] data) {
        int[] pixels = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            pixels[i] = data[i] == 1 ? Color.BLACK : Color.WHITE;
        }
        return pixels;
    }

    /**
     * 转灰度图（透明像素按白色处理）
     */
    public static Bitmap convertGreyImg(Bitmap img) {
        return PdfFile.convertGreyBitmap(img);
    }

    /**
     * Each row is {dx, dy, weight}; dy is never negative, so error only moves to pixels that have
     * not been visited yet.
     */
    private static final int[][] FLOYD = {{1, 0, 7}, {-1, 1, 3}, {0, 1, 5}, {1, 1, 1}}; // {dx, dy, 权重/16}
    private static final int[][] ATKINSON = {{1, 0, 1}, {2, 0, 1}, {-1, 1, 1}, {0, 1, 1}, {1, 1, 1}, {0, 2, 1}}; // 权重/8

    /**
     * Floyd-Steinberg 抖动，阈值 128
     */
    public static byte[] convertGreyImgByFloyd(Bitmap img) {
        return diffuse(img, 128, 40, FLOYD, 16);
    }

    /**
     * Atkinson 抖动：扩散 6/8 的误差，灰度低于 grayValue 的点为黑点，grayValue 越大黑点越多
     */
    public static byte[] convertGreyImgByAtkinson(Bitmap img, int grayValue) {
        return diffuse(img, grayValue, 40, ATKINSON, 8);
    }

    /**
     * 文本模式：grade 40 为高质量（Floyd 抖动，阈值 128）；其他 grade 只扩散 grade/40 的误差，
     * 灰度低于 grayValue 的点为黑点
     */
    public static byte[] bitmap2TextModeGrayByteData(Bitmap img, int grade, int grayValue) {
        // A grade of 40 or more ignores grayValue and thresholds at 128.
        if (grade >= 40) return convertGreyImgByFloyd(img);
        // A negative grade becomes 0, which means no diffusion: a plain threshold at grayValue.
        return diffuse(img, grayValue, Math.max(grade, 0), FLOYD, 16);
    }

    // 误差扩散：灰度低于 threshold 的点为黑点（1），误差的 grade/40 按 kernel 的权重/divisor 分给邻点
    private static byte[] diffuse(Bitmap img, int threshold, int grade, int[][] kernel, int divisor) {
        int width = img.getWidth();
        int height = img.getHeight();
        int[] gray = grayValues(img);
        byte[] result = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // Example: gray 100 with threshold 128 gives a black dot and error (100 − 0) × 40
                // / 40 = 100. The Floyd kernel gives the right neighbour 100 × 7 / 16 = 43. At
                // grade 20 the error halves to 50.
                int now = gray[i] < threshold ? 0 : 255;
                result[i] = (byte) (now == 0 ? 1 : 0);
                int e = (gray[i] - now) * grade / 40;
                for (int[] k : kernel) {
                    int nx = x + k[0];
                    int ny = y + k[1];
                    // Neighbours outside the image are skipped, so error at the edges is dropped;
                    // diffused values may leave 0..255, which only shifts later comparisons.
                    if (nx >= 0 && nx < width && ny < height) gray[ny * width + nx] += e * k[2] / divisor;
                }
            }
        }
        return result;
    }

    // 每个像素的灰度 0..255（红绿蓝加权）
    private static int[] grayValues(Bitmap img) {
        int width = img.getWidth();
        int height = img.getHeight();
        int[] pixels = new int[width * height];
        img.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Pixels with alpha of 50 or less count as white, so transparent areas print nothing.
            // For example, opaque pure red gives a gray of 76.
            if (Color.alpha(p) <= 50) {
                pixels[i] = 255;
            } else {
                pixels[i] = (int) (Color.red(p) * 0.3 + Color.green(p) * 0.59 + Color.blue(p) * 0.11);
            }
        }
        return pixels;
    }
}
