/*
 * Callbacks for a device scan: start, stop, each device found with its signal strength, and a
 * prompt when Bluetooth is off.
 */
package com.milavel.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Discovery callbacks of BTPrinterManager; the device callbacks run on a background thread.
 */
public interface BTDeviceDiscoveryListener {
    void onDiscoverStart(); // 开始扫描

    void onDiscoverStop(); // 扫描结束

    void onDiscoveryDevice(BluetoothDevice device, int rssi); // 扫描到可用的设备

    void onEnableBtTip(); // 请先打开手机蓝牙
}
