/*
 * View contract for the OTA screen. It shows the device's connection and power status and follows
 * the lower unit through the version readout, configuration check, upgrade file download, entry
 * into boot mode and upgrade completion.
 */
package com.sydelor.btprint.ui.view;

import com.dalvevex.frame.mvp.base.BaseView;
import com.sydelor.btprint.bean.BaseEntity;
import com.sydelor.btprint.bean.LowerPcEntity;

public interface IOTAView extends BaseView {

    /**
     * OTA Device Status
     */
    void setDeviceStatus(String states);

    /**
     * OTA Power State
     */
    void setPowerStatus(String powerStatusDesc);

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
}
