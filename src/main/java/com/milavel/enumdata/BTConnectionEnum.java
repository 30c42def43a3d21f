/*
 * Lists the pairing and connection stages of the Bluetooth link, and each stage can carry a
 * free-text message.
 */
package com.milavel.enumdata;

/**
 * Bluetooth link states reported to BluetoothConnectionListener. The constants are shared, so a
 * message set with setMsg stays on the constant until it is set again.
 */
public enum BTConnectionEnum {
    BT_Connecting, // 连接中
    BT_Connected, // 已连接
    BT_ConnectFailed, // 连接失败
    BT_Disconnected, // 已断开
    BT_Pairing, // 配对中
    BT_Paired, // 已配对
    BT_PairFailed; // 配对失败/取消配对

    private String msg;

    /**
     * Setting the message here changes it for every holder of this constant, so set it right
     * before the state is reported.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
