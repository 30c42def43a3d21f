/*
 * Base for documents that are read page by page as bitmaps. Subclasses set pageCount and implement
 * the two readers. The width-only readPage supplies a default bitmap config.
 */
package com.sydelor.btprint.utils;

import android.graphics.Bitmap;

import com.sydelor.btprint.enumdata.OrientationType;
import com.sydelor.btprint.image.ImageProcessing;

/**
 * A document whose pages are read as bitmaps (PDF, Word, PPT).
 */
public abstract class BaseDocument {
    protected int pageCount;
    /**
     * Portrait until set; this class only stores it.
     */
    private OrientationType orientationType = OrientationType.Orientation_Type_PORTRAIT;

    public int getPageCount() {
        return pageCount;
    }

    /**
     * 按宽度读取一页, dir 为 true 时横向页面旋转为竖向
     */
    public abstract Bitmap readPage(int page, int width, Bitmap.Config config, boolean dir);

    /**
     * 按页面原始大小读取一页
     */
    public abstract Bitmap readBitmap(int page, Bitmap.Config config, boolean dir);

    /**
     * Defaults to ARGB_8888, which uses 4 bytes per pixel.
     */
    public Bitmap readPage(int page, int width, boolean dir) {
        return readPage(page, width, Bitmap.Config.ARGB_8888, dir);
    }

    public OrientationType getOrientationType() {
        return orientationType;
    }

    public void setOrientationType(OrientationType orientationType) {
        this.orientationType = orientationType;
    }

    /**
     * 转灰度图
     */
    public Bitmap convertGreyImg(Bitmap img) {
        // A null page passes through as null.
        return ImageProcessing.convertGreyImg(img);
    }
}
