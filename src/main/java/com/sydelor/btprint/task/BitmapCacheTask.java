/*
 * Loads a PDF into a PDFPagerAdapter on a worker thread. For documents with more than 20 pages, it
 * also pre-renders every page into a 1080-pixel-wide bitmap stored in the disk cache under
 * "bitmap:<index>". mListener.onStart is called from doInBackground on the worker thread. Success,
 * cancel and failure reach the listener through the ThreadUtils task callbacks. cancelTask clears
 * a flag that the render loop checks before each page, and the loop then cancels the task itself.
 */
package com.sydelor.btprint.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.util.Log;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.sydelor.btprint.data.PrinterData;
import com.sydelor.btprint.enumdata.DocumentTypeEnum;
import com.sydelor.btprint.enumdata.PageTypeEnum;
import com.umeng.umcrash.UMCrash;

import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.util.FileUtil;
import es.voghdev.pdfviewpager.library.util.ImageProgress;

public class BitmapCacheTask extends ThreadUtils.Task<PDFPagerAdapter> {

    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private String mDestinationPath;
    private PDFPagerAdapter mAdapter;
    private PdfRenderer mRenderer;
    private IListener mListener;
    private DocumentTypeEnum mDocumentTypeEnum = DocumentTypeEnum.All;
    /**
     * Set true when the background work begins; cancelTask clears it so the loop stops at the next
     * page boundary.
     */
    private boolean isRunningTask = false;

    public BitmapCacheTask(PDFPagerAdapter mAdapter, Context mContext,String mDestinationPath,IListener mListener) {
        this.mListener = mListener;
        this.mContext = mContext;
        this.mAdapter = mAdapter;
        this.mDestinationPath = mDestinationPath;
    }

    @Override
    public PDFPagerAdapter doInBackground() throws Throwable {
        mListener.onStart();
        isRunningTask = true;
        // Replaces the adapter passed to the constructor, so the listener always receives the
        // instance created here.
        mAdapter = new PDFPagerAdapter(mContext,
                FileUtil.extractFileNameFromURL(mDestinationPath),2f);
        mAdapter.setTargetWidth(PrinterData.ReadPagePixedWidth(PageTypeEnum.Page_Type_A4_Normal));
        mRenderer = mAdapter.renderer;
        // Documents of 20 pages or fewer skip pre-rendering and return the adapter at once.
        if(mAdapter.getCount() > 20){
            for(int i = 0; i < mRenderer.getPageCount(); i++) {
                if(isRunningTask) {
                    PdfRenderer.Page page = mRenderer.openPage(i);
                    // Height keeps the page aspect ratio using integer division: a 595x842 page
                    // gives 1080*842/595 = 1528 rows.
                    Bitmap bitmap = Bitmap.createBitmap(1080, 1080 * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    // Render mode 1 is PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY.
                    page.render(bitmap, null, null, 1);
                    CacheDiskUtils.getInstance().put(String.format("bitmap:%d", i), bitmap);
                    // Recycling after the put means only one page bitmap is held in memory at a
                    // time.
                    ImageProgress.recycleBitmap(bitmap);
                    // PdfRenderer allows only one open page at a time, so the page must be closed
                    // before openPage runs for the next index.
                    page.close();
                    Log.d(TAG, "第" + i + "个bitmap");
                }else {
                    // The task's own cancel reports onCancel once and keeps onSuccess from coming.
                    cancel();
                    break;
                }
            }
        }
        return mAdapter;
    }

    @Override
    public void onSuccess(PDFPagerAdapter result) {
        mListener.onSuccess(result);
    }

    public interface IListener{
        void onStart();
        void onSuccess(PDFPagerAdapter result);
        void onCancel();
        void onError(Throwable t);
    }

    /**
     * Only clears the flag; the page being rendered when this is called still finishes before the
     * loop sees the change.
     */
    public void cancelTask(){
        if(isRunningTask){
            isRunningTask = false;
        }
    }

    @Override
    public void onCancel() {
        mListener.onCancel();
    }

    @Override
    public void onFail(Throwable t) {
        // The failure message goes to crash logging before the listener hears about it.
        UMCrash.generateCustomLog(t.getMessage(),"MediaStoreScanFileTask:onFail");
        mListener.onError(t);
    }
}
