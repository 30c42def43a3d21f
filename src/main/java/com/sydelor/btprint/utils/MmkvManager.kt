/*
 * Single access point for app settings kept in MMKV. It offers generic string, boolean and float
 * accessors, plus typed ones for the print mode and the server address. Every accessor looks up
 * MMKV.defaultMMKV() when it runs instead of holding the store, so nothing here touches MMKV until
 * the first call.
 */
package com.sydelor.btprint.utils

import com.sydelor.btprint.network.support.ApiConstants
import com.tencent.mmkv.MMKV

/**
 * Key-value settings in the default MMKV store (MMKV.initialize runs in App.onCreate).
 */
object MmkvManager {
    private const val KEY_PRINT_MODE = "printMode"
    private const val KEY_BASE_SERVER = "baseServer"

    /** RT12 print mode: 1 thermal, 2 thermal transfer (ribbon). */
    const val PRINT_MODE_THERMAL = 1
    const val PRINT_MODE_HOT_TRANSFER = 2

    private val mmkv: MMKV
        get() = MMKV.defaultMMKV()

    fun encodeAnyString(key: String, value: String?) {
        mmkv.encode(key, value)
    }

    /** null when the key was never written. */
    fun decodeAnyString(key: String): String? = mmkv.decodeString(key)

    fun encodeAnyBol(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    /**
     * A key that was never written reads as false.
     */
    fun decodeAnyBol(key: String): Boolean = mmkv.decodeBool(key, false)

    /**
     * defaultValue is returned only when the key is absent.
     */
    fun decodeAnyFloat(key: String, defaultValue: Float): Float = mmkv.decodeFloat(key, defaultValue)

    fun encodePrintMode(mode: Int) {
        mmkv.encode(KEY_PRINT_MODE, mode)
    }

    /** Thermal until the user switches. */
    fun decodePrintMode(): Int = mmkv.decodeInt(KEY_PRINT_MODE, PRINT_MODE_THERMAL)

    fun isThermalMode(): Boolean = decodePrintMode() == PRINT_MODE_THERMAL

    fun isHotTransferMode(): Boolean = decodePrintMode() == PRINT_MODE_HOT_TRANSFER

    fun setBaseServer(url: String) {
        mmkv.encode(KEY_BASE_SERVER, url)
    }

    /**
     * Falls back to ApiConstants.APP_BASE_URL both when the key is absent and when decodeString
     * yields null, so callers get the default URL rather than null.
     */
    fun getBaseServer(): String = mmkv.decodeString(KEY_BASE_SERVER, ApiConstants.APP_BASE_URL) ?: ApiConstants.APP_BASE_URL
}
