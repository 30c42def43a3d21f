/*
 * Loads picture and document lists for a list screen and reports progress to an attached view.
 * Each loader (scan, ScanFile, getDataFormDb) replaces the contents of the shared mFileList, then
 * tells the view to show success, empty or error. The view reads the results back through
 * getFileList. The two picture loaders put a header entry flagged as picture head in front of the
 * real entries; the database loader does not. Background work runs on ThreadUtils' CPU pool, and
 * the same presenter also requests storage permissions and deletes history records.
 */
package com.sydelor.btprint.ui.presenter;

import android.Manifest;
import android.app.Activity;
import android.util.Log;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.enumdata.DocumentTypeEnum;
import com.sydelor.btprint.enumdata.FileDiskHeadEnum;
import com.sydelor.btprint.task.MediaStoreScanFileTask;
import com.sydelor.btprint.task.PdfDbTask;
import com.sydelor.btprint.task.ReadPicTask;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.ui.view.IPictureListView;
import com.sydelor.btprint.utils.AppContext;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnQueryDataSourceListener;

import java.util.ArrayList;
import java.util.List;

public class PictureListPresenter extends BasePresenter<IPictureListView> {
    /**
     * One list instance is shared by every loader; each successful load clears it and refills it
     * in place rather than replacing the reference.
     */
    private final List<FileInfoBean> mFileList = new ArrayList<>();


    /**
     * Returns the live list, so the view sees the contents of whichever load finished last.
     */
    public final List<FileInfoBean> getFileList() {
        return mFileList;
    }

    /**
     * Queries device images through PictureSelector and, on a non-empty result, rebuilds mFileList
     * as one header entry followed by one entry per image.
     */
    public void scan(Activity activity) {
        long start = System.currentTimeMillis();
        PictureSelector.create(activity)
                .dataSource(SelectMimeType.ofImage())
                .obtainMediaData(new OnQueryDataSourceListener<LocalMedia>() {
                    @Override
                    public void onComplete(List<LocalMedia> data) {
                        if (ObjectUtils.isNotEmpty(data)) {
                            // Clearing happens only inside the non-empty branch, so an empty query
                            // leaves the previous list in place; for example, 3 images give a list
                            // of 4 with the header at index 0.
                            mFileList.clear();
                            // first entry is the picture list header
                            FileInfoBean fileBean = new FileInfoBean(FileDiskHeadEnum.File, null);
                            fileBean.setPicHead(true);
                            mFileList.add(fileBean);
                            for (int i = 0; i < data.size(); i++) {
                                fileBean = new FileInfoBean(FileDiskHeadEnum.File, null);
                                // The image's real path is stored as the entry's object, and each
                                // entry is marked unselected and not a header so it is treated as
                                // an ordinary picture row.
                                fileBean.setObject(data.get(i).getRealPath());
                                fileBean.setFileName("1");
                                fileBean.setSelect(false);
                                fileBean.setPicHead(false);
                                fileBean.setWord("W");
                                fileBean.setFileDiskHeadEnum(FileDiskHeadEnum.File);
                                mFileList.add(fileBean);
                            }
                        }
                        // Success is reported even when the query returned nothing, in which case
                        // the view shows the old list.
                        getView().onShowSuccess();
                        long end = System.currentTimeMillis();
                        // The elapsed time is measured from the moment scan started the query.
                        Log.d("加载数据", "===size=" + data.size() + "==thread=" + Thread.currentThread().getName() + "==时间=" + (end - start));
                    }
                });


    }

    //获取图片集合
    public void ScanFile(DocumentTypeEnum documentTypeEnum) {
        // The start time is captured here so onSuccess can log how long the media store task took.
        long start = System.currentTimeMillis();
        ThreadUtils.executeByCpu(new MediaStoreScanFileTask(documentTypeEnum, new MediaStoreScanFileTask.IListener() {

            @Override
            public void onStart() {
                if (isViewAttached()) {
                    getView().onShowLoading();
                }
            }

            @Override
            public void onSuccess(List<FileInfoBean> strings) {
                long end = System.currentTimeMillis();
                Log.d("加载数据2", "===size=" + strings.size() + "==thread=" + Thread.currentThread().getName() + "==时间=" + (end - start));
                // If the view has detached, the result is dropped and mFileList is left untouched.
                if (!isViewAttached()) {
                    return;
                }
                if (ObjectUtils.isNotEmpty(strings)) {
                    mFileList.clear();
                    FileInfoBean fileBean = new FileInfoBean(FileDiskHeadEnum.File, null);
                    fileBean.setPicHead(true);
                    mFileList.add(fileBean);
                    // addAll copies the entries into mFileList, so clearing the task's list
                    // afterwards does not remove them from the presenter's list.
                    mFileList.addAll(strings);
                    getView().onShowSuccess();
                    strings.clear();
                } else {
                    // An empty result keeps the previous mFileList contents and only switches the
                    // view to its empty state.
                    getView().onShowEmpty();
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                if (isViewAttached()) {
                    getView().onShowError();
                }
            }

            @Override
            public void onCancel() {
                // Cancellation is reported to the view the same way as an error.
                if (isViewAttached()) {
                    getView().onShowError();
                }
            }

        }));
    }


    //获取图片集合
    public void getPicList(List<FileInfoBean> currentFileList) {
        // Reads pictures for the given entries and hands the resulting paths straight to the view
        // without touching mFileList; 10 is the thread priority passed to executeByCpu.
        ThreadUtils.executeByCpu(new ReadPicTask(currentFileList, new ReadPicTask.IListener() {

            @Override
            public void onStart() {
                if (isViewAttached()) {
                    getView().onShowLoading();
                }
            }

            @Override
            public void onSuccess(List<String> mPdfFileList) {

                if (!isViewAttached()) {
                    return;
                }
                getView().onGetPicsSuccess(mPdfFileList);
            }

            // Errors and cancellation send nothing to the view.
            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onCancel() {

            }


        }), 10);
    }



    /**
     * Loads stored entries for the document type from the database; unlike the picture loaders, no
     * header entry is added.
     */
    public void getDataFormDb(DocumentTypeEnum documentTypeEnum) {
        ThreadUtils.executeByCpu(new PdfDbTask(documentTypeEnum, new PdfDbTask.IListener() {

            @Override
            public void onStart() {
                if (isViewAttached()) {
                    getView().onShowLoading();
                }
            }

            @Override
            public void onSuccess(List<FileInfoBean> strings) {
                if (!isViewAttached()) {
                    return;
                }
                if (ObjectUtils.isNotEmpty(strings)) {
                    mFileList.clear();
                    mFileList.addAll(strings);
                    getView().onShowSuccess();
                    // The task's list is emptied only after its entries have been copied into
                    // mFileList.
                    strings.clear();
                } else {
                    getView().onShowEmpty();
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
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


    public void deleteHistory(String currentFilePath) {
        // The file path is used as the record id for deletion.
        DBController.getInstance(AppContext.getContext()).deleteById(currentFilePath);
    }

    /**
     * Requests both storage permissions; on grant the view is told to proceed, and on denial it is
     * told to show a permission hint.
     */
    public void requestPermissionData() {
        PermissionUtils.permission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        if (isViewAttached()) {
                            getView().checkPermissionSuc();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {

                        if (isViewAttached()) {
                            getView().openPermissionTip();
                        }
                    }
                })
                .request();
    }

}
