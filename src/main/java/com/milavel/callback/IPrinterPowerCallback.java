/*
 * One-method listener that a caller implements to receive battery readings from the printer.
 */
package com.milavel.callback;

/**
 * Passes the battery voltage in millivolts together with the raw reply it came from.
 */
public interface IPrinterPowerCallback {
    void onPrinterPower(int power, byte[] datas); // 电池电压(mV)及包含的原始数据
}
