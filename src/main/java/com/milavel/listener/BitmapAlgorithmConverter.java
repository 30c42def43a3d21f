/*
 * Pluggable binarisation step that takes one bitmap and returns one dot byte per pixel.
 */
package com.milavel.listener;

import android.graphics.Bitmap;

/**
 * 图片二值化算法：返回每个像素一个字节（按行排列，1 为黑点，0 为白点）
 */
public interface BitmapAlgorithmConverter {
    byte[] convertBitmapToByteArray(Bitmap bitmap);
}
