/*
 * Runs file scans on ThreadUtils background pools and copies their results into one list, which
 * the attached view reads through getFileList after a success callback. ScanFile and SearchFile
 * run on the CPU pool and ScanDisk on the IO pool. Each passes a listener whose callbacks check
 * that a view is still attached before touching the view or the list. All three write the same
 * mFileList, so whichever result is delivered last decides what getFileList returns. Loading,
 * success and empty states reach the view through IFilePickerView.
 */
package com.sydelor.btprint.ui.presenter;

import android.util.Log;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.task.ScanDiskTask;
import com.sydelor.btprint.task.ScanFileTask;
import com.sydelor.btprint.task.SearchFileTask;
import com.sydelor.btprint.ui.view.IFilePickerView;

import java.util.ArrayList;
import java.util.List;

public class FilePickerPresenter extends BasePresenter<IFilePickerView> {
    private final String TAG = getClass().getSimpleName();
    /**
     * Filled only by the task listeners below, each time by clear then addAll, so a new result
     * replaces the previous one and is never merged with it.
     */
    private final List<FileInfoBean> mFileList = new ArrayList<>();

    /**
     * Returns the live list rather than a copy, so a later scan changes what any holder of this
     * reference sees.
     */
    public final List<FileInfoBean> getFileList() {
        return mFileList;
    }

    /**
     * Scans the given path on the CPU pool. An empty or null result clears nothing and reports
     * onShowEmpty to the view.
     */
    public void ScanFile(String path){
        ThreadUtils.executeByCpu(new ScanFileTask(path, new ScanFileTask.IListener() {
            @Override
            public void onStart() {
                if (isViewAttached()){
                    // The loading call is posted through ViewUtils.runOnUiThread, while onSuccess
                    // and onError call the view directly on whichever thread delivers them.
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().onShowLoading();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(List<FileInfoBean> fileList) {
                if (isViewAttached()==false){
                    return;
                }
                if (ObjectUtils.isNotEmpty(fileList)){
                    mFileList.clear();
                    mFileList.addAll(fileList);
                    getView().onShowSuccess();
                }else {
                    getView().onShowEmpty();
                }
            }

            @Override
            public void onError(Throwable t) {
                // Failures clear the list and report onShowEmpty; cancels send the view no callback.
                Log.d(TAG, "onError", t);
                t.printStackTrace();
                if (isViewAttached()==true){
                    mFileList.clear();
                    getView().onShowEmpty();
                }
            }

            @Override
            public void onCancel() {
                if (isViewAttached()==true){
                }
            }
        }));
    }

    /*
    * 文件管理-扫描磁盘内的文件*/
    public void ScanDisk(){
        ThreadUtils.executeByIo(new ScanDiskTask(new ScanDiskTask.IListener() {
            @Override
            public void onStart() {
                Log.d(TAG, "ScanDisk:onStart");
                // Unlike ScanFile, onShowLoading is called directly here instead of being posted
                // with ViewUtils.runOnUiThread.
                if (isViewAttached()==true){
                    getView().onShowLoading();
                }
            }

            @Override
            public void onSuccess(List<FileInfoBean> fileList) {
                if (isViewAttached()==false){
                    return;
                }
                // There is no emptiness check here: whatever list arrives replaces mFileList and
                // onShowSuccess is reported, so a disk scan that finds nothing still shows as a
                // success with no entries.
                mFileList.clear();
                mFileList.addAll(fileList);
                getView().onShowSuccess();
            }

            @Override
            public void onError(Throwable t) {
                Log.d(TAG, "onError", t);
                t.printStackTrace();
                // Same failure handling as ScanFile: the list is cleared so getFileList returns
                // nothing stale, then onShowEmpty is reported.
                if (isViewAttached()==true){
                    mFileList.clear();
                    getView().onShowEmpty();
                }
            }

            @Override
            public void onCancel() {
                if (isViewAttached()==true){
                }
            }
        }));
    }

    /**
     * Searches by extension on the CPU pool. Like ScanFile, an empty or null result reports
     * onShowEmpty, and the previous list contents are still kept.
     */
    public void SearchFile(String extension){
        ThreadUtils.executeByCpu(new SearchFileTask(extension, new SearchFileTask.IListener() {
            @Override
            public void onStart() {
                if (isViewAttached()){
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().onShowLoading();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(List<FileInfoBean> fileList) {
                if (isViewAttached()==false){
                    return;
                }
                if (ObjectUtils.isNotEmpty(fileList)){
                    mFileList.clear();
                    mFileList.addAll(fileList);
                    getView().onShowSuccess();
                }else {
                    getView().onShowEmpty();
                }
            }

            @Override
            public void onError(Throwable t) {
                Log.d(TAG, "onError", t);
                t.printStackTrace();
                if (isViewAttached()==true){
                    // Unlike an empty search result, a failure does clear mFileList before
                    // onShowEmpty.
                    mFileList.clear();
                    getView().onShowEmpty();
                }
            }

            @Override
            public void onCancel() {
                if (isViewAttached()==true){
                }
            }
        }));
    }
}
