package com.milavel.utils;

import java.util.regex.Pattern;

public class BTUtils {
    private static final Pattern MAC = Pattern.compile("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$");

    /**
     * 蓝牙 MAC 地址格式校验：六组两位十六进制数，以冒号分隔（如 60:6E:72:A0:19:09），大小写均可
     */
    public static boolean isValidMacAddress(String macAddress) {
        return macAddress != null && MAC.matcher(macAddress).matches();
    }
}
