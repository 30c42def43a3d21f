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
     * Floyd-Steinberg 抖动，阈值 128
     */
    public static byte[] convertGreyImgByFloyd(Bitmap img) {
        int width = img.getWidth();
        int height = img.getHeight();
        int[] gray = grayValues(img);
        byte[] result = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int old = gray[i];
                int now = old < 128 ? 0 : 255;
                result[i] = (byte) (now == 0 ? 1 : 0);
                int e = old - now;
                if (x + 1 < width) gray[i + 1] += e * 7 / 16;
                if (y + 1 < height) {
                    if (x > 0) gray[i + width - 1] += e * 3 / 16;
                    gray[i + width] += e * 5 / 16;
                    if (x + 1 < width) gray[i + width + 1] += e / 16;
                }
            }
        }
        return result;
    }

    /**
     * Atkinson 抖动：扩散 6/8 的误差，灰度低于 grayValue 的点为黑点，grayValue 越大黑点越多
     */
    public static byte[] convertGreyImgByAtkinson(Bitmap img, int grayValue) {
        int width = img.getWidth();
        int height = img.getHeight();
        int[] gray = grayValues(img);
        byte[] result = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int old = gray[i];
                int now = old < grayValue ? 0 : 255;
                result[i] = (byte) (now == 0 ? 1 : 0);
                int e = (old - now) / 8;
                if (x + 1 < width) gray[i + 1] += e;
                if (x + 2 < width) gray[i + 2] += e;
                if (y + 1 < height) {
                    if (x > 0) gray[i + width - 1] += e;
                    gray[i + width] += e;
                    if (x + 1 < width) gray[i + width + 1] += e;
                }
                if (y + 2 < height) gray[i + 2 * width] += e;
            }
        }
        return result;
    }

    /**
     * 文本模式：grade 40 为高质量（Floyd 抖动，阈值 128）；其他 grade 只扩散 grade/40 的误差，
     * 灰度低于 grayValue 的点为黑点
     */
    public static byte[] bitmap2TextModeGrayByteData(Bitmap img, int grade, int grayValue) {
        if (grade >= 40) return convertGreyImgByFloyd(img);
        int width = img.getWidth();
        int height = img.getHeight();
        int[] gray = grayValues(img);
        byte[] result = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int old = gray[i];
                int now = old < grayValue ? 0 : 255;
                result[i] = (byte) (now == 0 ? 1 : 0);
                int e = (old - now) * Math.max(grade, 0) / 40;
                if (x + 1 < width) gray[i + 1] += e * 7 / 16;
                if (y + 1 < height) {
                    if (x > 0) gray[i + width - 1] += e * 3 / 16;
                    gray[i + width] += e * 5 / 16;
                    if (x + 1 < width) gray[i + width + 1] += e / 16;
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
            if (Color.alpha(p) <= 50) {
                pixels[i] = 255;
            } else {
                pixels[i] = (int) (Color.red(p) * 0.3 + Color.green(p) * 0.59 + Color.blue(p) * 0.11);
            }
        }
        return pixels;
    }
}
