/*
 * Forwards Bluetooth MAC checks and two-byte reads unchanged to BTUtils and ReadPrinterDataUtils,
 * so callers here need not use those classes directly.
 */
package com.sydelor.btprint.threer.utils;

import com.milavel.utils.BTUtils;
import com.milavel.utils.ReadPrinterDataUtils;

public class ByteUtil {
    // 蓝牙 MAC 地址格式校验
    public static boolean isValidMacAddress(String address) {
        return BTUtils.isValidMacAddress(address);
    }

    // 从 startIndex 起两个字节的大端整数：high x 256 + low
    public static int bytesToInt2(byte[] array, int startIndex) {
        return ReadPrinterDataUtils.bytesToInt2(array, startIndex);
    }
}
