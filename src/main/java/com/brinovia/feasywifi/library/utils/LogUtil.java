/*
 * Wraps Android's Log behind a constant on/off switch and a numeric level threshold, and puts a
 * local timestamp in front of each message.
 */
package com.brinovia.feasywifi.library.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具类
 */

public class LogUtil {

    /**
     * 是否输出日志的开关
     */
    public static final boolean COMPILE_LOG = true;

    private static int logLevel = 4; // 日志打印等级，0不打印，1显示Error级别日志，2显示Warn以上级别日志，3显示INFO以上级别日志，4显示DEBUG以上级别日志

    private static int debugLevel = 4; // 日志打印等级

    private static int infoLevel = 3; // 日志打印等级

    private static int warnLevel = 2; // 日志打印等级

    private static int errorLevel = 1; // 日志打印等级

    private static String formatTimestamp() {
        // A new formatter is built on each call, and the timestamp is joined to msg with no
        // separator.
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS").format(new Date());
    }

    /**
     * Debug级别Log
     */
    public static void d(String tag, String msg) {
        // Each method prints when logLevel is at least its own level; with logLevel set to 2, only
        // w (2 >= 2) and e (2 >= 1) would print.
        if (COMPILE_LOG && logLevel >= debugLevel) {
            Log.d(tag, formatTimestamp() + msg);
        }
    }

    /**
     * Error级别Log
     */
    public static void e(String tag, String msg) {
        if (COMPILE_LOG && logLevel >= errorLevel) {
            Log.e(tag, formatTimestamp() + msg);
        }
    }

    /**
     * Info级别Log
     */
    public static void i(String tag, String msg) {
        if (COMPILE_LOG && logLevel >= infoLevel) {
            Log.i(tag, formatTimestamp() + msg);
        }
    }

    /**
     * Warn级别Log
     */
    public static void w(String tag, String msg) {
        if (COMPILE_LOG && logLevel >= warnLevel) {
            Log.w(tag, formatTimestamp() + msg);
        }
    }
}
