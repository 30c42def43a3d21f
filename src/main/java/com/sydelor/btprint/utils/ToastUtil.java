/*
 * Shows short toasts using AppContext.getContext(), so callers need no Context of their own; both
 * overloads behave the same.
 */
package com.sydelor.btprint.utils;

import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Short toasts from a string resource.
 */
public class ToastUtil {
    public static void toastShort(@StringRes int resId) {
        Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void toastShort(String msg) {
        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
