/*
 * Reads the active network from ConnectivityManager and reports it as a type-name string.
 */
package com.sydelor.btprint.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Type of the active network, or "disconnect" when there is none.
 */
public class NetWorkUtils {

    /**
     * "disconnect" when no network is connected, else the type name of the active one
     * ("WIFI", "MOBILE", "ETHERNET", ...).
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // isConnected is false for a network that exists but is still connecting or is suspended,
        // so that case also reports "disconnect".
        if (info == null || !info.isConnected()) {
            return "disconnect";
        }
        return info.getTypeName();
    }
}
