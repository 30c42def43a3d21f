/*
 * Scales a bitmap to a target size and redraws it through a color-matrix filter that raises
 * contrast and shifts brightness. All three overloads follow the same path: resample with
 * createScaledBitmap, allocate an ARGB_8888 bitmap of the same size, attach the filter to a Paint
 * and draw the scaled copy onto a Canvas over it. The file-path overload decodes the image itself
 * and recycles both of its intermediates once drawing is done. The bitmap overloads leave the
 * input to the caller, and the last one takes the contrast factor as a parameter and derives a
 * matching offset.
 */
package com.sydelor.btprint.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageEnhancer {
    //(contrast)对比度：设置缩放因子a从而调节图像的对比度，g(x)=(1+a)f(x)
    //(Brightness)亮度：设置参数b从而调节图像的亮度，g(x)=f(x)+b
    public static Bitmap enhanceImage(String imagePath, int imageSize, int nu) {
        // 获取bitmap
        Bitmap tmpBitmap = BitmapFactory.decodeFile(imagePath);
        // imageSize is the output width and nu the output height in pixels, and the source is
        // resampled with filtering.
        Bitmap rgba = Bitmap.createScaledBitmap(tmpBitmap, imageSize, nu, true);
        Bitmap enhancedBitmap = Bitmap.createBitmap(imageSize, nu, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(enhancedBitmap);
        Paint paint = new Paint();
        // Each RGB channel becomes 1.5*c - 50, clamped to 0..255, while alpha is unchanged; for
        // example 100 stays 100, 200 becomes 250 and 40 becomes 10, so tones below 100 darken and
        // tones above it brighten.
        ColorMatrix cMatrix = new ColorMatrix(new float[]{
                1.5f, 0, 0, 0, -50,
                0, 1.5f, 0, 0, -50,
                0, 0, 1.5f, 0, -50,
                0, 0, 0, 1, 0
        });
        // 设置对比度,亮度
        ColorMatrixColorFilter cfMatrix = new ColorMatrixColorFilter(cMatrix);
        paint.setColorFilter(cfMatrix);
        // 绘制增强后的图像
        int src_w = rgba.getWidth();
        int src_h = rgba.getHeight();
        // The source rectangle covers the whole scaled bitmap, which already matches the
        // destination size, so this draw applies only the filter and no further scaling.
        canvas.drawBitmap(rgba,
                new Rect(0, 0, src_w, src_h),
                new Rect(0, 0, imageSize, nu),
                paint);
        // 释放不需要的资源
        tmpBitmap.recycle();
        rgba.recycle();
        return enhancedBitmap;
    }

    /**
     * Uses the same fixed filter as the file overload, but the caller keeps ownership of the input
     * bitmap, so nothing is recycled here.
     */
    public static Bitmap enhanceImage(Bitmap bitmap, int imageSize, int nu) {
        Bitmap rgba = Bitmap.createScaledBitmap(bitmap, imageSize, nu, true);
        Bitmap enhancedBitmap = Bitmap.createBitmap(imageSize, nu, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(enhancedBitmap);
        Paint paint = new Paint();
        ColorMatrix cMatrix = new ColorMatrix(new float[]{
                1.5f, 0, 0, 0, -50,
                0, 1.5f, 0, 0, -50,
                0, 0, 1.5f, 0, -50,
                0, 0, 0, 1, 0
        });
        // 设置对比度,亮度
        ColorMatrixColorFilter cfMatrix = new ColorMatrixColorFilter(cMatrix);
        paint.setColorFilter(cfMatrix);
        // 绘制增强后的图像
        int src_w = rgba.getWidth();
        int src_h = rgba.getHeight();
        canvas.drawBitmap(rgba,
                new Rect(0, 0, src_w, src_h),
                new Rect(0, 0, imageSize, nu),
                paint);
        return enhancedBitmap;
    }

    public static Bitmap enhanceImage(Bitmap bitmap, int imageSize, int nu,float grey) {
        Bitmap rgba = Bitmap.createScaledBitmap(bitmap, imageSize, nu, true);
        Bitmap enhancedBitmap = Bitmap.createBitmap(imageSize, nu, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(enhancedBitmap);
        Paint paint = new Paint();
        // The offset keeps mid-gray 128 fixed, since grey*128 + (1-grey)*128 = 128. With grey 1.5
        // the offset is -64, so 200 becomes 236 and 60 becomes 26. With grey 0.5 the offset is +64
        // and 200 becomes 164.
        float measure = (float) ((1.0f - grey) * 128);
        ColorMatrix cMatrix = new ColorMatrix(new float[]{
                grey, 0, 0, 0, measure,
                0, grey, 0, 0, measure,
                0, 0, grey, 0, measure,
                0, 0, 0, 1, 0
        });
        ColorMatrixColorFilter cfMatrix = new ColorMatrixColorFilter(cMatrix);
        paint.setColorFilter(cfMatrix);
        // 绘制增强后的图像
        int src_w = rgba.getWidth();
        int src_h = rgba.getHeight();
        canvas.drawBitmap(rgba,
                new Rect(0, 0, src_w, src_h),
                new Rect(0, 0, imageSize, nu),
                paint);
        return enhancedBitmap;
    }
}
