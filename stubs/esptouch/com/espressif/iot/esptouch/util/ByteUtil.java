// Stand-in for EspTouch (com.espressif.iot.esptouch, not served by Maven Central): text to bytes.
package com.espressif.iot.esptouch.util;

import java.nio.charset.StandardCharsets;

public class ByteUtil {

    /**
     * UTF-8 bytes of the text; null stays null (an open network has no password).
     */
    public static byte[] getBytesByString(String string) {
        return string == null ? null : string.getBytes(StandardCharsets.UTF_8);
    }
}
