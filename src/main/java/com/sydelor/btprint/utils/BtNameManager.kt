/*
 * Answers model questions about the printer connected through the SDK's BTPrinterManager by
 * testing its connected name for substrings. Apart from checkBtConnection and renameBluetooth,
 * each check reads the name again on every call. Results therefore follow reconnects without any
 * cached state, and a null name makes a check false. Because contains is used, a marker anywhere
 * in the name counts. One name can satisfy several checks: JXD800R08P passes both check800R08P and
 * check800R08.
 */
package com.sydelor.btprint.utils

import android.util.Log

import com.milavel.BTPrinterManager

object BtNameManager {
    /**
     * 判断蓝牙是否连接
     */
    fun checkBtConnection(): Boolean = BTPrinterManager.getInstance().isConnected

    /**
     * Unlike BluetoothManager.renameBluetooth, a name with neither JXM nor JXD yields an empty
     * string instead of the input. On a match, every occurrence is replaced, so JXM800R08 gives
     * TP800R08.
     */
    fun renameBluetooth(name: String): String {
        var rename = ""
        if (name.contains("JXM")) {
            rename = name.replace("JXM", "TP")
        } else if (name.contains("JXD")) {
            rename = name.replace("JXD", "TPD")
        }
        return rename
    }

    fun checkRT12(): Boolean {
        var result = false
        val btName = BTPrinterManager.getInstance().connectedBtName
        if (btName != null) {
            // Both branches test the same markers, so the result is true exactly when the name
            // contains JXD800R12P or ATD800R12P.
            result = if (btName.contains("JXD800R12P") || btName.contains("ATD800R12P")) {
                true
            } else btName.contains("JXD800R12P") || btName.contains("ATD800R12P")
        }
        return result
    }

    fun check800R08P(): Boolean {
        var result = false
        val btName = BTPrinterManager.getInstance().connectedBtName
        if (btName != null) {
            result = if (btName.contains("JXM800R08P") || btName.contains("JXD800R08P")) {
                true
            } else btName.contains("JXM800R08P") || btName.contains("JXD800R08P")
        }
        return result
    }

    fun check800R21(): Boolean {
        var result = false
        val btName = BTPrinterManager.getInstance().connectedBtName
        if (btName != null) {
            // As in the other model checks, the outcome is simply whether either marker, ATD800R21
            // or JXD800R21, appears in the name.
            result = if (btName.contains("ATD800R21") || btName.contains("JXD800R21")) {
                true
            } else btName.contains("ATD800R21") || btName.contains("JXD800R21")
        }
        return result
    }

    fun check400R(): Boolean {
        var result = false
        val btName = BTPrinterManager.getInstance().connectedBtName
        if (btName != null) {
            // Uses the same JX400R06 substring test as sendDataWithoutCondition and also logs the
            // result.
            result = btName.contains("JX400R06")
        }
        Log.d("check400R", "=result=$result")
        return result
    }

    fun sendDataWithoutCondition(): Boolean {
        var result = false
        val btName = BTPrinterManager.getInstance().connectedBtName
        if (btName != null) {
            result = btName.contains("JX400R06")
        }
        return result
    }

    fun check800R25(): Boolean {
        var result = false
        val btName = BTPrinterManager.getInstance().connectedBtName
        if (btName != null) {
            result = if (btName.contains("JXD800R25") || btName.contains("JXM800R25")) {
                true
            } else btName.contains("JXD800R25") || btName.contains("JXM800R25")
        }
        return result
    }

    fun check800R03(): Boolean {
        var result = false
        val btName = BTPrinterManager.getInstance().connectedBtName
        if (btName != null) {
            // The net result is true when the name contains any of JD800R03, JXPRINTER or
            // JX800R03.
            result =
                if (btName.contains("JD800R03") || btName.contains("JXPRINTER") || btName.contains("JX800R03")) {
                    true
                } else if (btName.contains("JXPRINTER")) {
                    true
                } else btName.contains("JD800R03")
        }
        return result
    }


    /**
     * 可打印标签的数据接收中的800R08
     */
    fun check800R08(): Boolean {
        var result = false
        val btName = BTPrinterManager.getInstance().connectedBtName
        if (btName != null) {
            // JXPR also matches every JXPRINTER name, so those printers count as 800R08 here too.
            result =
                if (btName.contains("JXM800R08") || btName.contains("ATD800R08")
                    || btName.contains("JXD800R08") || btName.contains("JXPR")
                ) {
                    true
                } else btName.contains("JXM800R08") || btName.contains("ATD800R08")
                        || btName.contains("JXD800R08") || btName.contains("JXPR")
        }
        return result
    }

    /**
     * 发送完成后打印的标签机
     */
    fun checkPrintAfterSend(): Boolean {
        var result = false
        val btName = BTPrinterManager.getInstance().connectedBtName
        if (btName != null) {
            // Excludes the P variant. JXM800R08 and JXPRINTER0023 give true, while JXM800R08P
            // gives false unless it also contains JXPRINTER.
            result = if (
                (btName.contains("JXM800R08") && !btName.contains("JXM800R08P"))
                || btName.contains("JXPRINTER")
            ) {
                true
            } else (btName.contains("JXM800R08") && !btName.contains("JXM800R08P"))
                    || btName.contains("JXPRINTER")
        }
        return result
    }
}
