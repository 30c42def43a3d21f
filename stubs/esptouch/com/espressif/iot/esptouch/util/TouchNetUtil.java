// Stand-in for EspTouch (com.espressif.iot.esptouch, not served by Maven Central): MAC text to bytes.
package com.espressif.iot.esptouch.util;

public class TouchNetUtil {

    /**
     * "aa:bb:cc:dd:ee:ff" (":" or "-" between the pairs, or none) to its 6 bytes.
     */
    public static byte[] parseBssid2bytes(String bssid) {
        String hex = bssid.replace(":", "").replace("-", "");
        if (hex.length() != 12) {
            throw new IllegalArgumentException("bssid: " + bssid);
        }
        byte[] result = new byte[6];
        for (int i = 0; i < 6; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
