/*
 * Callback receiving the through-beam sensor's voltage value along with the raw bytes.
 */
package com.milavel.callback;

public interface IThroughBeamSensorVoltageCallback {
    void onThroughBeamSensorVoltage(int Value, byte[] datas); // 透射传感器取回的电压值及包含的原始数据
}
