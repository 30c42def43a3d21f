/*
 * Converts a bitmap into four float planes of cyan, magenta, yellow and black, each from 0 to 1,
 * wrapped in a CMYKImage with its width and height. Planes are indexed [x][y], so the first index
 * runs across the width.
 */
package com.milavel.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.milavel.bean.CMYKImage;

import java.lang.reflect.Array;

public class CMYKImageUtil {
    /*
    * 将图像转换成CMYK的二维数组存储,每一个cmyk值取值范围是0到1
    * 0表示0%， 1表示100%
    * */
    public static CMYKImage convertToCMYK(Bitmap bitmap) {
        byte[] bytes = new byte[ 3*bitmap.getWidth()*bitmap.getHeight()+4 ];

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float[][] c = (float[][]) Array.newInstance(float.class, width, height);
        float[][] m = (float[][]) Array.newInstance(float.class, width, height);
        float[][] y = (float[][]) Array.newInstance(float.class, width, height);
        float[][] k = (float[][]) Array.newInstance(float.class, width, height);

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // Pixels are read one at a time and alpha is ignored, so transparent pixels
                // convert by colour channels alone.
                int pixel = bitmap.getPixel(i, j);

                // 提取红、绿、蓝分量，转换为0-1的范围
                float red = Color.red(pixel) / 255.0f;
                float green = Color.green(pixel) / 255.0f;
                float blue = Color.blue(pixel) / 255.0f;

                // 计算黑色密度
                float kValue = 1 - Math.max(red, Math.max(green, blue));

                // 计算CMYK值
                float cValue, mValue, yValue;
                // Pure black gives K = 1, which would make the divisor 1 - K zero, so CMY are set
                // to 0. Pure red gives K = 0, C = 0, M = 1, Y = 1.
                if (kValue == 1) {
                    // 当黑色密度为1时，CMY值均为0
                    cValue = mValue = yValue = 0;
                } else {
                    // 计算CMY值
                    cValue = (1 - red - kValue) / (1 - kValue);
                    mValue = (1 - green - kValue) / (1 - kValue);
                    yValue = (1 - blue - kValue) / (1 - kValue);
                }

                // 将CMYK值存储到数组中
                c[i][j] = cValue;
                m[i][j] = mValue;
                y[i][j] = yValue;
                k[i][j] = kValue;
            }
        }

        return new CMYKImage(c,m,y,k,width,height);
    }
}
