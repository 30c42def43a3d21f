/*
 * Receives link state changes with the device name and address, and a notice when a code's address
 * is invalid.
 */
package com.milavel.listener;

import com.milavel.enumdata.BTConnectionEnum;

public interface BluetoothConnectionListener {
    void onConnectionState(BTConnectionEnum state, String btName, String macAdr); // 连接状态

    void onQRCodeInvalidIip(); // 二维码中的蓝牙地址不合法
}
