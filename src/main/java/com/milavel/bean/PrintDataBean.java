/*
 * Carries print settings, pictures or a file path, and page flags across process or component
 * boundaries as a Parcelable. The Parcel constructor must read in exactly the order writeToParcel
 * writes: six ints, two enum ordinals, the bitmaps, the flags as a boolean array, then the path.
 * Field initializers run before the constructor body, so both lists already exist when the
 * constructor fills them.
 */
package com.milavel.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.milavel.enumdata.PageModeEnum;
import com.milavel.enumdata.PageSizeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * One print job for BTPrinterManager.startPrint, passed in the bundle under "object1".
 * Pictures go in bitmapList (100125); a file print (100126) gives filePath and one flag per page
 * in isNeededPrintList, whose set(i, ..) grows the list as needed.
 */
public class PrintDataBean implements Parcelable {
    private int printCopies = 1; // 打印份数
    private int potency = -1; // 打印浓度，-1 使用默认浓度
    private int printMode = 1; // 1 自适应，2 真实尺寸
    private int alignment = 1; // 0 左，1 居中，2 右
    private int customizeWidth = 0; // 自定义纸宽（点）
    private int pushForPrint = 0; // 撕纸
    private PageModeEnum pageModeEnum = PageModeEnum.Mode_One;
    private PageSizeEnum pageSizeEnum = PageSizeEnum.A4;
    private List<Bitmap> bitmapList = new ArrayList<>();
    /**
     * Starts as a PageFlagList, so set(i, ..) may reach past the end. A list passed to
     * setIsNeededPrintList replaces it and keeps only that list's own set behaviour.
     */
    private List<Boolean> isNeededPrintList = new PageFlagList();
    private String filePath;

    public PrintDataBean() {
    }

    protected PrintDataBean(Parcel in) {
        printCopies = in.readInt();
        potency = in.readInt();
        printMode = in.readInt();
        alignment = in.readInt();
        customizeWidth = in.readInt();
        pushForPrint = in.readInt();
        // Enums travel as ordinals, so reordering the constants of either enum changes what a
        // parcel decodes to. An ordinal out of range throws ArrayIndexOutOfBoundsException.
        pageModeEnum = PageModeEnum.values()[in.readInt()];
        pageSizeEnum = PageSizeEnum.values()[in.readInt()];
        // readTypedList fills the empty list from the field initializer with bitmaps rebuilt from
        // the parcel.
        in.readTypedList(bitmapList, Bitmap.CREATOR);
        boolean[] flags = in.createBooleanArray();
        // However the flags were written, they come back as a PageFlagList with one Boolean per
        // page.
        for (boolean flag : flags) isNeededPrintList.add(flag);
        filePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(printCopies);
        dest.writeInt(potency);
        dest.writeInt(printMode);
        dest.writeInt(alignment);
        dest.writeInt(customizeWidth);
        dest.writeInt(pushForPrint);
        dest.writeInt(pageModeEnum.ordinal());
        dest.writeInt(pageSizeEnum.ordinal());
        dest.writeTypedList(bitmapList);
        boolean[] needed = new boolean[isNeededPrintList.size()];
        // null entries become false, since Boolean.TRUE.equals(null) is false; for example, true,
        // null, false is written as true, false, false.
        for (int i = 0; i < needed.length; i++) needed[i] = Boolean.TRUE.equals(isNeededPrintList.get(i));
        dest.writeBooleanArray(needed);
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrintDataBean> CREATOR = new Creator<PrintDataBean>() {
        @Override
        public PrintDataBean createFromParcel(Parcel in) {
            return new PrintDataBean(in);
        }

        @Override
        public PrintDataBean[] newArray(int size) {
            return new PrintDataBean[size];
        }
    };

    public int getPrintCopies() {
        return printCopies;
    }

    public void setPrintCopies(int printCopies) {
        this.printCopies = printCopies;
    }

    public int getPotency() {
        return potency;
    }

    public void setPotency(int potency) {
        this.potency = potency;
    }

    public int getPrintMode() {
        return printMode;
    }

    public void setPrintMode(int printMode) {
        this.printMode = printMode;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getCustomizeWidth() {
        return customizeWidth;
    }

    public void setCustomizeWidth(int customizeWidth) {
        this.customizeWidth = customizeWidth;
    }

    public int getPushForPrint() {
        return pushForPrint;
    }

    public void setPushForPrint(int pushForPrint) {
        this.pushForPrint = pushForPrint;
    }

    public PageModeEnum getPageModeEnum() {
        return pageModeEnum;
    }

    public void setPageModeEnum(PageModeEnum pageModeEnum) {
        this.pageModeEnum = pageModeEnum;
    }

    public PageSizeEnum getPageSizeEnum() {
        return pageSizeEnum;
    }

    public void setPageSizeEnum(PageSizeEnum pageSizeEnum) {
        this.pageSizeEnum = pageSizeEnum;
    }

    public List<Bitmap> getBitmapList() {
        return bitmapList;
    }

    public void setBitmapList(List<Bitmap> bitmapList) {
        this.bitmapList = bitmapList;
    }

    public List<Boolean> getIsNeededPrintList() {
        return isNeededPrintList;
    }

    public void setIsNeededPrintList(List<Boolean> isNeededPrintList) {
        this.isNeededPrintList = isNeededPrintList;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Page flags by page index: set(i, flag) past the end first fills the gap with false.
     */
    private static class PageFlagList extends ArrayList<Boolean> {
        @Override
        public Boolean set(int index, Boolean element) {
            while (size() <= index) add(Boolean.FALSE);
            return super.set(index, element);
        }
    }
}
