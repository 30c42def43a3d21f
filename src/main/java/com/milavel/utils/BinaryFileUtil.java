/*
 * Converts an Android Bitmap into a byte array: a 4-byte size header, then three bytes per pixel.
 * compressBinaryData builds the array, writes it through saveToBinaryFile to a path under the
 * public Downloads directory, and returns the same array, so each successful conversion also
 * leaves a file.
 */
package com.milavel.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BinaryFileUtil {
    // 将数据写入二进制文件
    public static void saveToBinaryFile(byte[] binaryData, String MyFileName) throws IOException {
        // 使用 Android 的 Environment 来获取存储路径
        String storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + MyFileName;

        // 创建文件对象
        File binaryFile = new File(storagePath);
        // Missing parent directories are created before the stream opens the path; if they still
        // cannot be made, opening the stream throws IOException.
        File parentDir = binaryFile.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs(); // 创建父目录
        }
        try (FileOutputStream fos = new FileOutputStream(binaryFile)) {
            fos.write(binaryData);
            fos.flush();
        }
    }

    /**
     * 压缩黑白位图的原生数据
     *
     * @param bitmap     图片位图
     * @param newWidth   图片的宽度
     * @param height     图片的高度
     * @param MyFileName 保存的文件名
     */
    public static byte[] compressBinaryData(Bitmap bitmap, int newWidth, int height, String MyFileName) {
        byte[] data = new byte[height * newWidth * 3 + 2];

        //数据头
        byte[] headData = new byte[4];
        // The header is big-endian, width first, then height, keeping only the low 16 bits of
        // each; width 384 is written as 0x01, 0x80.
        headData[0] = (byte) ((newWidth >> 8) & 0xff);
        headData[1] = (byte) (newWidth & 0xff);
        headData[2] = (byte) ((height >> 8) & 0xff);
        headData[3] = (byte) (height & 0xff);

        byte[] dataArray = new byte[headData.length + height * newWidth * 3];
        System.arraycopy(headData, 0, dataArray, 0, headData.length);
        // 每个像素写入3个字节：min(红,绿)、红、min(绿,蓝)
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < newWidth; x++) {
                // getPixel reads in the bitmap's own coordinates, so newWidth and height must not
                // exceed the bitmap's size.
                int pixel = bitmap.getPixel(x, y);
                int red = (pixel >> 16) & 0xFF;
                int green = (pixel >> 8) & 0xFF;
                int blue = pixel & 0xFF;
                if (red < green) {
                    // Pixel (x, y) starts at 4 + (newWidth*y + x)*3; newWidth 10, x 2, y 1 gives
                    // offset 40. Pixel 0xFF204080 yields 32, 32, 64.
                    dataArray[4 + (newWidth * y + x) * 3] = (byte) red;
                } else {
                    dataArray[4 + (newWidth * y + x) * 3] = (byte) green;
                }
                dataArray[5 + (newWidth * y + x) * 3] = (byte) red;
                if (green < blue) {
                    dataArray[6 + (newWidth * y + x) * 3] = (byte) green;
                } else {
                    dataArray[6 + (newWidth * y + x) * 3] = (byte) blue;
                }
            }
        }

        // 生成文件
        try {
            BinaryFileUtil.saveToBinaryFile(dataArray, MyFileName);
        } catch (IOException e) {
            // A write failure reaches the caller as a RuntimeException, and no array is returned.
            throw new RuntimeException(e);
        }

        return dataArray;
    }

}
