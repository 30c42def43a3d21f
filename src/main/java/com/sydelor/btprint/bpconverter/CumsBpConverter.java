/*
 * Turns a bitmap into one byte per pixel for printing, with 1 for black and 0 for white. The
 * interface method runs a gamma, contrast and sharpen chain whose gamma values come from
 * MmkvManager and fall back to the constructor-chosen gGrad. It then hands the bitmap to one of
 * two static error-diffusion ditherers, picked by BtNameManager.checkRT12(). Each ditherer fills a
 * grayscale int buffer and scans it once, thresholding every pixel and adding its quantization
 * error to neighbours not yet visited, so each decision depends on the ones before it. The last
 * two methods are green-channel diffusion variants, one with a tunable threshold and spread and
 * one packed through BitmapData.
 */
package com.sydelor.btprint.bpconverter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.common.primitives.Bytes;
import com.sydelor.btprint.data.BitmapData;
import com.sydelor.btprint.utils.BtNameManager;
import com.sydelor.btprint.utils.GpuImageProcessor;
import com.sydelor.btprint.utils.ImageEnhancer;
import com.sydelor.btprint.utils.MmkvManager;
import com.milavel.listener.BitmapAlgorithmConverter;
import com.milavel.pos.ImageProcessing;

public class CumsBpConverter implements BitmapAlgorithmConverter {
    private int grayGrade;
    /**
     * Fallback gamma for the first adjustGamma call when no stored value exists; it stays 1.5
     * unless the constructor maps a higher grade.
     */
    private float gGrad = 1.5f;

    /**
     * Grades 0 to 4 map to 1.5 through 1.9 in steps of 0.1; any other grade, negative or above 4,
     * keeps the 1.5 initial value.
     */
    public CumsBpConverter(int grayGrade) {
        this.grayGrade = grayGrade;
        Log.d("CumsBpConverter", grayGrade + "");
        switch (grayGrade) {
            case 0:
                gGrad = 1.5f;
                break;
            case 1:
                gGrad = 1.6f;
                break;
            case 2:
                gGrad = 1.7f;
                break;
            case 3:
                gGrad = 1.8f;
                break;
            case 4:
                gGrad = 1.9f;
                break;
        }
    }

    @Override
    public byte[] convertBitmapToByteArray(Bitmap bitmap) {

        // These log lines use fixed fallbacks of 1.7, 1.2 and 1.5, while the gamma calls below
        // fall back to gGrad, so the logged number can differ from the applied one when nothing is
        // stored.
        Log.d("firstGray", MmkvManager.INSTANCE.decodeAnyFloat("firstGray", 1.7f) + "");
        Log.d("secondGray", MmkvManager.INSTANCE.decodeAnyFloat("secondGray", 1.2f) + "");
        Log.d("thirdGray", MmkvManager.INSTANCE.decodeAnyFloat("thirdGray", 1.5f) + "");

        if (BtNameManager.INSTANCE.checkRT12()) {
            bitmap = GpuImageProcessor.adjustGamma(bitmap, MmkvManager.INSTANCE.decodeAnyFloat("thirdGray", gGrad));
            // Contrast at 1.2 is raised before sharpening at 7.1 and raised again after it, so the
            // sharpened edges get a second contrast boost.
            bitmap = GpuImageProcessor.sharpenImageBeautify(ImageEnhancer.enhanceImage(bitmap, bitmap.getWidth(), bitmap.getHeight(), 1.2f), 7.1f);
            bitmap = ImageEnhancer.enhanceImage(bitmap, bitmap.getWidth(), bitmap.getHeight(), 1.2f);
            Log.d("sdk-onProgress", "cumsBpConverter");
            return convertGreyImgByFloyd(bitmap);
        } else {
            bitmap = GpuImageProcessor.adjustGamma(bitmap, MmkvManager.INSTANCE.decodeAnyFloat("firstGray", gGrad));
            bitmap = GpuImageProcessor.sharpenImageBeautify(ImageEnhancer.enhanceImage(bitmap, bitmap.getWidth(), bitmap.getHeight(), 1.2f), 7.1f);
            bitmap = ImageEnhancer.enhanceImage(bitmap, bitmap.getWidth(), bitmap.getHeight(), 1.2f);
            Log.d("sdk-onProgress", "cumsBpConverter");
            // Only this branch applies a second gamma ("secondGray", default 1.2) after
            // sharpening, before the serpentine ditherer.
            bitmap = GpuImageProcessor.adjustGamma(bitmap, MmkvManager.INSTANCE.decodeAnyFloat("secondGray", 1.2f));
            return convertGreyImgByAdvancedDithering(bitmap);
        }
    }

    /**
     * 弗洛伊德转为二值
     *
     * @param img 源位图
     * @return byte[] 返回转换后的一维byte数组（1为黑，0为白）
     */
    public static byte[] convertGreyImgByFloyd(Bitmap img) {
        int width = img.getWidth(); // 获取位图的宽
        int height = img.getHeight(); // 获取位图的高
        byte[] result = new byte[width * height]; // 定义存储新图像的数组

        int[] data = new int[width * height]; // 灰度值，误差扩散时会被修改
        int[] imgData = new int[width * height]; // 原始像素，处理后被替换为黑白像素

        img.getPixels(imgData, 0, width, 0, 0, width, height); //获得原始位图中的各像素数据，存入数组中

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                // Only the red byte is used as the gray level, so a coloured pixel is judged by
                // its red value alone.
                data[index] = (imgData[index] & 0x00ff0000) >> 16; //原始图像的灰度值存入数组
            }
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                int temp = data[index];
                // Any level of 1 or more prints white and carries the error level-255, and only
                // levels pushed to 0 or below print black with their own value as error. For
                // example, a pixel of 200 goes white and carries -55.
                if (temp >= 1) {
                    temp -= 255;
                    imgData[index] = 0xffffffff;
                    result[index] = 0;
                } else {
                    temp += 0;
                    imgData[index] = 0xff000000;
                    result[index] = 1;
                }
                // The weights 3/8, 3/8 and 1/4 go right, down and diagonally. The last column
                // passes only 3/8 down, the last row passes only 1/4 right, and the bottom-right
                // pixel passes nothing. With an error of -55, truncating division gives -20 right,
                // -20 down and -13 diagonally.
                if (x < width - 1 && y < height - 1) {
                    data[index + 1] += temp * 3 / 8;
                    data[(y + 1) * width + x] += temp * 3 / 8;
                    data[(y + 1) * width + x + 1] += temp / 4;
                } else if (x == width - 1 && y < height - 1) {
                    data[(y + 1) * width + x] += temp * 3 / 8;
                } else if (x < width - 1 && y == height - 1) {
                    data[index + 1] += temp / 4;
                }
            }
        }
        // imgData is rewritten to pure black and white as scratch, but only result reaches the
        // caller.
        return result;
    }

    /**
     * 蛇形扫描的误差扩散抖动
     *
     * @param img 源位图
     * @return byte[] 返回转换后的一维byte数组（1为黑，0为白）
     */
    public static byte[] convertGreyImgByAdvancedDithering(Bitmap img) {
        int width = img.getWidth();
        int height = img.getHeight();
        byte[] result = new byte[width * height];
        int[] data = new int[width * height]; // 灰度值
        int[] imgData = new int[width * height];
        img.getPixels(imgData, 0, width, 0, 0, width, height);

        // 先将图像转换为灰度
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                int pixel = imgData[index];
                // The standard luma weights 0.299, 0.587 and 0.114 combine red, green and blue,
                // and the cast truncates toward zero.
                int gray = (int) (((pixel & 0x00ff0000) >> 16) * 0.299 +
                        ((pixel & 0x0000ff00) >> 8) * 0.587 +
                        (pixel & 0x000000ff) * 0.114);
                data[index] = gray;
            }
        }

        // 应用抖动算法（增加随机性和模式）
        for (int y = 0; y < height; y++) {
            // Odd rows are scanned right to left, so the same-row error always moves toward pixels
            // not yet visited and streaks do not build up in one direction.
            boolean reverse = y % 2 == 1; // 蛇形扫描法
            for (int m = 0; m < width; m++) {
                int x = reverse ? (width - 1 - m) : m;
                int index = y * width + x;

                // 添加少量随机噪声
                int temp = (int) (data[index] + (Math.random() * 8 - 4));

                // 使用动态阈值
                int threshold = 128 + (int) (Math.sin(y * 0.1) * 2 + Math.cos(x * 0.1) * 2);

                // 量化决策
                int newPixel = temp >= threshold ? 255 : 0;
                // temp holds the level plus noise in [-4, 4), and the truncated sine and cosine
                // term keeps the threshold between 124 and 132. At x=0, y=0 the threshold is 130,
                // so a level of 100 with +2 noise gives 102, prints black and carries an error of
                // 102.
                int error = temp - newPixel;

                // 存储二值结果
                result[index] = (byte) (newPixel == 255 ? 0 : 1);
                imgData[index] = (newPixel == 255) ? 0xffffffff : 0xff000000;

                // 误差扩散，权重以48为分母
                if (reverse) {
                    // On right-to-left rows the two same-row targets are x-1 and x-2 with 7 and 5
                    // parts. Each guard drops a share that would fall outside the row instead of
                    // letting it wrap into another row.
                    if (x > 0)
                        data[y * width + x - 1] += error * 7 / 48;
                    if (x > 1)
                        data[y * width + x - 2] += error * 5 / 48;
                    // The next-row spread of 1, 3, 5, 7, 5, 3, 1 is centred on x, so it is the
                    // same in both scan directions. With an error of 102, x gets 714/48 = 14 and
                    // the outer taps get 102/48 = 2.
                    if (y < height - 1) {
                        if (x > 2)
                            data[(y + 1) * width + x - 3] += error * 1 / 48;
                        if (x > 1)
                            data[(y + 1) * width + x - 2] += error * 3 / 48;
                        if (x > 0)
                            data[(y + 1) * width + x - 1] += error * 5 / 48;
                        data[(y + 1) * width + x] += error * 7 / 48;
                        if (x < width - 1)
                            data[(y + 1) * width + x + 1] += error * 5 / 48;
                        if (x < width - 2)
                            data[(y + 1) * width + x + 2] += error * 3 / 48;
                        if (x < width - 3)
                            data[(y + 1) * width + x + 3] += error * 1 / 48;
                    }
                    // Two rows down, a narrower 1, 3, 5, 3, 1 spread is used, and it is skipped
                    // entirely on the last two rows.
                    if (y < height - 2) {
                        if (x > 1)
                            data[(y + 2) * width + x - 2] += error * 1 / 48;
                        if (x > 0)
                            data[(y + 2) * width + x - 1] += error * 3 / 48;
                        data[(y + 2) * width + x] += error * 5 / 48;
                        if (x < width - 1)
                            data[(y + 2) * width + x + 1] += error * 3 / 48;
                        if (x < width - 2)
                            data[(y + 2) * width + x + 2] += error * 1 / 48;
                    }
                } else {
                    // On left-to-right rows the same-row shares go to x+1 and x+2 instead, which
                    // are the unvisited side.
                    if (x < width - 1)
                        data[y * width + x + 1] += error * 7 / 48;
                    if (x < width - 2)
                        data[y * width + x + 2] += error * 5 / 48;
                    if (y < height - 1) {
                        if (x > 2)
                            data[(y + 1) * width + x - 3] += error * 1 / 48;
                        if (x > 1)
                            data[(y + 1) * width + x - 2] += error * 3 / 48;
                        if (x > 0)
                            data[(y + 1) * width + x - 1] += error * 5 / 48;
                        data[(y + 1) * width + x] += error * 7 / 48;
                        if (x < width - 1)
                            data[(y + 1) * width + x + 1] += error * 5 / 48;
                        if (x < width - 2)
                            data[(y + 1) * width + x + 2] += error * 3 / 48;
                        if (x < width - 3)
                            data[(y + 1) * width + x + 3] += error * 1 / 48;
                    }
                    if (y < height - 2) {
                        if (x > 1)
                            data[(y + 2) * width + x - 2] += error * 1 / 48;
                        if (x > 0)
                            data[(y + 2) * width + x - 1] += error * 3 / 48;
                        data[(y + 2) * width + x] += error * 5 / 48;
                        if (x < width - 1)
                            data[(y + 2) * width + x + 1] += error * 3 / 48;
                        if (x < width - 2)
                            data[(y + 2) * width + x + 2] += error * 1 / 48;
                    }
                }
            }
        }

        // 生成结果位图（未被使用）
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        resultBitmap.setPixels(ImageProcessing.byteArrayToIntArray(result),
                0, width, 0, 0, width, height);

        // Only the byte array is returned, in row-major order matching y * width + x.
        return result;
    }

    /**
     * Green-channel diffusion with a fixed threshold of 235 that packs its 2D result through
     * BitmapData.CompressBinaryData. The returned collection is turned into a byte array with
     * Guava's Bytes.toArray.
     */
    public byte[] bitmap2TextModeGrayByteDataHeart(Bitmap bitmap) {
        int i, j;
        int value = 0;
        int colorValue = 0;
        int g = 0;
        int nThreshold = 235;
        int recordWidth = bitmap.getWidth();
        int recordHeight = bitmap.getHeight();
        byte[][] bt = new byte[recordHeight][recordWidth];
        int[][] gray = new int[bitmap.getHeight()][bitmap.getWidth()];
        for (i = 0; i < bitmap.getHeight(); i++) {
            for (j = 0; j < bitmap.getWidth(); j++) {
                // Reading pixels one at a time with getPixel builds the same green-level grid as a
                // bulk read, just indexed [row][column].
                colorValue = bitmap.getPixel(j, i);
                gray[i][j] = Color.green(colorValue);
            }
        }
        for (i = 0; i < bitmap.getHeight(); i++) {
            for (j = 0; j < bitmap.getWidth(); j++) {
                g = gray[i][j];
                // Only levels of 235 or more print white, carrying g-255. Darker pixels print
                // black and carry their full level, which lightens their neighbours. For example,
                // 200 prints black and adds 37 to the right.
                if (g >= nThreshold) {
                    value = g - 255;
                    bt[i][j] = 0;
                } else {
                    value = 0 + g;
                    bt[i][j] = 1;
                }
                // The shares are 3/16, 3/16 and 1/8, so half the error is passed on. The last row
                // sends 1/8 rather than 3/16 to the right.
                if ((j < bitmap.getWidth() - 1) && (i < bitmap.getHeight() - 1)) {
                    gray[i][j + 1] += value * 3 / 16;
                    gray[i + 1][j] += value * 3 / 16;
                    gray[i + 1][j + 1] += value / 8;
                } else if ((j == bitmap.getWidth() - 1) && (i < bitmap.getHeight() - 1)) {
                    gray[i + 1][j] += value * 3 / 16;
                } else if ((j < bitmap.getWidth() - 1) && (i == bitmap.getHeight() - 1)) {
                    gray[i][j + 1] += value / 8;
                }

            }
        }
        return Bytes.toArray(BitmapData.CompressBinaryData(bt, bitmap.getWidth(), bitmap.getHeight()));
    }

    /**
     * Green-channel diffusion where the caller picks the threshold and grade chooses how much
     * error spreads. It returns one unpacked byte per pixel, with 1 for black.
     */
    public static byte[] bitmap2TextModeGrayByteData(Bitmap bitmap, int grade, int threshold) {


        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int step1 = 16;
        int step2 = 8;
        // Grade picks the divisors: 3/step1 goes right and down, and 1/step2 goes diagonally.
        // Grade 2 and any unlisted grade pass half the error, grade 0 passes about 92 percent, and
        // grade 4 passes a third.
        switch (grade) {
            case 0:
                step1 = 8;
                step2 = 6;
                break;
            case 1:
                step1 = 10;
                step2 = 5;
                break;
            case 2:
                step1 = 16;
                step2 = 8;
                break;
            case 3:
                step1 = 17;
                step2 = 7;
                break;
            case 4:
                step1 = 24;
                step2 = 12;
                break;
        }
        byte[] bt = new byte[h * w];
        int index = 0;
        int value = 0;
        int g = 0;
        int[] gray = new int[h * w];
        // 复制图片到数组中
        int[] imgData = new int[h * w];
        bitmap.getPixels(imgData, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                gray[y * w + x] = Color.green(imgData[y * w + x]);
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                g = gray[y * w + x];
                // Black pixels carry g-50 instead of g, so levels below 50 push their neighbours
                // darker. For example, with grade 0 an error of -40 gives -120/8 = -15 to the
                // right and -40/6 = -6 diagonally.
                if (g >= threshold) {
                    value = g - 255;
                    bt[index++] = 0;
                } else {
                    value = g - 50;
                    bt[index++] = 1;
                }
                if ((x < w - 1) && (y < h - 1)) {
                    gray[y * w + x + 1] += value * 3 / step1;
                    gray[(y + 1) * w + x] += value * 3 / step1;
                    gray[(y + 1) * w + x + 1] += value / step2;
                } else if ((x == w - 1) && (y < h - 1)) {
                    gray[(y + 1) * w + x] += value * 3 / step1;
                } else if ((x < w - 1) && (y == h - 1)) {
                    gray[y * w + x + 1] += value / step2;
                }

            }
        }
        // bt is filled by index in the same row-major order as y * w + x, so the two always stay
        // aligned.
        return bt;
    }


}
