// Stand-in for DiscoveryListener of the cn.wandersnail classic-Bluetooth library (not served by Maven Central).
package cn.wandersnail.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Discovery events, called on the main thread. Error codes: 0 permission missing, 1 location
 * service off, 2 discovery could not start (message says why).
 */
public interface DiscoveryListener {
    void onDiscoveryStart();

    void onDiscoveryStop();

    void onDeviceFound(BluetoothDevice device, int rssi);

    void onDiscoveryError(int errorCode, String errorMsg);
}
