/*
 * Keeps one lazily created, process-wide object whose three public lists hold scanned PDF, Word
 * and Excel entries. The getters return the live lists, not copies, so whatever one caller adds or
 * removes is seen by every other. clearFileCache empties all three together. getInstance is
 * synchronized, so two threads calling it for the first time get the same object.
 */
package com.sydelor.btprint.utils;

import android.content.Context;

import com.sydelor.btprint.bean.FileInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory cache of the last sorted scan result per document type, kept for the process.
 */
public class FileCacheUtil {
    private static FileCacheUtil instance;

    public final List<FileInfoBean> mPdfFileList = new ArrayList<>();
    public final List<FileInfoBean> mWordFileList = new ArrayList<>();
    public final List<FileInfoBean> mExcelFileList = new ArrayList<>();

    public static synchronized FileCacheUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FileCacheUtil();
        }
        return instance;
    }

    public List<FileInfoBean> getPdfFileList() {
        return mPdfFileList;
    }

    public List<FileInfoBean> getWordFileList() {
        return mWordFileList;
    }

    public List<FileInfoBean> getExcelFileList() {
        return mExcelFileList;
    }

    public void clearFileCache() {
        mPdfFileList.clear();
        mWordFileList.clear();
        mExcelFileList.clear();
    }
}
