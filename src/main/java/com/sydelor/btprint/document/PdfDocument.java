/*
 * Renders PDF pages to grayscale bitmaps with the platform PdfRenderer. Only one page is held
 * open: each read closes the previous page before opening the requested one and keeps the new page
 * open afterwards. Every read also records portrait or landscape from the page's aspect ratio.
 * readBitmap renders at the page's own size. readPage scales to a target width and, when asked to,
 * turns landscape pages upright by rendering them sideways and rotating 90 degrees.
 */
package com.sydelor.btprint.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.sydelor.btprint.enumdata.OrientationType;
import com.sydelor.btprint.utils.BaseDocument;

import java.io.IOException;

public class PdfDocument extends BaseDocument {
    public String TAG = getClass().getSimpleName();
    private PdfRenderer.Page page = null;
    private PdfRenderer pdfRender = null;

    /**
     * With a null descriptor, pdfRender stays null and pageCount keeps the value BaseDocument gave
     * it. A later read then throws a NullPointerException on openPage.
     */
    public PdfDocument(ParcelFileDescriptor parcelFileDescriptor) throws IOException {

        if (parcelFileDescriptor != null) {
            pdfRender = new PdfRenderer(parcelFileDescriptor);
            pageCount = pdfRender.getPageCount();
        }

    }

    @Override
    public Bitmap readBitmap(int page, Bitmap.Config argb8, boolean dir) {
        // PdfRenderer allows only one open page at a time, so the previous page must be closed
        // before openPage is called.
        if (this.page != null) this.page.close();
        PdfRenderer.Page page1 = pdfRender.openPage(page);
        this.page =page1;
        int width = page1.getWidth();
        int height = page1.getHeight();
        if (page1.getWidth() <= page1.getHeight()) {
            setOrientationType(OrientationType.Orientation_Type_PORTRAIT);
            Log.d(TAG, String.format("setOrientationType:Orientation_Type_PORTRAIT:index=%d", page));
        } else {
            Log.d(TAG, String.format("setOrientationType:Orientation_Type_LANDSCAPE:index=%d", page));
            setOrientationType(OrientationType.Orientation_Type_LANDSCAPE);
        }

        Bitmap bitmap = null;
        try {
            // The bitmap uses the page size in points (1/72 inch), so no scaling happens here.
            bitmap = Bitmap.createBitmap(width, height, argb8);
            page1.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
            bitmap=convertGreyImg(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If creating or rendering throws, the exception is only printed, and the bitmap, which
        // may still be null, is passed to convertGreyImg.
        return convertGreyImg(bitmap);
    }

    @Override
    public Bitmap readPage(int page, int width, Bitmap.Config argb8, boolean dir) {
        if (this.page != null) this.page.close();
        PdfRenderer.Page page1 = pdfRender.openPage(page);
        this.page=page1;
        int originWidth = page1.getWidth();
        int originHeight = page1.getHeight();
        if (page1.getWidth() <= page1.getHeight()) {
            setOrientationType(OrientationType.Orientation_Type_PORTRAIT);
            Log.d(TAG, String.format("setOrientationType:Orientation_Type_PORTRAIT:index=%d", page));
        } else {
            Log.d(TAG, String.format("setOrientationType:Orientation_Type_LANDSCAPE:index=%d", page));
            setOrientationType(OrientationType.Orientation_Type_LANDSCAPE);
        }
        Bitmap bitmap = null;
        try {
            //横向页面按高度渲染后旋转90度
            if (page1.getWidth() > page1.getHeight()&& dir) {
                Log.d(TAG, String.format("readPage:width=%d height=%d", originWidth, originHeight));
                bitmap = Bitmap.createBitmap(width*page1.getWidth()/page1.getHeight(), width, argb8);
                page1.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                bitmap = rotationBitmap(bitmap, 90);
                bitmap = convertGreyImg(bitmap);
            } else {
                // The height follows the page's aspect ratio. For example, a 595x842 page with
                // width 576 gives 576 * 842 / 595 = 815.
                bitmap = Bitmap.createBitmap(width, width * page1.getHeight() / page1.getWidth(), argb8);
                page1.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                bitmap = convertGreyImg(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertGreyImg(bitmap);
    }

    /**
     * 图片旋转
     */
    Bitmap rotationBitmap(Bitmap bm, int orientationDegree) {
        Matrix matrix = new Matrix();
        matrix.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        float translateX = 0, translateY = 0;
        if (orientationDegree == 90) {
            translateX = bm.getHeight();
            translateY = 0;
        } else {
            translateX = bm.getHeight();
            translateY = bm.getWidth();
        }
        float[] values = new float[9];
        matrix.getValues(values);
        matrix.postTranslate(translateX - values[2], translateY - values[5]);
        Bitmap outBm = Bitmap.createBitmap(bm.getHeight(), bm.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas inCanvas = new Canvas(outBm);
        Paint rotatePaint = new Paint();
        inCanvas.drawBitmap(bm, matrix, rotatePaint);
        return outBm;
    }


}
