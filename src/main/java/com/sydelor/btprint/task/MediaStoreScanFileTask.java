/*
 * Scans the device's external MediaStore for documents or pictures of one chosen DocumentTypeEnum
 * and returns them as FileInfoBean entries, newest first by DATE_ADDED. doInBackground runs on a
 * utilcode worker thread, calls the listener's onStart, then picks one scan method by type. Each
 * scan walks a cursor, turns every row's _data path into a File and keeps only rows that pass its
 * checks. The task's success, cancel and fail hooks forward to MediaStoreScanFileTask.IListener,
 * and failures are also sent to UMCrash as a custom log.
 */
package com.sydelor.btprint.task;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.enumdata.DocumentTypeEnum;
import com.sydelor.btprint.enumdata.FileDiskHeadEnum;
import com.umeng.umcrash.UMCrash;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MediaStoreScanFileTask extends ThreadUtils.Task<List<FileInfoBean>> {

    private final String TAG = getClass().getSimpleName() ;

    /**
     * Starts as All, but the constructor always overwrites it with the type passed in.
     */
    private DocumentTypeEnum mDocumentTypeEnum = DocumentTypeEnum.All ;

    private MediaStoreScanFileTask.IListener mListener ;

    public MediaStoreScanFileTask(DocumentTypeEnum type , MediaStoreScanFileTask.IListener listener) {
        mDocumentTypeEnum = type ;
        mListener = listener ;
    }

    @Override
    public List<FileInfoBean> doInBackground() throws Throwable {
        List<FileInfoBean> retInfoList = new ArrayList<>();
        retInfoList.clear();
        // Invoked from doInBackground, so this callback runs on the background thread rather than
        // through the task hooks.
        mListener.onStart();
        if(mDocumentTypeEnum == DocumentTypeEnum.All){
            retInfoList.addAll(scanAllFile());
            return retInfoList;
        }else if(mDocumentTypeEnum == DocumentTypeEnum.PDF){
            retInfoList.addAll(scanAllPDFFile());
            return retInfoList;
        }else if(mDocumentTypeEnum == DocumentTypeEnum.Word){
            retInfoList.addAll(scanAllWordFile());
            return retInfoList;
        }else if(mDocumentTypeEnum == DocumentTypeEnum.Excel){
            retInfoList.addAll(scanAllExcelFile());
            return retInfoList;
        }else if(mDocumentTypeEnum == DocumentTypeEnum.Picture){
            retInfoList.addAll(scanAllPictureFile());
            return retInfoList;
        }
        // A type that matches none of the five branches yields an empty list.
        return retInfoList;
    }

    private Collection<? extends FileInfoBean> scanAllFile() {
        List<FileInfoBean> retInfoList = new ArrayList<>();

        // Matching is by file-name suffix in the _data column; both '%.doc' and '%.docx' are
        // listed because '%.doc' does not match a name ending in .docx.
        Cursor query = Utils.getApp().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), null,
                "(_data LIKE '%.pdf' or _data LIKE '%.doc' or _data LIKE '%.docx' or _data LIKE '%.xls' or _data LIKE '%.xlsx')", null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        while (query.moveToNext()) {
            String path = query.getString(query.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

            File file = new File(path);

            // Rows whose file is gone or empty are dropped, e.g. a zero-byte report.pdf still
            // listed in MediaStore.
            if(!file.exists()||file.length()==0){
                continue;
            }

            // Paths starting with this Android/data prefix on primary storage are skipped.
            if(path.startsWith("/storage/emulated/0/Android/data/com.")){
                continue;
            }
            retInfoList.add(new FileInfoBean(FileDiskHeadEnum.File, file));
        }
        return retInfoList;
    }

    private Collection<? extends FileInfoBean> scanAllPDFFile() {
        List<FileInfoBean> retInfoList = new ArrayList<>();

        ContentResolver contentResolver = Utils.getApp().getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");

        String sort = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        String where = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        Cursor query1 = contentResolver.query(uri, null, where, null, sort);

        // The PDF scan matches on MIME type instead of suffix: MimeTypeMap gives the MIME type for
        // the extension pdf, which is bound to the ? placeholder, so rows whose MIME_TYPE column
        // equals it are returned.
        String[] SELECTION_ARGS_DOCS =
                {MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")};
        Cursor query = contentResolver.query(uri, null, MediaStore.Files.FileColumns.MIME_TYPE + "=?",
                SELECTION_ARGS_DOCS, sort);

        while (query.moveToNext()) {
            String path = query.getString(query.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            File file = new File(path);
            // Same filters as scanAllFile: missing or empty files and the Android/data prefix are
            // skipped.
            if(!file.exists()||file.length()==0){
                continue;
            }
            if(path.startsWith("/storage/emulated/0/Android/data/com.")){
                continue;
            }
            retInfoList.add(new FileInfoBean(FileDiskHeadEnum.File, file));
        }
        return retInfoList;
    }

    private Collection<? extends FileInfoBean> scanAllWordFile() {
        List<FileInfoBean> retInfoList = new ArrayList<>();
        // Same as scanAllFile narrowed to .doc and .docx, with the same existence, length and
        // prefix filters.
        Cursor query = Utils.getApp().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), null,
                "(_data LIKE '%.doc' or _data LIKE '%.docx')", null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        while (query.moveToNext()) {
            String path = query.getString(query.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

            File file = new File(path);

            if(!file.exists()||file.length()==0){
                continue;
            }
            if(path.startsWith("/storage/emulated/0/Android/data/com.")){
                continue;
            }
            retInfoList.add(new FileInfoBean(FileDiskHeadEnum.File, file));
        }
        return retInfoList;
    }

    private Collection<? extends FileInfoBean> scanAllExcelFile() {
        List<FileInfoBean> retInfoList = new ArrayList<>();
        // Same pattern for .xls and .xlsx.
        Cursor query = Utils.getApp().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), null,
                "(_data LIKE '%.xls' or _data LIKE '%.xlsx')", null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        while (query.moveToNext()) {
            String path = query.getString(query.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

            File file = new File(path);

            if(!file.exists()||file.length()==0){
                continue;
            }
            if(path.startsWith("/storage/emulated/0/Android/data/com.")){
                continue;
            }
            retInfoList.add(new FileInfoBean(FileDiskHeadEnum.File, file));
        }
        return retInfoList;
    }

    private Collection<? extends FileInfoBean> scanAllPictureFile() {
        List<FileInfoBean> retInfoList = new ArrayList<>();
        String sort = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
        // Pictures come from the Images table rather than the Files table, matched on .jpg, .jpeg,
        // .png and .bmp suffixes.
        Cursor query = Utils.getApp().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "(_data LIKE '%.jpg' or _data LIKE '%.jpeg' or _data LIKE '%.png' or _data LIKE '%.bmp')", null, sort);
        while (query.moveToNext()) {
            String path = query.getString(query.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            File file = FileUtils.getFileByPath(path);

            // Unlike the document scans, only isFile is checked: zero-length files are kept and
            // the Android/data prefix is not filtered.
            if (file.isFile()) {
                retInfoList.add(new FileInfoBean(FileDiskHeadEnum.File,file));
            }
        }
        return retInfoList;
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
        // The throwable's message, which may be null, becomes the log text; the second argument
        // tags where it came from.
        String realDescription = t.getMessage();
        UMCrash.generateCustomLog(realDescription, "MediaStoreScanFileTask:onFail");
        mListener.onError(t);
    }

    /**
     * Scan callbacks: onStart is called from the worker thread, and the other three are relayed
     * from the task hooks.
     */
    public interface IListener {
        public void onStart() ;
        public void onSuccess(List<FileInfoBean> result) ;
        public void onError(Throwable t) ;
        public void onCancel() ;
    }
}
