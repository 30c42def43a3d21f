/*
 * Declaration order fixes the ordinals, from 0 for no status yet to 4 for cover open.
 */
package com.sydelor.btprint.enumdata;

/**
 * 打印机工作状态（旧版打印任务解析的状态回复）
 */
public enum PrinterWorkStatusEnum {
    PRINTER_WORK_Null_ENUM, // 尚未收到状态
    PRINTER_WORK_Normal_ENUM, // 正常
    PRINTER_WORK_Hot_ENUM, // 过热
    PRINTER_WORK_NoPage_ENUM, // 缺纸
    PRINTER_WORK_UNPACK_ENUM // 开盖
}
