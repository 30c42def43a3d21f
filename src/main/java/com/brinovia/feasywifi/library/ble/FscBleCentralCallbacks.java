/*
 * Events come in the order of a link. Scans report found peripherals, then the data link reports
 * connected once. Any number of received and sent packets follow, and the link ends with
 * disconnected. Each packet arrives as text, as hex digits and as its bytes.
 */
package com.brinovia.feasywifi.library.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper;

/**
 * Events of FscBleCentralApiImp, called on the Bluetooth callback thread.
 */
public interface FscBleCentralCallbacks {

    /**
     * A scan found a peripheral.
     *
     * @param advRecord the advertisement bytes
     */
    void blePeripheralFound(BluetoothDeviceWrapper deviceWrapper, int rssi, byte[] advRecord);

    /**
     * The link is up: services found and notifications on, send() works from now.
     */
    void blePeripheralConnected(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice);

    /**
     * Fires on every lost or failed link, including attempts that never reached
     * blePeripheralConnected; send() refuses data from then on.
     */
    void blePeripheralDisconnected(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice);

    /**
     * The module sent data.
     *
     * @param strValue  the data as UTF-8 text
     * @param hexString the data as hex digits
     */
    void packetReceived(BluetoothDevice bluetoothDevice, String strValue, String hexString, byte[] rawValue);

    /**
     * A packet given to send() was written to the module.
     */
    void packetSend(BluetoothDevice bluetoothDevice, String strValue, String hexString, byte[] rawValue);
}
