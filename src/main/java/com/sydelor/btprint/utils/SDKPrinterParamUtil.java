/*
 * Gathers the settings of the com.milavel printer library in one place as static methods. Most
 * return constants; a few are derived from BtNameManager and MmkvManager. setBtAvailableList
 * registers which Bluetooth names may connect, and setDefPotency sets the default density. The
 * remaining methods answer the library's questions about paper feed, status checks, print mode and
 * image conversion. Changing behaviour for every printer means editing a return value here.
 */
package com.sydelor.btprint.utils;

import com.milavel.BTPrinterManager;
import com.milavel.config.PrintConfig;
import com.milavel.enumdata.PageSizeEnum;
import com.milavel.enumdata.RT12PrintModeEnum;
import com.milavel.listener.BitmapAlgorithmConverter;
import com.sydelor.btprint.bpconverter.CumsBpConverter;
import com.sydelor.btprint.bpconverter.CumsHeartConverter;
import com.sydelor.btprint.enumdata.PageTypeEnum;
import com.sydelor.btprint.enumdata.PageTypeNewEnum;

/**
 * The app's settings for the printer SDK, pushed into BTPrinterManager before connecting and before
 * each print.
 */
public class SDKPrinterParamUtil {
    private static final int DEF_POTENCY = 3; // 默认浓度
    private static final int STEP_ANY_CONTINUOUS = 120; // 连续纸每页之后走纸的点行
    private static final int REAL_300DPI_A4_WIDTH_MM = 208; // 与 A4 比例 0.707 得到 2456 x 3473

    /**
     * 可连接的打印机型号（蓝牙名称去掉最后五个字符）及其 dpi、尺寸类型（1 普通，3 RT12 碳带机）
     */
    public static void setBtAvailableList() {
        // Each entry is matched against a name with its last five characters removed. In
        // ConnectTest, a 14-character name made of a listed nine-character entry plus five
        // characters is admitted, while a name whose stem is not listed is never shown.
        BTPrinterManager.getInstance()
                .addBtToAvailableList("JXD800R21", 203)
                .addBtToAvailableList("JXD800R08", 203)
                .addBtToAvailableList("JXM800R08", 203)
                .addBtToAvailableList("JXPRINTER", 203)
                .addBtToAvailableList("JXM800R08P", 300, 1)
                .addBtToAvailableList("JXD800R08P", 300, 1)
                .addBtToAvailableList("MY-OTA-D", 300, 1)
                .addBtToAvailableList("JD800R03A", 203)
                .addBtToAvailableList("JX800R03D", 203)
                .addBtToAvailableList("JD800R03T", 203)
                .addBtToAvailableList("JXD800R12P", 300, 3)
                .addBtToAvailableList("ATD800R08", 203)
                .addBtToAvailableList("ATD800R12P", 300, 3);
    }

    /**
     * The density level chosen on the page is sent as it is (1D 83 n).
     */
    public static int getPotencyByBtName(int potency) {
        return potency;
    }

    public static void setDefPotency() {
        BTPrinterManager.getInstance().setDefPotency(getPotencyByBtName(DEF_POTENCY));
    }

    /**
     * Converter for print mode 0 (pictures, gamma by grade) or 1 (text).
     */
    public static BitmapAlgorithmConverter getConverter(int mode, int factor) {
        // Any mode other than 1 falls back to CumsBpConverter, so an unknown mode is printed as a
        // picture.
        if (mode == 1) return new CumsHeartConverter(factor);
        return new CumsBpConverter(factor);
    }

    // 打印前回退的点行
    public static int getStepBackNum(PageSizeEnum pageSizeEnum) {
        return 0;
    }

    public static PrintConfig.PrinterNormalCheckType printerNormalCheckType() {
        return PrintConfig.PrinterNormalCheckType.Check_Repeatedly;
    }

    public static int checkRepeatTimes() {
        return 5;
    }

    public static int paperCheckingInterval() {
        return 1000;
    }

    public static boolean firstNormalCheckSwitch() {
        return true;
    }

    public static boolean firstNormalCheckSwitchFirstPageOnly() {
        return false;
    }

    public static boolean unNormalResponseOnce() {
        return true;
    }

    // -1：使用 SDK 默认尺寸
    public static int getReal203dpiSizeForA4() {
        return -1;
    }

    public static int getReal203dpiSizeForLetter() {
        return -1;
    }

    public static int getReal300dpiSizeForA4() {
        return REAL_300DPI_A4_WIDTH_MM;
    }

    public static int getStepNumA4() {
        return 216;
    }

    public static boolean needStepAnyValue() {
        return true;
    }

    /**
     * Continuous paper (roll, towel) is fed after every page; sheets, labels and black mark not.
     */
    public static int getStepAny(PageTypeEnum pageTypeEnum, PageTypeNewEnum pageTypeNewEnum) {
        // The check800R25 branch looks only at the new page-type enum and the other branch only at
        // the old one, so callers must fill the enum that matches the connected printer. For
        // example, towel paper gives 120 dot rows, and everything else gives 0.
        if (BtNameManager.INSTANCE.check800R25()) {
            return pageTypeNewEnum == PageTypeNewEnum.Page_Type_Towel ? STEP_ANY_CONTINUOUS : 0;
        }
        return pageTypeEnum == PageTypeEnum.Page_Type_A4_Roll ? STEP_ANY_CONTINUOUS : 0;
    }

    /**
     * RT12 printers print in the mode chosen in the settings; every other printer is read as
     * hot-transfer, whose status decoding needs no ribbon.
     */
    public static RT12PrintModeEnum getMode() {
        // Both conditions must hold for thermal. A non-RT12 printer gets Hot_Transfer_Mode even
        // when the saved mode is thermal, and an RT12 with saved mode 2 also gets hot transfer.
        if (BtNameManager.INSTANCE.checkRT12() && MmkvManager.INSTANCE.isThermalMode()) {
            return RT12PrintModeEnum.Thermal_Mode;
        }
        return RT12PrintModeEnum.Hot_Transfer_Mode;
    }

    public static boolean sendDataWithoutCondition() {
        return BtNameManager.INSTANCE.sendDataWithoutCondition();
    }

    public static boolean autoAdaptive() {
        return true;
    }

    // 连接后自动查询状态、版本、电量
    public static boolean needAutoCheckStuff() {
        return true;
    }
}
