/*
 * Callback for Bluetooth adapter on/off and enable events, plus a GPS permission tip and
 * permission failure.
 */
package com.milavel.callback;

public interface BluetoothPermissionCallBack {
    void onBlueToothEnabled();//蓝牙已经打开

    void onBluetoothAdapterStateOff();//蓝牙已经关闭

    void onBluetoothAdapterStateOn();//蓝牙已经打开

    void permissionGPSTip();
    void permissionFailed();
}
