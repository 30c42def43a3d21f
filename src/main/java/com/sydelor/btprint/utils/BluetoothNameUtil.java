/*
 * Wraps the Kotlin object BtNameManager.INSTANCE so Java callers reach the renaming through one
 * static call.
 */
package com.sydelor.btprint.utils;

/**
 * Display name of a printer, as BtNameManager.renameBluetooth gives it; null stays null.
 */
public class BluetoothNameUtil {
    public static String renameBluetooth(String name) {
        return name == null ? null : BtNameManager.INSTANCE.renameBluetooth(name);
    }
}
