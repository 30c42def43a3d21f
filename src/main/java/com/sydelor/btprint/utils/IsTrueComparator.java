/*
 * Sorts devices with connection state 4 ahead of all others; every other pair compares equal, so a
 * stable sort keeps their relative order.
 */
package com.sydelor.btprint.utils;

import com.sydelor.btprint.adapter.DeviceInfoAdapter;

import java.util.Comparator;

public class IsTrueComparator implements Comparator<DeviceInfoAdapter.DataBean> {
    @Override
    public int compare(DeviceInfoAdapter.DataBean d1, DeviceInfoAdapter.DataBean d2) {
        // 连接状态为 4 的设备排在前面
        if (d1.getConnectionState() == 4 && d2.getConnectionState() != 4) {
            return -1;
        } else if (d1.getConnectionState() != 4 && d2.getConnectionState() == 4) {
            return 1;
        } else {
            return 0;
        }
    }
}
