package com.milavel.constant;

/**
 * Codes are plain ints from 0 to 7; keep each value unique so callers can tell the errors apart.
 */
public class ErrorOTAConst {
    public static final int Error_OTA_disconnect = 0; // 蓝牙连接错误
    public static final int Error_OTA_Lower_Pc_Receive_Timeout = 1;   // 下位机接收超时
    public static final int Error_OTA_Lower_Pc_Crc_Error = 2; // 下位机数据校验错误
    public static final int Error_OTA_Lower_Pc_Bin_Error = 3; // 下位机 bin 错误
    public static final int Error_OTA_Lower_Pc_Upgrade_Timeout = 4; // 下位机升级超时
    public static final int Error_OTA_Lower_PcToBoot_Timeout = 5;   // 下位机程序跳转超时
    public static final int Error_OTA_Bin_File_No_Exist = 6; // 下位机的 bin 文件不存在或无权访问
    public static final int Error_OTA_Is_Printing_Now = 7; // 正在打印中，无法 ota
}
