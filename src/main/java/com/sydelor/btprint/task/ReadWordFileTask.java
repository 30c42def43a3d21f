/*
 * Renders one page of an Aspose Words document that is already loaded to a bitmap scaled to the
 * printer's pixel width. The bitmap is stored in the disk cache under "bitmap:<page>", and the
 * document's page count is returned. The printer width comes from PrinterData, with a fallback.
 * readWordFile catches its own errors, so callers see success with the page count even when no
 * bitmap was cached. The private helpers load the Words and Cells licenses and add font folders.
 */
package com.sydelor.btprint.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.aspose.cells.CellsHelper;
import com.aspose.words.Document;
import com.aspose.words.FolderFontSource;
import com.aspose.words.FontSettings;
import com.aspose.words.FontSourceBase;
import com.aspose.words.ImageSaveOptions;
import com.aspose.words.License;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.sydelor.btprint.constant.AppConst;
import com.sydelor.btprint.data.PrinterData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ReadWordFileTask extends ThreadUtils.Task<Integer> {
    public String TAG = getClass().getSimpleName();

    private Document mDocument = null;
    /**
     * Page index passed to both setPageIndex and getPageInfo, which Aspose counts from zero.
     */
    private int mCurrentPage;
    private IListener mListen;

    public ReadWordFileTask(Document mDocument, int mCurrentPage, IListener mListen) {
        this.mDocument = mDocument;
        this.mCurrentPage = mCurrentPage;
        this.mListen = mListen;
    }

    @Override
    public Integer doInBackground() throws Throwable {
        Log.d(TAG, "开始加载文档");
        Long startTime = System.currentTimeMillis();
        // Called on the worker thread before the printer width is read.
        mListen.onStart();

        int printPixedWidth = 2550; //fallback when the printer width cannot be read
        try {
            printPixedWidth = PrinterData.ReadPrintPixedWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int pageconut = readWordFile(mDocument, mCurrentPage, printPixedWidth);
        Log.d(TAG, String.format("【%d】用时:%d", mCurrentPage, System.currentTimeMillis() - startTime));

        return pageconut;
    }

    @Override
    public void onSuccess(Integer result) {
        Log.d(TAG, "onSuccess");
        // An empty result is reported as a cancel; otherwise the page count goes to onSuccess.
        if (ObjectUtils.isEmpty(result)) {
            mListen.onCancel();
        } else {
            mListen.onSuccess(result);
        }
    }


    @Override
    public void onCancel() {
        Log.d(TAG, "onFail");
        mListen.onCancel();
    }

    @Override
    public void onFail(Throwable t) {
        t.printStackTrace();
        Log.d(TAG, "onFail");
        mListen.onError(t);
    }

    /**
     * Returns the total page count even when rendering or caching fails afterwards; it returns 0
     * only when getPageCount itself throws.
     */
    public int readWordFile(Document mDocument, int currentPage, int pixedWidth) {
        int pageCount = 0;
        try {

            pageCount = mDocument.getPageCount();

            ImageSaveOptions imgSO = new ImageSaveOptions(101);
            imgSO.setPageCount(mDocument.getPageCount());
            imgSO.setImageColorMode(1);
            imgSO.setColorMode(1);
            imgSO.setUseAntiAliasing(true);
            imgSO.setMemoryOptimization(true);
            imgSO.setPageIndex(currentPage);
            float width = mDocument.getPageInfo(currentPage).getWidthInPoints();
            //scale the page width to the printer's pixel width
            float scaleTo2550 = pixedWidth / width;

            // The factor is printer pixels per point of page width. A 612-point-wide page at the
            // 2550 fallback gives 2550 / 612 ≈ 4.17.
            imgSO.setScale(scaleTo2550);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Renders into memory rather than to a file; the bytes are then decoded back into a
            // Bitmap for the cache.
            mDocument.save(baos, imgSO);

            InputStream is = new ByteArrayInputStream(baos.toByteArray());

            Bitmap bitmap = BitmapFactory.decodeStream(is);

            // The key holds only the page index, so rendering another document overwrites the
            // entry with the same index.
            CacheDiskUtils.getInstance().put(String.format("bitmap:%d", currentPage), bitmap);

            // The cache has already stored the bitmap, so the in-memory copy is recycled right
            // away to free its pixel memory.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            is.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageCount;
    }

    /**
     * Loads the Words and Cells license files from app assets, and each load failure is only
     * printed. The Cells font folders are set in the same try block as that license, so they are
     * skipped if the Cells license cannot be opened.
     */
    private void initAsposeWordCell() {
        License license = new License();
        try {

            InputStream is = Utils.getApp().getAssets().open("Aspose.Words.lic");

            license.setLicense(is);

        } catch (Exception e) {
            e.printStackTrace();
        }

        com.aspose.cells.License licenseCells = new com.aspose.cells.License();
        try {
            InputStream is = Utils.getApp().getAssets().open("Aspose.Cells.lic");
            licenseCells.setLicense(is);

            ArrayList<String> fontpath = new ArrayList<>();
            fontpath.add("/system/fonts/");
            fontpath.add("/system/font/");
            fontpath.add("/data/fonts/");
            fontpath.add(AppConst.Fonts_File_Path);
            CellsHelper.setFontDirs(fontpath);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Copies the current font sources, in order, into an array one slot longer and appends a
     * folder source for fontPath that also scans subfolders. It then installs that array, so two
     * existing sources become three with the folder last.
     */
    private static void addFontFolder(FontSettings fontSettings, String fontPath) {
        FontSourceBase[] originalSources = fontSettings.getFontsSources();
        FontSourceBase[] newSources = new FontSourceBase[originalSources.length + 1];
        System.arraycopy(originalSources, 0, newSources, 0, originalSources.length);
        newSources[newSources.length - 1] = new FolderFontSource(fontPath, true);

        fontSettings.setFontsSources(newSources);
    }



    public interface IListener {
        void onStart();

        void onSuccess(Integer pageNumber);

        void onError(Throwable e);

        void onCancel();
    }


}
