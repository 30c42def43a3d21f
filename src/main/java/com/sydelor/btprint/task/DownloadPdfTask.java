/*
 * Downloads a PDF from a URL to a given file path by handing the work to the pdfviewpager
 * DownloadFileUrlConnectionImpl, which is wrapped in a utilcode ThreadUtils task. Results reach
 * the caller only through DownloadPdfTask.IListener, because the downloader's success and failure
 * callbacks are forwarded to it and the task's own success, cancel and fail hooks do nothing.
 * cancelDownloadFileTask stops the downloader if one was created, then reports onCancel.
 */
package com.sydelor.btprint.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl;

public class DownloadPdfTask extends ThreadUtils.Task<String> {
    private final String TAG = getClass().getSimpleName() ;

    private String mUrl ;

    private Context mContext ;

    private String mSaveFilePath ;

    private DownloadPdfTask.IListener mListener ;

    /**
     * Created in doInBackground, so it stays null until the task has run; that is why
     * cancelDownloadFileTask checks it before use.
     */
    DownloadFileUrlConnectionImpl downloadFileUrlConnection;

    public DownloadPdfTask(String url , Context context ,String filePath , DownloadPdfTask.IListener listener) {

        this.mUrl = url;
        this.mContext = context ;
        this.mSaveFilePath = filePath ;
        this.mListener = listener ;

    }

    @Override
    public String doInBackground() throws Throwable {
        // The downloader gets a main-looper Handler, and from its onSuccess the caller receives
        // the second argument, the file path, not the URI.
        downloadFileUrlConnection = new DownloadFileUrlConnectionImpl(mContext,
                new Handler(Looper.getMainLooper()),
                new DownloadFile.Listener() {
                    @Override public void onSuccess(String fileUri1,String filePath) {

                        mListener.onSuccess(filePath);
                    }
                    @Override public void onFailure(Exception e) {
                        mListener.onError(e);
                    }
                    @Override public void onProgressUpdate(final int progress, int total) {
                        Log.d(TAG, "" + progress);
                    }
                    @Override public void onCancel() {

                    }
                });
        downloadFileUrlConnection.download(mUrl, mSaveFilePath);
        // Returns null right after starting the download; the task result goes unused because
        // onSuccess below is empty.
        return null;
    }

    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFail(Throwable t) {

    }

    public interface IListener{

        public void onStart();

        public void onSuccess(String filePath);

        public void onError(Throwable t);

        public void onCancel();

    }

    public void cancelDownloadFileTask() {
        if (downloadFileUrlConnection!=null){
            Log.d("blockAction","==============4==================");
            downloadFileUrlConnection.cancelDownloadFileTask();
        }
        // Reported whether or not a downloader existed to cancel.
        mListener.onCancel();
    }
}
