/*
 * Lists one directory for a file browser: a Head entry for the directory itself, then its
 * non-hidden subfolders, then its non-hidden files that have a printable extension. Each group is
 * sorted by name on its own, so folders always come before files. Only direct children are listed.
 * Failures are logged to UMCrash before they reach the listener.
 */
package com.sydelor.btprint.task;

import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.enumdata.FileDiskHeadEnum;
import com.umeng.umcrash.UMCrash;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件扫描任务
 */

public class ScanFileTask extends ThreadUtils.Task<List<FileInfoBean>> {
    private final String TAG = getClass().getSimpleName();
    private IListener mListener;
    private String mPath;

    public ScanFileTask(String path, IListener listener) {
        this.mPath = path;
        this.mListener = listener;
    }

    @Override
    public List<FileInfoBean> doInBackground() throws Throwable {
        // Called on the worker thread before the listing starts.
        mListener.onStart();
        List<FileInfoBean> mList = new ArrayList<>();
        mList.clear();
        mList.addAll(ScanFile(mPath));
        return mList;
    }

    /**
     * Index 0 is the Head for mPath, followed by folders and then files. A folder holding "b.pdf",
     * "Docs" and "a.txt" gives Head, Docs, b.pdf, because .txt is not accepted.
     */
    private Collection<? extends FileInfoBean> ScanFile(String mPath) {

        List<FileInfoBean> list = new ArrayList<>();

        list.add(new FileInfoBean(FileDiskHeadEnum.Head, new File(mPath)));

        List<File> files = ScanDirectory(mPath);

        for (File f : files) {
            Log.d(TAG, f.getAbsolutePath());
            list.add(new FileInfoBean(FileDiskHeadEnum.File, f));
        }

        files = ScanRealFile(mPath);

        for (File f : files) {
            Log.d(TAG, f.getAbsolutePath());
            list.add(new FileInfoBean(FileDiskHeadEnum.File, f));
        }

        return list;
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
        UMCrash.generateCustomLog(t.getMessage(), "ScanFileTask:onFail");
        mListener.onError(t);
    }


    private  List<File> ScanDirectory(String directoryName) {
        // The final false keeps the listing to direct children.
        List<File> files = FileUtils.listFilesInDirWithFilter(directoryName, new FileFilter() {
            @Override
            public boolean accept(File file) {

                // Hidden entries, such as names starting with a dot, are skipped in both folder
                // and file scans.
                if(file.isHidden()){
                    return false;
                }

                // 查找符合条件的文件夹
                if (file.isDirectory()) {
                    return true;
                } else {
                    return false;
                }

            }
        }, false);
        //sort list by fileName
        Collections.sort(files, new Comparator<File>() {
            // Case-sensitive String.compareTo, so uppercase names sort before lowercase ones:
            // "Zeta" comes before "alpha".
            public int compare(File f1, File f2) {
                return f1.getName().compareTo(f2.getName());
            }
        });
        return files;
    }

    /**
     * 扫描指定目录下所有符合条件的文件
     *
     * @param directoryName
     */

    private List<File> ScanRealFile(String directoryName) {

        List<File> files = FileUtils.listFilesInDirWithFilter(directoryName, new FileFilter() {
            @Override
            public boolean accept(File file) {

                if(file.isHidden()){
                    return false;
                }

                // The extension is matched ignoring case, so "SCAN.JPG" is accepted; a name with
                // no extension gives an empty string and is rejected.
                String ext = FileUtils.getFileExtension(file.getAbsolutePath());
                // 查找符合条件的文件
                if (StringUtils.equalsIgnoreCase(ext, "xls") || StringUtils.equalsIgnoreCase(ext, "xlsx")
                        || StringUtils.equalsIgnoreCase(ext, "doc") || StringUtils.equalsIgnoreCase(ext, "docx")
                        || StringUtils.equalsIgnoreCase(ext, "pdf") || StringUtils.equalsIgnoreCase(ext, "jpeg")
                        || StringUtils.equalsIgnoreCase(ext, "jpg") || StringUtils.equalsIgnoreCase(ext, "bmp")
                        || StringUtils.equalsIgnoreCase(ext, "png")) {
                    return true;
                } else {
                    return false;
                }
            }
        }, false);
        //sort list by fileName
        Collections.sort(files, new Comparator<File>() {
            // Same case-sensitive name order as the folder list.
            public int compare(File f1, File f2) {
                return f1.getName().compareTo(f2.getName());
            }
        });
        return files;
    }

    /**
     * onSuccess receives the ordered list built by ScanFile.
     */
    public interface IListener {
        void onStart();

        void onSuccess(List<FileInfoBean> pictureBeen);

        void onError(Throwable e);

        void onCancel();

    }

}
