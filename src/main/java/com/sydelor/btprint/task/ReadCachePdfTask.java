/*
 * Copies a chosen PDF into the app's external files/pdf folder on a background thread and hands
 * the listener the path to open. Copying runs only for a case-insensitive pdf extension. The
 * cached path is returned whenever a file of that name exists there. Otherwise the original path
 * is returned if it ends in "pdf".
 */
package com.sydelor.btprint.task;

import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.sydelor.btprint.utils.FileUtil;

import java.io.File;

public class ReadCachePdfTask extends ThreadUtils.Task<String> {

    public String TAG = getClass().getSimpleName();

    public interface IListener {
        void onStart();
        void onSuccess(String strPath);
        void onCancel();
        void onError(Throwable t);
    }

    private String mFilePath;
    private IListener mListen;

    public ReadCachePdfTask(String strFilePath, IListener listen) {
        mFilePath = strFilePath;
        mListen = listen;
    }

    @Override
    public String doInBackground() throws Throwable {
        File file = new File(mFilePath);
        String extension = FileUtils.getFileExtension(file);
        // The folder is created, or confirmed, on every run, whatever the file type.
        FileUtils.createOrExistsDir(PathUtils.getExternalAppDataPath() + "/files/pdf/");

        if (StringUtils.equalsIgnoreCase(extension,"pdf")) {
            // 将文件复制到缓存目录
            FileUtil.copyFile(mFilePath, PathUtils.getExternalAppDataPath() + "/files/pdf/" + file.getName());
        }

        // A file with the same name already in the cache is returned even when nothing was copied
        // on this run.
        if( new File(PathUtils.getExternalAppDataPath() + "/files/pdf/" + file.getName()).exists()) {
            return PathUtils.getExternalAppDataPath() + "/files/pdf/" + file.getName();
        }else {
            // This check is case-sensitive, unlike the extension check, so "A.PDF" is rejected
            // here.
            if (mFilePath.endsWith("pdf")) {
                return mFilePath;
            }
        }
        // null reaches the listener through onSuccess, not onError.
        return null;
    }

    @Override
    public void onSuccess(String result) {
        mListen.onSuccess(result);
    }

    @Override
    public void onCancel() {
        mListen.onCancel();
    }

    @Override
    public void onFail(Throwable t) {
        t.printStackTrace();
        Log.d(TAG, "onFail");
        mListen.onError(t);
    }

}
