/*
 * Fills one list of Excel documents for the attached view from either of two background sources: a
 * MediaStore scan through ScanFile or stored history rows through getDataFormDb. Both replace
 * mExcelFileList on a non-empty result and report loading, success, empty or error, so whichever
 * load finishes last decides what the view reads through getExcelFileList. A scan result is sorted
 * and copied into the shared FileCacheUtil list, and an identical later scan reuses that sorted
 * copy. deleteHistory removes a database row by path, and requestPermissionData asks for storage
 * access before loading.
 */
package com.sydelor.btprint.ui.presenter;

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
import com.sydelor.btprint.ui.view.IExcelFileListView;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.FileCacheUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * * Excel 文件 Presenter
 */
public class ExcelFileListPresenter extends BasePresenter<IExcelFileListView> {
    /**
     * Live list handed to the view; replaced wholesale by each non-empty load and left unchanged
     * on empty, error or cancel.
     */
    private final List<FileInfoBean> mExcelFileList = new ArrayList<>();

    public final List<FileInfoBean> getExcelFileList() {
        return mExcelFileList;
    }

    public void ScanFile(DocumentTypeEnum documentTypeEnum) {
        ThreadUtils.executeByCpu(new MediaStoreScanFileTask(documentTypeEnum, new MediaStoreScanFileTask.IListener() {
            @Override
            public void onStart() {
                if (isViewAttached()) {
                    getView().onShowLoading();
                }
            }

            @Override
            public void onSuccess(List<FileInfoBean> list) {
                if (!isViewAttached()) {
                    return;
                }
                if (ObjectUtils.isNotEmpty(list)) {
                    mExcelFileList.clear();

                    // When the scan returns the same files as the shared cache holds, the cached
                    // sorted list is reused and the sort is skipped. Both counts and contents are compared.
                    if (list.size() == FileCacheUtil.getInstance(AppContext.getContext()).mExcelFileList.size()
                            && FileCacheUtil.getInstance(AppContext.getContext()).mExcelFileList.containsAll(list)) {
                        // E.g. the cache holds 3 files and the scan returns the same 3 in another
                        // order: sizes match and containsAll holds, so the cached sorted order is
                        // copied. The match relies on FileInfoBean's equals.
                        mExcelFileList.addAll(FileCacheUtil.getInstance(AppContext.getContext()).getExcelFileList());
                    }else {
                        mExcelFileList.addAll(list);
                        // E.g. a fourth file appears: sizes 4 and 3 differ, so the fresh list is
                        // sorted here and the cache is replaced with this sorted copy.
                        Collections.sort(mExcelFileList, new SortComparator());

                        FileCacheUtil.getInstance(AppContext.getContext()).mExcelFileList.clear();
                        FileCacheUtil.getInstance(AppContext.getContext()).mExcelFileList.addAll(mExcelFileList);
                    }

                    getView().onShowSuccess();
                    // Clears the list the task handed over; mExcelFileList and the cache hold
                    // their own references to the beans, so their entries stay.
                    list.clear();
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

            // A cancelled scan is shown to the view as an error.
            @Override
            public void onCancel() {
                if (isViewAttached()) {
                    getView().onShowError();
                }
            }
        }));
    }

    public void getDataFormDb(DocumentTypeEnum documentTypeEnum) {
        // History rows for the type come from PdfDbTask and are shown as returned, without sorting
        // and without touching the FileCacheUtil cache.
        ThreadUtils.executeByCpu(new PdfDbTask(documentTypeEnum, new PdfDbTask.IListener() {
            @Override
            public void onStart() {
                if (isViewAttached()) {
                    getView().onShowLoading();
                }
            }

            @Override
            public void onSuccess(List<FileInfoBean> list) {
                if (!isViewAttached()) {
                    return;
                }
                if (ObjectUtils.isNotEmpty(list)) {
                    mExcelFileList.clear();
                    mExcelFileList.addAll(list);
                    getView().onShowSuccess();
                    list.clear();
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

    /**
     * Removes the database row keyed by this path; mExcelFileList is not changed, so a reload
     * through getDataFormDb is needed to show the removal.
     */
    public void deleteHistory(String filePath) {
        DBController.getInstance(AppContext.getContext()).deleteById(filePath);
    }

    /**
     * Asks for external storage read and write access; while a view is attached it is told on
     * grant and shown a tip on denial.
     */
    public void requestPermissionData() {
        //权限检测
        PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                if (isViewAttached()) {
                    getView().checkPermissionSuc();
                }
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                if (isViewAttached()) {
                    getView().openPermissionTip();
                }
            }
        }).request();
    }
}
