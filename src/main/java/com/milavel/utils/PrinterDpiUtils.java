/*
 * Keeps two static maps keyed by Bluetooth name prefix, one holding a DPI value and one holding a
 * printer type. The put methods write both maps together and skip a DPI of 0. Removal drops both
 * entries, but only when a DPI entry exists. The lookup methods trim the device name and cut off
 * its last five characters before querying, so one prefix covers every device sharing it.
 */
package com.milavel.utils;

import java.util.HashMap;

public class PrinterDpiUtils {

    private static HashMap<String, Integer> dpiMap = new HashMap<>();
    private static HashMap<String, Integer> printerTypeMap = new HashMap<>();

    static {
        dpiMap.put("", 300);
        dpiMap.put("", 300);
        dpiMap.put("", 300);
        dpiMap.put("", 300);
        dpiMap.put("", 203);
        dpiMap.put("", 203);
        dpiMap.put("", 203);
        dpiMap.put("", 203);

        printerTypeMap.put("", 1);
        printerTypeMap.put("", 1);
        printerTypeMap.put("", 1);
        printerTypeMap.put("", 1);

        printerTypeMap.put("", 1);
        printerTypeMap.put("", 1);
        printerTypeMap.put("", 1);
        printerTypeMap.put("", 1);

    }

    public static HashMap<String, Integer> getDpiMap() {
        return dpiMap;
    }

    /**
     * This instance method replaces the shared static DPI map but leaves printerTypeMap unchanged.
     */
    public void setDpiMap(HashMap<String, Integer> dpiMap) {
        PrinterDpiUtils.dpiMap = dpiMap;
    }

    /**
     * @param btName 蓝牙名称
     * @param dpi    Dpi
     */
    public static void putBtNameInDpiMap(String btName, int dpi) {
        if (btName == null || btName.equals("")) {
            return;
        }
        // A DPI of 0 counts as no value and registers nothing. This form always records type 1.
        if (dpi != 0) {
            dpiMap.put(btName, dpi);
            printerTypeMap.put(btName, 1);
        }
    }

    /**
     * @param btName 蓝牙名称
     * @param dpi    Dpi
     * @param type   类型
     */
    public static void putBtNameInDpiMap(String btName, int dpi, int type) {
        if (btName == null || btName.equals("")) {
            return;
        }
        if (dpi != 0) {
            dpiMap.put(btName, dpi);
            printerTypeMap.put(btName, type);
        }
    }

    /**
     * @param btName 蓝牙名称
     */
    public static void removeBtNameFromDpiMap(String btName) {
        if (btName == null || btName.equals("")) {
            return;
        }
        // Presence in dpiMap decides whether either entry is removed.
        if (dpiMap.get(btName) != null) {
            dpiMap.remove(btName);
            printerTypeMap.remove(btName);
        }
    }

    public static boolean is300Dpi(String btName) {
        if (btName == null) {
            return false;
        }
        // For names longer than five characters, an unregistered prefix returns false. For
        // example, "ABC-12345" is looked up as "ABC-".
        if (btName.length() > 5 && dpiMap.get(removeLastFiveChars(btName)) == null) {
            return false;
        }
        return dpiMap.get(removeLastFiveChars(btName)) == 300;
    }

    public static boolean is200Dpi(String btName) {
        if (btName == null) {
            return false;
        }
        if (btName.length() > 5 && dpiMap.get(removeLastFiveChars(btName)) == null) {
            return false;
        }
        return dpiMap.get(removeLastFiveChars(btName)) == 203;
    }

    public static int checkPrinterType(String btName) {
        if (btName == null) {
            return 0;
        }
        if (btName.length() > 5 && dpiMap.get(removeLastFiveChars(btName)) == null) {
            return 0;
        }
        // Returns the type stored for the same prefix that passed the DPI check.
        return printerTypeMap.get(removeLastFiveChars(btName));
    }

    /**
     * 获取去掉最后五个字符之后的字符串
     *
     * @param str 要处理的字符串
     * @return 去掉首尾空白并去掉最后五个字符后的字符串，如果去掉空白后长度小于等于五，则返回空字符串
     */
    public static String removeLastFiveChars(String str) {
        // Trimming happens first, so surrounding spaces are not among the five removed characters.
        // For example, " P1234ABCDE " becomes "P1234".
        String trimStr = str.trim();

        if (trimStr == null || trimStr.length() <= 5) {
            return "";
        }
        return trimStr.substring(0, trimStr.length() - 5);
    }
}
