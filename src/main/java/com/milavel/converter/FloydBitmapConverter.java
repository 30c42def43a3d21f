/*
 * Converts a bitmap to printer bytes by first reducing it to grayscale, then applying Floyd
 * dithering to that grayscale image.
 */
package com.milavel.converter;

import android.graphics.Bitmap;

import com.milavel.listener.BitmapAlgorithmConverter;
import com.milavel.pos.ImageProcessing;

public class FloydBitmapConverter implements BitmapAlgorithmConverter {
    @Override
    public byte[] convertBitmapToByteArray(Bitmap bitmap) {
        return ImageProcessing.convertGreyImgByFloyd(ImageProcessing.convertGreyImg(bitmap));
    }
}
