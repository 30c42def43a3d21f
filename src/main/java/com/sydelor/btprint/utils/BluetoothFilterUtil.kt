/*
 * Classifies a printer by its Bluetooth device name using case-sensitive prefix tests. The first
 * check takes a raw name string, and the others read the name from a Connection's device. The
 * prefix sets overlap, so one connection can pass several checks at once. For example, JXD800R08P
 * passes both allowPrintDevice and printWhileTransferring, and JXD800R12P passes both
 * allowPrintDevice and isHeatPrinter.
 */
package com.sydelor.btprint.utils

import cn.wandersnail.bluetooth.Connection

object BluetoothFilterUtil {
    /**
     * 蓝牙过滤
     */
    fun bluetoothFilter(blName: String): Boolean {
        // The match is case-sensitive, so TP-01 is accepted while tp-01 is rejected.
        return blName.startsWith("TP") || blName.startsWith("JX") || blName.startsWith("PRINT") ||
                blName.startsWith("YD") || blName.startsWith("DM") || blName.startsWith("TD")
    }

    //发完数据后再打印标签 800R08P
    fun printWhenDoneSend(connection: Connection): Boolean {
        var boo = false
        val name = connection.device.name
        // Because startsWith is used, any name beginning with JXM800R08, the P variant included,
        // returns true.
        if (name.startsWith("JXM800R08") || name.startsWith("JXM800R08P")) {
            boo = true
        }
        return boo
    }

    //打印数据时就打印的设备 800R08P
    fun printWhileTransferring(connection: Connection): Boolean {
        var boo = false
        val name = connection.device.name
        if (name.startsWith("JXD800R08") || name.startsWith("JXD800R08P")) {
            boo = true
        }
        return boo
    }

    //可使用的打印机
    fun allowPrintDevice(connection: Connection): Boolean {
        var boo = false
        val name = connection.device.name
        // Accepts a name that starts with any listed prefix. JXPRINTER already covers
        // JXPRINTER0023, and PRINTER-- needs both dashes.
        if (name.startsWith("JXM800R08") || name.startsWith("JXM800R08P")
            || name.startsWith("JXD800R08") || name.startsWith("JXD800R08P")
            || name.startsWith("ATD800R08P") || name.startsWith("ATD800R08") ||
            name.startsWith("JX200R06") || name.startsWith("JX200R06P") ||
            name.startsWith("JXPRINTER0023") || name.startsWith("JX400R06")
            || name.startsWith("JX400R06P") || name.startsWith("PRINTER--")
            || name.startsWith("JXM800R08P") || name.startsWith("JXD800R08P")
            || name.startsWith("JD800R03") || name.startsWith("JXM800R08")
            || name.startsWith("JXD800R08") || name.startsWith("JXD800R12P") ||
            name.startsWith("JXPRINTER")
        ) {
            boo = true
        }
        return boo
    }

    fun isHeatPrinter(connection: Connection): Boolean {
        var boo = false
        val name = connection.device.name
        // Only the JXD800R12P prefix counts, so an ATD800R12P name is not a heat printer here,
        // unlike in BtNameManager.checkRT12.
        if (name.startsWith("JXD800R12P")) {
            boo = true
        }
        return boo
    }
}
