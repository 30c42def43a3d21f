/*
 * View contract for the Bluetooth device manager screen. It is called back as discovery starts and
 * stops, as devices are found with their signal strength, and as connection and power state
 * change. Its second half carries the same lower-unit callbacks as IOTAView, covering the version
 * readout, configuration details, upgrade file download, entry into boot mode and upgrade
 * completion.
 */
package com.sydelor.btprint.ui.view;

import android.bluetooth.BluetoothDevice;

import com.dalvevex.frame.mvp.base.BaseView;
import com.sydelor.btprint.bean.BaseEntity;
import com.sydelor.btprint.bean.LowerPcEntity;

public interface IBluetoothDeviceManagerView extends BaseView {

    /**
     * 文本提示
     */
    void showToast(int resId);

    /**
     * Discovery Start
     */
    void onDiscoveryStart();

    /**
     * Discovery Stop
     */
    void onDiscoveryStop();

    /**
     * 权限被禁止提示
     */
    void openPermissionTip(String permissions);

    /**
     * 发现蓝牙设备
     */
    void onFoundBluetoothDevice(BluetoothDevice device, int rssi);

    /**
     * 发现蓝牙Wifi打印设备
     */
    void onFoundBluetoothWifiDevice(BluetoothDevice device, int rssi);

    /**
     * 设置连接状态和连接按钮状态
     */
    void setDeviceStatus(String states);

    /**
     * 设置电量状态
     */
    void setPowerStatus(String powerStatusDesc);

    /**
     * 设置设备连接上成功的信息
     */
    void setConnectSuccess(BluetoothDevice bluetoothDevice);
    //======================下位机检测开始=======================//

    /**
     * 下位机软硬件版本
     */
    void lowerPcSoftVer(String softVer, String hardVer);

    /**
     * 下位机配置详情
     */
    void checkoutLowerPcDetail(BaseEntity<LowerPcEntity> lowerPcEntity);

    /**
     * 升级文件下载成功
     */
    void downloadUpgradeFileSuc(String fileName);

    /**
     * 进入Boot模式成功
     */
    void toBootSuc();

    /**
     * 下位机升级成功
     */
    void upgradeLowerPcSuc();
    //======================下位机检测结束=======================//

}
