/*
 * Renders Word pages to bitmaps with Aspose Words. The constructor configures one shared
 * ImageSaveOptions, and each read changes its page index (and, in readPage, its scale). The
 * document is then saved to a memory stream and decoded with BitmapFactory. Because the options
 * object is shared, a setting made by one call stays in effect for the next.
 */
package com.sydelor.btprint.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.aspose.words.Document;
import com.aspose.words.ImageSaveOptions;
import com.sydelor.btprint.utils.BaseDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class WordDocument extends BaseDocument {
    public final String TAG = getClass().getSimpleName();
    private Document doc;
    private ImageSaveOptions options = new ImageSaveOptions(101);

    public WordDocument(Document doc) throws Exception {
        this.doc = doc;
        options.setPageCount(doc.getPageCount());
        options.setImageColorMode(1);
        options.setColorMode(1);
        options.setUseAntiAliasing(false);
        options.setMemoryOptimization(true);
        options.setResolution(200);
        options.setPrettyFormat(true);
        pageCount = doc.getPageCount();
    }

    @Override
    public Bitmap readPage(int page, int maxDim, android.graphics.Bitmap.Config argb8, boolean direction) {
        try {
            float scale;
            // The scale fits the longer page side to maxDim. For example, a 612x792 pt page with
            // maxDim 1584 gives 1584 / 792 = 2.0.
            if (doc.getPageInfo(page).getWidthInPoints() >= doc.getPageInfo(page).getHeightInPoints()) {
                scale = maxDim / doc.getPageInfo(page).getWidthInPoints();
            } else {
                scale = maxDim / doc.getPageInfo(page).getHeightInPoints();
            }
            Log.d(TAG, String.format("readPage:scale=%f width=%f,height=%f", scale, doc.getPageInfo(page).getWidthInPoints(), doc.getPageInfo(page).getHeightInPoints()));
            options.setScale(scale);
            options.setPageIndex(page);
            options.setPrettyFormat(true);
            options.setUseAntiAliasing(true);
            options.setUseHighQualityRendering(true);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            doc.save(byteArrayOutputStream, options);
            // If the saved bytes cannot be decoded, decodeStream returns null. The getWidth call
            // in the log then throws, which is caught, and the method returns null.
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
            Log.d(TAG, String.format("readPage(Bitmap):width=%d,height=%d", bitmap.getWidth(), bitmap.getHeight()));
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Bitmap readBitmap(int page, android.graphics.Bitmap.Config argb8, boolean direction) {
        try {
            // No scale is set here, so the scale left by the most recent readPage call is used, or
            // the options default if readPage has not run.
            options.setPageIndex(page);
            options.setPrettyFormat(true);
            options.setUseAntiAliasing(true);
            options.setUseHighQualityRendering(true);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            doc.save(byteArrayOutputStream, options);
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
            Log.d(TAG, String.format("readPage(Bitmap):width=%d,height=%d", bitmap.getWidth(), bitmap.getHeight()));
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
