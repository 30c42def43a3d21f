/*
 * Lists the printer conditions a status reply can map to; only PrinterNormal lets a page go ahead.
 */
package com.milavel.enumdata;

/**
 * Printer state decoded from the status byte of a 10 04 04 SS AA reply.
 */
public enum PrinterStateEnum {
    PrinterNormal, // 正常
    PrinterOverHot, // 过热
    PrinterCoverUp, // 开盖
    PrinterWithoutPaper, // 缺纸
    PrinterWithoutCarbonFrame, // 缺碳带
    PrinterThermalModeHaveCarbonFrame // 热敏模式下装有碳带
}
