/*
 * Writes a long message to the error log in pieces of at most 3072 characters.
 */
package com.sydelor.btprint.utils;

import android.util.Log;

/**
 * 长字符串日志打印
 */
public class LongLogUtil {

    public static void e(String tag, String msg) {

        // A null or empty tag or message logs nothing.
        if (tag == null || tag.length() == 0
                || msg == null || msg.length() == 0)
            return;

        int segmentSize = 3 * 1024;
        long length = msg.length();

        if (length <= segmentSize) {// 长度小于等于限制直接打印
            Log.e(tag, msg);
        } else {
            // A 7000-character message is logged as 3072, then 3072, then a final 856 characters.
            while (msg.length() > segmentSize) {// 循环分段打印日志
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.e(tag, logContent);
            }
            Log.e(tag, msg);// 打印剩余日志
        }
    }
}
