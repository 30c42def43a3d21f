/*
 * Turns an Android Bitmap into printer dot data with one byte per pixel, stored row by row, where
 * 0x01 marks a dark dot and 0x00 marks white. Each variant first reads one colour channel, or a
 * weighted luminance, into its own working array and leaves the bitmap unchanged. It then visits
 * the pixels in order, thresholds each one, and adds the rounding error to neighbours not yet
 * visited, so gray areas become dot patterns. The interface entry point runs the instance variant,
 * whose diffusion divisors come from the grade given to the constructor. The static variants take
 * their settings as arguments or use fixed constants.
 */
package com.sydelor.btprint.bpconverter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.milavel.listener.BitmapAlgorithmConverter;
import com.milavel.pos.ImageProcessing;

/**
 * 对图片进行灰度、抖动和阈值处理，得到每个像素一个字节的点阵数据数组
 **/
public class CumsHeartConverter implements BitmapAlgorithmConverter
{
    private float gGrad = 1.5f;

    /**
     * Error divisors for the instance conversion: the pixels to the right and below get
     * 3*e/realFactor, and the diagonal pixel gets e/realHalfFactor. These defaults stay in place
     * when the constructor gets a grade outside 0 to 5.
     */
    int realFactor = 16;
    int realHalfFactor = 8;
    private int grayGrade;

    /**
     * Maps grades 0 to 5 onto divisor pairs, and a smaller realFactor passes more error on to the
     * neighbours. For example, with an error of 80, grade 0 (8/4) adds 30 to the right and below
     * and 20 diagonally, while grade 4 (18/9) adds 13 and 8. Grades 3 and 5 give the same divisors
     * as the defaults.
     */
    public CumsHeartConverter(int grayGrade){
        this.grayGrade = grayGrade;
        Log.d("CumsBpConverter", "" + grayGrade);
        switch (grayGrade){
            case 0:{
                gGrad = 1.5f;
                realFactor = 8;
                realHalfFactor = 4;
            }
            ;break;
            case 1:{
                gGrad = 1.6f;
                realFactor = 8;
                realHalfFactor = 4;
            }
            ;break;
            case 2:{
                gGrad = 1.7f;
                realFactor = 12;
                realHalfFactor = 6;
            }
            ;break;
            case 3:{
                gGrad = 1.8f;
                realFactor = 16;
                realHalfFactor = 8;
            }
            ;break;
            case 4:{
                gGrad = 1.9f;
                realFactor = 18;
                realHalfFactor = 9;
            }
            ;break;
            case 5:{
                gGrad = 1.9f;
                realFactor = 16;
                realHalfFactor = 8;
            }
            ;break;
        }
    }

    @Override
    public byte[] convertBitmapToByteArray(Bitmap bitmap)
    {
        // The interface caller gets the flat row-major array built with the divisors the
        // constructor chose.
        return bitmap2TextModeGrayByteDataHeartPro(bitmap);
    }

    /**
     * Reads only the red channel, and any value of 1 or more becomes white, so only pixels whose
     * adjusted red is 0 or below print. Example: red 100 becomes white with e=-155, so the right
     * and below pixels each gain 3*-155/8 = -58 (Java division truncates toward zero) and the
     * diagonal gains -38.
     */
    public static byte[] convertGreyImgByFloyd(Bitmap img) {
        int width = img.getWidth();
        int height = img.getHeight();

        byte[] bits = new byte[width * height];

        int[] pixels = new int[width * height];
        img.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] gray = new int[height * width];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                gray[width * i + j] = red;
            }
        }

        int e = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int g = gray[width * i + j];
                if (g >= 1) {
                    pixels[width * i + j] = 0xffffffff;
                    e = g - 0xff;

                    bits[width * i + j] = 0x00;
                } else {
                    pixels[width * i + j] = 0xff000000;
                    e = g - 0;

                    bits[width * i + j] = 0x01;
                }
                // In the last column only the pixel below gets error, and in the last row only the
                // right pixel gets e/4. The bottom-right pixel passes on nothing, which keeps
                // every write inside the array.
                if (j < width - 1 && i < height - 1) {
                    // 右，下
                    gray[width * i + j + 1] += 3 * e / 8;
                    gray[width * (i + 1) + j] += 3 * e / 8;
                    // 右下
                    gray[width * (i + 1) + j + 1] += e / 4;
                } else if (j == width - 1 && i < height - 1) {
                    // 下
                    gray[width * (i + 1) + j] += 3 * e / 8;
                } else if (j < width - 1 && i == height - 1) {
                    // 右
                    gray[width * i + j + 1] += e / 4;
                }
            }
        }
        return bits;
    }

    /**
     * Uses a weighted luminance, a snake-order scan, small random noise and a wavy threshold, then
     * spreads the error over the next two rows with weights in 48ths. Because of Math.random, the
     * same image can give different bits on each call.
     */
    public static byte[] convertGreyImgByAdvancedDithering(Bitmap img) {
        int width = img.getWidth();
        int height = img.getHeight();

        byte[] bits = new byte[width * height];

        int[] pixels = new int[width * height];
        img.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] gray = new int[height * width];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pixel = pixels[width * i + j];
                int r = ((pixel & 0x00FF0000) >> 16);
                int g = ((pixel & 0x0000FF00) >> 8);
                int b = (pixel & 0x000000FF);
                // 使用加权灰度转换公式
                gray[width * i + j] = (int)(0.299 * r + 0.587 * g + 0.114 * b);
            }
        }

        for (int i = 0; i < height; i++) {
            // 交替扫描方向（蛇形扫描）
            boolean reverseScan = (i % 2 == 1);
            for (int j = 0; j < width; j++) {
                int x = reverseScan ? (width - 1 - j) : j;
                int idx = width * i + x;
                int oldPixel = gray[idx];

                // 添加随机噪声
                int value = (int)(oldPixel + (Math.random() * 8 - 4)); // 加上-4到4之间的随机值
                // cos plus sin lies in -2..2, so after doubling and truncation the threshold
                // ranges from 124 to 132. At column 0, row 0 it is 128+(int)2.0 = 130.
                int bl = 128 + (int)(2 * (Math.cos(x * 0.1) + Math.sin(i * 0.1)));

                int e = 0;
                if (value >= bl) {
                    pixels[idx] = 0xffffffff;
                    e = value - 0xff;
                    bits[idx] = 0x00;
                } else {
                    pixels[idx] = 0xff000000;
                    e = value - 0;
                    bits[idx] = 0x01;
                }

                // 误差扩散，使用7-5-3-1模式
                int errorDiv = 48; // 误差扩散系数的分母

                // 根据扫描方向调整误差扩散
                if (reverseScan) {
                    // 左移扩散
                    if (x > 0) gray[idx - 1] += (e * 7) / errorDiv; // 7/48
                    // In reversed rows the spread along the same row goes toward smaller x, which
                    // is the side not yet visited. The x guards stop writes from wrapping into the
                    // row above.
                    if (x > 1) gray[idx - 2] += (e * 5) / errorDiv; // 5/48

                    // The next row gets x-3..x+3 with weights 1,3,5,7,5,3,1. This spread is the
                    // same in both scan directions, and the row guard keeps the writes inside the
                    // array.
                    if (i < height - 1) {
                        if (x > 2) gray[(i + 1) * width + x - 3] += (e * 1) / errorDiv; // 1/48
                        if (x > 1) gray[(i + 1) * width + x - 2] += (e * 3) / errorDiv; // 3/48
                        if (x > 0) gray[(i + 1) * width + x - 1] += (e * 5) / errorDiv; // 5/48

                        gray[(i + 1) * width + x] += (e * 7) / errorDiv; // 7/48
                        if (x < width - 1) gray[(i + 1) * width + x + 1] += (e * 5) / errorDiv; // 5/48
                        if (x < width - 2) gray[(i + 1) * width + x + 2] += (e * 3) / errorDiv; // 3/48
                        if (x < width - 3) gray[(i + 1) * width + x + 3] += (e * 1) / errorDiv; // 1/48
                    }

                    // 扩散到下下行
                    if (i < height - 2) {
                        // Two rows down, x-2..x+2 get 1,3,5,3,1, again guarded at the image edges.
                        if (x > 1) gray[(i + 2) * width + x - 2] += (e * 1) / errorDiv; // 1/48
                        if (x > 0) gray[(i + 2) * width + x - 1] += (e * 3) / errorDiv; // 3/48
                        gray[(i + 2) * width + x] += (e * 5) / errorDiv; // 5/48
                        if (x < width - 1) gray[(i + 2) * width + x + 1] += (e * 3) / errorDiv; // 3/48
                        if (x < width - 2) gray[(i + 2) * width + x + 2] += (e * 1) / errorDiv; // 1/48
                    }
                } else {
                    // 右移扩散
                    if (x < width - 1) gray[idx + 1] += (e * 7) / errorDiv; // 7/48
                    // Forward rows push error to the right, mirroring the reversed branch. The
                    // spreads into the next row and the row after are the same as there.
                    if (x < width - 2) gray[idx + 2] += (e * 5) / errorDiv; // 5/48

                    if (i < height - 1) {
                        if (x > 2) gray[(i + 1) * width + x - 3] += (e * 1) / errorDiv; // 1/48
                        if (x > 1) gray[(i + 1) * width + x - 2] += (e * 3) / errorDiv; // 3/48
                        if (x > 0) gray[(i + 1) * width + x - 1] += (e * 5) / errorDiv; // 5/48

                        gray[(i + 1) * width + x] += (e * 7) / errorDiv; // 7/48
                        if (x < width - 1) gray[(i + 1) * width + x + 1] += (e * 5) / errorDiv; // 5/48
                        if (x < width - 2) gray[(i + 1) * width + x + 2] += (e * 3) / errorDiv; // 3/48
                        if (x < width - 3) gray[(i + 1) * width + x + 3] += (e * 1) / errorDiv; // 1/48
                    }

                    // 扩散到下下行
                    if (i < height - 2) {
                        if (x > 1) gray[(i + 2) * width + x - 2] += (e * 1) / errorDiv; // 1/48
                        if (x > 0) gray[(i + 2) * width + x - 1] += (e * 3) / errorDiv; // 3/48
                        gray[(i + 2) * width + x] += (e * 5) / errorDiv; // 5/48
                        if (x < width - 1) gray[(i + 2) * width + x + 1] += (e * 3) / errorDiv; // 3/48
                        if (x < width - 2) gray[(i + 2) * width + x + 2] += (e * 1) / errorDiv; // 1/48
                    }
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(ImageProcessing.byteArrayToIntArray(bits), 0, width, 0, 0, width, height);
        return bits;
    }

    /**
     * Thresholds at 235 with fixed divisors 16 and 8 and returns a [row][column] array. It reads
     * green one pixel at a time through getPixel.
     */
    public  byte[][] bitmap2TextModeGrayByteDataHeart(Bitmap bitmap)
    {
        byte[][] nValues = new byte[bitmap.getHeight()][bitmap.getWidth()];
        int[][] bw = new int[bitmap.getHeight()][bitmap.getWidth()];
        // Only very light pixels stay blank. Example: green 240 becomes white with e=-15, so the
        // right and below pixels get -45/16 = -2 and the diagonal gets -15/8 = -1.
        int grayScale = 235;

        for (int j = 0; j < bitmap.getHeight(); j++)
        {
            for (int i = 0; i < bitmap.getWidth(); i++)
            {
                // getPixel takes the column first, so i is the column here, while bw is indexed
                // [row][column].
                int localTemp = bitmap.getPixel(i, j);
                int r = Color.green(localTemp);
                bw[j][i] = r;
            }
        }

        int e = 0;
        // These are fixed locals and ignore the divisors chosen by the constructor.
        int factor = 16;
        int halfFactor = 8;
        for (int i = 0; i < bitmap.getHeight(); i++)
        {
            for (int j = 0; j < bitmap.getWidth(); j++)
            {
                //Get Pixel
                int g = bw[i][j];

                //大于等于阈值，转白色
                if (g >= grayScale)
                {
                    e = g - 0xff;
                    nValues[i][j] = 0x00;
                } else
                {
                    // A dark dot carries its full green value forward as positive error,
                    // lightening its neighbours. Example: green 100 gives the right and below
                    // pixels +18 and the diagonal +12.
                    e = g + 0;
                    nValues[i][j] = 0x01;
                }

                if (j < bitmap.getWidth() - 1 && i < bitmap.getHeight() - 1)
                {
                    // 右，下
                    bw[i][j + 1] += 3 * e / factor;
                    bw[i + 1][j] += 3 * e / factor;
                    // 右下
                    bw[i + 1][j + 1] += e / halfFactor;
                } else if (j == bitmap.getWidth() - 1 && i < bitmap.getHeight() - 1)
                {
                    // 下
                    bw[i + 1][j] += 3 * e / factor;
                } else if (j < bitmap.getWidth() - 1 && i == bitmap.getHeight() - 1)
                {
                    // 右
                    bw[i][j + 1] += e / halfFactor;
                }
            }
        }
        return nValues;

    }
    /**
     * Same green-channel threshold of 235 as the method above, but with the divisors chosen by the
     * constructor. The [row][column] result is then flattened so that row i, column j sits at
     * index i*width+j.
     */
    public byte[] bitmap2TextModeGrayByteDataHeartPro(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int[][] bw = new int[height][width];

        for (int h = 0; h < height; h++)  //循环高度
        {
            for (int w = 0; w < width; w++)//循环宽度
            {
                int pixel = bitmap.getPixel(w, h);
                int localLum = Color.green(pixel);
                bw[h][w] = localLum;

            }
        }
        byte[][] nValues = new byte[height][width];

        int e = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int g = bw[i][j];
                // Example at grade 0: green 200 prints, e=200, so the right and below pixels gain
                // 75 each and the diagonal gains 50. Accumulated error can push stored values
                // outside 0..255.
                if (g >= 235) {
                    e = g - 0xff;
                    nValues[i][j] = 0x00;
                } else {
                    e = g + 0;
                    nValues[i][j] = 0x01;
                }
                // At the edges, the last column sends error only downward and the last row only to
                // the right, using e/realHalfFactor. The bottom-right pixel sends nothing.
                if (j < width - 1 && i < height - 1) {
                    // 右，下
                    bw[i][j + 1] += 3 * e / realFactor;
                    bw[i + 1][j] += 3 * e / realFactor;
                    // 右下
                    bw[i + 1][j + 1] += e / realHalfFactor;
                } else if (j == width - 1 && i < height - 1) {
                    // 下
                    bw[i + 1][j] += 3 * e / realFactor;
                } else if (j < width - 1 && i == height - 1) {
                    // 右
                    bw[i][j + 1] += e / realHalfFactor;
                }
            }
        }
        // Example: with width 3, the pixel at row 1, column 2 lands at index 5.
        byte[] bits = new byte[height * width];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                bits[i * width + j] = nValues[i][j];
            }
        }
        return bits;
    }

    /**
     * @param factor    灰度等级
     * @param grayScale 灰度阈值
     * @return 点阵数据
     */

    public static byte[] bitmap2TextModeGrayByteData(Bitmap bitmap, int factor, int grayScale) {
        // factor values 0 to 4 pick the divisor pair, and any other value keeps 16 and 8.
        // grayScale is the level at or above which a pixel turns white. All pixels are read in one
        // getPixels call in row-major order.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int realFactor = 16;
        int realHalfFactor = 8;
        // Example: factor 3 gives divisors 17 and 7, so an error of 70 adds 12 to the right and
        // below and 10 diagonally.
        switch (factor) {
            case 0: {
                realFactor = 8;
                realHalfFactor = 6;
            }
            break;
            case 1: {
                realFactor = 10;
                realHalfFactor = 5;
            }
            break;
            case 2: {
                realFactor = 16;
                realHalfFactor = 8;
            }
            break;
            case 3: {
                realFactor = 17;
                realHalfFactor = 7;
            }
            break;
            case 4: {
                realFactor = 24;
                realHalfFactor = 12;
            }
            break;
        }


        byte[] bits = new byte[height * width];
        int[] bw = new int[height * width];
        int[] pixels = new int[height * width];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int h = 0; h < height; h++) {
            for (int w = 0; w < width; w++) {
                int localLum = Color.green(pixels[h * width + w]);
                bw[h * width + w] = localLum;
            }
        }

        int e = 0;
        // count advances once per pixel in scan order, so it always equals i*width+j.
        int count = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int g = bw[i * width + j];

                //大于等于阈值，转白色
                if (g >= (grayScale)) {
                    e = g - 0xff;
                    bits[count++] = 0x00;
                } else {
                    // For dark dots the error is measured from 50 rather than 0. Green 30 gives
                    // e=-20 and darkens the neighbours, while green 80 gives e=30 and lightens
                    // them.
                    e = g - 50;
                    bits[count++] = 0x01;
                }

                // Same edge handling as the other variants: down only in the last column, right
                // only in the last row with e/realHalfFactor, and nothing from the corner pixel.
                if (j < width - 1 && i < height - 1) {
                    // 右，下
                    bw[i * width + j + 1] += 3 * e / realFactor;
                    bw[(i + 1) * width + j] += 3 * e / realFactor;
                    // 右下
                    bw[(i + 1) * width + j + 1] += e / realHalfFactor;
                } else if (j == width - 1 && i < height - 1) {
                    // 下
                    bw[(i + 1) * width + j] += 3 * e / realFactor;
                } else if (j < width - 1 && i == height - 1) {
                    // 右
                    bw[i * width + j + 1] += e / realHalfFactor;
                }
            }
        }

        return bits;

    }



}
