/*
 * Lists the device's storage volumes as Disk entries for a file browser. For each volume that
 * SDCardUtils reports, the path, sizes, removability and state are copied into an SDCardBean. The
 * volume matching the external storage path is labelled internal storage, and every other volume
 * SD storage. Failures are logged to UMCrash before they reach the listener.
 */
package com.sydelor.btprint.task;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.sydelor.btprint.R;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.bean.SDCardBean;
import com.sydelor.btprint.enumdata.FileDiskHeadEnum;
import com.umeng.umcrash.UMCrash;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 扫描磁盘任务
 */

public class ScanDiskTask extends ThreadUtils.Task<List<FileInfoBean>> {
    private final String TAG = getClass().getSimpleName();
    private IListener mListener;
    private String key;

    public ScanDiskTask(IListener listener) {
        this.mListener = listener;
    }

    @Override
    public List<FileInfoBean> doInBackground() throws Throwable {
        // onStart is invoked on the background worker, before the scan.
        mListener.onStart();
        List<FileInfoBean> mList = new ArrayList<>();
        mList.clear();
        mList.addAll(scanDisk());
        return mList;
    }

    @Override
    public void onSuccess(List<FileInfoBean> result) {
        mListener.onSuccess(result);
    }

    @Override
    public void onCancel() {
        mListener.onCancel();
    }

    @Override
    public void onFail(Throwable t) {
        UMCrash.generateCustomLog(t.getMessage(), "ScanDiskTask:onFail");
        mListener.onError(t);
    }

    private Collection<? extends FileInfoBean> scanDisk() {

        List<FileInfoBean> fileInfoBeanList = new ArrayList<>();
        fileInfoBeanList.clear();

        // One entry per volume, in the order SDCardUtils returns them; no volumes gives an empty
        // list.
        for (SDCardUtils.SDCardInfo info : SDCardUtils.getSDCardInfo()) {

            SDCardBean bean = new SDCardBean();
            bean.setPath(info.getPath());
            bean.setAvailableSize(info.getAvailableSize());
            bean.setTotalSize(info.getTotalSize());
            bean.setRemovable(info.isRemovable());
            bean.setState(info.getState());

            // The match ignores case. If both paths are "/storage/emulated/0" the volume gets
            // internal_storage, while a path like "/storage/1234-ABCD" gets sd_storage.
            if (StringUtils.equalsIgnoreCase(info.getPath(), PathUtils.getExternalStoragePath())) {
                bean.setNameID(R.string.internal_storage);
            } else {
                bean.setNameID(R.string.sd_storage);
            }
            fileInfoBeanList.add(new FileInfoBean(FileDiskHeadEnum.Disk, bean));
        }

        return fileInfoBeanList;
    }

    public interface IListener {
        void onStart();

        void onSuccess(List<FileInfoBean> pictureBeen);

        void onError(Throwable e);

        void onCancel();
    }

}
