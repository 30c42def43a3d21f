/*
 * Callback receiving the paper-exit sensor's voltage value along with the raw bytes.
 */
package com.milavel.callback;

public interface IPaperExitSensorVoltageCallback {
    void onPaperExitSensorVoltage(int Value, byte[] datas); // 出纸传感器取回的电压值及包含的原始数据
}
