// Stand-in device (test side): Robolectric shadow of BluetoothGatt that carries the central's writes to the stand-in BLE module.
package com.sydelor.standin.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Robolectric's ShadowBluetoothGatt answers a write itself (onCharacteristicWrite) and keeps only
 * the last value; this one first hands every accepted write, in order, to the StandInBleModule
 * at the other end, and tells it when the central disconnects.
 */
@Implements(BluetoothGatt.class)
public class ShadowStandInBluetoothGatt extends ShadowBluetoothGatt {

    @RealObject
    private BluetoothGatt gatt;

    @Implementation(minSdk = Build.VERSION_CODES.TIRAMISU)
    @Override
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        deliver(characteristic, value);
        return super.writeCharacteristic(characteristic, value, writeType);
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        deliver(characteristic, characteristic.getValue());
        return super.writeCharacteristic(characteristic);
    }

    @Implementation
    @Override
    protected void disconnect() {
        boolean wasConnected = isConnected();
        super.disconnect();
        StandInBleModule module = StandInBleModule.at(gatt.getDevice().getAddress());
        if (wasConnected && module != null) {
            module.centralDisconnected(gatt);
        }
    }

    /**
     * Before the write's own callback, which may already start the next write.
     */
    private void deliver(BluetoothGattCharacteristic characteristic, byte[] value) {
        int writable = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        if (value == null || characteristic.getService() == null || (characteristic.getProperties() & writable) == 0
                || getGattCallback() == null || !isConnected()) {
            return;
        }
        StandInBleModule module = StandInBleModule.at(gatt.getDevice().getAddress());
        if (module != null) {
            module.written(gatt, characteristic, value.clone());
        }
    }
}
