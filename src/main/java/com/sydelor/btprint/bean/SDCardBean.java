package com.sydelor.btprint.bean;

import androidx.annotation.StringRes;

/**
 * One storage volume in the file picker.
 */
public class SDCardBean {
    private String path;
    private long availableSize;
    private long totalSize;
    private boolean removable;
    private String state;
    // internal_storage or sd_storage
    @StringRes
    private int nameID;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getAvailableSize() {
        return availableSize;
    }

    public void setAvailableSize(long availableSize) {
        this.availableSize = availableSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getNameID() {
        return nameID;
    }

    public void setNameID(@StringRes int nameID) {
        this.nameID = nameID;
    }
}
