/*
 * Task kinds a Bluetooth routine can run: none, read power, or read status.
 */
package com.sydelor.btprint.enumdata;

public enum BluetoothTaskEnum {
    BLUETOOTH_Null_TASK,//空任务

    BLUETOOTH_Read_Power_TASK,//读取电量
    BLUETOOTH_Read_Status_TASK,//读取状态
}
