/*
 * Packs one-value-per-pixel image data into 1-bit-per-pixel rows, eight pixels per byte with the
 * leftmost pixel in the most significant bit, and puts command header bytes in front of the
 * result. The list-returning methods take a [row][column] array and return either one stream or
 * one stream per row. The byte-array methods take a flat row-major array and differ only in the
 * header and trailer they add. Each byte-array method reads BTPrinterManager's print config on
 * every call to decide whether to log the dimensions.
 */
package com.milavel.utils;

import android.util.Log;

import com.milavel.BTPrinterManager;

import java.util.ArrayList;
import java.util.List;

public class BitmapData {

    /**
     * Returns an 8-byte header (0x1D 0x76 0x30 0x00, bytes per row low then high, rows low then
     * high) followed by height*widthOne packed bytes. Each input value is shifted as one bit, so
     * the packing assumes values of 0 or 1.
     */
    public static List<Byte> CompressBinaryData(byte[][] toOne, int newWidth, int height) {
        List<Byte> list = new ArrayList<>();

        // 1. 求出图片每行的字节数
        int widthOne = (int) newWidth / 8;
        Log.d("BitmapData", String.format("newWidth:%d,height:%d", widthOne, height));
        byte[][] toFour = new byte[height][newWidth];

        // 2. 每8个像素打包成一个字节
        for (int i = 0; i < height; i++)
            for (int j = 0; j < widthOne; j++) {
                int a = 0;
                for (int m = 0; m < 8; m++) {
                    // Column j*8+m lands at bit 7-m. For 1,0,1,1,0,0,0,1, the first term casts 128
                    // to -128 and the others add 32+16+1, so a = -79, and masking gives 0xB1.
                    a += (byte) (toOne[i][j * 8 + m] << (7 - m));
                }
                toFour[i][j] = (byte) (a & 0xff);
            }

        // 3. 注入数据头
        byte[] hd_header1 = new byte[]{0x1d, 0x76, 0x30, 00};

        list.add(hd_header1[0]);
        list.add(hd_header1[1]);
        list.add(hd_header1[2]);
        list.add((byte) (0x00));
        // These indexed adds append only because the list holds exactly four entries at this
        // point. widthOne 48 and height 300 give 0x30, 0x00, 0x2C, 0x01.
        list.add(4, (byte) (widthOne & 0xFF));
        list.add(5, (byte) ((widthOne & 0xFF00) >> 8));
        list.add(6, (byte) (height & 0xFF));
        list.add(7, (byte) ((height & 0xFF00) >> 8));

        // 4. 拼接两部分数据
        for (int i = 0; i < height; ++i)
            for (int j = 0; j < widthOne; j++) {
                list.add(toFour[i][j]);
            }
        return list;
    }

    /**
     * Uses the same packing and header layout as CompressBinaryData, but takes int input and uses
     * 0x82 as the second header byte.
     */
    public static List<Byte> CompressIntData(int[][] toOne, int newWidth, int height) {
        List<Byte> list = new ArrayList<>();

        // 1. 求出图片每行的字节数
        int widthOne = (int) newWidth / 8;
        Log.d("BitmapData", String.format("newWidth:%d,height:%d", widthOne, height));
        byte[][] toFour = new byte[height][newWidth];

        // 2. 每8个像素打包成一个字节
        for (int i = 0; i < height; i++)
            for (int j = 0; j < widthOne; j++) {
                int a = 0;
                for (int m = 0; m < 8; m++) {
                    a += (byte) (toOne[i][j * 8 + m] << (7 - m));
                }
                toFour[i][j] = (byte) (a & 0xff);
            }

        // 3. 注入数据头
        byte[] hd_header1 = new byte[]{0x1d, (byte) 0x82, 0x30, 00};

        list.add(hd_header1[0]);
        list.add(hd_header1[1]);
        list.add(hd_header1[2]);
        list.add((byte) (0x00));
        list.add(4, (byte) (widthOne & 0xFF));
        list.add(5, (byte) ((widthOne & 0xFF00) >> 8));
        list.add(6, (byte) (height & 0xFF));
        list.add(7, (byte) ((height & 0xFF00) >> 8));

        // 4. 拼接两部分数据
        for (int i = 0; i < height; ++i)
            for (int j = 0; j < widthOne; j++) {
                list.add(toFour[i][j]);
            }
        return list;
    }

    // 每一行数据单独生成一条带数据头的指令
    public static List<List<Byte>> CompressSubBinaryData(byte[][] toOne, int newWidth, int height) {
        // 1. 求出图片每行的字节数
        int widthOne = (int) newWidth / 8;
        Log.d("BitmapData", String.format("newWidth:%d,height:%d", widthOne, height));
        byte[][] toFour = new byte[height][newWidth];

        // 2. 每8个像素打包成一个字节
        for (int i = 0; i < height; i++)
            for (int j = 0; j < widthOne; j++) {
                int a = 0;
                for (int m = 0; m < 8; m++) {
                    a += (byte) (toOne[i][j * 8 + m] << (7 - m));
                }
                toFour[i][j] = (byte) (a & 0xff);
            }

        // 3. 数据头
        byte[] hd_header1 = new byte[]{0x1d, (byte) 0x82, 0x30, 00};

        // 4. 拼接两部分数据
        List<Byte> list;
        // Each row becomes its own list: a full 8-byte header followed by that row's widthOne
        // bytes. Every header repeats the same widthOne and the whole-image height, so height 300
        // yields 300 lists of 8 + widthOne bytes each.
        List<List<Byte>> datalist = new ArrayList<>();
        int i = 0;
        while (i < height) {
            list = new ArrayList<Byte>();
            list.add(hd_header1[0]);
            list.add(hd_header1[1]);
            list.add(hd_header1[2]);
            list.add((byte) (0x00));
            list.add(4, (byte) (widthOne & 0xFF));
            list.add(5, (byte) ((widthOne & 0xFF00) >> 8));
            list.add(6, (byte) (height & 0xFF));
            list.add(7, (byte) ((height & 0xFF00) >> 8));
            for (int j = 0; j < widthOne; j++) {
                list.add(toFour[i][j]);
            }
            datalist.add(list);
            i++;
        }
        return datalist;
    }

    /**
     * Flat-array form of the packing. Pixel (row i, column c) is read at data[i*width + c], so
     * data must hold at least width*height values. The result is an 8-byte header plus
     * width/8*height packed bytes.
     */
    public static byte[] compressBinaryData(byte[] data, int width, int height) {
        // 如果开启了SDK日志打印，则打印图像的宽度和高度
        if (BTPrinterManager.getInstance().getPrintConfig().isPrintSdkLogs()) {
            MyLogUtil.d("SDK-DEBUG-LOG", "finalReal dataWidth=" + width);
            MyLogUtil.d("SDK-DEBUG-LOG", "finalReal dataHeight=" + height);
        }

        // 计算压缩数据所需的字节数组长度
        int byteCount = (width / 8 * height);
        byte[] finalData = new byte[byteCount];

        // 遍历图像数据，将每8个像素点的数据打包成一个字节
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width / 8; j++) {
                // a is a byte here, so the sum wraps in byte arithmetic, but the bit pattern
                // matches the int version: 1,0,1,1,0,0,0,1 still ends as 0xB1.
                byte a = 0;
                for (int m = 0; m < 8; m++) {
                    a += (byte) (data[i * width + j * 8 + m] << (7 - m));
                }
                // 将打包后的字节存储到finalData中
                finalData[i * (width / 8) + j] = (byte) (a & 0xff);
            }
        }

        byte[] start = new byte[8];
        start[0] = 0x1D;
        start[1] = 0x76;
        start[2] = 0x30;
        start[3] = 0X00;
        // The width field counts bytes per row, low byte first, so width 384 is written as 48, 0.
        start[4] = (byte) (width / 8 & 0xff);
        start[5] = (byte) ((width / 8 & 0xff00) >> 8);
        start[6] = (byte) (height & 0xff);
        start[7] = (byte) ((height & 0xff00) >> 8);
        byte[] finalData2 = new byte[byteCount + 8];

        System.arraycopy(start, 0, finalData2, 0, 8);
        System.arraycopy(finalData, 0, finalData2, 8, byteCount);
        // 返回压缩后的图像数据
        return finalData2;
    }

    /**
     * Packs the same way as compressBinaryData, but with a five-byte header: 0x00, then bytes per
     * row and rows, each low byte first. The output has width/8*height + 5 bytes.
     */
    public static byte[] compressBinaryDataToBin(byte[] data, int width, int height) {
        // 如果开启了SDK日志打印，则打印图像的宽度和高度
        if (BTPrinterManager.getInstance().getPrintConfig().isPrintSdkLogs()) {
            MyLogUtil.d("SDK-DEBUG-LOG", "finalReal dataWidth=" + width);
            MyLogUtil.d("SDK-DEBUG-LOG", "finalReal dataHeight=" + height);
        }

        // 计算压缩数据所需的字节数组长度
        int byteCount = (width / 8 * height);
        byte[] finalData = new byte[byteCount];

        // 遍历图像数据，将每8个像素点的数据打包成一个字节
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width / 8; j++) {
                byte a = 0;
                for (int m = 0; m < 8; m++) {
                    a += (byte) (data[i * width + j * 8 + m] << (7 - m));
                }
                // 将打包后的字节存储到finalData中
                finalData[i * (width / 8) + j] = (byte) (a & 0xff);
            }
        }

        byte[] start = new byte[5];
        start[0] = 0x00;
        start[1] = (byte) (width / 8 & 0xff);
        start[2] = (byte) ((width / 8 & 0xff00) >> 8);
        start[3] = (byte) (height & 0xff);
        start[4] = (byte) ((height & 0xff00) >> 8);
        byte[] finalData2 = new byte[byteCount + 5];

        System.arraycopy(start, 0, finalData2, 0, 5);
        System.arraycopy(finalData, 0, finalData2, 5, byteCount);
        // 返回压缩后的图像数据
        return finalData2;
    }

    /**
     * Packs like compressBinaryData, then wraps the data according to mode; page appears only in
     * the log text.
     */
    public static byte[] compressBinaryDataPro(byte[] data, int width, int height, int mode, int page) {
        // 如果开启了SDK日志打印，则打印图像的宽度和高度
        if (BTPrinterManager.getInstance().getPrintConfig().isPrintSdkLogs()) {
            MyLogUtil.d("SDK-DEBUG-LOG", "==" + "第=" + page + "页数据的宽度" + "finalReal dataWidth=" + width);
            MyLogUtil.d("SDK-DEBUG-LOG", "==" + "第=" + page + "页数据的高度" + "finalReal dataHeight=" + height);
        }

        // 计算压缩数据所需的字节数组长度
        int byteCount = (width / 8 * height);
        byte[] finalData = new byte[byteCount];

        // 遍历图像数据，将每8个像素点的数据打包成一个字节
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width / 8; j++) {
                byte a = 0;
                for (int m = 0; m < 8; m++) {
                    a += (byte) (data[i * width + j * 8 + m] << (7 - m));
                }
                // 将打包后的字节存储到finalData中
                finalData[i * (width / 8) + j] = (byte) (a & 0xff);
            }
        }

        byte[] finalData2 = null;

        int totalByteCount = 0;

        // 根据不同的打印模式，设置头部数据，并创建最终数据数组
        if (1 == mode || 2 == mode) {
            totalByteCount = byteCount + 11;
        } else {
            totalByteCount = byteCount + 9;
        }
        finalData2 = new byte[totalByteCount];

        switch (mode) {
            case 1:
                finalData2[0] = 0x1D;
                finalData2[1] = 0x0E;
                finalData2[2] = 0x1B;
                finalData2[3] = 0x2A;
                finalData2[4] = 0x22;
                // dataWidth
                finalData2[5] = (byte) (width & 0xff);
                finalData2[6] = (byte) ((width & 0xff00) >> 8);
                finalData2[7] = (byte) (height & 0xff);
                finalData2[8] = (byte) ((height & 0xff00) >> 8);
                // The trailer fills the last two bytes. With 4811 total, the data occupies 9..4808
                // and the trailer 4809..4810. Modes 1 and 3 end with 0x1D 0x0C; modes 2 and 4 end
                // with 0x1D 0x0B.
                finalData2[totalByteCount - 2] = 0x1D;
                finalData2[totalByteCount - 1] = 0x0C;
                System.arraycopy(finalData, 0, finalData2, 9, byteCount);
                break;
            case 2:
                finalData2[0] = 0x1D;
                finalData2[1] = 0x0E;
                finalData2[2] = 0x1B;
                finalData2[3] = 0x2A;
                finalData2[4] = 0x22;
                //  dataWidth
                finalData2[5] = (byte) (width & 0xff);
                finalData2[6] = (byte) ((width & 0xff00) >> 8);
                finalData2[7] = (byte) (height & 0xff);
                finalData2[8] = (byte) ((height & 0xff00) >> 8);
                finalData2[totalByteCount - 2] = 0x1D;
                finalData2[totalByteCount - 1] = 0x0B;
                System.arraycopy(finalData, 0, finalData2, 9, byteCount);
                break;
            case 3:
                finalData2[0] = 0x1B;
                finalData2[1] = 0x2A;
                finalData2[2] = 0x22;
                // Modes 3 and 4 omit the first two header bytes, so width sits at index 3 and the
                // data starts at 7, filling 7..4806 of 4809.
                finalData2[3] = (byte) (width & 0xff);
                finalData2[4] = (byte) ((width & 0xff00) >> 8);
                finalData2[5] = (byte) (height & 0xff);
                finalData2[6] = (byte) ((height & 0xff00) >> 8);
                finalData2[totalByteCount - 2] = 0x1D;
                finalData2[totalByteCount - 1] = 0x0C;
                System.arraycopy(finalData, 0, finalData2, 7, byteCount);
                break;
            case 4:
                finalData2[0] = 0x1B;
                finalData2[1] = 0x2A;
                finalData2[2] = 0x22;
                finalData2[3] = (byte) (width & 0xff);
                finalData2[4] = (byte) ((width & 0xff00) >> 8);
                finalData2[5] = (byte) (height & 0xff);
                finalData2[6] = (byte) ((height & 0xff00) >> 8);
                finalData2[totalByteCount - 2] = 0x1D;
                finalData2[totalByteCount - 1] = 0x0B;
                System.arraycopy(finalData, 0, finalData2, 7, byteCount);
                break;

            default:
                // The default case repeats the mode 1 header with no trailer, so the data starting
                // at 9 fills the array exactly to its end.
                finalData2[0] = 0x1D;
                finalData2[1] = 0x0E;
                finalData2[2] = 0x1B;
                finalData2[3] = 0x2A;
                finalData2[4] = 0x22;
                // dataWidth
                finalData2[5] = (byte) (width & 0xff);
                finalData2[6] = (byte) ((width & 0xff00) >> 8);
                finalData2[7] = (byte) (height & 0xff);
                finalData2[8] = (byte) ((height & 0xff00) >> 8);
                System.arraycopy(finalData, 0, finalData2, 9, byteCount);
                break;
        }
        return finalData2;
    }
}
