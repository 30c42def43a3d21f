/*
 * Turns a chosen document into a list of blank print entries, one for each page of a PDF. A path
 * ending in "pdf" is read directly. Any other file is looked up in a cache folder by the MD5 of
 * its contents. On a miss the file is uploaded for conversion, DownloadPdfTask fetches the
 * returned URL into that cache file, and the download's callback reads it. Results and errors
 * reach callers only through IListener, never through the task's own return value, which is null;
 * isRunningTask decides whether a late upload response is still acted on.
 */
package com.sydelor.btprint.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.sydelor.btprint.bean.BaseEntity;
import com.sydelor.btprint.bean.ConvertEntity;
import com.sydelor.btprint.bean.PrintDataBean;
import com.sydelor.btprint.network.RetrofitUtils;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.NetWorkUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/***
 * PDF文件读取任务
 */

public class ReadPdfFileTask extends ThreadUtils.Task<List<PrintDataBean>> {
    public String TAG = getClass().getSimpleName();

    private String mFilePath;
    /**
     * Cast to Activity when the upload is posted, so callers whose file takes the conversion path
     * must pass an Activity here.
     */
    private Context mContext;
    private IListener mListen;

    /**
     * Created lazily by acquireWakeLock and nulled on release, so each run can acquire a fresh
     * lock.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Set when doInBackground starts and cleared by cancelTask; an upload response that arrives
     * after cancelTask is dropped.
     */
    private boolean isRunningTask = false;

    public ReadPdfFileTask(String filePath, Context context, IListener listen) {
        this.mFilePath = filePath;
        this.mContext = context;
        this.mListen = listen;
    }

    @Override
    public List<PrintDataBean> doInBackground() throws Throwable {
        Log.d(TAG, "开始加载文档");
        // Taken first so the CPU stays awake while the file is hashed and read.
        acquireWakeLock();
        // onStart is invoked on the worker thread, before any result callback.
        mListen.onStart();
        isRunningTask = true;

        List<PrintDataBean> pageBeanList = new ArrayList<>();
        pageBeanList.clear();
        String outFileName = "";
        try {
            // Only the suffix is checked, so any path ending in "pdf" is read in place;
            // outputFilePath is null because no cached copy is involved.
            if (mFilePath.endsWith("pdf")) {

                mListen.onSuccess(readPdfFile(mFilePath, pageBeanList),null);

            } else {
                FileUtils.createOrExistsDir(PathUtils.getExternalAppDataPath() + "/files/pdf/");

                Log.d(TAG, "===========before=MD5================" + mFilePath);
                Log.d(TAG, "===========after=MD5================" + EncryptUtils.encryptMD5File2String(mFilePath));

                File file = new File(mFilePath);

                String fileName = file.getName();
                fileName = fileName.substring(0, fileName.lastIndexOf("."));

                // The cache name comes from the file's bytes, not its name, so identical documents
                // share one converted PDF and an edited file gets a new one. Example: report.docx
                // maps to <externalAppData>/files/pdf/<md5 hex>.pdf.
                outFileName = PathUtils.getExternalAppDataPath() + "/files/pdf/" + EncryptUtils.encryptMD5File2String(mFilePath) + ".pdf";

                // A cache hit skips the network entirely and reports the cache path as
                // outputFilePath.
                if (new File(outFileName).exists()) {
                    //存在本地文件
                    mListen.onSuccess(readPdfFile(outFileName, pageBeanList),outFileName);
                } else {
                    String type = NetWorkUtils.getNetworkTypeName(AppContext.getContext());
                    // On the literal "disconnect" from NetWorkUtils, nothing is uploaded and only
                    // onNetWorkError is called.
                    if (type.equals("disconnect")) {

                        mListen.onNetWorkError();

                    } else {

                        // A separate final copy is needed because outFileName is reassigned, and
                        // the anonymous callbacks can only capture an effectively final variable.
                        final String finalOutFileName = outFileName;
                        // 上传文件转换为PDF，再下载到本地缓存
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                // Enqueue is asynchronous, so doInBackground releases the wake
                                // lock and returns before the response arrives.
                                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), new File(mFilePath));
                                try {
                                    // Percent-encodes the name in UTF-8 so the multipart filename
                                    // is plain ASCII.
                                    String fileName = URLEncoder.encode(new File(mFilePath).getName(), "UTF-8");
                                    MultipartBody body = new MultipartBody.Builder()
                                            .addFormDataPart("file", fileName, requestFile)
                                            .build();
                                    RetrofitUtils.getServiceApi().uploadFile(body).enqueue(new Callback<BaseEntity<ConvertEntity>>() {
                                        @Override
                                        public void onResponse(Call<BaseEntity<ConvertEntity>> call, Response<BaseEntity<ConvertEntity>> response) {
                                            Log.d("blockAction","==============6==================");
                                            // Checked when the response arrives, so a cancelTask
                                            // during the upload suppresses both the download and
                                            // any error report.
                                            if(isRunningTask) {
                                                // Success needs a body whose code string equals
                                                // "200"; anything else, including a null body, falls
                                                // to the onError branch below.
                                                if (response.body() != null && response.body().code != null && response.body().code.equals("200")) {
                                                    ConvertEntity convertEntity = response.body().data;
                                                    // Only a non-null URL starts the download. The
                                                    // converted file is written to finalOutFileName, so
                                                    // later calls for the same content hit the cache.
                                                    if (convertEntity.getUrl() != null) {

                                                        Log.d(TAG, "==============url==================" + convertEntity.getUrl());
                                                        downloadPdfTask = new DownloadPdfTask(convertEntity.getUrl(), mContext, finalOutFileName, new DownloadPdfTask.IListener() {
                                                            @Override
                                                            public void onStart() {

                                                            }

                                                            @Override
                                                            public void onSuccess(String outfilepath) {
                                                                // Refills the same pageBeanList created in
                                                                // doInBackground, from the file the download wrote.
                                                                if (outfilepath != null)
                                                                    mListen.onSuccess(readPdfFile(outfilepath, pageBeanList), outfilepath);
                                                            }

                                                            @Override
                                                            public void onCancel() {

                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                mListen.onError(e);
                                                            }
                                                        });

                                                        // Runs on ThreadUtils' CPU pool. The reference is
                                                        // kept in the field so cancelDownloadFileTask can
                                                        // reach it.
                                                        ThreadUtils.executeByCpu(downloadPdfTask);

                                                    }
                                                } else if (mListen != null) {
                                                    // The error carries no message, so listeners cannot
                                                    // tell a non-200 code from a missing body.
                                                    Throwable e = new Throwable();
                                                    mListen.onError(e);
                                                }
                                            }

                                        }

                                        @Override
                                        public void onFailure(Call<BaseEntity<ConvertEntity>> call, Throwable t) {
                                            Log.e(TAG, String.valueOf(t.getMessage()));
                                            if (mListen != null) {
                                                mListen.onError(t);
                                            }
                                        }
                                    });
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    }
                }


            }
        } catch (Exception e) {
            // Failures here, such as hashing, I/O or the Activity cast, are only printed, and no
            // listener callback fires for them.
            e.printStackTrace();
        }
        releaseWakeLock();
        return null;

    }

    /**
     * Stays null until the conversion URL has arrived.
     */
    DownloadPdfTask downloadPdfTask;

    /**
     * Counts pages with PdfRenderer and fills pageBeanList with that many empty PrintDataBean
     * entries, so a 3-page file yields 3 entries. The list is cleared first, so a missing file
     * yields an empty list. A path not ending in "pdf" returns the list untouched, and an
     * exception keeps whatever entries were added before it.
     */
    private List<PrintDataBean> readPdfFile(String mFilePath, List<PrintDataBean> pageBeanList) {
        try {
            if (mFilePath.endsWith("pdf")) {
                File file = new File(mFilePath);

                pageBeanList.clear();
                if (!file.exists()) {
                    return pageBeanList;
                }

                ParcelFileDescriptor mFileDescriptor =
                        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer mPdfRenderer = new PdfRenderer(mFileDescriptor);
                for (int i = 0; i < mPdfRenderer.getPageCount(); i++) {
                    pageBeanList.add(new PrintDataBean());
                    Log.d(TAG, i + "");
                }
                // The renderer is closed before the descriptor it was built on.
                mPdfRenderer.close();
                mFileDescriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pageBeanList;
    }

    @Override
    public void onSuccess(List<PrintDataBean> result) {
        Log.d(TAG, "onSuccess");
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
     * Builds and acquires a lock only when none is held, so a repeat call does not stack
     * acquisitions. ON_AFTER_RELEASE resets the user-activity timer when the lock is released.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager mgr = (PowerManager) Utils.getApp().getSystemService(Context.POWER_SERVICE);
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "PostLocationService");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }


    /**
     * Reports onCancel at most once per run, because the flag is cleared. A download that has
     * already started is stopped by cancelDownloadFileTask instead.
     */
    public void cancelTask() {
        if(isRunningTask) {
            isRunningTask = false;
            mListen.onCancel();
        }
    }

    /**
     * Does nothing before the download has begun; otherwise cancels it and reports onCancel.
     */
    public void cancelDownloadFileTask(){
        if(downloadPdfTask!=null){
            Log.d("blockAction","==============3==================");
            downloadPdfTask.cancelDownloadFileTask();
            mListen.onCancel();
        }
    }

    /**
     * onSuccess gets the page list plus the cached PDF path, or null when the input was already a
     * PDF. onNetWorkError is used only when no network is found before an upload.
     */
    public interface IListener {
        void onStart();

        void onSuccess(List<PrintDataBean> pageBeanList,String outputFilePath);

        void onError(Throwable e);

        void onCancel();

        void onNetWorkError();
    }


}
