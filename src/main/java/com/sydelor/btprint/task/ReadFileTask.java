/*
 * Loads a document on a background thread, renders each page to a bitmap stored in CacheDiskUtils
 * under the key bitmap:<page>, and returns one PageBean per page to the listener. doInBackground
 * holds a partial wake lock for the whole load and copies bundled fonts on first use. It then sets
 * up the Aspose licenses and font folders and picks a reader by path: an Aspose Cells workbook
 * converted to a temporary PDF, an Aspose Slides presentation, a path ending in pdf, or by default
 * an Aspose Words document. Each page loop stops early when PrintFilePreviewActivity.isStopWaiting
 * is set. Parsing exceptions are printed and the pages read so far are still returned, and
 * onSuccess turns an empty result into onCancel.
 */
package com.sydelor.btprint.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.util.Log;

import com.aspose.cells.CellsHelper;
import com.aspose.cells.PdfSaveOptions;
import com.aspose.cells.Workbook;
import com.aspose.slides.Presentation;
import com.aspose.words.Document;
import com.aspose.words.FontSourceBase;
import com.aspose.words.IWarningCallback;
import com.aspose.words.License;
import com.aspose.words.LoadOptions;
import com.aspose.words.WarningInfo;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.sydelor.btprint.constant.AppConst;
import com.sydelor.btprint.document.PdfDocument;
import com.sydelor.btprint.document.PptDocument;
import com.sydelor.btprint.document.WordDocument;
import com.sydelor.btprint.models.PageBean;
import com.sydelor.btprint.ui.activity.PrintFilePreviewActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReadFileTask extends ThreadUtils.Task<List<PageBean>> {

    public String TAG = getClass().getSimpleName();
    private IListener mListen;
    private String mFilePath;

    public ReadFileTask(String filePath, IListener listen) {
        mFilePath = filePath;
        mListen = listen;
    }

    @Override
    public List<PageBean> doInBackground() throws Throwable {

        // Reset at start because the flag is static and a previous stop leaves it true; setting it
        // after this point makes each page loop break before its next page.
        PrintFilePreviewActivity.isStopWaiting = false;

        Log.d(TAG, "开始加载文档");
        acquireWakeLock();
        // onStart is called on the background thread, not on the UI thread.
        mListen.onStart();

        List<PageBean> list = new ArrayList<>();
        list.clear();

        // The default 0 means the flag has never been written, so fonts are copied only until a
        // load gets past the put below.
        if (CacheDiskUtils.getInstance().getString("First_Use_Key", "0").equals("0")) {
            //第一次启动APP时要从assets中把字体文件拷贝到字体目录
            ResourceUtils.copyFileFromAssets("fonts", AppConst.Fonts_File_Path);
        }

        // Runs before any Aspose object is created, so the licenses and Cells font folders apply
        // to the loads below.
        initAsposeWordCell();

        CacheDiskUtils.getInstance().put("First_Use_Key", "1");//第一次启动之后，从此以后都不再需要拷贝字体文件

        //以下开始解析Excel，PDF，Word，PPT文件


        try {
            if (mFilePath.endsWith("") || mFilePath.endsWith("")) {

                File file = new File(mFilePath);
                Workbook workbook = new Workbook(file.getAbsolutePath());

                String pdf = String.format("", PathUtils.getExternalAppDataPath(), System.currentTimeMillis());
                // The workbook is saved as a PDF in the app data directory with one page per sheet
                // and recalculated formulas, then read back through PdfDocument; that temporary
                // PDF is deleted after the page loop.
                PdfSaveOptions pdfSaveOptions = new PdfSaveOptions();
                pdfSaveOptions.setOnePagePerSheet(true); //一页一个 Sheet
                pdfSaveOptions.setCalculateFormula(true);

                workbook.save(pdf, pdfSaveOptions);

                File newFile = new File(pdf);
                PdfDocument pdfDocument = new PdfDocument(ParcelFileDescriptor.open(newFile, ParcelFileDescriptor.MODE_READ_ONLY));

                list.clear();
                for (int i = 0; i < pdfDocument.getPageCount(); i++) {

                    if (PrintFilePreviewActivity.isStopWaiting) break;

                    // Every PageBean of one load shares the same document object and differs only
                    // by page index.
                    PageBean pageBean = new PageBean(true, i, pdfDocument, file.getName());

                    Bitmap bitmap = pageBean.getDocument().readBitmap(i, Bitmap.Config.ARGB_8888, false);
                    // The cached image is a second render of page i; the one held in bitmap is
                    // only recycled below.
                    CacheDiskUtils.getInstance().put(String.format("bitmap:%d", i), pageBean.getDocument().readBitmap(i, Bitmap.Config.ARGB_8888, false));
                    pageBean.setRotate(false);

                    list.add(pageBean);

                    // Recycled right after caching to free pixel memory before the next page; the
                    // cache write has to come first, while the bitmap is still valid.
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }

                }

                FileUtils.delete(pdf);

            } else if (mFilePath.endsWith("") || mFilePath.endsWith("")) {

                File file = new File(mFilePath);
                Presentation pr = new Presentation(file.getAbsolutePath());
                // PptDocument wraps the Aspose Slides Presentation and renders slides with
                // readBitmap, like the workbook branch.
                PptDocument pdfDocument = new PptDocument(pr);

                list.clear();
                for (int i = 0; i < pdfDocument.getPageCount(); i++) {

                    if (PrintFilePreviewActivity.isStopWaiting) break;

                    Log.d(TAG, String.format("doInBackground:%d", i));

                    PageBean pageBean = new PageBean(true, i, pdfDocument, file.getName());
                    Bitmap bitmap = pageBean.getDocument().readBitmap(i, Bitmap.Config.ARGB_8888, false);
                    CacheDiskUtils.getInstance().put(String.format("bitmap:%d", i), bitmap);
                    pageBean.setRotate(false);

                    list.add(pageBean);

                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            } else if (mFilePath.endsWith("pdf")) {
                File file = new File(mFilePath);
                PdfDocument pdfDocument = new PdfDocument(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));

                list.clear();
                for (int i = 0; i < pdfDocument.getPageCount(); i++) {

                    if (PrintFilePreviewActivity.isStopWaiting) break;

                    Log.d(TAG, String.format("doInBackground:%d", i));

                    PageBean pageBean = new PageBean(true, i, pdfDocument, file.getName());

                    Bitmap bitmap = pageBean.getDocument().readPage(i, 1080, Bitmap.Config.ARGB_8888, false);

                    CacheDiskUtils.getInstance().put(String.format("bitmap:%d", i), bitmap);
                    pageBean.setRotate(true);

                    list.add(pageBean);

                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            } else {//Word文档
                // Fonts and language preferences are set on LoadOptions before the Document is
                // constructed, because the options take effect while the file is loaded.
                com.aspose.words.FontSettings fontSettings = new com.aspose.words.FontSettings();
                addFontFolder(fontSettings, AppConst.Fonts_File_Path);

                LoadOptions loadOptions = new LoadOptions();
                // Logs every load warning, with an extra labelled line for each of the two warning
                // types checked below.
                loadOptions.setWarningCallback(new IWarningCallback() {
                    @Override
                    public void warning(WarningInfo warningInfo) {
                        if (warningInfo.getWarningType() == 262144)
                            Log.v(TAG, "FONT_EMBEDDING" + warningInfo.getDescription());
                        if (warningInfo.getWarningType() == 131072)
                            Log.v(TAG, "FONT_SUBSTITUTION" + warningInfo.getDescription());
                        Log.v(TAG, String.format("setWarningCallback[%d]=%s", warningInfo.getWarningType(), warningInfo.getDescription()));
                    }
                });

                loadOptions.setFontSettings(fontSettings);

                // 2052: 简体中文
                loadOptions.getLanguagePreferences().setDefaultEditingLanguage(2052);
                Document doc = new Document(mFilePath, loadOptions);

                WordDocument wordDocument = new WordDocument(doc);

                list.clear();
                for (int i = 0; i < wordDocument.getPageCount(); i++) {
                    if (PrintFilePreviewActivity.isStopWaiting) break;

                    long startTime = System.currentTimeMillis();

                    PageBean pageBean = new PageBean(true, i, wordDocument, new File(mFilePath).getName());
                    Bitmap bitmap = pageBean.getDocument().readPage(i, 1080, Bitmap.Config.ARGB_8888, false);


                    Log.d(TAG, String.format("ReadFileTask:%d/%d", i, wordDocument.getPageCount()));

                    CacheDiskUtils.getInstance().put(String.format("bitmap:%d", i), bitmap);
                    pageBean.setRotate(false);

                    list.add(pageBean);

                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }

                    Log.d(TAG, String.format("", i, System.currentTimeMillis() - startTime));
                }

            }
        } catch (Exception e) {
            // Parsing errors are swallowed here, so onFail only sees failures thrown outside this
            // block, and a partial or empty list is still returned.
            e.printStackTrace();
        }


        // Reached whether parsing succeeded or threw, because the catch above does not rethrow.
        releaseWakeLock();

        return list;
    }


    @Override
    public void onSuccess(List<PageBean> result) {
        Log.d(TAG, "onSuccess");
        // An empty list, e.g. when the stop flag was set before the first page or parsing failed
        // at once, is reported as onCancel instead of onSuccess.
        if (ObjectUtils.isEmpty(result))
            mListen.onCancel();
        else
            mListen.onSuccess(result);

        // The list is cleared after the callback returns, so a listener that keeps the pages must
        // copy them first.
        result.clear();
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onFail");
        // Forwards a task cancel to the same listener callback used for empty results.
        mListen.onCancel();
    }

    @Override
    public void onFail(Throwable t) {
        t.printStackTrace();
        Log.d(TAG, "onFail");
        mListen.onError(t);
    }

    public interface IListener {
        void onStart();

        void onCancel();

        void onSuccess(List<PageBean> result);

        void onError(Throwable t);

    }


    /**
     * Non-null only between acquireWakeLock and releaseWakeLock.
     */
    private PowerManager.WakeLock wakeLock = null;

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        // The null check prevents acquiring a second lock if acquireWakeLock runs again before a
        // release.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) Utils.getApp().getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off, so rendering
            // goes on with the display asleep.
            int flags = PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE;
            wakeLock = powerManager.newWakeLock(flags, "PostLocationService");

            if (wakeLock != null)
                wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            // Cleared so that a later acquireWakeLock creates a fresh lock.
            wakeLock = null;
        }
    }


    /**
     * Two separate try blocks, so a failure loading the Words license does not skip the Cells
     * license and font folders.
     */
    private void initAsposeWordCell() {
        try {
            InputStream is = Utils.getApp().getAssets().open("Aspose.Words.lic");
            License asposeLicense = new License();
            asposeLicense.setLicense(is);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            com.aspose.cells.License asposeLicense = new com.aspose.cells.License();
            InputStream inputStream = Utils.getApp().getAssets().open("Aspose.Cells.lic");
            asposeLicense.setLicense(inputStream);

            // Cells looks for fonts in these folders: the system font paths and then the folder
            // that the bundled fonts are copied to.
            ArrayList<String> fonts = new ArrayList<>();
            fonts.add("/system/fonts/");
            fonts.add("/system/font/");
            fonts.add("/data/fonts/");
            fonts.add(AppConst.Fonts_File_Path);

            CellsHelper.setFontDirs(fonts);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends rather than replaces: with one existing source the new array has length 2, with the
     * original at index 0 and the folder at index 1, so the default sources stay in use. The true
     * argument makes FolderFontSource scan subfolders.
     */
    private static void addFontFolder(com.aspose.words.FontSettings fontSettings, String folderPath) {
        FontSourceBase[] originalSources = fontSettings.getFontsSources();
        FontSourceBase[] newSources = new FontSourceBase[originalSources.length + 1];
        System.arraycopy(originalSources, 0, newSources, 0, originalSources.length);

        newSources[newSources.length - 1] = new com.aspose.words.FolderFontSource(folderPath, true);

        fontSettings.setFontsSources(newSources);
    }


}
