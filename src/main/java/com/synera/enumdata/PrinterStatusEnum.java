package com.synera.enumdata;

/**
 * 打印机工作状态
 */
public enum PrinterStatusEnum {
    PRINTER_WORK_Normal_ENUM, // 正常
    PRINTER_WORK_Hot_ENUM, // 过热
    PRINTER_WORK_NoPage_ENUM // 缺纸
}
