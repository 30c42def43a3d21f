/*
 * Renders one page of a Word document into a Bitmap at a target pixel width. It saves that single
 * page as an image into an in-memory stream and decodes the bytes with BitmapFactory. Any failure
 * is printed and yields null. A helper recycles bitmaps once they are no longer needed.
 */
package com.sydelor.btprint.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.aspose.words.Document;
import com.aspose.words.ImageSaveOptions;
import com.sydelor.btprint.enumdata.PageTypeEnum;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class OfficeImage {
    private String TAG=getClass().getSimpleName();
    public static Bitmap readWordFile(Document doc, int pageIndex, int w, PageTypeEnum pageType) {
        ByteArrayOutputStream os;
        ImageSaveOptions options;
        ByteArrayInputStream inputStream;
        Bitmap bitmap = null;
        try{
            options = new ImageSaveOptions(101); //创建图片保存的对象
            options.setPageCount(doc.getPageCount()); //设置页数
            options.setImageColorMode(1);
            options.setColorMode(1);
            options.setUseAntiAliasing(true);
            options.setMemoryOptimization(true);
            options.setPageIndex(pageIndex); //设置要渲染的页

            // The scale is pixels per point. w is an int but the page width is a float, so the
            // division is done in floating point: a 384-pixel target and a 595-point page give
            // about 0.645.
            float f = w / doc.getPageInfo(pageIndex).getWidthInPoints();
            options.setScale(f);
            os = new ByteArrayOutputStream();  //创建一个二进制存储流。
            doc.save(os, options); //调用save方法，将页面对象保存为图片。
            inputStream = new ByteArrayInputStream(os.toByteArray()); //读取数据流，获取输入流
            bitmap = BitmapFactory.decodeStream(inputStream);  //将输入流转换成Bitmap对象。
            inputStream.close();
            os.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Null if saving or decoding threw, or if BitmapFactory could not decode the bytes.
        return bitmap;
    }

    /**
     * Skips null and already recycled bitmaps, so calling it twice on the same bitmap does no
     * harm.
     */
    public static void ReleaseBitmap(Bitmap Bmp) {
        if (Bmp != null && !Bmp.isRecycled()) {
            Bmp.recycle();
        }
    }
}
