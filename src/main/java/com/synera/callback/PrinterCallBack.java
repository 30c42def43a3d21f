/*
 * Listener for printer events: the Bluetooth adapter state, the link state per device, the decoded
 * printer status, and the outcome of each bitmap write.
 */
package com.synera.callback;

import android.bluetooth.BluetoothDevice;

import com.sydelor.btprint.enumdata.PrinterLinkEnum;
import com.sydelor.btprint.enumdata.PrinterWorkStatusEnum;

public interface PrinterCallBack {
    void onBluetoothAdapterStateChanged(int state); // 手机蓝牙开关状态

    void onConnectionStateChanged(BluetoothDevice device, PrinterLinkEnum state); // 连接状态

    void onReadStatusCallBack(PrinterWorkStatusEnum status); // 打印机状态

    void onSendBitmapCallBack(BluetoothDevice device, byte[] value, boolean isSuccess); // 图片数据发送结果
}
