/*
 * Decodes the byte frames a printer sends back over the connection. It recognises a frame by fixed
 * header or trailer bytes at known offsets, then decodes it. Status bytes become PrinterStateEnum
 * values chosen by the print mode held in BTPrinterManager's PrintConfig, and voltage bytes become
 * battery percentages. Version or value bytes are cut out of the surrounding data. The two
 * percentage routines keep state in static fields across calls. mPercent and customList belong to
 * getPrinterPower, and the window, last-voltage and discard-count fields belong to
 * convertToPercentage, so every caller shares one history of each.
 */
package com.milavel.utils;

import com.milavel.BTPrinterManager;
import com.milavel.config.PrintConfig;
import com.milavel.enumdata.PrinterStateEnum;
import com.milavel.enumdata.RT12PrintModeEnum;

import java.util.LinkedList;
import java.util.regex.Pattern;

public class ReadPrinterDataUtils {
    /**
     * Bounds used only by convertToPercentage: the 2100-unit span between them maps linearly onto
     * 0–100 percent, so 10950 gives (10950 − 9900) / 2100 × 100 = 50.
     */
    private static final double MAX_VOLTAGE = 12000.0; // 最大电压 100%
    private static final double MIN_VOLTAGE = 9900.0;  // 最小电压 0%
    /**
     * Integer copies of the same bounds for getPrinterPower, which uses integer arithmetic and
     * therefore truncates the percentage.
     */
    public static final int Max_Power_Const =12000; // 最大电压 100%
    public static final int Min_Power_Const = 9900;  // 最小电压 0%
    /**
     * Last result of getPrinterPower; starts at 100 and is returned unchanged whenever a frame
     * fails that method's header check.
     */
    private static int mPercent = 100;
    /**
     * Receives each percentage that getPrinterPower computes from a matching frame; no other
     * method in this class writes to it.
     */
    private static CustomList customList = new CustomList(10);
    // 参数配置
    private static final int WINDOW_SIZE = 5;      // 滑动窗口大小

    // 状态变量
    private static LinkedList<Double> voltageWindow = new LinkedList<>();
    /**
     * Returned as-is when a reading is discarded; it is always stored clamped to 0–100, even when
     * the raw average falls outside the voltage bounds.
     */
    private static double lastValidPercentage = 0.0;
    /**
     * Raw voltage of the last accepted reading, not the window average; the jump test in
     * convertToPercentage compares each new reading against this value.
     */
    private static double lastVoltage = 0.0;
    /**
     * Number of readings rejected in a row by the jump test; once it reaches 5 the next reading is
     * accepted unconditionally and the count resets to 0.
     */
    private static int consecutiveDiscardCount = 0;
    /**
     * Set to false on the first call and never set back, so the seeding branch of
     * convertToPercentage runs once for the life of the class.
     */
    private static boolean isFirstReading = true;

    /**
     * 验证是否是打印机初始版本信息
     * @param array 待校验的数据
     * @return 如果符合固定格式则返回 true，否则返回 false
     */
    public static boolean isPrinterVersionData(byte[] array) {
        // 检查输入是否为空或长度不足
        if (array == null  || array.length < 8) {
            // Fewer than 8 bytes cannot hold indexes 5 to 7, so returning here keeps the byte
            // checks below from reading past the end.
            return false;
        }

        // 检查指定位置的字节值
        return array[5] == 0x51 &&
                array[6] == 0x78 &&
                array[7] == (byte) 0xA8;
    }

    /**
     * 验证是否是打印机状态信息
     * @param array 待校验的数据
     * @return 如果符合固定格式则返回 true，否则返回 false
     */
    public static boolean isPrinterStateData(byte[] array) {
        // 检查输入是否为空或长度不足
        if (array == null  || array.length < 3) {
            // This only proves the three header bytes exist; getPrinterState and
            // getRT12PrinterState(byte[]) also read index 3, so they need at least 4 bytes.
            return false;
        }

        // 检查指定位置的字节值
        return array[0] == 0x10 &&
                array[1] == 0x04 &&
                array[2] == (byte) 0x04;
    }

    /**
     * 验证是否是打印机电量信息
     * @param array 待校验的数据
     * @return 如果符合固定格式则返回 true，否则返回 false
     */
    public static boolean isPrinterPowerData(byte[] array) {
        // 检查输入是否为空或长度不足
        if (array == null  || array.length < 26) {
            // The power header sits at indexes 23 to 25, hence the 26-byte minimum;
            // getPrinterPower also reads indexes 26 and 27 and so checks for more than 27 bytes
            // itself.
            return false;
        }

        // 检查指定位置的字节值
        return array[23] == 0x10 &&
                array[24] == 0x04 &&
                array[25] == (byte) 0x05;
    }

    /**
     * Compares the whole byte at index 3 rather than single bits: 0x30 gives PrinterOverHot and
     * every other value, 0x20 included, gives PrinterNormal. No null or length check is made, so
     * the caller must supply at least 4 bytes.
     */
    public static PrinterStateEnum getPrinterState(byte[] array){
        PrinterStateEnum printerState;
        if (array[3] == (byte) 0x30){// 过热 0b00110000
            printerState = PrinterStateEnum.PrinterOverHot;
        }else if (array[3] == (byte) 0x20){// 正常 0b00100000
            printerState = PrinterStateEnum.PrinterNormal;
        }else {
            printerState = PrinterStateEnum.PrinterNormal;
        }
        return printerState;
    }

    /**
     * Takes status bits from the byte at index 3, using bit indexes 1 to 6 of
     * Utils.intFromByteByIndex for statusBit_0 to statusBit_5. It then applies a priority chain
     * that depends on the configured RT12 print mode, and the first condition that holds wins. The
     * caller must pass at least 4 bytes.
     */
    public static PrinterStateEnum getRT12PrinterState(byte[] array){
        PrinterStateEnum printerState = PrinterStateEnum.PrinterNormal;

        int statusBit_0 =     Utils.intFromByteByIndex(array[3],1);
        int statusBit_1 =     Utils.intFromByteByIndex(array[3],2);
        int statusBit_2 =     Utils.intFromByteByIndex(array[3],3);// 纸张状态
        int statusBit_3 =     Utils.intFromByteByIndex(array[3],4);// 过热
        int statusBit_4 =     Utils.intFromByteByIndex(array[3],5);// 碳带状态
        int statusBit_5 =     Utils.intFromByteByIndex(array[3],6);// 盖子打开
        //热转印
        if (BTPrinterManager.getInstance().getPrintConfig().getRt12PrintModeEnum() == RT12PrintModeEnum.Hot_Transfer_Mode){
            // 过热
            if (statusBit_3 == 1){
                printerState = PrinterStateEnum.PrinterOverHot;
            }else if (statusBit_5 == 1){// 盖子打开
                printerState = PrinterStateEnum.PrinterCoverUp;
            }else if (statusBit_4 == 1){// 缺碳带
                printerState = PrinterStateEnum.PrinterWithoutCarbonFrame;
            }else if (statusBit_2 == 0){// 缺纸
                printerState = PrinterStateEnum.PrinterWithoutPaper;
            }else if (statusBit_2 == 1 && statusBit_1 != 1){ // 正常
                printerState = PrinterStateEnum.PrinterNormal;
            }
        }

        // 热敏模式
        if (BTPrinterManager.getInstance().getPrintConfig().getRt12PrintModeEnum() == RT12PrintModeEnum.Thermal_Mode){
            // 过热
            if (statusBit_3 == 1){
                printerState = PrinterStateEnum.PrinterOverHot;
            }else if (statusBit_5 == 1){// 盖子打开
                printerState = PrinterStateEnum.PrinterCoverUp;
            }else if (statusBit_4 == 1){
                if (statusBit_2 == 1 ){
                    // 正常
                    printerState = PrinterStateEnum.PrinterNormal;
                }else {
                    printerState = PrinterStateEnum.PrinterWithoutPaper;
                }
            }else if (statusBit_4 == 0){
                if (BTPrinterManager.getInstance().getPrintConfig().getRt12ThermalModeRibbonMode() == PrintConfig.RT12ThermalModeRibbonMode.With_Ribbon_Can_Print){// 碳带模式
                    // 纸张正常
                    if (statusBit_2 == 1 ){
                        printerState = PrinterStateEnum.PrinterNormal;
                    }else {
                        printerState = PrinterStateEnum.PrinterWithoutPaper;
                    }
                }else {
                    printerState = PrinterStateEnum.PrinterThermalModeHaveCarbonFrame;
                }
            }

        }
        return printerState;
    }

    /**
     * Uses the same decision table as getRT12PrinterState(byte[]) and the same RT12 mode settings,
     * but takes the status byte directly instead of index 3 of a frame. A change to the priorities
     * in one method has to be repeated in the other two status decoders.
     */
    public static PrinterStateEnum getHalfInchPrinterState(byte ba){
        PrinterStateEnum printerState = PrinterStateEnum.PrinterNormal;
        int statusBit_0 =     Utils.intFromByteByIndex(ba,1);
        int statusBit_1 =     Utils.intFromByteByIndex(ba,2);
        int statusBit_2 =     Utils.intFromByteByIndex(ba,3);// 纸张状态
        int statusBit_3 =     Utils.intFromByteByIndex(ba,4);// 过热
        int statusBit_4 =     Utils.intFromByteByIndex(ba,5);// 碳带状态
        int statusBit_5 =     Utils.intFromByteByIndex(ba,6);// 盖子打开
        //热转印
        if (BTPrinterManager.getInstance().getPrintConfig().getRt12PrintModeEnum() == RT12PrintModeEnum.Hot_Transfer_Mode){
            // 过热
            if (statusBit_3 == 1){
                printerState = PrinterStateEnum.PrinterOverHot;
            }else if (statusBit_5 == 1){// 盖子打开
                printerState = PrinterStateEnum.PrinterCoverUp;
            }else if (statusBit_4 == 1){// 缺碳带
                printerState = PrinterStateEnum.PrinterWithoutCarbonFrame;
            }else if (statusBit_2 == 0){// 缺纸
                printerState = PrinterStateEnum.PrinterWithoutPaper;
            }else if (statusBit_2 == 1 && statusBit_1 != 1){ // 正常
                printerState = PrinterStateEnum.PrinterNormal;
            }
        }

        // 热敏模式
        if (BTPrinterManager.getInstance().getPrintConfig().getRt12PrintModeEnum() == RT12PrintModeEnum.Thermal_Mode){
            // 过热
            if (statusBit_3 == 1){
                printerState = PrinterStateEnum.PrinterOverHot;
            }else if (statusBit_5 == 1){// 盖子打开
                printerState = PrinterStateEnum.PrinterCoverUp;
            }else if (statusBit_4 == 1){
                if (statusBit_2 == 1 ){
                    // 正常
                    printerState = PrinterStateEnum.PrinterNormal;
                }else {
                    printerState = PrinterStateEnum.PrinterWithoutPaper;
                }
            }else if (statusBit_4 == 0){
                if (BTPrinterManager.getInstance().getPrintConfig().getRt12ThermalModeRibbonMode() == PrintConfig.RT12ThermalModeRibbonMode.With_Ribbon_Can_Print){// 碳带模式
                    // 纸张正常
                    if (statusBit_2 == 1 ){
                        printerState = PrinterStateEnum.PrinterNormal;
                    }else {
                        printerState = PrinterStateEnum.PrinterWithoutPaper;
                    }
                }else {
                    printerState = PrinterStateEnum.PrinterThermalModeHaveCarbonFrame;
                }
            }

        }


        return printerState;
    }

    /**
     * Same bit extraction and hot-transfer chain as the array version. In thermal mode with the
     * ribbon bit clear and a ribbon mode other than With_Ribbon_Can_Print, however, the result
     * also depends on the connected device name via PrinterDpiUtils.is300Dpi.
     */
    public static PrinterStateEnum getRT12PrinterState(byte array){
          PrinterStateEnum printerState = PrinterStateEnum.PrinterNormal;

        int statusBit_0 =     Utils.intFromByteByIndex(array,1);
        int statusBit_1 =     Utils.intFromByteByIndex(array,2);
        int statusBit_2 =     Utils.intFromByteByIndex(array,3);// 纸张状态
        int statusBit_3 =     Utils.intFromByteByIndex(array,4);// 过热
        int statusBit_4 =     Utils.intFromByteByIndex(array,5);// 碳带状态
        int statusBit_5 =     Utils.intFromByteByIndex(array,6);// 盖子打开
        //热转印
        if (BTPrinterManager.getInstance().getPrintConfig().getRt12PrintModeEnum() == RT12PrintModeEnum.Hot_Transfer_Mode){
            // 过热
            if (statusBit_3 == 1){
                printerState = PrinterStateEnum.PrinterOverHot;
            }else if (statusBit_5 == 1){// 盖子打开
                printerState = PrinterStateEnum.PrinterCoverUp;
            }else if (statusBit_4 == 1){// 缺碳带
                printerState = PrinterStateEnum.PrinterWithoutCarbonFrame;
            }else if (statusBit_2 == 0){// 缺纸
                printerState = PrinterStateEnum.PrinterWithoutPaper;
            }else if (statusBit_2 == 1 && statusBit_1 != 1){ // 正常
                printerState = PrinterStateEnum.PrinterNormal;
            }
        }

        // 热敏模式
        if (BTPrinterManager.getInstance().getPrintConfig().getRt12PrintModeEnum() == RT12PrintModeEnum.Thermal_Mode){
            // 过热
            if (statusBit_3 == 1){
                printerState = PrinterStateEnum.PrinterOverHot;
            }else if (statusBit_5 == 1){// 盖子打开
                printerState = PrinterStateEnum.PrinterCoverUp;
            }else if (statusBit_4 == 1){
                if (statusBit_2 == 1 ){
                    // 正常
                    printerState = PrinterStateEnum.PrinterNormal;
                }else {
                    printerState = PrinterStateEnum.PrinterWithoutPaper;
                }
            }else if (statusBit_4 == 0){
                if (BTPrinterManager.getInstance().getPrintConfig().getRt12ThermalModeRibbonMode() == PrintConfig.RT12ThermalModeRibbonMode.With_Ribbon_Can_Print){// 碳带模式
                    // 纸张正常
                    if (statusBit_2 == 1 ){
                        printerState = PrinterStateEnum.PrinterNormal;
                    }else {
                        printerState = PrinterStateEnum.PrinterWithoutPaper;
                    }
                }else {
                    // BTPrinterManager.workThread.btName is read here. When this condition fails,
                    // the else-if checks below decide, and if none of them holds the default
                    // PrinterNormal is kept.
                    if (PrinterDpiUtils.is300Dpi(BTPrinterManager.workThread.btName)
                            && BTPrinterManager.workThread.btName.contains("")){
                        printerState = PrinterStateEnum.PrinterThermalModeHaveCarbonFrame;
                    }else if (statusBit_3 == 1){
                        printerState = PrinterStateEnum.PrinterOverHot;
                    }else if (statusBit_5 == 1){// 盖子打开
                        printerState = PrinterStateEnum.PrinterCoverUp;
                    }else if (statusBit_2 == 0){// 缺纸
                        printerState = PrinterStateEnum.PrinterWithoutPaper;
                    }
                }
            }

        }
        return printerState;
    }


    /**
     * 按电压计算电量百分比
     * @param array
     * @return
     */
    public static int getPrinterPower(byte[] array){
        // Needs at least 28 bytes, with the 10 04 05 header at indexes 23 to 25; the voltage is
        // the big-endian pair at indexes 26 and 27.
        if (array.length > 27 && array[23] == 0x10 && array[24] == 0x04 && array[25] == (byte) 0x05){
            // 提取第27、28个字节（索引为26, 27）
            byte[] b_2_3 =  new byte[] {array[26],array[27]};
            // Bytes 0x29 and 0xCC give 41 × 256 + 204 = 10700.
            int current_power = bytesToInt2(b_2_3,0);
            if (current_power>Max_Power_Const){
                mPercent =100;
            }else if (current_power>=Min_Power_Const && current_power <=Max_Power_Const){
                // Continuing the example: (10700 − 9900) × 100 / 2100 = 80000 / 2100, which
                // integer division truncates to 38. The three branches cover every possible value,
                // so mPercent always ends between 0 and 100.
                mPercent = (current_power -Min_Power_Const)*100/(Max_Power_Const - Min_Power_Const);
            }else if (current_power<Min_Power_Const ){
                mPercent =0;
            }
            // Only frames that pass the header check are recorded; a rejected frame leaves both
            // customList and mPercent untouched.
            customList.add(mPercent);
        }

        return mPercent;
    }

    /**
     * 解析电量百分比数据
     * */
    public static byte[] getPrimaryPowerData(byte[] byteArray1,byte[] byteArray2){
        // An empty array is returned when indexOf finds no match, so callers test the length
        // rather than null.
        byte[] resultStr = new byte[0];

        int index = indexOf(byteArray1, byteArray2);

        // indexOf only returns an index whose byte at offset 5 was read and equals 0xAA, so at
        // least 6 bytes remain from it and the fixed 6-byte copy fits.
        if (index != -1) {
            // 提取包含后6个字节的子数组
            resultStr = subarray(byteArray1, index, 6);
        }

        return resultStr;
    }

    /**
     * Copies length bytes starting at startIndex; subarray of ten bytes with (2, 3) yields the
     * bytes at indexes 2, 3 and 4. Unlike subArrayHIn, bad arguments throw instead of returning an
     * empty array.
     */
    public static byte[] subarray(byte[] array, int startIndex, int length) {
        if (array == null || startIndex < 0 || length < 0 || startIndex + length > array.length) {
            throw new IllegalArgumentException("Invalid input parameters");
        }

        byte[] result = new byte[length];
        System.arraycopy(array, startIndex, result, 0, length);

        return result;
    }

    /**
     * 通过滑动窗口平滑电压并换算为电量百分比，跳变过大的读数会被丢弃
     * */
    public static double convertToPercentage(double voltage) {


        // Every call yields a percentage from the average of up to WINDOW_SIZE accepted voltages.
        // A reading more than 80 away from the last accepted voltage is rejected and the previous
        // percentage is returned. After 5 rejections in a row, the next reading is forced in
        // whatever its size. The first call has no earlier voltage to compare against, so it skips
        // the jump test.
        if (isFirstReading) {
            // 第一次有效数据初始化
            voltageWindow.add(voltage);
            isFirstReading = false;

            // 计算初始百分比
            if (voltageWindow.size() > WINDOW_SIZE) {
                voltageWindow.removeFirst();
            }

            double sum = 0;
            for (double v : voltageWindow) {
                sum += v;
            }
            double avg = sum / voltageWindow.size();
            double percent = (avg - MIN_VOLTAGE) / (MAX_VOLTAGE - MIN_VOLTAGE) * 100;

            lastValidPercentage = percent;
            lastVoltage = voltage;

            // 确保百分比在0-100范围内
            if (percent < 0) {
                lastValidPercentage = 0;
            } else if (percent > 100) {
                lastValidPercentage = 100;
            }

            return lastValidPercentage;
        }

        // 检查是否需要强制接受数据（连续丢弃达到阈值）
        if (consecutiveDiscardCount >= 5) {
            // 强制接受当前数据
            voltageWindow.add(voltage);
            // A forced reading joins the window like any other, so a lasting change in level, such
            // as a charger being attached, shows up after 5 rejected calls instead of being held
            // back forever.
            if (voltageWindow.size() > WINDOW_SIZE) {
                voltageWindow.removeFirst();
            }

            // 计算新的平均值和百分比
            double sum = 0;
            for (double v : voltageWindow) {
                sum += v;
            }
            double avg = sum / voltageWindow.size();
            double percent = (avg - MIN_VOLTAGE) / (MAX_VOLTAGE - MIN_VOLTAGE) * 100;

            lastValidPercentage = percent;
            lastVoltage = voltage;

            // 确保百分比在0-100范围内
            if (percent < 0) {
                lastValidPercentage = 0;
            } else if (percent > 100) {
                lastValidPercentage = 100;
            }

            // 重置丢弃计数
            consecutiveDiscardCount = 0;

            return lastValidPercentage;
        }

        // 计算与上次电压的变化量
        double changeRate = Math.abs(voltage - lastVoltage);
        // The test is strict: with lastVoltage 10040, a reading of 10120 (a change of 80) is
        // accepted, while 10200 (a change of 160) is rejected.
        double threshold = 80;

        // 如果变化过大，丢弃并增加计数
        if (changeRate > threshold) {
            // The window, lastVoltage and lastValidPercentage are all left unchanged, so rejected
            // readings have no effect on later averages.
            consecutiveDiscardCount++;
            // 返回上一次有效的百分比
            return lastValidPercentage;
        }

        // 重置丢弃计数
        consecutiveDiscardCount = 0;

        // 数据通过滤波验证，记录到窗口
        voltageWindow.add(voltage);
        // The oldest value is evicted once more than 5 are held. Adding 10050 to [10000, 10010,
        // 10020, 10030, 10040] drops 10000 and leaves [10010 … 10050].
        if (voltageWindow.size() > WINDOW_SIZE) {
            voltageWindow.removeFirst();
        }

        // 计算新的平均值和百分比
        double sum = 0;
        for (double v : voltageWindow) {
            sum += v;
        }
        // For that window the average is 10030, giving (10030 − 9900) / 2100 × 100 ≈ 6.19 percent.
        double avg = sum / voltageWindow.size();
        double percent = (avg - MIN_VOLTAGE) / (MAX_VOLTAGE - MIN_VOLTAGE) * 100;

        // The unclamped percent is stored first and then replaced by 0 or 100 if it falls outside
        // that range; only the clamped value is returned.
        lastValidPercentage = percent;
        lastVoltage = voltage;

        // 确保百分比在0-100范围内
        if (percent < 0) {
            lastValidPercentage = 0;
        } else if (percent > 100) {
            lastValidPercentage = 100;
        }

        return lastValidPercentage;
    }

    /**
     * high x 256 + low
     * */
    public static int bytesToInt2(byte[] array,int startIndex){
        // Reads two bytes big-endian as unsigned values, so the result is 0 to 65535 and never
        // negative; startIndex + 1 must lie inside the array.
        int high = Byte.toUnsignedInt(array[startIndex]);
        int low = Byte.toUnsignedInt(array[startIndex + 1]);
        return (high << 8) | low;
    }

    /**
     * 读取版本号（第15到20个字节）
     * */
    public static String getPrinterVersion(byte[] array){
        // Decodes the 6 bytes at indexes 14 to 19 with the platform default charset; the array
        // must hold at least 20 bytes.
        String primaryPowerStr = new String(array, 14, 6);
        return primaryPowerStr;
    }


    /**
     * 解析打印完成状态，始终返回 true
     * */
    public static boolean printDone(byte[] hexData){
        // No length check is made: indexes 0 to 2 are read on every call and index 3 when the
        // header matches, so the caller must supply at least that many bytes.
        if (hexData[0] == 0x10 && hexData[1] == 0x04 && hexData[2] == 0x06){
            Utils.convertToBinary(hexData[3]);
            Utils.intFromByteByIndex(hexData[3],1);
        }
        return true;
    }


    /**
     * 从字节数组中找到 特定的字节序列之后的一个字节单元
     */
    public static byte findNextByte(byte[] array, byte[] subArray) {
        // 0xFF serves as the not-found value for null or empty inputs and for no match, so a
        // genuine 0xFF data byte cannot be told apart from a failure.
        if (array == null || subArray == null || 
            array.length == 0 || subArray.length == 0) {
            return (byte) 0xFF; // 返回0xFF表示错误
        }

        // Scans each start position where subArray still fits, and returns at the first position
        // that passes both the match and the trailer test.
        for (int i = 0; i < array.length - subArray.length + 1; i++) {
            boolean match = true;
            for (int j = 0; j < subArray.length; j++) {
                if (i+j < array.length && array[i+j] != subArray[j]) {
                    match = false;
                    break;
                }
            }
            // A match alone is not enough: the byte at offset 4 from the match start must be 0xAA
            // and one more byte must follow subArray. Otherwise the scan moves on to the next
            // position.
            if (match) {
                // 确保有足够的数据
                if (array.length > i+4 && array[i+4] == (byte) 0xAA
                        && i + subArray.length < array.length) {  // 避免越界
                    // With a 2-byte subArray found at index 3 and array[7] == 0xAA, this returns
                    // array[5].
                    return array[i + subArray.length];
                }
            }
        }

        return (byte) 0xFF; // 返回0xFF表示错误
    }

    // 判断字节数组中是否包含特定的字节序列
    public static boolean containsSequence(byte[] hexData) {
        byte[] sequence = new byte[]{};
        // 检查输入数组是否为空
        if (hexData == null || hexData.length == 0) {
            return false;
        }
        // 遍历hexData数组
        for (int i = 0; i <= hexData.length - 5; i++) {
            // 如果当前元素与序列的第一个元素匹配
            if (hexData[i] == sequence[0]) {
                // 检查后续的元素是否与序列匹配
                boolean match = true;
                // Compares the four bytes that follow each candidate start with the next elements
                // of sequence; the outer loop only tries starts that leave room for five bytes.
                for (int j = 1; j < 5; j++) {
                    if (i + j < hexData.length && hexData[i + j] != sequence[j]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Generic form of the scans below, driven by the length of sequence. When sequence is longer
     * than hexData the loop never runs and the result is false. For data {1, 2, 3, 4} and sequence
     * {3, 4}, the match is found at index 2.
     */
    public static boolean containsSequenceAny(byte[] hexData,byte[] sequence) {
        // 检查输入数组是否为空
        if (hexData == null || sequence == null || hexData.length == 0 || sequence.length == 0) {
            return false;
        }
        // 遍历hexData数组
        for (int i = 0; i <= hexData.length - sequence.length; i++) {
            // 如果当前元素与序列的第一个元素匹配
            if (hexData[i] == sequence[0]) {
                // 检查后续的元素是否与序列匹配
                boolean match = true;
                // The i + j bound check always holds under the outer loop limit, so a match means
                // every byte of sequence was compared.
                for (int j = 1; j < sequence.length; j++) {
                    if (i + j < hexData.length && hexData[i + j] != sequence[j]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return true;
                }
            }
        }
        return false;
    }

    // 字节数组打印电量读取完毕，没有错误
    public static boolean isValidDonePrintArrayIncludeOverHot(byte[] byteArray) {
        // Accepts exactly five bytes: 10 04 04, a status byte whose two low bits are clear, then
        // 0xAA. For example, 10 04 04 20 AA and 10 04 04 30 AA pass, while 10 04 04 21 AA fails.
        if (byteArray == null || byteArray.length != 5) {
            return false;
        }

        // 检查前三个字节是否为正确值
        if (byteArray[0] != 0x10 || byteArray[1] != 0x04 || byteArray[2] != 0x04) {
            return false;
        }

        // 检查第四个字节的低两位是否都为0
        if ((byteArray[3] & 0b00000011) != 0) {
            return false;
        }

        // 检查第五个字节是否为0xAA
        return byteArray[4] == (byte) 0xAA;
    }

    // 字节数组打印电量读取完毕，没有错误
    public static boolean isValidDonePrintArray(byte[] byteArray) {
        // Same checks as isValidDonePrintArrayIncludeOverHot plus bit 0x10 of the status byte, so
        // 10 04 04 30 AA is rejected here but accepted there; 0x30 is also the value
        // getPrinterState reports as PrinterOverHot.
        if (byteArray == null || byteArray.length != 5) {
            return false;
        }

        // 检查前三个字节是否为正确值
        if (byteArray[0] != 0x10 || byteArray[1] != 0x04 || byteArray[2] != 0x04) {
            return false;
        }

        // 检查第四个字节的低两位是否都为0
        if ((byteArray[3] & 0b00000011) != 0) {
            return false;
        }

        // 检查第四个字节的0x10位是否为0
        if ((byteArray[3] & 0b00010000) != 0) {
            return false;
        }

        // 检查第五个字节是否为0xAA
        return byteArray[4] == (byte) 0xAA;
    }

    /**
     * Tests bits 7 down to 2 of the status byte in turn and appends one fragment per bit, chosen
     * by whether the bit is set; bits 1 and 0 are never examined.
     */
    public static String parseStatus(byte statusByte) {
        StringBuilder statusString = new StringBuilder();

        // Check each bit and append the corresponding message
        if ((statusByte & 0b10000000) != 0) {
            statusString.append("");
        } else{
            statusString.append("");
        }

        if ((statusByte & 0b01000000) != 0) {
            statusString.append("");
        } else{
            statusString.append("");
        }

        if ((statusByte & 0b00100000) != 0) {
            statusString.append("");
        } else{
            statusString.append("");
        }

        if ((statusByte & 0b00010000) != 0) {
            statusString.append("");
        } else{
            statusString.append("");
        }

        if ((statusByte & 0b00001000) != 0) {
            statusString.append("");
        } else{
            statusString.append("");
        }

        if ((statusByte & 0b00000100) != 0) {
            statusString.append("");
        } else{
            statusString.append("");
        }

        // 去掉末尾的逗号和空格
        if (statusString.length() > 2 && statusString.substring(statusString.length() - 2).equals(", ")) {
            // Removes a trailing ", " separator only when more than two characters were built.
            statusString.setLength(statusString.length() - 2);
        }

        return statusString.toString();
    }

    /**
     * Accepts the status either as eight binary digits or in the hexadecimal form tested next. For
     * example, "10101000" parses to 168, which the cast turns into the byte 0xA8; the bit tests
     * only look at the low 8 bits, so the sign does not matter.
     */
    public static String parseStatus(String hexString) {
        // 检查是否为 null 或空字符串
        if (hexString == null || hexString.trim().isEmpty()) {
            return "输入无效：字符串为空";
        }
        byte statusByte;
        // Any NumberFormatException from either parse becomes an error message instead of
        // propagating.
        try {
            // 先验证是否为有效的二进制或十六进制字符串
            if (hexString.matches("[01]{8}")) {
                // 尝试解析二进制字符串（8位）
                statusByte = (byte) Integer.parseInt(hexString, 2);
            } else if (hexString.matches("")) {
                // 尝试解析十六进制字符串
                statusByte = (byte) Integer.parseInt(hexString, 16);
            } else {
                // 无法解析的格式
                return "输入无效：必须是8位二进制字符串（如 '10101000'）或1-2位十六进制字符串（如 'A8'）";
            }
        } catch (NumberFormatException e) {
            // 捕获任何解析错误
            return "输入无效：无法解析为字节值";
        }

        // The bit tests and trailing trim repeat parseStatus(byte) exactly, so both overloads must
        // change together.
        StringBuilder statusString = new StringBuilder();

        // Check each bit and append the corresponding message
        if ((statusByte & 0b10000000) != 0) {
            statusString.append("");
        } else{
            statusString.append("");
        }

        if ((statusByte & 0b01000000) != 0) {
            statusString.append("");
        } else{
            statusString.append("");
        }

        if ((statusByte & 0b00100000) != 0) {
            statusString.append("");
        } else{
            statusString.append("");
        }

        if ((statusByte & 0b00010000) != 0) {
            statusString.append("");
        } else{
            statusString.append("");
        }

        if ((statusByte & 0b00001000) != 0) {
            statusString.append("");
        } else{
            statusString.append("");
        }

        if ((statusByte & 0b00000100) != 0) {
            statusString.append("");
        } else{
            statusString.append("");
        }

        // 去掉末尾的逗号和空格
        if (statusString.length() > 2 && statusString.substring(statusString.length() - 2).equals(", ")) {
            statusString.setLength(statusString.length() - 2);
        }

        return statusString.toString();
    }

    /**
     * 静默OTA升级成功
     * */
    public static boolean containsOTABootSucSequence(byte[] hexData) {
        byte[] sequence = new byte[]{};
        // 检查输入数组是否为空
        if (hexData == null || hexData.length == 0) {
            return false;
        }
        // 遍历hexData数组
        for (int i = 0; i <= hexData.length - 9; i++) {
            // 如果当前元素与序列的第一个元素匹配
            if (hexData[i] == sequence[0]) {
                // 检查后续的元素是否与序列匹配
                boolean match = true;
                // Same scan as containsSequence with a 9-byte window: the outer loop needs room
                // for 9 bytes and the inner loop checks the following 8.
                for (int j = 1; j < 9; j++) {
                    if (i + j < hexData.length && hexData[i + j] != sequence[j]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 非静默OTA升级成功
     * */
    public static boolean containsOTAUpgradeSucSequence(byte[] hexData) {
        byte[] sequence = new byte[]{};
        // 检查输入数组是否为空
        if (hexData == null || hexData.length == 0) {
            return false;
        }
        // 遍历hexData数组
        for (int i = 0; i <= hexData.length - 9; i++) {
            // 如果当前元素与序列的第一个元素匹配
            if (hexData[i] == sequence[0]) {
                // 检查后续的元素是否与序列匹配
                boolean match = true;
                for (int j = 1; j < 9; j++) {
                    if (i + j < hexData.length && hexData[i + j] != sequence[j]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 非静默OTA升级包规范---01
     * */
    public static boolean containsOTAUpgrade01Sequence(byte[] hexData) {
        byte[] sequence = new byte[]{};
        // 检查输入数组是否为空
        if (hexData == null || hexData.length == 0) {
            return false;
        }
        // 遍历hexData数组
        for (int i = 0; i <= hexData.length - 9; i++) {
            // 如果当前元素与序列的第一个元素匹配
            if (hexData[i] == sequence[0]) {
                // 检查后续的元素是否与序列匹配
                boolean match = true;
                for (int j = 1; j < 9; j++) {
                    if (i + j < hexData.length && hexData[i + j] != sequence[j]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 非静默OTA升级包规范---02
     * */
    public static boolean containsOTAUpgrade02Sequence(byte[] hexData) {
        byte[] sequence = new byte[]{};
        // 检查输入数组是否为空
        if (hexData == null || hexData.length == 0) {
            return false;
        }
        // 遍历hexData数组
        for (int i = 0; i <= hexData.length - 9; i++) {
            // 如果当前元素与序列的第一个元素匹配
            if (hexData[i] == sequence[0]) {
                // 检查后续的元素是否与序列匹配
                boolean match = true;
                for (int j = 1; j < 9; j++) {
                    if (i + j < hexData.length && hexData[i + j] != sequence[j]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 非静默OTA升级包规范---03
     * */
    public static boolean containsOTAUpgrade03Sequence(byte[] hexData) {
        byte[] sequence = new byte[]{};
        // 检查输入数组是否为空
        if (hexData == null || hexData.length == 0) {
            return false;
        }
        // 遍历hexData数组
        for (int i = 0; i <= hexData.length - 9; i++) {
            // 如果当前元素与序列的第一个元素匹配
            if (hexData[i] == sequence[0]) {
                // 检查后续的元素是否与序列匹配
                boolean match = true;
                for (int j = 1; j < 9; j++) {
                    if (i + j < hexData.length && hexData[i + j] != sequence[j]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the big-endian value of the two bytes just after byteArray2, or −1 when there is no
     * match or fewer than two bytes follow it. Since a real result is 0 to 65535, −1 cannot be
     * mistaken for one; bytes 0x01, 0x2C give 300.
     */
    public static int findAndExtract(byte[] byteArray1,byte[] byteArray2) {
        int result = -1;
        // 搜索指令字节序列
        int index = indexOf(byteArray1, byteArray2);

        // The length test that follows requires the byte at index + byteArray2.length + 1 to exist
        // before both bytes are copied.
        if (index != -1) {
            // 提取后面的两个字节
            if (index + byteArray2.length + 1 < byteArray1.length) {
                byte[] extractedBytes = new byte[2];
                System.arraycopy(byteArray1, index + byteArray2.length, extractedBytes, 0, 2);
                result = bytesToInt(extractedBytes);
            }
        }
        return result;
    }

    /**
     * Used by getPrimaryPowerData and findAndExtract. A position matches only when the bytes equal
     * subArray and the byte 5 past the match start is 0xAA, whatever subArray's length; a byte
     * match without the 0xAA lets the scan continue.
     */
    private static int indexOf(byte[] array, byte[] subArray) {
        for (int i = 0; i <= array.length - subArray.length; i++) {
            boolean found = true;
            for (int j = 0; j < subArray.length; j++) {
                if (i+j < array.length && array[i + j] != subArray[j]) {
                    found = false;
                    break;
                }
            }
            if (found) {
                // Offset 5 is read without a bounds check, so a byte match closer than 6 bytes to
                // the end makes this line throw.
                if (array[i+5] == (byte) 0xAA){
                    return i;
                }

            }
        }
        return -1;
    }

    /**
     * Same big-endian unsigned conversion as bytesToInt2 with a start index of 0; only the first
     * two bytes are used.
     */
    private static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    /**
     * Returns the 6 bytes starting 9 past the match, decoded with the default charset, or null
     * when there is no match; the catch also turns any exception into null.
     */
    public static String findAndExtract(byte[] byteArray) {

        try {
            byte[] searchBytes = {};

            // 搜索字节序列
            int index = indexOfSequence(byteArray, searchBytes);

            if (index != -1) {
                // 提取后面的6个字节
                if (index + 5 < byteArray.length) {
                    byte[] extractedBytes = new byte[6];
                    // indexOfSequence only returns an index whose byte at offset 17 exists, so
                    // this copy of offsets 9 to 14 always fits in the array.
                    System.arraycopy(byteArray, index + 9, extractedBytes, 0, 6);
                    return bytesToString(extractedBytes);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 半寸机
     * */
    public static String findAndExtractHIn(byte[] byteArray) {

        // The body is the same as findAndExtract(byte[]), so both extractions change together.
        try {
            byte[] searchBytes = {};

            // 搜索字节序列
            int index = indexOfSequence(byteArray, searchBytes);

            if (index != -1) {
                // 提取后面的6个字节
                if (index + 5 < byteArray.length) {
                    byte[] extractedBytes = new byte[6];
                    System.arraycopy(byteArray, index + 9, extractedBytes, 0, 6);
                    return bytesToString(extractedBytes);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isValidVersion(String version) {
        Pattern pattern = Pattern.compile("");
        // matches() requires the whole version string to fit the pattern, not a substring of it.
        return pattern.matcher(version).matches();
    }

    /**
     * Works like indexOf but needs 0xFF at offset 17 from the match start, and checks that offset
     * against the length first, so it never reads past the end.
     */
    private static int indexOfSequence(byte[] array, byte[] subArray) {
        for (int i = 0; i <= array.length - subArray.length; i++) {
            boolean found = true;
            for (int j = 0; j < subArray.length; j++) {
                if (i+j < array.length && array[i + j] != subArray[j]) {
                    found = false;
                    break;
                }
            }
            if (found) {
                if (i+17 < array.length && array[i+17] == (byte) 0xFF){
                    return i;
                }


            }
        }
        return -1;
    }


    /**
     * Uses the platform default charset, so non-ASCII bytes may decode differently on different
     * devices.
     */
    private static String bytesToString(byte[] bytes) {
        return new String(bytes);
    }

    public static boolean containsStateSequence(byte[] hexData) {
        byte[] sequence = new byte[]{};
        // 检查输入数组是否为空
        if (hexData == null || hexData.length == 0) {
            return false;
        }
        // 遍历hexData数组
        for (int i = 0; i <= hexData.length - 3; i++) {
            // 如果当前元素与序列的第一个元素匹配
            if (hexData[i] == sequence[0]) {
                // 检查后续的元素是否与序列匹配
                boolean match = true;
                // Same scan as containsSequence with a 3-byte window; containsVersionSequence and
                // containsPowerSequence repeat it.
                for (int j = 1; j < 3; j++) {
                    if (i + j < hexData.length && hexData[i + j] != sequence[j]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsVersionSequence(byte[] hexData) {
        byte[] sequence = new byte[]{};
        // 检查输入数组是否为空
        if (hexData == null || hexData.length == 0) {
            return false;
        }
        // 遍历hexData数组
        for (int i = 0; i <= hexData.length - 3; i++) {
            // 如果当前元素与序列的第一个元素匹配
            if (hexData[i] == sequence[0]) {
                // 检查后续的元素是否与序列匹配
                boolean match = true;
                for (int j = 1; j < 3; j++) {
                    if (i + j < hexData.length && hexData[i + j] != sequence[j]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsPowerSequence(byte[] hexData) {
        byte[] sequence = new byte[]{};
        // 检查输入数组是否为空
        if (hexData == null || hexData.length == 0) {
            return false;
        }
        // 遍历hexData数组
        for (int i = 0; i <= hexData.length - 3; i++) {
            // 如果当前元素与序列的第一个元素匹配
            if (hexData[i] == sequence[0]) {
                // 检查后续的元素是否与序列匹配
                boolean match = true;
                for (int j = 1; j < 3; j++) {
                    if (i + j < hexData.length && hexData[i + j] != sequence[j]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否包含 0x1b,0x05,xx,0x0d,0x0a 格式的数据
     * */
    public static boolean containsPattern(byte[] byteArray) {
        // The middle byte may hold any value; for {00, 1B, 05, 7F, 0D, 0A}, the frame is found at
        // index 1. A null array throws here.
        if (byteArray.length < 5) {
            return false;
        }
        for (int i = 0; i <= byteArray.length - 5; i++) {

            if (byteArray[i] == 0x1b && byteArray[i + 1] == 0x05
                    && byteArray[i + 3] == 0x0d && byteArray[i + 4] == 0x0a) {
                return true;
            }
        }
        return false;
    }

    /**
     * 半寸机：提取 0x1b,0x0b 与 0x0d,0x0a 之间的3个字节
     * */
    public static byte[] containsPatternHIn(byte[] byteArray) {
        // The single 0x00 byte is the result both for input shorter than 7 bytes and for input
        // with no frame, so a 1-byte result means nothing was found.
        byte[] resultStr = new byte[] {0x00};
        // This hex text is only used in the debug log line below.
        String str = Utils.toHex(byteArray," ",0,20);
        if (byteArray.length < 7) {
            return resultStr;
        }
        for (int i = 0; i <= byteArray.length - 7; i++) {

            if (byteArray[i] == 0x1b && byteArray[i + 1] == 0x0b) {
                if (byteArray[i + 5] == 0x0d && byteArray[i + 6] == 0x0a) {
                    // With 1B 0B 01 02 03 0D 0A at index i, the end-exclusive range i + 2 to i + 5
                    // yields {01, 02, 03}; only the first such frame is returned.
                    resultStr = subArrayHIn(byteArray, i+2, i+5);
                    MyLogUtil.d("SDK-DEBUG-LOG","halfInch-Version===resultStr="+Utils.toHex(subArrayHIn(byteArray, i+2, i+5)," ",0,20)+"==primaryData="+str);
                    return resultStr;
                }
            }
        }
        return resultStr; // 如果未找到模式，返回单个0x00字节
    }


    /**
     * endIndex is exclusive, so (src, 2, 5) copies indexes 2, 3 and 4. Invalid input gives an
     * empty array instead of an exception, unlike subarray.
     */
    public static byte[] subArrayHIn(byte[] sourceArray, int startIndex, int endIndex) {
        byte[] returnResultStr = new byte[]{};
        // 检查输入参数的有效性
        if (sourceArray == null) {
            return returnResultStr;
        }
        // Rejects ranges outside the array and empty or reversed ranges; startIndex equal to
        // endIndex also returns an empty array.
        if (startIndex < 0 || endIndex > sourceArray.length || startIndex >= endIndex) {
            return returnResultStr;
        }

        // 计算子数组的长度
        int subArrayLength = endIndex - startIndex;
        returnResultStr = new byte[subArrayLength];

        // 从源数组中复制指定索引范围的元素到新的子数组中
        System.arraycopy(sourceArray, startIndex, returnResultStr, 0, subArrayLength);

        return returnResultStr;
    }

    /**
     * 获取字节数组中两个固定字节序列之间的字节
     * @param array 输入字节数组
     * @return 两个字节序列之间的字节；数组长度不足5时返回0xFF，未找到返回0x00
     */
    public static byte getMiddleByte(byte[] array) throws IllegalArgumentException {
        // Returns 0xFF for input shorter than 5 bytes, 0x00 when no frame is found, and otherwise
        // the middle byte of the first 1B 05 xx 0D 0A frame. A real middle byte of 0x00 or 0xFF
        // looks like those results, so containsPattern tells them apart.
        byte[] resultStr = new byte[] {0x00};
        if (array.length < 5) {
            resultStr[0] = (byte) 0xFF;
            return resultStr[0];
        }
        for (int i = 0; i <= array.length - 5; i++) {

            // Matches the same frame as containsPattern: two header bytes, any byte, then 0D 0A.
            if (array[i] == 0x1b && array[i + 1] == 0x05) {
                if (array[i + 3] == 0x0d && array[i + 4] == 0x0a) {
                    resultStr[0] = array[i+2];
                    return resultStr[0];

                }
            }
        }
        return resultStr[0];
    }

    /**
     * 处理字节数组，去掉末尾所有值为0x00的项
     * @param array 待处理的字节数组
     * @return 去掉末尾0x00后的字节数组
     */
    public static byte[] processByteArray(byte[] array) {
        // 从后向前查找第一个非0x00字节的位置
        int endIndex = -1;
        // Only trailing zeros are dropped; zeros between data bytes stay, so {41, 00, 42, 00, 00}
        // becomes {41, 00, 42}. A null array throws here.
        for (int i = array.length - 1; i >= 0; i--) {
            if (array[i] != 0x00) {
                endIndex = i;
                break;
            }
        }

        // 如果所有字节都是0x00，返回空数组
        if (endIndex == -1) {
            // Covers both an all-zero array and an empty one, since endIndex stays −1 when the
            // loop finds no non-zero byte.
            return new byte[0];
        }

        // 复制从开头到endIndex的所有字节（包括endIndex位置）
        byte[] resultStr = new byte[endIndex + 1];
        System.arraycopy(array, 0, resultStr, 0, resultStr.length);
        return resultStr;
    }
}
