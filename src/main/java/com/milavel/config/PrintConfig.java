/*
 * Holds the mutable settings of a Bluetooth printer SDK and a few objects it owns. The settings
 * cover status-polling switches and intervals, page sizes in dots, step counts, timeouts, and
 * logging and data-capture switches; the owned objects are two DataWriter instances, a BufferUtils
 * and a bitmap converter. Most setters return this so calls can chain, but several return void and
 * end a chain. The list of accepted printer names is reached only through static PrinterDpiUtils
 * calls, not through fields of this object. getPrinterSizeType asks the BTPrinterManager singleton
 * for the connected device name before falling back to the stored value.
 */
package com.milavel.config;

import android.graphics.Bitmap;
import android.os.Environment;

import com.milavel.BTPrinterManager;
import com.milavel.converter.FloydBitmapConverter;
import com.milavel.enumdata.RT12PrintModeEnum;
import com.milavel.listener.BitmapAlgorithmConverter;
import com.milavel.utils.BufferUtils;
import com.milavel.utils.DataWriter;
import com.milavel.utils.PrinterDpiUtils;

import java.util.HashMap;

/**
 * Every field starts from its initializer below and keeps that value until a setter replaces it.
 * Only the seven checkout interval setters check their argument; every other setter stores
 * whatever it is given, including zero, negative numbers or null.
 */
public class PrintConfig {

    /**
     * Two modes for the normal-state check. The field that holds the choice defaults to
     * Check_Once, and this class only stores it.
     */
    public enum PrinterNormalCheckType{
        Check_Once, Check_Repeatedly
    }

    /**
     * Two ribbon modes for thermal mode. The field below defaults to With_Ribbon_No_Print, and
     * this class never reads the value itself.
     */
    public enum RT12ThermalModeRibbonMode{
        With_Ribbon_Can_Print, With_Ribbon_No_Print
    }

    private RT12ThermalModeRibbonMode rt12ThermalModeRibbonMode = RT12ThermalModeRibbonMode.With_Ribbon_No_Print;

    private PrinterNormalCheckType printerNormalCheckType = PrinterNormalCheckType.Check_Once;
    private RT12PrintModeEnum rt12PrintModeEnum = RT12PrintModeEnum.Hot_Transfer_Mode;
    /**
     * Stored as given by setCheckingTime with no range check, unlike the checkout intervals
     * further down.
     */
    private int checkingTime = 5;
    /**
     * When true, checkBtName accepts only names found through PrinterDpiUtils. When false, it
     * accepts any name of at least six characters.
     */
    private boolean isBTFilter = true;
    private boolean firstNormalCheckSwitch = true;
    private boolean firstNormalCheckSwitchFirstPageOnly = false;
    private boolean isAutoCheckoutPrinterState = true;
    private boolean isAutoCheckoutPrinterVersion = true;
    private boolean isAutoCheckoutPrinterPower = true;
    private boolean isAutoCheckoutPaperFeedSensorVoltage = false;
    private boolean isAutoCheckoutBlackMarkSensorVoltage = false;
    private boolean isAutoCheckoutThroughBeamSensorVoltage = false;
    private boolean isAutoCheckoutPaperExitSensorVoltage = false;
    private boolean isCoverUpWhenPrintingSuspend = true;
    /**
     * Unlike the checkout intervals, setPaperCheckingInterval applies no positive-only guard, so
     * zero or a negative value is stored as is.
     */
    private int paperCheckingInterval = 1000;
    /**
     * Default value for defPotency. It is kept apart from tmpPotency, which starts at -1.
     */
    private int defPotency = 3;
    private boolean isAutoAdaptive = true;
    private boolean isAutoRotate = true;
    private boolean isAllPushForPrint = false;
    private boolean isPrinterDataBackWhenPrinting = false;
    /**
     * The seven checkout intervals from here to the paper-exit one all start at 1000. Their
     * setters ignore values of zero or below, so each one always stays positive.
     */
    private int checkoutPrinterStateInterval = 1000;
    private int checkoutPrinterVersionInterval = 1000;
    private int checkoutPrinterPowerInterval = 1000;
    private int checkoutPaperFeedSensorVoltageInterval = 1000;
    private int checkoutBlackMarkSensorVoltageInterval = 1000;
    private int checkoutThroughBeamSensorVoltageInterval = 1000;
    private int checkoutPaperExitSensorVoltageInterval = 1000;
    /**
     * The default is 30000. setWaitForDonePrintTime stores any int without a check.
     */
    private int waitForDonePrintTime = 30000;
    private boolean isCheckoutOHtWhenPrinting = true;
    private boolean isSuspendOHTWhenPrinting = false;
    private boolean isEffectOnReceive = true;
    private boolean isPrintSdkLogs = false;
    private boolean isDisconnectCallbackFromException = true;
    /**
     * 35 * 1000 is worked out in int arithmetic as 35000 and then widened to long, which fits well
     * inside int range.
     */
    private long connectTimeOutTimes = 35 * 1000;
    /**
     * This and connectingTimeoutTag start at 0 and false. They change only through their setters,
     * and this class never compares them with connectTimeOutTimes.
     */
    private long connectingStartTimeStamps = 0;
    private boolean connectingTimeoutTag = false;
    private boolean needAutoEnableBluetoothAdapter = false;

    private int headHeight = 25;
    /**
     * Letter and A4 step counts share the same default of 216 but are set on their own. Changing
     * one does not change the other.
     */
    private int stepNumLetter = 216;
    private int stepNumA4 = 216;
    private int stepBackNum = 0;
    private boolean sendDataWithoutCondition = false;
    private int stepAnyValue = 0;
    private boolean needStepAnyValue = false;

    /**
     * The FINAL heights exceed the plain heights by a fixed amount for each page type: A4 is 2188
     * - 2176 = 12, Letter is 2047 - 2032 = 15, and Legal is 2880 - 2648 = 232. A4 and Legal share
     * the width 1680, and Letter is 1664.
     */
    private int PAGE_A4_WIDTH_200dpi = 1680;
    private int PAGE_A4_HEIGHT_200dpi = 2176;
    private int PAGE_A4_HEIGHT_FINAL_200dpi = 2188;
    private int PAGE_LETTER_WIDTH_200dpi = 1664;
    private int PAGE_LETTER_HEIGHT_200dpi = 2032;
    private int PAGE_LETTER_HEIGHT_FINAL_200dpi = 2047;
    private int PAGE_LEGAL_WIDTH_200dpi = 1680;
    private int PAGE_LEGAL_HEIGHT_200dpi = 2648;
    private int PAGE_LEGAL_HEIGHT_FINAL_200dpi = 2880;

    /**
     * The 300 dpi A4 size, 2456 by 3472, is held apart from the 200 dpi fields. Changing one set
     * leaves the other as it is.
     */
    private int pageA4Width300dpi = 2456;
    private int pageA4Height300dpi = 3472;

    private int PAGE_HALF_INCH_WIDTH_200dpi = 96;
    private int perPackForHalfInch = 350;
    private boolean needStepForward = false;
    /**
     * Used only as the fallback in getPrinterSizeType, when the lookup for the connected device
     * gives 0 or throws.
     */
    private int printerSizeType = 1;
    private int sendRealDataDoneWaitTime = 1000;
    private boolean sendHalfInchPotency = false;

    private boolean unNormalResponseOnce = false;

    private boolean stopDiscoveryWhenConnecting = true;

    /**
     * These ratios are plain stored numbers. Changing any page width or height field does not
     * recompute them, so they must be kept in step by hand.
     */
    private double real203dpiA4AspectRatio = 0.7;
    private double real300dpiA4AspectRatio = 0.7;
    private double real203dpiLetterAspectRatio = 0.77727;

    /**
     * Starts at -1, which sets it apart from defPotency's default of 3. This class does nothing
     * more with it than get and set.
     */
    private int tmpPotency = -1;
    private boolean isA5Rotate90 = false;
    private boolean commonDataTag = false;
    private long sleepTimeForBluetoothScan = 1000;

    /**
     * Two separate DataWriter instances, one general and one for print data. A setter replaces the
     * whole object, so a caller that kept the earlier getter result still holds the old instance.
     */
    private DataWriter dataWriter = new DataWriter();
    private DataWriter dataWriterForPrint = new DataWriter();

    /**
     * This field is package-private, unlike the others, so classes in com.milavel.config can reach
     * it without the getter.
     */
    BufferUtils bufferUtils = new BufferUtils();
    /**
     * A long limit with a default of 3000000. Like the two clean limits below, it is stored with
     * no check.
     */
    private long maxStoreLengthForPrintData = 3000000;
    private long maxForCleanWriteData = 1000;
    private long maxForCleanReadData = 1000;

    private boolean isStoreWriteReadData = false;
    private boolean isStoreWriteReadDataForPrint = false;
    private boolean isStoreWriteDataWhenPrinting = false;
    private boolean isCheckoutPrinterInfo = true;
    /**
     * Both state strings start empty rather than null, so callers can compare them without a null
     * check until a setter stores null.
     */
    private String stateForPrintingPrimary = "";
    private String stateForPrintCallbackState = "";
    private int packTimes = 10;
    /**
     * Built once when the object is constructed by joining the public Downloads directory with
     * "/MyLogs/". It therefore needs the Android runtime and does not change later if storage
     * settings change.
     */
    private String logFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/MyLogs/";
    private String logFileName = "MyLogs.txt";
    private boolean isStoreLogFile = false;
    private boolean isStoreAllLogFile = false;

    /**
     * Null until setFinalDataForPrint is called. The getter hands back the stored array itself, so
     * any edit the caller makes to it shows through here.
     */
    private byte[] finalDataForPrint;
    private int checkValidTimesDelay = 50;

    /**
     * Bitmap conversion uses FloydBitmapConverter by default. setBitmapAlgorithmConverter swaps in
     * another strategy for every later bitmapAlgorithmData call.
     */
    private BitmapAlgorithmConverter bitmapAlgorithmConverter = new FloydBitmapConverter();

    /**
     * Returns true only for a name that is non-null, non-empty and at least six characters long,
     * and that then passes the optional filter. For example, a five-character name is rejected
     * before any lookup, while a six-character name reaches the filter step.
     */
    public boolean checkBtName(String btName){
        boolean result = false;
        // The if body is empty, so for null, empty or short names result stays false and the
        // method returns false. The null check comes first, so equals and length are never called
        // on null.
        if(btName == null
                || btName.equals("")
                || btName.length() < 6){
        }else {
            if(isBTFilter){
                // Known printers are keyed by name without the last five characters
                String validSize = PrinterDpiUtils.removeLastFiveChars(btName);
                // A key whose stored value is null counts as absent, because the code tests the
                // looked-up value rather than calling containsKey.
                if(PrinterDpiUtils.getDpiMap().get(validSize) != null){
                    result = true;
                }
            }else {
                // With filtering off, any name of six or more characters passes, whether or not it
                // is registered.
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns whatever PrinterDpiUtils.getDpiMap() returns, which is the same lookup checkBtName
     * uses when the filter is on.
     */
    public HashMap<String, Integer> getAvailableDevice(){
        return PrinterDpiUtils.getDpiMap();
    }

    public boolean isCheckoutOHtWhenPrinting() {
        return isCheckoutOHtWhenPrinting;
    }

    public PrintConfig setCheckoutOHtWhenPrinting(boolean checkoutOHtWhenPrinting) {
        isCheckoutOHtWhenPrinting = checkoutOHtWhenPrinting;
        return this;
    }

    public boolean isSuspendOHTWhenPrinting() {
        return isSuspendOHTWhenPrinting;
    }

    public PrintConfig setSuspendOHTWhenPrinting(boolean suspendOHTWhenPrinting) {
        isSuspendOHTWhenPrinting = suspendOHTWhenPrinting;
        return this;
    }

    public boolean isBTFilter() {
        return isBTFilter;
    }

    /**
     * Returns void, unlike most setters here, so it cannot take part in a setter chain.
     */
    public void setBTFilter(boolean BTFilter) {
        isBTFilter = BTFilter;
    }

    public int getHeadHeight() {
        return headHeight;
    }

    public PrintConfig setHeadHeight(int headHeight) {
        this.headHeight = headHeight;
        return this;
    }

    public int getStepNumLetter() {
        return stepNumLetter;
    }

    public PrintConfig setStepNumLetter(int stepNumLetter) {
        this.stepNumLetter = stepNumLetter;
        return this;
    }

    public int getStepNumA4() {
        return stepNumA4;
    }

    public PrintConfig setStepNumA4(int stepNumA4) {
        this.stepNumA4 = stepNumA4;
        return this;
    }

    public boolean isFirstNormalCheckSwitch() {
        return firstNormalCheckSwitch;
    }

    /**
     * This setter and setFirstNormalCheckSwitchFirstPageOnly both return void, so neither can be
     * chained.
     */
    public void setFirstNormalCheckSwitch(boolean firstNormalCheckSwitch) {
        this.firstNormalCheckSwitch = firstNormalCheckSwitch;
    }

    public boolean isFirstNormalCheckSwitchFirstPageOnly() {
        return firstNormalCheckSwitchFirstPageOnly;
    }

    public void setFirstNormalCheckSwitchFirstPageOnly(boolean firstNormalCheckSwitchFirstPageOnly) {
        this.firstNormalCheckSwitchFirstPageOnly = firstNormalCheckSwitchFirstPageOnly;
    }

    public boolean isCoverUpWhenPrintingSuspend() {
        return isCoverUpWhenPrintingSuspend;
    }

    public void setCoverUpWhenPrintingSuspend(boolean coverUpWhenPrintingSuspend) {
        isCoverUpWhenPrintingSuspend = coverUpWhenPrintingSuspend;
    }

    /**
     * Registration goes straight to PrinterDpiUtils, the same helper whose map checkBtName
     * consults. Nothing is stored in this object.
     */
    public void addBtToAvailable(String btName, int dpi){
        PrinterDpiUtils.putBtNameInDpiMap(btName, dpi);
    }

    /**
     * This overload also passes a printer size type along with the dpi for the given name.
     */
    public void addBtToAvailable(String btName, int dpi, int printerSizeType){
        PrinterDpiUtils.putBtNameInDpiMap(btName, dpi, printerSizeType);
    }

    /**
     * Removal is left to PrinterDpiUtils. Afterwards, checkBtName with the filter on looks the
     * name up through that same helper.
     */
    public void removeFormAvailable(String btName){
        PrinterDpiUtils.removeBtNameFromDpiMap(btName);
    }

    public int getCheckingTime() {
        return checkingTime;
    }

    /**
     * Returns void, so a setter chain stops here.
     */
    public void setCheckingTime(int checkingTime) {
        this.checkingTime = checkingTime;
    }

    public RT12ThermalModeRibbonMode getRt12ThermalModeRibbonMode() {
        return rt12ThermalModeRibbonMode;
    }

    public PrintConfig setRt12ThermalModeRibbonMode(RT12ThermalModeRibbonMode rt12ThermalModeRibbonMode) {
        this.rt12ThermalModeRibbonMode = rt12ThermalModeRibbonMode;
        return this;
    }

    public PrintConfig setPrinterNormalCheckType(PrinterNormalCheckType printerNormalCheckType) {
        this.printerNormalCheckType = printerNormalCheckType;
        return this;
    }

    public PrinterNormalCheckType getPrinterNormalCheckType() {
        return printerNormalCheckType;
    }

    public RT12PrintModeEnum getRt12PrintModeEnum() {
        return rt12PrintModeEnum;
    }

    public PrintConfig setRt12PrintModeEnum(RT12PrintModeEnum rt12PrintModeEnum) {
        this.rt12PrintModeEnum = rt12PrintModeEnum;
        return this;
    }

    public boolean isAutoCheckoutPrinterState() {
        return isAutoCheckoutPrinterState;
    }

    public PrintConfig setAutoCheckoutPrinterState(boolean autoCheckoutPrinterState) {
        isAutoCheckoutPrinterState = autoCheckoutPrinterState;
        return this;
    }

    public boolean isAutoCheckoutPrinterVersion() {
        return isAutoCheckoutPrinterVersion;
    }

    public PrintConfig setAutoCheckoutPrinterVersion(boolean autoCheckoutPrinterVersion) {
        isAutoCheckoutPrinterVersion = autoCheckoutPrinterVersion;
        return this;
    }

    public boolean isAutoCheckoutPrinterPower() {
        return isAutoCheckoutPrinterPower;
    }

    public PrintConfig setAutoCheckoutPrinterPower(boolean autoCheckoutPrinterPower) {
        isAutoCheckoutPrinterPower = autoCheckoutPrinterPower;
        return this;
    }

    public boolean isAutoCheckoutPaperFeedSensorVoltage() {
        return isAutoCheckoutPaperFeedSensorVoltage;
    }

    public PrintConfig setAutoCheckoutPaperFeedSensorVoltage(boolean autoCheckoutPaperFeedSensorVoltage) {
        isAutoCheckoutPaperFeedSensorVoltage = autoCheckoutPaperFeedSensorVoltage;
        return this;
    }

    public boolean isAutoCheckoutBlackMarkSensorVoltage() {
        return isAutoCheckoutBlackMarkSensorVoltage;
    }

    public PrintConfig setAutoCheckoutBlackMarkSensorVoltage(boolean autoCheckoutBlackMarkSensorVoltage) {
        isAutoCheckoutBlackMarkSensorVoltage = autoCheckoutBlackMarkSensorVoltage;
        return this;
    }

    public boolean isAutoCheckoutThroughBeamSensorVoltage() {
        return isAutoCheckoutThroughBeamSensorVoltage;
    }

    public PrintConfig setAutoCheckoutThroughBeamSensorVoltage(boolean autoCheckoutThroughBeamSensorVoltage) {
        isAutoCheckoutThroughBeamSensorVoltage = autoCheckoutThroughBeamSensorVoltage;
        return this;
    }

    public boolean isAutoCheckoutPaperExitSensorVoltage() {
        return isAutoCheckoutPaperExitSensorVoltage;
    }

    public PrintConfig setAutoCheckoutPaperExitSensorVoltage(boolean autoCheckoutPaperExitSensorVoltage) {
        isAutoCheckoutPaperExitSensorVoltage = autoCheckoutPaperExitSensorVoltage;
        return this;
    }

    public boolean isAutoAdaptive() {
        return isAutoAdaptive;
    }

    public PrintConfig setAutoAdaptive(boolean autoAdaptive) {
        isAutoAdaptive = autoAdaptive;
        return this;
    }

    public boolean isAllPushForPrint() {
        return isAllPushForPrint;
    }

    public PrintConfig setAllPushForPrint(boolean allPushForPrint) {
        isAllPushForPrint = allPushForPrint;
        return this;
    }

    public boolean isPrinterDataBackWhenPrinting() {
        return isPrinterDataBackWhenPrinting;
    }

    public void setPrinterDataBackWhenPrinting(boolean printerDataBackWhenPrinting) {
        isPrinterDataBackWhenPrinting = printerDataBackWhenPrinting;
    }

    public int getCheckoutPrinterStateInterval() {
        return checkoutPrinterStateInterval;
    }

    /**
     * A value of zero or below is ignored and the old interval kept, yet this is still returned.
     * For example, setCheckoutPrinterStateInterval(0) leaves 1000 in place and gives no sign that
     * the value was refused.
     */
    public PrintConfig setCheckoutPrinterStateInterval(int checkoutPrinterStateInterval) {
        if(checkoutPrinterStateInterval > 0){
            this.checkoutPrinterStateInterval = checkoutPrinterStateInterval;
        }
        return this;
    }

    public int getCheckoutPrinterVersionInterval() {
        return checkoutPrinterVersionInterval;
    }

    /**
     * Uses the same positive-only guard as the state interval:
     * setCheckoutPrinterVersionInterval(-5) leaves the field unchanged.
     */
    public PrintConfig setCheckoutPrinterVersionInterval(int checkoutPrinterVersionInterval) {
        if(checkoutPrinterVersionInterval > 0){
            this.checkoutPrinterVersionInterval = checkoutPrinterVersionInterval;
        }
        return this;
    }

    public int getCheckoutPrinterPowerInterval() {
        return checkoutPrinterPowerInterval;
    }

    /**
     * Uses the same guard: only a strictly positive power interval replaces the stored one.
     */
    public PrintConfig setCheckoutPrinterPowerInterval(int checkoutPrinterPowerInterval) {
        if(checkoutPrinterPowerInterval > 0){
            this.checkoutPrinterPowerInterval = checkoutPrinterPowerInterval;
        }
        return this;
    }

    public int getCheckoutPaperFeedSensorVoltageInterval() {
        return checkoutPaperFeedSensorVoltageInterval;
    }

    /**
     * The four sensor-voltage interval setters from here on use the same guard as the state,
     * version and power ones.
     */
    public PrintConfig setCheckoutPaperFeedSensorVoltageInterval(int checkoutPaperFeedSensorVoltageInterval) {
        if(checkoutPaperFeedSensorVoltageInterval > 0){
            this.checkoutPaperFeedSensorVoltageInterval = checkoutPaperFeedSensorVoltageInterval;
        }
        return this;
    }

    public int getCheckoutBlackMarkSensorVoltageInterval() {
        return checkoutBlackMarkSensorVoltageInterval;
    }

    public PrintConfig setCheckoutBlackMarkSensorVoltageInterval(int checkoutBlackMarkSensorVoltageInterval) {
        if(checkoutBlackMarkSensorVoltageInterval > 0){
            this.checkoutBlackMarkSensorVoltageInterval = checkoutBlackMarkSensorVoltageInterval;
        }
        return this;
    }

    public int getCheckoutThroughBeamSensorVoltageInterval() {
        return checkoutThroughBeamSensorVoltageInterval;
    }

    public PrintConfig setCheckoutThroughBeamSensorVoltageInterval(int checkoutThroughBeamSensorVoltageInterval) {
        if(checkoutThroughBeamSensorVoltageInterval > 0){
            this.checkoutThroughBeamSensorVoltageInterval = checkoutThroughBeamSensorVoltageInterval;
        }
        return this;
    }

    public int getCheckoutPaperExitSensorVoltageInterval() {
        return checkoutPaperExitSensorVoltageInterval;
    }

    public PrintConfig setCheckoutPaperExitSensorVoltageInterval(int checkoutPaperExitSensorVoltageInterval) {
        if(checkoutPaperExitSensorVoltageInterval > 0){
            this.checkoutPaperExitSensorVoltageInterval = checkoutPaperExitSensorVoltageInterval;
        }
        return this;
    }

    public int getWaitForDonePrintTime() {
        return waitForDonePrintTime;
    }

    /**
     * No guard here, so zero or a negative wait time is stored as given.
     */
    public PrintConfig setWaitForDonePrintTime(int waitForDonePrintTime) {
        this.waitForDonePrintTime = waitForDonePrintTime;
        return this;
    }

    public BitmapAlgorithmConverter getBitmapAlgorithmConverter() {
        return bitmapAlgorithmConverter;
    }

    /**
     * Returns void. If null is set here, bitmapAlgorithmData will throw a NullPointerException for
     * any non-null bitmap, because it calls the converter without a null check.
     */
    public void setBitmapAlgorithmConverter(BitmapAlgorithmConverter bitmapAlgorithmConverter) {
        this.bitmapAlgorithmConverter = bitmapAlgorithmConverter;
    }

    /**
     * A null bitmap yields an empty array, never null, so callers can check length instead. Any
     * other bitmap is passed to the current converter, and its result is returned unchanged.
     */
    public byte[] bitmapAlgorithmData(Bitmap bitmap){
        if(bitmap == null) return new byte[0];
        return bitmapAlgorithmConverter.convertBitmapToByteArray(bitmap);
    }

    public boolean isPrintSdkLogs() {
        return isPrintSdkLogs;
    }

    public PrintConfig setPrintSdkLogs(boolean printSdkLogs) {
        isPrintSdkLogs = printSdkLogs;
        return this;
    }

    public boolean isEffectOnReceive() {
        return isEffectOnReceive;
    }

    public PrintConfig setEffectOnReceive(boolean effectOnReceive) {
        isEffectOnReceive = effectOnReceive;
        return this;
    }

    public int getPAGE_A4_WIDTH_200dpi() {
        return PAGE_A4_WIDTH_200dpi;
    }

    /**
     * The A4 200 dpi setters return this, but the Letter and Legal setters below return void, so
     * only the A4 ones can be chained.
     */
    public PrintConfig setPAGE_A4_WIDTH_200dpi(int PAGE_A4_WIDTH_200dpi) {
        this.PAGE_A4_WIDTH_200dpi = PAGE_A4_WIDTH_200dpi;
        return this;
    }

    public int getPAGE_A4_HEIGHT_200dpi() {
        return PAGE_A4_HEIGHT_200dpi;
    }

    public PrintConfig setPAGE_A4_HEIGHT_200dpi(int PAGE_A4_HEIGHT_200dpi) {
        this.PAGE_A4_HEIGHT_200dpi = PAGE_A4_HEIGHT_200dpi;
        return this;
    }

    public int getPAGE_A4_HEIGHT_FINAL_200dpi() {
        return PAGE_A4_HEIGHT_FINAL_200dpi;
    }

    public PrintConfig setPAGE_A4_HEIGHT_FINAL_200dpi(int PAGE_A4_HEIGHT_FINAL_200dpi) {
        this.PAGE_A4_HEIGHT_FINAL_200dpi = PAGE_A4_HEIGHT_FINAL_200dpi;
        return this;
    }

    public int getPAGE_LETTER_WIDTH_200dpi() {
        return PAGE_LETTER_WIDTH_200dpi;
    }

    /**
     * Returns void, as do the other Letter and Legal setters, so they must be called as separate
     * statements.
     */
    public void setPAGE_LETTER_WIDTH_200dpi(int PAGE_LETTER_WIDTH_200dpi) {
        this.PAGE_LETTER_WIDTH_200dpi = PAGE_LETTER_WIDTH_200dpi;
    }

    public int getPAGE_LETTER_HEIGHT_200dpi() {
        return PAGE_LETTER_HEIGHT_200dpi;
    }

    public void setPAGE_LETTER_HEIGHT_200dpi(int PAGE_LETTER_HEIGHT_200dpi) {
        this.PAGE_LETTER_HEIGHT_200dpi = PAGE_LETTER_HEIGHT_200dpi;
    }

    public int getPAGE_LETTER_HEIGHT_FINAL_200dpi() {
        return PAGE_LETTER_HEIGHT_FINAL_200dpi;
    }

    public void setPAGE_LETTER_HEIGHT_FINAL_200dpi(int PAGE_LETTER_HEIGHT_FINAL_200dpi) {
        this.PAGE_LETTER_HEIGHT_FINAL_200dpi = PAGE_LETTER_HEIGHT_FINAL_200dpi;
    }

    public int getPAGE_LEGAL_WIDTH_200dpi() {
        return PAGE_LEGAL_WIDTH_200dpi;
    }

    public void setPAGE_LEGAL_WIDTH_200dpi(int PAGE_LEGAL_WIDTH_200dpi) {
        this.PAGE_LEGAL_WIDTH_200dpi = PAGE_LEGAL_WIDTH_200dpi;
    }

    public int getPAGE_LEGAL_HEIGHT_200dpi() {
        return PAGE_LEGAL_HEIGHT_200dpi;
    }

    public void setPAGE_LEGAL_HEIGHT_200dpi(int PAGE_LEGAL_HEIGHT_200dpi) {
        this.PAGE_LEGAL_HEIGHT_200dpi = PAGE_LEGAL_HEIGHT_200dpi;
    }

    public int getPAGE_LEGAL_HEIGHT_FINAL_200dpi() {
        return PAGE_LEGAL_HEIGHT_FINAL_200dpi;
    }

    public void setPAGE_LEGAL_HEIGHT_FINAL_200dpi(int PAGE_LEGAL_HEIGHT_FINAL_200dpi) {
        this.PAGE_LEGAL_HEIGHT_FINAL_200dpi = PAGE_LEGAL_HEIGHT_FINAL_200dpi;
    }

    public boolean isNeedStepForward() {
        return needStepForward;
    }

    public PrintConfig setNeedStepForward(boolean needStepForward) {
        this.needStepForward = needStepForward;
        return this;
    }

    public int getSendRealDataDoneWaitTime() {
        return sendRealDataDoneWaitTime;
    }

    public PrintConfig setSendRealDataDoneWaitTime(int sendRealDataDoneWaitTime) {
        this.sendRealDataDoneWaitTime = sendRealDataDoneWaitTime;
        return this;
    }

    public int getPAGE_HALF_INCH_WIDTH_200dpi() {
        return PAGE_HALF_INCH_WIDTH_200dpi;
    }

    /**
     * Stored with no check. This class does no arithmetic with the half-inch width.
     */
    public PrintConfig setPAGE_HALF_INCH_WIDTH_200dpi(int PAGE_HALF_INCH_WIDTH_200dpi) {
        this.PAGE_HALF_INCH_WIDTH_200dpi = PAGE_HALF_INCH_WIDTH_200dpi;
        return this;
    }

    public int getPerPackForHalfInch() {
        return perPackForHalfInch;
    }

    public PrintConfig setPerPackForHalfInch(int perPackForHalfInch) {
        this.perPackForHalfInch = perPackForHalfInch;
        return this;
    }

    /**
     * Looks up the connected device's name through the BTPrinterManager singleton and asks
     * PrinterDpiUtils for its type. A result of 0 means the stored printerSizeType is used; any
     * other result is returned directly. For example, with the stored value at 1, a lookup giving
     * 2 returns 2, and a lookup giving 0 returns 1.
     */
    public int getPrinterSizeType() {
        try{
            if(PrinterDpiUtils.checkPrinterType(BTPrinterManager.getInstance().getConnectedBtName()) == 0){
                return printerSizeType;
            }else {
                // The lookup is done again here rather than kept from the test above, so the name
                // and type are fetched twice for a non-zero result.
                return PrinterDpiUtils.checkPrinterType(BTPrinterManager.getInstance().getConnectedBtName());
            }
        }catch (Exception e){
            return printerSizeType;
        }
    }

    /**
     * The value set here is seen only when the connected-device lookup gives 0 or fails. In every
     * other case getPrinterSizeType ignores it.
     */
    public PrintConfig setPrinterSizeType(int printerSizeType) {
        this.printerSizeType = printerSizeType;
        return this;
    }

    public boolean isSendHalfInchPotency() {
        return sendHalfInchPotency;
    }

    public PrintConfig setSendHalfInchPotency(boolean sendHalfInchPotency) {
        this.sendHalfInchPotency = sendHalfInchPotency;
        return this;
    }

    public boolean isUnNormalResponseOnce() {
        return unNormalResponseOnce;
    }

    public PrintConfig setUnNormalResponseOnce(boolean unNormalResponseOnce) {
        this.unNormalResponseOnce = unNormalResponseOnce;
        return this;
    }

    public int getStepAnyValue() {
        return stepAnyValue;
    }

    /**
     * Stored with no check. needStepAnyValue is a separate flag, and setting this value does not
     * switch that flag on.
     */
    public PrintConfig setStepAnyValue(int stepAnyValue) {
        this.stepAnyValue = stepAnyValue;
        return this;
    }

    public boolean isNeedStepAnyValue() {
        return needStepAnyValue;
    }

    public PrintConfig setNeedStepAnyValue(boolean needStepAnyValue) {
        this.needStepAnyValue = needStepAnyValue;
        return this;
    }

    public boolean isStopDiscoveryWhenConnecting() {
        return stopDiscoveryWhenConnecting;
    }

    public PrintConfig setStopDiscoveryWhenConnecting(boolean stopDiscoveryWhenConnecting) {
        this.stopDiscoveryWhenConnecting = stopDiscoveryWhenConnecting;
        return this;
    }

    public int getPaperCheckingInterval() {
        return paperCheckingInterval;
    }

    /**
     * Has no positive-only guard, unlike the checkout interval setters.
     */
    public PrintConfig setPaperCheckingInterval(int paperCheckingInterval) {
        this.paperCheckingInterval = paperCheckingInterval;
        return this;
    }

    public int getDefPotency() {
        return defPotency;
    }

    /**
     * Stored with no range check. tmpPotency is a separate field and is not reset by this call.
     */
    public PrintConfig setDefPotency(int defPotency) {
        this.defPotency = defPotency;
        return this;
    }

    public double getReal203dpiA4AspectRatio() {
        return real203dpiA4AspectRatio;
    }

    public PrintConfig setReal203dpiA4AspectRatio(double real203dpiA4AspectRatio) {
        this.real203dpiA4AspectRatio = real203dpiA4AspectRatio;
        return this;
    }

    public double getReal300dpiA4AspectRatio() {
        return real300dpiA4AspectRatio;
    }

    public PrintConfig setReal300dpiA4AspectRatio(double real300dpiA4AspectRatio) {
        this.real300dpiA4AspectRatio = real300dpiA4AspectRatio;
        return this;
    }

    public int getPageA4Width300dpi() {
        return pageA4Width300dpi;
    }

    public PrintConfig setPageA4Width300dpi(int pageA4Width300dpi) {
        this.pageA4Width300dpi = pageA4Width300dpi;
        return this;
    }

    public int getPageA4Height300dpi() {
        return pageA4Height300dpi;
    }

    public PrintConfig setPageA4Height300dpi(int pageA4Height300dpi) {
        this.pageA4Height300dpi = pageA4Height300dpi;
        return this;
    }

    public boolean isDisconnectCallbackFromException() {
        return isDisconnectCallbackFromException;
    }

    public PrintConfig setDisconnectCallbackFromException(boolean disconnectCallbackFromException) {
        isDisconnectCallbackFromException = disconnectCallbackFromException;
        return this;
    }

    public long getConnectTimeOutTimes() {
        return connectTimeOutTimes;
    }

    /**
     * Takes a long, and the default is 35000. Zero or negative values are stored as given.
     */
    public PrintConfig setConnectTimeOutTimes(long connectTimeOutTimes) {
        this.connectTimeOutTimes = connectTimeOutTimes;
        return this;
    }

    public long getConnectingStartTimeStamps() {
        return connectingStartTimeStamps;
    }

    /**
     * Stores the time passed in by the caller. This class never reads a clock itself.
     */
    public PrintConfig setConnectingStartTimeStamps(long connectingStartTimeStamps) {
        this.connectingStartTimeStamps = connectingStartTimeStamps;
        return this;
    }

    public boolean isConnectingTimeoutTag() {
        return connectingTimeoutTag;
    }

    public PrintConfig setConnectingTimeoutTag(boolean connectingTimeoutTag) {
        this.connectingTimeoutTag = connectingTimeoutTag;
        return this;
    }

    public boolean isNeedAutoEnableBluetoothAdapter() {
        return needAutoEnableBluetoothAdapter;
    }

    public PrintConfig setNeedAutoEnableBluetoothAdapter(boolean needAutoEnableBluetoothAdapter) {
        this.needAutoEnableBluetoothAdapter = needAutoEnableBluetoothAdapter;
        return this;
    }

    public int getTmpPotency() {
        return tmpPotency;
    }

    /**
     * Any int is accepted, including the -1 default.
     */
    public PrintConfig setTmpPotency(int tmpPotency) {
        this.tmpPotency = tmpPotency;
        return this;
    }

    public long getSleepTimeForBluetoothScan() {
        return sleepTimeForBluetoothScan;
    }

    /**
     * A long with a default of 1000, stored with no check.
     */
    public PrintConfig setSleepTimeForBluetoothScan(long sleepTimeForBluetoothScan) {
        this.sleepTimeForBluetoothScan = sleepTimeForBluetoothScan;
        return this;
    }

    public boolean isCommonDataTag() {
        return commonDataTag;
    }

    public PrintConfig setCommonDataTag(boolean commonDataTag) {
        this.commonDataTag = commonDataTag;
        return this;
    }

    public DataWriter getDataWriter() {
        return dataWriter;
    }

    /**
     * Replaces the general DataWriter object. The print DataWriter is a separate field with its
     * own setter.
     */
    public PrintConfig setDataWriter(DataWriter dataWriter) {
        this.dataWriter = dataWriter;
        return this;
    }

    public long getMaxForCleanWriteData() {
        return maxForCleanWriteData;
    }

    /**
     * This limit and the read-data limit are separate longs, both defaulting to 1000. Neither is
     * checked against maxStoreLengthForPrintData.
     */
    public PrintConfig setMaxForCleanWriteData(long maxForCleanWriteData) {
        this.maxForCleanWriteData = maxForCleanWriteData;
        return this;
    }

    public long getMaxForCleanReadData() {
        return maxForCleanReadData;
    }

    public PrintConfig setMaxForCleanReadData(long maxForCleanReadData) {
        this.maxForCleanReadData = maxForCleanReadData;
        return this;
    }

    public boolean isStoreWriteReadData() {
        return isStoreWriteReadData;
    }

    public PrintConfig setStoreWriteReadData(boolean storeWriteReadData) {
        isStoreWriteReadData = storeWriteReadData;
        return this;
    }

    public boolean isCheckoutPrinterInfo() {
        return isCheckoutPrinterInfo;
    }

    public PrintConfig setCheckoutPrinterInfo(boolean checkoutPrinterInfo) {
        isCheckoutPrinterInfo = checkoutPrinterInfo;
        return this;
    }

    public String getStateForPrintingPrimary() {
        return stateForPrintingPrimary;
    }

    /**
     * May be set to null, after which the getter returns null rather than the initial empty
     * string.
     */
    public PrintConfig setStateForPrintingPrimary(String stateForPrintingPrimary) {
        this.stateForPrintingPrimary = stateForPrintingPrimary;
        return this;
    }

    public String getStateForPrintCallbackState() {
        return stateForPrintCallbackState;
    }

    public PrintConfig setStateForPrintCallbackState(String stateForPrintCallbackState) {
        this.stateForPrintCallbackState = stateForPrintCallbackState;
        return this;
    }

    public int getPackTimes() {
        return packTimes;
    }

    /**
     * Stored with no check. Zero or a negative count is kept as given.
     */
    public PrintConfig setPackTimes(int packTimes) {
        this.packTimes = packTimes;
        return this;
    }

    public DataWriter getDataWriterForPrint() {
        return dataWriterForPrint;
    }

    /**
     * Only the print DataWriter is swapped here. getDataWriter still returns the general one.
     */
    public PrintConfig setDataWriterForPrint(DataWriter dataWriterForPrint) {
        this.dataWriterForPrint = dataWriterForPrint;
        return this;
    }

    public boolean isStoreWriteReadDataForPrint() {
        return isStoreWriteReadDataForPrint;
    }

    public PrintConfig setStoreWriteReadDataForPrint(boolean storeWriteReadDataForPrint) {
        isStoreWriteReadDataForPrint = storeWriteReadDataForPrint;
        return this;
    }

    public BufferUtils getBufferUtils() {
        return bufferUtils;
    }

    /**
     * Replaces the BufferUtils. Code in this package that reads the field directly sees the new
     * object right away, since it shares the same field.
     */
    public PrintConfig setBufferUtils(BufferUtils bufferUtils) {
        this.bufferUtils = bufferUtils;
        return this;
    }

    public byte[] getFinalDataForPrint() {
        return finalDataForPrint;
    }

    /**
     * Stores the caller's array reference itself, so later edits the caller makes to that array
     * change what getFinalDataForPrint returns.
     */
    public PrintConfig setFinalDataForPrint(byte[] finalDataForPrint) {
        this.finalDataForPrint = finalDataForPrint;
        return this;
    }

    public long getMaxStoreLengthForPrintData() {
        return maxStoreLengthForPrintData;
    }

    /**
     * Any long is accepted. Nothing here keeps the limit positive.
     */
    public PrintConfig setMaxStoreLengthForPrintData(long maxStoreLengthForPrintData) {
        this.maxStoreLengthForPrintData = maxStoreLengthForPrintData;
        return this;
    }

    public boolean isAutoRotate() {
        return isAutoRotate;
    }

    public PrintConfig setAutoRotate(boolean autoRotate) {
        isAutoRotate = autoRotate;
        return this;
    }

    public int getStepBackNum() {
        return stepBackNum;
    }

    /**
     * Defaults to 0 and accepts any int, negative ones included.
     */
    public PrintConfig setStepBackNum(int stepBackNum) {
        this.stepBackNum = stepBackNum;
        return this;
    }

    public boolean isSendDataWithoutCondition() {
        return sendDataWithoutCondition;
    }

    public PrintConfig setSendDataWithoutCondition(boolean sendDataWithoutCondition) {
        this.sendDataWithoutCondition = sendDataWithoutCondition;
        return this;
    }

    public double getReal203dpiLetterAspectRatio() {
        return real203dpiLetterAspectRatio;
    }

    /**
     * Replaces only the Letter ratio. The A4 ratios at 203 and 300 dpi stay as they were.
     */
    public PrintConfig setReal203dpiLetterAspectRatio(double real203dpiLetterAspectRatio) {
        this.real203dpiLetterAspectRatio = real203dpiLetterAspectRatio;
        return this;
    }

    public boolean isA5Rotate90() {
        return isA5Rotate90;
    }

    /**
     * A plain flag that defaults to false. This class does not rotate anything itself.
     */
    public PrintConfig setA5Rotate90(boolean a5Rotate90) {
        isA5Rotate90 = a5Rotate90;
        return this;
    }

    public boolean isStoreWriteDataWhenPrinting() {
        return isStoreWriteDataWhenPrinting;
    }

    public PrintConfig setStoreWriteDataWhenPrinting(boolean storeWriteDataWhenPrinting) {
        isStoreWriteDataWhenPrinting = storeWriteDataWhenPrinting;
        return this;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    /**
     * Replaces the path worked out at construction. The default ends with a separator, and a
     * replacement path is stored exactly as given.
     */
    public PrintConfig setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
        return this;
    }

    public boolean isStoreLogFile() {
        return isStoreLogFile;
    }

    /**
     * This flag and isStoreAllLogFile are separate; setting one does not change the other.
     */
    public PrintConfig setStoreLogFile(boolean storeLogFile) {
        isStoreLogFile = storeLogFile;
        return this;
    }

    public boolean isStoreAllLogFile() {
        return isStoreAllLogFile;
    }

    public PrintConfig setStoreAllLogFile(boolean storeAllLogFile) {
        isStoreAllLogFile = storeAllLogFile;
        return this;
    }

    public String getLogFileName() {
        return logFileName;
    }

    /**
     * Only the file name changes; the directory stays whatever logFilePath holds.
     */
    public PrintConfig setLogFileName(String logFileName) {
        this.logFileName = logFileName;
        return this;
    }

    public int getCheckValidTimesDelay() {
        return checkValidTimesDelay;
    }

    /**
     * The default is 50. Any int is stored, with no range check.
     */
    public PrintConfig setCheckValidTimesDelay(int checkValidTimesDelay) {
        this.checkValidTimesDelay = checkValidTimesDelay;
        return this;
    }
}
