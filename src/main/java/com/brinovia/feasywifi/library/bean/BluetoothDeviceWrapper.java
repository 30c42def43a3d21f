/*
 * The scan callback builds one for each result. It keeps the device, the resolved name and the raw
 * advertisement bytes as given, and hands the same array back without copying it.
 */
package com.brinovia.feasywifi.library.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A BLE peripheral found by a scan, with what its advertisement said.
 */
public class BluetoothDeviceWrapper {

    private final BluetoothDevice device;
    private final String name;
    private final byte[] advData;

    public BluetoothDeviceWrapper(BluetoothDevice device, String name, byte[] advData) {
        this.device = device;
        this.name = name;
        this.advData = advData;
    }

    /**
     * This reads through to the wrapped device, so that device must not be null.
     */
    public String getAddress() {
        return device.getAddress();
    }

    /**
     * The advertised name, else the name the system knows, else null.
     */
    public String getName() {
        return name;
    }

    public byte[] getAdvData() {
        return advData;
    }
}
