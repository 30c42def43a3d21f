// Stand-in device (test side): Robolectric shadow of BluetoothAdapter whose discovery finds the stand-in printers.
package com.sydelor.standin.printer;

import android.bluetooth.BluetoothAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * startDiscovery() sends DISCOVERY_STARTED, one ACTION_FOUND per attached, discoverable stand-in
 * printer and, after StandInPrinter.discoveryMillis (main-looper time) or cancelDiscovery(),
 * DISCOVERY_FINISHED, as the platform does.
 */
@Implements(BluetoothAdapter.class)
public class ShadowStandInBluetoothAdapter extends ShadowBluetoothAdapter {

    @Implementation
    @Override
    protected boolean startDiscovery() {
        if (!isEnabled()) return false;
        boolean running = isDiscovering();
        super.startDiscovery();
        if (!running) StandInPrinter.discoveryStarted();
        return true;
    }

    @Implementation
    @Override
    protected boolean cancelDiscovery() {
        boolean running = isDiscovering();
        super.cancelDiscovery();
        if (running) StandInPrinter.discoveryFinished();
        // Always returns true here, even with Bluetooth off, where the platform's
        // cancelDiscovery() returns false.
        return true;
    }
}
