/*
 * Holds one page's print settings as a plain serializable bean: whether it is selected, its index,
 * the document and file name it came from, and the print options chosen for it. No method
 * validates or links values, so ranges such as potency are whatever callers store.
 */
package com.sydelor.btprint.models;

import com.sydelor.btprint.enumdata.PageTypeEnum;
import com.sydelor.btprint.enumdata.PrintEffectEnum;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.sydelor.btprint.utils.BaseDocument;

import java.io.Serializable;

/**
 * 页面bean，用于记录打印机页面属性
 */
public class PageBean implements Serializable {
    private boolean selected; //是否选择打印
    private int index;
    /**
     * Java serialization writes this field too, so a non-null BaseDocument must itself be
     * serializable or writing the bean fails.
     */
    private BaseDocument document;
    private String fileName; //文件名
    private int potency; //浓度
    private boolean isRotate; //是否旋转
    private PrintModeEnum printModeEnum; //打印模式
    private PrintEffectEnum printEffectEnum; //打印效果
    private PageTypeEnum pageTypeEnum; //页面类型
    /**
     * Neither constructor sets it, so it stays 0 until setFactor is called.
     */
    private int factor;


    /**
     * Starts selected, at index 0 and unrotated. All three enums stay null here, unlike the other
     * constructor.
     */
    public PageBean() {
        selected = true;
        index = 0;
        isRotate = false;
    }

    /**
     * Only the print mode gets a default; effect and page type stay null, and potency and factor
     * stay 0.
     */
    public PageBean(boolean selected, int index, BaseDocument document, String fileName) {
        this.selected = selected;
        this.index = index;
        this.document = document;
        this.fileName = fileName;
        isRotate = false;
        printModeEnum = PrintModeEnum.Print_Mode_Default;
    }

    public int getFactor() {
        return factor;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public BaseDocument getDocument() {
        return document;
    }

    public void setDocument(BaseDocument document) {
        this.document = document;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public int getPotency() {
        return potency;
    }

    public void setPotency(int potency) {
        this.potency = potency;
    }

    public boolean isRotate() {
        return isRotate;
    }

    public void setRotate(boolean rotate) {
        isRotate = rotate;
    }

    public PrintModeEnum getPrintModeEnum() {
        return printModeEnum;
    }

    public void setPrintModeEnum(PrintModeEnum printModeEnum) {
        this.printModeEnum = printModeEnum;
    }

    public PrintEffectEnum getPrintEffectEnum() {
        return printEffectEnum;
    }

    public void setPrintEffectEnum(PrintEffectEnum printEffectEnum) {
        this.printEffectEnum = printEffectEnum;
    }

    public PageTypeEnum getPageTypeEnum() {
        return pageTypeEnum;
    }

    public void setPageTypeEnum(PageTypeEnum pageTypeEnum) {
        this.pageTypeEnum = pageTypeEnum;
    }
}
