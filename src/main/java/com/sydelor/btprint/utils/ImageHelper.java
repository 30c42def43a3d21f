/*
 * Redraws a bitmap through Android color-matrix filters into a new ARGB_8888 bitmap of the same
 * size, drawn at the origin. One overload chains hue rotation, saturation and per-channel scaling,
 * and the other applies only the scaling. The input bitmap is read but never changed.
 */
package com.sydelor.btprint.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class ImageHelper {

    /**
     * @param angle      旋转角度
     * @param saturation 饱和度
     * @param lum        亮度
     */
    public static Bitmap handleImageEffect(Bitmap bm, float angle, float saturation, float lum) {

        // 角度
        ColorMatrix hueMatrix = new ColorMatrix();
        hueMatrix.setRotate(0, angle);
        hueMatrix.setRotate(1, angle);
        hueMatrix.setRotate(2, angle);

        //饱和度
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation);

        //亮度
        ColorMatrix lumMatrix = new ColorMatrix();
        // Multiplies R, G and B by lum and keeps alpha at 1; for example lum 1.2 turns 100 into
        // 120, with results clamped at 255.
        lumMatrix.setScale(lum, lum, lum, 1);

        ColorMatrix imageMatrix = new ColorMatrix();
        // Each postConcat applies the added matrix after the ones already present, so colors pass
        // through hue, then saturation, then scaling.
        imageMatrix.postConcat(hueMatrix);
        imageMatrix.postConcat(saturationMatrix);
        imageMatrix.postConcat(lumMatrix);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(imageMatrix));
        Bitmap bmp = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bm, 0, 0, paint);

        return bmp;
    }

    public static Bitmap handleImageEffect(Bitmap bm, float lum) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();

        //亮度
        ColorMatrix lumMatrix = new ColorMatrix();
        lumMatrix.setScale(lum, lum, lum, 1);
        ColorMatrix imageMatrix = new ColorMatrix();
        // Concatenating onto an identity matrix leaves lumMatrix unchanged.
        imageMatrix.postConcat(lumMatrix);


        paint.setColorFilter(new ColorMatrixColorFilter(imageMatrix));
        canvas.drawBitmap(bm, 0, 0, paint);

        return bmp;
    }
}
