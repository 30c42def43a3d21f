// Stand-in for com.umeng.umcrash.UMCrash (Umeng crash SDK, native code): custom crash logs are only
// written to the log, nothing is uploaded.
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {
    private static final String TAG = "UMCrash";

    public static void generateCustomLog(String log, String type) {
        Log.w(TAG, type + ": " + log);
    }

    public static void generateCustomLog(Throwable t, String type) {
        Log.w(TAG, type, t);
    }
}
