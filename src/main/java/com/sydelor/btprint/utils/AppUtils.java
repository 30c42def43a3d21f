/*
 * Stores the Application in a static field; init must run before any other call, or those calls
 * throw NullPointerException.
 */
package com.sydelor.btprint.utils;

import android.app.Application;
import android.util.TypedValue;

import androidx.annotation.StringRes;

/**
 * App-wide helpers that need the Application: localized strings and dp conversion.
 */
public class AppUtils {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static String getLocalString(@StringRes int resId) {
        return sApp.getString(resId);
    }

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.625 is 26.25, so the result is
        // 26.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                sApp.getResources().getDisplayMetrics()) + 0.5f);
    }
}
