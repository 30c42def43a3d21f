/*
 * Callback receiving the paper-feed sensor's voltage value along with the raw bytes.
 */
package com.milavel.callback;

public interface IPaperFeedSensorVoltageCallback {
    void onPaperFeedSensorVoltage(int Value, byte[] datas); // 进纸传感器取回的电压值及包含的原始数据
}
