/*
 * Packs a monochrome image that holds one value per pixel into eight pixels per byte, prefixes an
 * eight-byte raster header, and returns the whole print job as a list of boxed bytes. Both
 * overloads run the same two passes, pack and then emit, and differ only in the second header
 * byte: the first writes 0x76 for the A4 roll paper type and 0x82 otherwise, while the second
 * always writes 0x82. The result holds 8 + (width / 8) × height entries.
 */
package com.sydelor.btprint.data;

import android.util.Log;

import com.sydelor.btprint.enumdata.PageTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class BitmapData {

    /// <summary>
    /// 将原始图像信息压缩为标准二进制图像数据列表
    /// </summary>
    /// <param name="source">原始图像,必须是通过转换后的单色图像信息</param>
    /// <param name="newWidth">图像原始宽度(1像素用1bit表示,1个byte中包含了8个像素数据)</param>
    /// <param name="height">图像高度,原始高度</param>
    /// <param name="paperType">需要显示的纸张类型</param>
    /// <returns></returns>
    public static List<Byte> CompressBinaryData(byte[][] source, int newWidth, int height, PageTypeEnum paperType) {
        //创建新数据，并压缩数据大小,每width/8个数据，占用一个byte
        newWidth = newWidth / 8;
        // The width is truncated to whole bytes, so a width of 389 becomes 48 and the last five
        // pixel columns of each row are never read.
        Log.d("BitmapData", String.format("newWidth:%d,height:%d", newWidth, height));
        //先将数据进行压缩，每8个byte取得压缩后的1个byte
        byte[][] compressDataSource = new byte[height][newWidth];

        // source needs at least height rows, each with at least newWidth × 8 entries, or the loop
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < height; i++) {
            for (int m = 0; m < newWidth; m++) {
                //将数据压缩为1bit
                byte temp = (byte) 0;
                for (int j = 0; j < 8; j++) {
                    // Pixel j goes to bit 7 − j, so the leftmost pixel lands in the high bit;
                    // entries must be 0 or 1 for the sum to act as a bitwise OR, e.g.
                    // 1,0,0,0,0,0,0,1 packs to 0x81.
                    temp += (byte) (source[i][m * 8 + j] << (7 - j));
                }
                compressDataSource[i][m] = (byte) (temp & 0xFF);
            }
        }
        List<Byte> result = new ArrayList<Byte>();

        //添加数据头,指令前导数据,G标识图像数据,s表示根据数据高度及宽度进行打印,n表示分包打印传输,常用12和24(2种点距)相应符：SPACE,!,",#,$,&,',
        // (,),*,+,,，-,.,/  n<11110000>
        // [xH xL yH yL](xL + xH X 256)<1534>代表打印图像的水平方向字节数，x为48时，代表打印行有48个字节数据，x为64时，代表打印行有64字节数据。
        //(yL + yH X 256)<2048>代表打印图像的垂直方向点行数。<>中的数据格式代表x为48，y为2048时，打印区域有48X2048的点阵数据，打印区域为 384dpi X 2048dpi。以上所述均为单色格式。
        //若用户选择24点距(n位)时，需将垂直方向的高度进行调整。例如，若y=4096,用户打印时会采用24点距，图像高度将被调整到4096/（24/8）上,此处3点距对应24点数据.再比如，若y=4095，打印图像的高度将被调整到4095/（24/8）上。
        //[d1, ... dk] 其中k=x X y，代表单色图像点数据。'1'代表打印，'0'代表不打印。点数据以y列数据打印一行；然后x行构成一个条带；最后y个条带构成一个完整图像。
        //数据格式为 1Dh,76h(A4卷纸)或82h(其他纸张),30h,m<00h>,x<30h,00h>,y<00h,10h>

        if (paperType == PageTypeEnum.Page_Type_A4_Roll) {
            result.add((byte) 29);
            result.add((byte) 118);
            result.add((byte) 48);
        } else {
            result.add((byte) 29);
            result.add((byte) 130);
            result.add((byte) 48);
        }
        // The header must hold exactly these four bytes before the indexed adds below, because
        // add(4, …) needs the list size to be at least 4 and appends when it equals 4.
        result.add((byte) 0);
        //连续打印表示图像高度=y X 直接打印的一条图像高度(24)，然后直接将图像点数据发送给打印机

        //添加每行的宽度数据，数据顺序为小端模式
        result.add(4, (byte) (newWidth & 0xff));
        // Sizes are stored low byte first: a width of 48 bytes becomes 0x30, 0x00, and values
        // above 65535 lose their upper bits.
        result.add(5, (byte) ((newWidth & 0xff00) >> 8));
        //添加每列的高度数据
        result.add(6, (byte) (height & 0xff));
        // A height of 600 gives 0x58 followed by 0x02.
        result.add(7, (byte) ((height & 0xff00) >> 8));
        // Rows are appended top to bottom, with bytes left to right, in the same order as the
        // packed array.
        for (int i = 0; i < height; i++) {
            for (int m = 0; m < newWidth; m++) {
                result.add(compressDataSource[i][m]);
            }
        }
        return result;
    }

    /**
     * 将原始图像信息压缩为标准二进制图像数据列表默认通用纸张类型
     *
     * @param source
     * @param newWidth
     * @param height
     * @return
     */
    public static List<Byte> CompressBinaryData(byte[][] source, int newWidth, int height) {
        //创建新数据，并压缩数据大小,每width/8个数据，占用一个byte
        newWidth = newWidth / 8;
        // Same packing as the overload above; only the header differs, because this one never
        // emits the A4 roll byte.
        Log.d("BitmapData", String.format("newWidth:%d,height:%d", newWidth, height));
        //先将数据进行压缩，每8个byte取得压缩后的1个byte
        byte[][] compressDataSource = new byte[height][newWidth];

        for (int i = 0; i < height; i++) {
            for (int m = 0; m < newWidth; m++) {
                //将数据压缩为1bit
                byte temp = (byte) 0;
                for (int j = 0; j < 8; j++) {
                    temp += (byte) (source[i][m * 8 + j] << (7 - j));
                }
                compressDataSource[i][m] = (byte) (temp & 0xFF);
            }
        }
        List<Byte> result = new ArrayList<Byte>();

        //添加数据头,指令前导数据,G标识图像数据,s表示根据数据高度及宽度进行打印,n表示分包打印传输,常用12和24(2种点距)相应符：SPACE,!,",#,$,&,',
        // (,),*,+,,，-,.,/  n<11110000>
        // [xH xL yH yL](xL + xH X 256)<1534>代表打印图像的水平方向字节数，x为48时，代表打印行有48个字节数据，x为64时，代表打印行有64字节数据。
        //(yL + yH X 256)<2048>代表打印图像的垂直方向点行数。<>中的数据格式代表x为48，y为2048时，打印区域有48X2048的点阵数据，打印区域为 384dpi X 2048dpi。以上所述均为单色格式。
        //若用户选择24点距(n位)时，需将垂直方向的高度进行调整。例如，若y=4096,用户打印时会采用24点距，图像高度将被调整到4096/（24/8）上,此处3点距对应24点数据.再比如，若y=4095，打印图像的高度将被调整到4095/（24/8）上。
        //[d1, ... dk] 其中k=x X y，代表单色图像点数据。'1'代表打印，'0'代表不打印。点数据以y列数据打印一行；然后x行构成一个条带；最后y个条带构成一个完整图像。
        //数据格式为 1Dh,82h,30h,m<00h>,x<30h,00h>,y<00h,10h>

        result.add((byte) 29);
        // 130 (0x82) becomes -126 as a byte, which is the same bit pattern the printer receives.
        result.add((byte) 130);
        result.add((byte) 48);
        result.add((byte) 0);
        //连续打印表示图像高度=y X 直接打印的一条图像高度(24)，然后直接将图像点数据发送给打印机

        //添加每行的宽度数据，数据顺序为小端模式
        result.add(4, (byte) (newWidth & 0xff));
        result.add(5, (byte) ((newWidth & 0xff00) >> 8));
        //添加每列的高度数据
        result.add(6, (byte) (height & 0xff));
        result.add(7, (byte) ((height & 0xff00) >> 8));
        for (int i = 0; i < height; i++) {
            for (int m = 0; m < newWidth; m++) {
                result.add(compressDataSource[i][m]);
            }
        }
        return result;
    }
}
