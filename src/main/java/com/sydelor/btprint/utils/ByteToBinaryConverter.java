/*
 * Turns one byte into its printable bit string by passing it to
 * com.milavel.utils.Utils.convertToBinary.
 */
package com.sydelor.btprint.utils;

import com.milavel.utils.Utils;

public class ByteToBinaryConverter {
    /**
     * Eight binary digits, most significant bit first: 0x24 gives "00100100".
     */
    public static String convertByteToBinary(byte b) {
        return Utils.convertToBinary(b);
    }
}
