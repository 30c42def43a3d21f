// Stand-in for StringUtils of the cn.wandersnail commons library (not served by Maven Central).
package cn.wandersnail.commons.util;

public class StringUtils {

    /**
     * Bytes as upper-case hex pairs joined by separator, e.g. {0x10, 0x04} with " " gives "10 04".
     * A null array gives "".
     */
    public static String toHex(byte[] bytes, String separator) {
        if (bytes == null) {
            return "";
        }
        String sep = separator == null ? "" : separator;
        StringBuilder sb = new StringBuilder(bytes.length * (2 + sep.length()));
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            String hex = Integer.toHexString(bytes[i] & 0xFF).toUpperCase();
            if (hex.length() < 2) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
