// Stand-in device (test side): Robolectric shadow of BluetoothDevice that makes a fresh RFCOMM socket per call.
package com.sydelor.standin.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.UUID;

/**
 * Robolectric's own shadow hands out one shared socket for every device; this one makes a new
 * socket per call, secure or insecure, by service UUID or (hidden API, reached by reflection) by
 * channel, so that several links (SDK and legacy stack) can be open at once. createBond() pairs
 * with an attached stand-in printer.
 */
@Implements(BluetoothDevice.class)
public class ShadowStandInBluetoothDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice realDevice;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return newSocket(uuid, -1, true);
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return newSocket(uuid, -1, false);
    }

    @Implementation
    protected BluetoothSocket createRfcommSocket(int channel) throws IOException {
        return newSocket(null, channel, true);
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocket(int channel) throws IOException {
        return newSocket(null, channel, false);
    }

    @Implementation
    @Override
    protected boolean createBond() {
        StandInPrinter printer = StandInPrinter.find(realDevice.getAddress());
        if (printer == null) return super.createBond();
        printer.bond();
        return true;
    }

    private BluetoothSocket newSocket(UUID uuid, int channel, boolean secure) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) throw new IOException("Bluetooth is not enabled");
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        Object shadow = Shadow.extract(socket);
        if (!(shadow instanceof ShadowStandInBluetoothSocket)) {
            throw new IllegalStateException("the stand-in printer needs " + StandInPrinter.CONFIG_HINT);
        }
        ((ShadowStandInBluetoothSocket) shadow).init(realDevice, uuid, channel, secure);
        try {
            ReflectionHelpers.setField(socket, "mDevice", realDevice);
            ReflectionHelpers.setField(socket, "mType", 1); // BluetoothSocket.TYPE_RFCOMM
        } catch (RuntimeException ignored) {
            // field names differ between platform versions; the shadow keeps the device anyway
        }
        return socket;
    }
}
