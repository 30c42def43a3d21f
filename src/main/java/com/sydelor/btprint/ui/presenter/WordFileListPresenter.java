/*
 * Loads the document list for the Word file screen on the CPU thread pool, from either a media
 * store scan or the database, and keeps the result in one list that the view reads through
 * getWordFileList. A scan result is checked against the list held by FileCacheUtil, which is
 * refilled with the sorted scan when the two differ, while database results are always re-sorted.
 * Each task callback checks isViewAttached first and then moves the view through loading, success,
 * empty or error. The permission request reports a grant or a denial in the same way.
 */
package com.sydelor.btprint.ui.presenter;

import android.Manifest;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.enumdata.DocumentTypeEnum;
import com.sydelor.btprint.task.MediaStoreScanFileTask;
import com.sydelor.btprint.task.PdfDbTask;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.utils.SortComparator;
import com.sydelor.btprint.ui.view.IWordFileListView;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.FileCacheUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WordFileListPresenter extends BasePresenter<IWordFileListView> {

    /**
     * getWordFileList returns this list by reference, so the view sees each clear and refill here.
     * A load that ends in onShowEmpty leaves the previous contents in place.
     */
    private final List<FileInfoBean> mWordFileList = new ArrayList<>();

    public final List<FileInfoBean> getWordFileList() {
        return mWordFileList;
    }

    /**
     * 扫描文件
     */
    public void ScanFile(DocumentTypeEnum documentType) {
        ThreadUtils.executeByCpu(new MediaStoreScanFileTask(documentType, new MediaStoreScanFileTask.IListener() {
            @Override
            public void onStart() {
                if (isViewAttached()) {
                    getView().onShowLoading();
                }
            }

            @Override
            public void onSuccess(List<FileInfoBean> result) {
                if (!isViewAttached()) {
                    return;
                }
                if (ObjectUtils.isNotEmpty(result)) {
                    mWordFileList.clear();
                    // For example, a scan of 3 files against a cache of the same 3 files reuses
                    // the cache as it stands. Against a cache of 4, the 3 scanned files are sorted
                    // and replace the cache.
                    int number = result.size();
                    // The cached list is reused only when it holds as many entries as the scan
                    // and every scanned entry.
                    if (number == FileCacheUtil.getInstance(AppContext.getContext()).mWordFileList.size()
                            && FileCacheUtil.getInstance(AppContext.getContext()).mWordFileList.containsAll(result)) {//相同，不更新列表，直接从内存里取出来
                        // The cache was filled from an already sorted list, so no sort is needed
                        // on this path.
                        mWordFileList.addAll(FileCacheUtil.getInstance(AppContext.getContext()).getWordFileList());
                    } else {//不相同，更新列表缓存
                        mWordFileList.addAll(result);
                        Collections.sort(mWordFileList, new SortComparator());
                        // The cache gets the sorted copy, so a later scan of the same files
                        // reuses sorted data.
                        FileCacheUtil.getInstance(AppContext.getContext()).mWordFileList.clear();
                        FileCacheUtil.getInstance(AppContext.getContext()).mWordFileList.addAll(mWordFileList);
                    }
                    getView().onShowSuccess();
                    // The task's list is emptied only after its entries were copied, so
                    // mWordFileList keeps them.
                    result.clear();
                } else {
                    getView().onShowEmpty();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (isViewAttached()) {
                    getView().onShowError();
                }
            }

            // A cancelled scan is shown to the user the same way as a failed one.
            @Override
            public void onCancel() {
                if (isViewAttached()) {
                    getView().onShowError();
                }
            }
        }));
    }

    /**
     * 从数据库获取列表数据
     */
    public void getDataFormDb(DocumentTypeEnum documentType) {
        // Unlike the scan, this path neither reads nor updates the FileCacheUtil list.
        ThreadUtils.executeByCpu(new PdfDbTask(documentType, new PdfDbTask.IListener() {
            @Override
            public void onStart() {
                if (isViewAttached()) {
                    getView().onShowLoading();
                }
            }

            @Override
            public void onSuccess(List<FileInfoBean> result) {
                if (!isViewAttached()) {
                    return;
                }
                if (ObjectUtils.isNotEmpty(result)) {
                    mWordFileList.clear();
                    mWordFileList.addAll(result);
                    // Results are sorted on every load, since database results are not compared
                    // with any cached order.
                    Collections.sort(mWordFileList, new SortComparator());
                    getView().onShowSuccess();
                    result.clear();
                } else {
                    getView().onShowEmpty();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (isViewAttached()) {
                    getView().onShowError();
                }
            }

            @Override
            public void onCancel() {
                if (isViewAttached()) {
                    getView().onShowError();
                }
            }
        }));
    }

    public void deleteHistory(String path) {
        // This runs on the calling thread and only removes the database row keyed by this path.
        // mWordFileList is left as it is, so the list changes only on the next load.
        DBController.getInstance(AppContext.getContext()).deleteById(path);
    }

    /**
     * 获取文件权限
     */
    public void requestPermissionData() {
        // Unlike the splash screen, a denial here goes to openPermissionTip rather than letting
        // the flow continue.
        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        if (isViewAttached()) {
                            getView().checkPermissionSuc();
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        if (isViewAttached()) {
                            getView().openPermissionTip();
                        }
                    }
                }).request();
    }

}
