package com.brinovia.feasywifi.library.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A BLE peripheral found by a scan, with what its advertisement said.
 */
public class BluetoothDeviceWrapper {

    private final BluetoothDevice device;
    private final String name;
    private final int rssi;
    private final byte[] advData;

    public BluetoothDeviceWrapper(BluetoothDevice device, String name, int rssi, byte[] advData) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
        this.advData = advData;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    /**
     * The advertised name, else the name the system knows, else null.
     */
    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getAdvData() {
        return advData;
    }
}
