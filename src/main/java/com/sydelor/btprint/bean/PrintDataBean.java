/*
 * Carries one item to be printed: its file name and path, the rendered bitmap, and the print
 * settings chosen for it. Those settings are density, mode, paper type, layout, effect, page size
 * and a factor. Every setting starts with a default, including selection on, so a new item can be
 * printed without setup. The density default is read from the printer manager's config each time
 * an instance is created. The bean is Serializable, but the bitmap is transient and comes back
 * null after deserialization.
 */
package com.sydelor.btprint.bean;

import android.graphics.Bitmap;

import com.sydelor.btprint.enumdata.PageSizeEnum;
import com.sydelor.btprint.enumdata.PageTypeEnum;
import com.sydelor.btprint.enumdata.PageTypeNewEnum;
import com.sydelor.btprint.enumdata.PrintEffectEnum;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.milavel.BTPrinterManager;

import java.io.Serializable;

public class PrintDataBean implements Serializable {
    private String fileName;

    private String filePath;
    /**
     * Not serialized. The picture preview adapter reads and replaces it directly for display and
     * rotation.
     */
    private transient Bitmap bitmap;
    // 是否选择（默认选中）
    private boolean selected = true;
    // 浓度
    private int potency = BTPrinterManager.getInstance().getPrintConfig().getDefPotency();
    // 打印模式
    private PrintModeEnum printModeEnum = PrintModeEnum.Print_Mode_Default;
    // 纸张类型
    private PageTypeEnum pageTypeEnum = PageTypeEnum.Page_Type_A4_Normal;

    /**
     * Defaults to single-page layout and is set independently of the paper type field above.
     */
    private PageTypeNewEnum pageTypeNewEnum = PageTypeNewEnum.Page_Type_Single;

    // 打印效果(默认实际尺寸)
    private PrintEffectEnum printEffectEnum = PrintEffectEnum.Print_Effect_real_Size;
    /**
     * A4 by default, in line with the A4 default of the paper type.
     */
    private PageSizeEnum pageSizeEnum = PageSizeEnum.Page_Type_A4;

    /**
     * Zero until setFactor is called; nothing here limits its range.
     */
    private int factor;

    public int getFactor() {
        return factor;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPotency() {
        return potency;
    }

    public void setPotency(int potency) {
        this.potency = potency;
    }

    public PrintModeEnum getPrintModeEnum() {
        return printModeEnum;
    }

    public void setPrintModeEnum(PrintModeEnum printModeEnum) {
        this.printModeEnum = printModeEnum;
    }

    public PageTypeEnum getPageTypeEnum() {
        return pageTypeEnum;
    }

    public void setPageTypeEnum(PageTypeEnum pageTypeEnum) {
        this.pageTypeEnum = pageTypeEnum;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public PrintEffectEnum getPrintEffectEnum() {
        return printEffectEnum;
    }

    public void setPrintEffectEnum(PrintEffectEnum printEffectEnum) {
        this.printEffectEnum = printEffectEnum;
    }

    public PageTypeNewEnum getPageTypeNewEnum() {
        return pageTypeNewEnum;
    }

    public void setPageTypeNewEnum(PageTypeNewEnum pageTypeNewEnum) {
        this.pageTypeNewEnum = pageTypeNewEnum;
    }

    public PageSizeEnum getPageSizeEnum() {
        return pageSizeEnum;
    }

    public void setPageSizeEnum(PageSizeEnum pageSizeEnum) {
        this.pageSizeEnum = pageSizeEnum;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
