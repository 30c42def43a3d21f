// Stand-in for WriteCallback of the cn.wandersnail classic-Bluetooth library (not served by Maven Central).
package cn.wandersnail.bluetooth;

import android.bluetooth.BluetoothDevice;

/** Result of one Connection.write, called on the connection's writer thread. */
public interface WriteCallback {
    void onWrite(BluetoothDevice device, String tag, byte[] value, boolean result);
}
