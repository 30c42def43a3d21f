/*
 * Lists the ribbon and direct-thermal modes, which decide which normal printing state gets
 * reported.
 */
package com.milavel.enumdata;

/**
 * RT12打印模式：热转印（碳带）或热敏纸
 */
public enum RT12PrintModeEnum {
    Hot_Transfer_Mode, // 热转印模式
    Thermal_Mode // 热敏模式
}
