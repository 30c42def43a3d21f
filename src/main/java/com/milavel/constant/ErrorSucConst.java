/*
 * String messages for connection errors, write errors and write success. All are compile-time
 * constants, so Java inlines them where they are used. The write-success text ends in a trailing
 * space, so it reads as a prefix that a length can be appended to.
 */
package com.milavel.constant;

public class ErrorSucConst {

    // 连接时，蓝牙名称不合法（空字符串）或者不存在在初始化时的 availableList 中
    public static final String Error_Invalid_Bt_Name_Or_None_In_AvailableList = "error: check the bluetooth name or put the valid btName in availableList";

    // 【错误提示】
    public static final String Error_BT_connection = "error: check the bluetooth connection"; // 尚未连接到蓝牙
    public static final String Error_BT_available = "error: check the mobile's bluetooth is on. "; // 无可用蓝牙
    public static final String Error_BP_Is_Null = "error：check the bimap"; // bitmap 不合法
    public static final String Error_BT_write_disconnected = "error: write failed, bluetooth disconnected"; // 蓝牙已断开连接
    public static final String Error_BT_write_from_exception = "error: write failed, "; // 写入蓝牙数据错误
    public static final String Suc_BT_write_from = "write suc, the data of length is "; // 写入蓝牙数据成功


}
