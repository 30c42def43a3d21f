/*
 * Rotates a bitmap by passing it and the angle unchanged to
 * com.milavel.utils.BitmapUtil.rotateBitmap.
 */
package com.sydelor.btprint.utils;

import android.graphics.Bitmap;

/**
 * 位图工具
 */
public class BitmapUtil {

    /**
     * 图片旋转: clockwise by degrees; 90 turns a 100x50 bitmap into 50x100.
     */
    public static Bitmap rotationBitmap(Bitmap bitmap, int degrees) {
        return com.milavel.utils.BitmapUtil.rotateBitmap(bitmap, degrees);
    }
}
