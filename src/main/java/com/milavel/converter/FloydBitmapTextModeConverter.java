/*
 * Converts a bitmap to text-mode byte data by first graying the image, then encoding it with a
 * grade and a gray threshold. The no-argument constructor keeps the defaults of grade 2 and gray
 * 200. The one-argument form changes only the grade, and the two-argument form sets both values.
 */
package com.milavel.converter;

import android.graphics.Bitmap;

import com.milavel.listener.BitmapAlgorithmConverter;
import com.milavel.pos.ImageProcessing;

public class FloydBitmapTextModeConverter implements BitmapAlgorithmConverter {
    // 模式：（高质量）40， （一般）2
    // 越大越容易显示，但是容易出现大面积黑色的情况
    private int mGrade = 2;
    // 在 textmode 编码时，忽略掉小于 grayValue 的像素点
    // 越大越容易显示，仅在 mGrade != 40 时起作用
    private int mGrayValue = 200;
    public FloydBitmapTextModeConverter(){

    }
    public FloydBitmapTextModeConverter(int mGrade){
        this.mGrade = mGrade;
    }
    public FloydBitmapTextModeConverter(int mGrade, int grayValue){
        this.mGrade = mGrade;
        this.mGrayValue = grayValue;
    }

    @Override
    public byte[] convertBitmapToByteArray(Bitmap bitmap) {
        byte[] data = ImageProcessing.bitmap2TextModeGrayByteData(ImageProcessing.convertGreyImg(bitmap), mGrade, mGrayValue);
        return data;
    }
}
