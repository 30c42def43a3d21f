/*
 * Lists the stages of a firmware upgrade, each paired with an integer index.
 */
package com.milavel.enumdata;

/**
 * OTA progress states. For OTA_Error the index is one of the ErrorOTAConst codes (0..7), -1 when
 * the cause is unknown; setIndex writes onto the shared constant.
 */
public enum OTAStateEnum {
    /**
     * Every state except OTA_Error starts at index 1, and only OTA_Error is given a meaningful
     * index.
     */
    OTA_Initializing(1), // 初始化
    OTA_Boot_Suc(1), // 进入boot成功
    OTA_Transferring_Data(1), // 传输升级包
    OTA_Upgrading(1), // 升级中
    OTA_Upgrade_Suc(1), // 升级成功
    OTA_Error(-1); // 升级失败

    private int index;

    OTAStateEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Writes onto the single shared constant, so a later error overwrites the index an earlier
     * listener saw.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
