/*
 * Searches every mounted storage path for office documents, PDFs and images whose file names match
 * a search key, running as a ThreadUtils background task and reporting through an IListener.
 * doInBackground calls onStart, then searchFileFromDatabase walks each mount path with
 * ScanRealFile and wraps each matching file in a FileInfoBean of kind File. onSuccess, onCancel
 * and onFail forward the outcome to the listener, and failures are also sent to UMCrash as a
 * custom log.
 */
package com.sydelor.btprint.task;

import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SDCardUtils;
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
import java.util.regex.Pattern;

public class SearchFileTask extends ThreadUtils.Task<List<FileInfoBean>> {
    private final String TAG = getClass().getSimpleName();
    private IListener mListener;
    /**
     * Set once in the constructor and used by isLike as a regular expression against each
     * candidate file name.
     */
    private String key;

    public SearchFileTask(String key, IListener listener) {
        this.key = key;
        this.mListener = listener;
    }

    @Override
    public List<FileInfoBean> doInBackground() throws Throwable {
        // Runs on the worker thread rather than the UI thread, so a listener that touches views
        // must post that work itself.
        mListener.onStart();
        List<FileInfoBean> fileList = new ArrayList<>();
        fileList.clear();
        // A new list is built on each run, so results never carry over between searches.
        fileList.addAll(searchFileFromDatabase(key));

        return fileList;
    }

    private Collection<? extends FileInfoBean> searchFileFromDatabase(String key) {
        List<FileInfoBean> fileList = new ArrayList<>();

        // Each mount path is scanned on its own and its hits are appended in turn, so names are
        // sorted within one mount but not across mounts.
        for (String temp : SDCardUtils.getMountedSDCardPath()) {
            List<File> tempList = ScanRealFile(temp);
            for (File tampFile : tempList) {

                Log.d(TAG, tampFile.getAbsolutePath());
                FileInfoBean infoBean = new FileInfoBean(FileDiskHeadEnum.File, tampFile);
                fileList.add(infoBean);
            }
        }
        return fileList;
    }

    @Override
    public void onSuccess(List<FileInfoBean> result) {
        mListener.onSuccess(result);
        // The list is emptied right after the listener returns, so a listener that keeps the
        // reference must copy the entries first.
        result.clear();
    }

    @Override
    public void onCancel() {
        mListener.onCancel();
    }

    @Override
    public void onFail(Throwable t) {
        UMCrash.generateCustomLog(t.getMessage(), "SearchFileTask:onFail");
        mListener.onError(t);
    }

    /**
     * Collects files under path recursively (the true flag) that pass the filter, then sorts them
     * by file name.
     */
    private List<File> ScanRealFile(String path) {
        List<File> files = FileUtils.listFilesInDirWithFilter(path, new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isHidden()) {
                    return false;
                }
                if (file.isDirectory()) {
                    return false;
                }
                String ext = FileUtils.getFileExtension(file.getAbsolutePath());
                // The extension is compared case-insensitively, so "PHOTO.JPG" qualifies and then
                // still has to pass the name test.
                if (StringUtils.equalsIgnoreCase(ext, "xls")
                        || StringUtils.equalsIgnoreCase(ext, "xlsx")
                        || StringUtils.equalsIgnoreCase(ext, "doc")
                        || StringUtils.equalsIgnoreCase(ext, "docx")
                        || StringUtils.equalsIgnoreCase(ext, "pdf")
                        || StringUtils.equalsIgnoreCase(ext, "jpeg")
                        || StringUtils.equalsIgnoreCase(ext, "jpg")
                        || StringUtils.equalsIgnoreCase(ext, "bmp")
                        || StringUtils.equalsIgnoreCase(ext, "png")) {

                    return isLike(file.getName(), key);
                }
                return false;
            }
        }, true);
        // String.compareTo orders by code point, so uppercase sorts before lowercase: "Z.pdf"
        // comes before "a.pdf".
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                String fileName1 = o1.getName();
                String fileName2 = o2.getName();
                return fileName1.compareTo(fileName2);
            }
        });

        return files;
    }

    /**
     * The key is compiled as a regular expression and find() matches it anywhere in the name, so
     * "rep" matches "report.pdf" and "^a" keeps only names starting with "a". A malformed pattern
     * throws PatternSyntaxException out of doInBackground, which ends the search through onFail.
     */
    private boolean isLike(String s, String pattern) {
        if (Pattern.compile(pattern).matcher(s).find()) {
            return true;
        }
        return false;
    }

    /**
     * onStart fires on the worker thread before scanning, and the remaining callbacks report the
     * task's final result, cancellation or failure.
     */
    public interface IListener {
        void onStart();

        void onSuccess(List<FileInfoBean> data);

        void onError(Throwable throwable);

        void onCancel();
    }

}
