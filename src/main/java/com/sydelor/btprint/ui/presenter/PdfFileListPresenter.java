/*
 * Loads the PDF and document file list for the attached IPdfFileListView, either by scanning
 * through MediaStoreScanFileTask or by reading stored entries through PdfDbTask, both on the CPU
 * pool. Both paths write the shared mPdfFileList, which the view reads through getPdfFileList
 * after onShowSuccess. A scan result is sorted with SortComparator and mirrored into the
 * FileCacheUtil cache, so an unchanged scan can reuse the sorted cache. Errors and cancels both
 * report onShowError. deleteHistory and requestPermissionData are separate calls into the database
 * and the permission system.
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
import com.sydelor.btprint.ui.view.IPdfFileListView;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.FileCacheUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PdfFileListPresenter extends BasePresenter<IPdfFileListView> {
    /**
     * Replaced in full on each non-empty result; empty results, errors and cancels leave the
     * previous contents in place.
     */
    private final List<FileInfoBean> mPdfFileList = new ArrayList<>();

    public final List<FileInfoBean> getPdfFileList() {
        return mPdfFileList;
    }


    /*
     * 获取PDF和DOC文件
     * */
    public void ScanFile(final DocumentTypeEnum documentType) {
        ThreadUtils.executeByCpu(new MediaStoreScanFileTask(documentType, new MediaStoreScanFileTask.IListener() {
            @Override
            public void onStart() {
                if (isViewAttached()) {
                    getView().onShowLoading();
                }
            }

            @Override
            public void onSuccess(List<FileInfoBean> fileList) {
                if (isViewAttached() == false) {
                    return;
                }

                if (ObjectUtils.isNotEmpty(fileList)) {
                    mPdfFileList.clear();
                    // When the scan count equals the cached count and the cache holds every scanned
                    // file, the cached and already sorted list is reused without sorting again.
                    if(fileList.size()==FileCacheUtil.getInstance(AppContext.getContext()).mPdfFileList.size()
                            && FileCacheUtil.getInstance(AppContext.getContext()).mPdfFileList.containsAll(fileList)){
                        mPdfFileList.addAll(FileCacheUtil.getInstance(AppContext.getContext()).getPdfFileList());
                    }
                    else {
                        // Example: the cache holds 5 files and the scan returns 6, so the sizes
                        // differ. The 6 files are sorted here and replace the cache, and the next
                        // identical scan takes the reuse branch above.
                        mPdfFileList.addAll(fileList);
                        Collections.sort(mPdfFileList, new SortComparator());
                        FileCacheUtil.getInstance(AppContext.getContext()).mPdfFileList.clear();
                        FileCacheUtil.getInstance(AppContext.getContext()).mPdfFileList.addAll(mPdfFileList);
                    }
                    getView().onShowSuccess();
                    // The task's list is emptied only after its items were copied into
                    // mPdfFileList and the cache, so those copies keep their entries.
                    fileList.clear();
                } else {
                    getView().onShowEmpty();
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                if (isViewAttached() == true) {
                    // Unlike FilePickerPresenter, a failure leaves mPdfFileList untouched and
                    // reports onShowError rather than onShowEmpty.
                    getView().onShowError();
                }
            }

            @Override
            public void onCancel() {
                if (isViewAttached() == true) {
                    getView().onShowError();
                }
            }
        }));
    }


    /*
     * 获取PDF文件数据
     * */
    public void getDataFormDb(DocumentTypeEnum dte) {
        //按文件类型查询当前表的数据
        ThreadUtils.executeByCpu(new PdfDbTask(dte, new PdfDbTask.IListener() {
            @Override
            public void onStart() {
                if (isViewAttached() == true) {
                    getView().onShowLoading();
                }
            }

            @Override
            public void onSuccess(List<FileInfoBean> fileList) {
                if (isViewAttached() == false) {
                    return;
                }
                if (ObjectUtils.isNotEmpty(fileList)) {
                    mPdfFileList.clear();
                    // Database entries are kept in the order PdfDbTask delivers them; unlike a
                    // scan result, they are neither sorted nor written to the FileCacheUtil cache.
                    mPdfFileList.addAll(fileList);
                    getView().onShowSuccess();
                    fileList.clear();
                } else {
                    getView().onShowEmpty();
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                if (isViewAttached() == true) {
                    getView().onShowError();
                }
            }

            @Override
            public void onCancel() {
                if (isViewAttached() == true) {
                    getView().onShowError();
                }
            }
        }));
    }

    public void deleteHistory(String filePath) {
        // Removes the stored entry keyed by filePath without changing mPdfFileList, so the entry
        // stays in that list until the view drops it or a new load replaces the list.
        DBController.getInstance(AppContext.getContext()).deleteById(filePath);
    }

    //申请存储权限
    public void requestPermissionData() {
        // Reports both outcomes to the view while one is attached: checkPermissionSuc on grant and
        // openPermissionTip on denial.
        PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE")
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        if (isViewAttached() == true) {
                            getView().checkPermissionSuc();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        if (isViewAttached() == true) {
                            getView().openPermissionTip();
                        }
                    }
                })
                .request();
    }
}
