/*
 * Scans for documents of one type with MediaStoreScanFileTask on ThreadUtils' CPU pool and reports
 * loading, success, empty or error to the attached view; a cancelled scan is shown as an error
 * too. A non-empty result replaces mAllFileList, which the view then reads through getAllFileList.
 */
package com.sydelor.btprint.ui.presenter;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.enumdata.DocumentTypeEnum;
import com.sydelor.btprint.task.MediaStoreScanFileTask;
import com.sydelor.btprint.ui.view.IAllFileListView;

import java.util.ArrayList;
import java.util.List;

/**
 * * 全部文件 Presenter
 */
public class AllFileListPresenter extends BasePresenter<IAllFileListView> {

    /**
     * Replaced wholesale on each non-empty scan; an empty result, an error or a cancel leaves the
     * previous entries in place.
     */
    private final List<FileInfoBean> mAllFileList = new ArrayList<>();

    public final List<FileInfoBean> getAllFileList() {
        return mAllFileList;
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
                // Each callback checks attachment first because the scan can finish after the view
                // has gone.
                if (!isViewAttached()) {
                    return;
                }
                if (ObjectUtils.isNotEmpty(list)) {
                    mAllFileList.clear();
                    mAllFileList.addAll(list);
                    getView().onShowSuccess();
                    // The task's own list is cleared after copying; mAllFileList keeps its own
                    // references to the beans, so its entries stay.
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
}
