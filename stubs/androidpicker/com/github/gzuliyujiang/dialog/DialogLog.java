// Stand-in for com.github.gzuliyujiang.dialog.DialogLog (AndroidPicker 4.x, JitPack only): debug log
// of the dialog module.
package com.github.gzuliyujiang.dialog;

import android.util.Log;

public final class DialogLog {
    private static final String TAG = "AndroidPicker";

    public static void print(Object log) {
        if (log instanceof Throwable) {
            Log.d(TAG, Log.getStackTraceString((Throwable) log));
        } else {
            Log.d(TAG, String.valueOf(log));
        }
    }
}
