/*
 * Reads the name of the BTManager singleton's last connection and tests it by substring or prefix.
 * If the manager, connection, device or name is missing, the null chain leaves each check false.
 */
package com.sydelor.btprint.utils

import cn.wandersnail.bluetooth.BTManager

object BluetoothManager {

    /**
     * Replaces every occurrence of the first marker that matches, so JXM800R08 becomes TP800R08
     * and JXD800R12P becomes TPD800R12P. A name with neither marker is returned unchanged.
     */
    fun renameBluetooth(name: String): String {
        var rename = name
        if (name.contains("JXM")) {
            rename = name.replace("JXM", "TP")
        } else if (name.contains("JXD")) {
            rename = name.replace("JXD", "TPD")
        }
        return rename
    }


    fun checkRT12(): Boolean {
        var result = false
        val name = BTManager.getInstance()?.lastConnection?.device?.name
        if (name != null) {
            result = name.contains("JXD800R12P")
        }
        return result
    }

    fun check800R08PrintAfterSend(): Boolean {
        var result = false
        val name = BTManager.getInstance()?.lastConnection?.device?.name
        if (name != null) {
            result = name.contains("JXM800R08")
        }
        return result
    }

    /**
     * This is a prefix rule, and TPD also matches a name already renamed from JXD by
     * renameBluetooth.
     */
    fun check800R08PrintWhenSend(): Boolean {
        var result = false
        val name = BTManager.getInstance()?.lastConnection?.device?.name
        if (name != null) {
            result = name.startsWith("ATD")
                    || name.startsWith("JXD")
                    || name.startsWith("TPD")
                    || name.startsWith("JD")
                    || name.startsWith("TD-810")
                    || name.startsWith("TDN")
        }
        return result
    }
}
