// Stand-in for EventObserver of the cn.wandersnail classic-Bluetooth library (not served by Maven Central).
package cn.wandersnail.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Receives the events of every connection of BTManager; implement only what is needed. With
 * annotation required, a method is called only when it carries @Observe.
 */
public interface EventObserver {

    /** Adapter state, one of BluetoothAdapter.STATE_*. */
    default void onBluetoothAdapterStateChanged(int state) {
    }

    /** state is one of Connection.STATE_*. */
    default void onConnectionStateChanged(BluetoothDevice device, int state) {
    }

    /** Raw bytes as they came off the link: no framing, one chunk per read. */
    default void onRead(BluetoothDevice device, byte[] value) {
    }

    /** After each write, with the write's tag. */
    default void onWrite(BluetoothDevice device, String tag, byte[] value, boolean result) {
    }
}
