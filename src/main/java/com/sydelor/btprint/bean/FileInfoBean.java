/*
 * Holds one entry of a file or disk list: a wrapped object, usually a File, tagged with its header
 * type. It also keeps selection state, the last print time and a pinyin sort title. When the
 * wrapped object is a File, the constructors copy its name, and the two-argument one also derives
 * the sort title from it. Other objects leave both fields null.
 */
package com.sydelor.btprint.bean;

import com.sydelor.btprint.enumdata.FileDiskHeadEnum;
import com.sydelor.btprint.threer.utils.PinYinStringHelper;

import java.io.File;

public class FileInfoBean {
    // 是否选择
    private boolean isSelect;
    // 最后一次打印的时间
    private long lastPrintDate;
    // 头部item类型，参考FileDiskHeadEnum
    private FileDiskHeadEnum fileDiskHeadEnum = FileDiskHeadEnum.File;

    /**
     * Defaults to false and changes only through setPicHead.
     */
    private boolean isPicHead = false;

    /**
     * The raw item behind this entry; the constructors read a name only when it is a File.
     */
    private Object object;
    // 拼音排序标题
    private String word;


    private String fileName;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public long getLastPrintDate() {
        return lastPrintDate;
    }

    public void setLastPrintDate(long lastPrintDate) {
        this.lastPrintDate = lastPrintDate;
    }

    /**
     * Any exception is printed and swallowed. Because the sort title is computed first, a failure
     * there leaves the file name null as well.
     */
    public FileInfoBean(FileDiskHeadEnum fileDiskHead, Object obj) {
        fileDiskHeadEnum = fileDiskHead;
        object = obj;
        try {
            if (obj instanceof File) {
                word = PinYinStringHelper.getAlpha(((File) obj).getName());
                fileName = ((File) obj).getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不生成拼音排序标题
    public FileInfoBean(FileDiskHeadEnum fileDiskHead, Object obj, boolean flag) {
        // The third argument only selects this overload, which skips the pinyin step, so word
        // stays null until setWord is called.
        fileDiskHeadEnum = fileDiskHead;
        object = obj;
        try {
            if (obj instanceof File) {
                fileName = ((File) obj).getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the header type at File and every other field at its default until the setters run.
     */
    public FileInfoBean() {
    }

    public void setFileDiskHeadEnum(FileDiskHeadEnum fileDiskHeadEnum) {
        this.fileDiskHeadEnum = fileDiskHeadEnum;
    }

    public boolean isPicHead() {
        return isPicHead;
    }

    public void setPicHead(boolean picHead) {
        isPicHead = picHead;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public FileDiskHeadEnum getFileDiskHeadEnum() {
        return fileDiskHeadEnum;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
