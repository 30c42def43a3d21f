/*
 * Searches for files matching a filter on a CPU pool thread through SearchFileTask. The latest
 * non-empty result is kept in mFileList, which the view reads through getFileList after
 * onShowSuccess.
 */
package com.sydelor.btprint.ui.presenter;

import android.util.Log;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.task.SearchFileTask;
import com.sydelor.btprint.ui.view.ISearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends BasePresenter<ISearchView> {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * The same list instance is always returned and refilled in place. An empty search result
     * leaves the previous contents unchanged while the view shows its empty state.
     */
    private final List<FileInfoBean> mFileList = new ArrayList<>();

    public final List<FileInfoBean> getFileList() {
        return mFileList;
    }

    /**
     * 扫描获取文件
     */
    public void ScanFile(String filter) {
        SearchFileTask mTask = new SearchFileTask(filter, new SearchFileTask.IListener() {
            @Override
            public void onStart() {
                isViewAttached();
            }

            @Override
            public void onSuccess(List<FileInfoBean> fileList) {
                if (!isViewAttached()) return;
                // The list is cleared and refilled only when results exist. Otherwise the view is
                // sent to its empty state.
                if (ObjectUtils.isNotEmpty(fileList)) {
                    mFileList.clear();
                    mFileList.addAll(fileList);
                    getView().onShowSuccess();
                } else {
                    getView().onShowEmpty();
                }
            }

            @Override
            public void onError(Throwable e) {
                // String.valueOf logs a null exception message as the text "null".
                Log.d(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
                if (isViewAttached()) {
                    getView().onShowError();
                }
            }

            @Override
            public void onCancel() {
                // Cancellation is shown to the view as an error, the same as a failure.
                if (isViewAttached()) {
                    getView().onShowError();
                }
            }
        });
        ThreadUtils.executeByCpu(mTask);
    }
}
