/*
 * Renders one page of a PDF file into a white-backed bitmap enlarged by a caller-given extra
 * width, and turns a bitmap into an opaque greyscale copy. The two static methods share no state,
 * so readBitmap's result can be passed straight to convertGreyBitmap.
 */
package com.synera.imagedatalibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class PdfFile {



    /**
     * 读取PDF文件生成Bitmap对象
     *
     * @param filePath 文件路径
     * @param index    PDF文件页码索引
     * @param width    在页面宽度基础上按比例放大时增加的宽度
     * @return 转换成图片的PDF文件
     * @throws IOException
     */
    public static Bitmap readBitmap(String filePath, int index, int width) throws IOException {
        ParcelFileDescriptor fileDescriptor =
                ParcelFileDescriptor.open(new File(filePath),
                        ParcelFileDescriptor.MODE_READ_ONLY);
        android.graphics.pdf.PdfRenderer pdfRenderer = new android.graphics.pdf.PdfRenderer(fileDescriptor);
        android.graphics.pdf.PdfRenderer.Page rendererPage = pdfRenderer.openPage(index);
        int rendererPageWidth = rendererPage.getWidth();
        int rendererPageHeight = rendererPage.getHeight();
        // down is the extra width as a fraction of the page width, and both sides grow by it; e.g.
        // a 600-wide page with width 300 gives down 0.5, a 900-wide bitmap and height times 1.5.
        double down = width / (double) rendererPageWidth;
        width = (int) (rendererPageWidth + rendererPageWidth * down);
        int height = (int) (rendererPageHeight + rendererPageHeight * down);

        Bitmap bitmap = Bitmap.createBitmap(width,
                height,
                Bitmap.Config.ARGB_4444);
        // The page is drawn over the bitmap's existing pixels, so this white fill is what fills
        // areas the page leaves unpainted.
        bitmap.eraseColor(Color.WHITE);
        rendererPage.render(bitmap, null, null,
                android.graphics.pdf.PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
        // Page, renderer and descriptor are closed in the reverse order they were opened.
        rendererPage.close();
        pdfRenderer.close();
        fileDescriptor.close();
        return bitmap;
    }
    /**
     * 把bitmap转成灰度图片
     */
    public static Bitmap convertGreyBitmap(Bitmap img) {
        int width = img.getWidth(); // 获取位图的宽
        int height = img.getHeight(); // 获取位图的高

        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组

        img.getPixels(pixels, 0, width, 0, 0, width, height);
        int alpha = 0xFF << 24;
        for (int i = 0; i < pixels.length; i++) {
            // -1 is opaque white (0xFFFFFFFF), so nearly transparent pixels come out light after
            // the grey step instead of taking their hidden colour.
            if (Color.alpha(pixels[i]) <= 50) {
                pixels[i] = -1;
            }
        }
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                // Weighted luminance whose weights sum to 1.0; e.g. pure red 255 gives 76.
                grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                // Copies the grey level into red, green and blue under full alpha.
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        // RGB_565 has no alpha channel and keeps fewer bits per channel, so the stored grey is
        // approximate.
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);

        return newBmp;
    }
}
