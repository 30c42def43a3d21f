/*
 * Keeps at most one GATT link and brings it up through a fixed chain. connect opens it,
 * onConnectionStateChange starts discovery, and onServicesDiscovered picks the characteristics and
 * writes the CCCD. onDescriptorWrite, or a missing CCCD, then calls linkUp, and only after that
 * does send accept data. Outgoing bytes are cut into pieces in writeQueue and written one at a
 * time, and each completion in onCharacteristicWrite starts the next. Caller threads and the
 * Bluetooth callback thread share the link fields, so those are volatile and the queue is locked;
 * linkDown resets them together.
 */
package com.brinovia.feasywifi.library.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper;
import com.brinovia.feasywifi.library.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * BLE central for the Wi-Fi module: scan, connect, a serial data link over GATT (one write
 * characteristic, one notify characteristic of the module's data service) and the module's AT
 * commands. Callbacks go to FscBleCentralCallbacks on the Bluetooth callback thread.
 */
public class FscBleCentralApiImp {

    private static final String TAG = "FscBleCentralApiImp";

    /**
     * Client Characteristic Configuration descriptor: turns notifications on.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Generic Access and Generic Attribute services carry no data.
     */
    private static final UUID GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    private static final UUID GENERIC_ATTRIBUTE = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");

    /**
     * Bytes of one write at the default ATT MTU of 23.
     */
    private static final int PACKET_SIZE = 20;

    /**
     * Volatile, so the double-checked lock in getInstance never gives another thread an object
     * whose constructor has not finished.
     */
    private static volatile FscBleCentralApiImp instance;

    /**
     * Holds the application context when the given one has it, so this long-lived singleton keeps
     * no activity from being collected.
     */
    private final Context context;
    private volatile BluetoothAdapter adapter;
    private volatile FscBleCentralCallbacks callbacks;
    /**
     * scanner and scanning change only under the instance lock, in startScan, stopScan and
     * onScanFailed.
     */
    private BluetoothLeScanner scanner;
    private boolean scanning;

    /**
     * Holds the current link; callers copy it to a local first, since the other thread may set it
     * to null.
     */
    private volatile BluetoothGatt gatt;
    /**
     * True from the radio connection on, before services are known; disconnect uses it to tell
     * whether a disconnect event will still come to clean up.
     */
    private volatile boolean gattConnected;
    /**
     * Only linkUp sets this and linkDown clears it; send refuses data while it is false.
     */
    private volatile boolean connected;
    private volatile BluetoothGattCharacteristic writeCharacteristic;
    private volatile BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * Writes waiting for the module, one PACKET_SIZE piece each; the head is being written.
     */
    private final ArrayDeque<Piece> writeQueue = new ArrayDeque<>();

    private static final class Piece {
        final byte[] bytes;
        /**
         * The packet given to send(), on its last piece only.
         */
        final byte[] packet;

        Piece(byte[] bytes, byte[] packet) {
            this.bytes = bytes;
            this.packet = packet;
        }
    }

    private FscBleCentralApiImp(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is kept; later calls get the same object whatever context
     * they pass.
     */
    public static FscBleCentralApiImp getInstance(Context context) {
        if (instance == null) {
            synchronized (FscBleCentralApiImp.class) {
                if (instance == null) instance = new FscBleCentralApiImp(context);
            }
        }
        return instance;
    }

    /**
     * Looks up the Bluetooth adapter; false when the device has none.
     */
    public boolean initialize() {
        // A found adapter is kept, and a null result is looked up again on the next call.
        if (adapter == null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = manager == null ? null : manager.getAdapter();
        }
        return adapter != null;
    }

    public void setCallbacks(FscBleCentralCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Starts a BLE scan; every advertisement found goes to blePeripheralFound. False when
     * Bluetooth is off.
     */
    public synchronized boolean startScan() {
        if (!initialize() || !adapter.isEnabled()) {
            return false;
        }
        // A second start reports success without registering scanCallback again.
        if (scanning) {
            return true;
        }
        scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return false;
        }
        scanning = true;
        scanner.startScan(scanCallback);
        return true;
    }

    public synchronized void stopScan() {
        // scanning is tested first, so adapter is not read before startScan has set it. With
        // Bluetooth off the stop call is skipped, but scanning is still cleared.
        if (scanning && scanner != null && adapter.isEnabled()) {
            scanner.stopScan(scanCallback);
        }
        scanning = false;
    }

    /**
     * Opens a GATT link to the module with this MAC; blePeripheralConnected follows when the
     * data link is ready.
     */
    public boolean connect(String mac) {
        // checkBluetoothAddress accepts only upper-case hex pairs joined by colons, so a
        // lower-case MAC is refused here.
        if (!initialize() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            LogUtil.e(TAG, "connect: invalid address " + mac);
            return false;
        }
        stopScan();
        // An existing link is disconnected and closed at once. linkDown drops its characteristics
        // and queued pieces, so the new link starts empty.
        BluetoothGatt old = gatt;
        if (old != null) {
            old.disconnect();
            old.close();
            linkDown();
        }
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        // With autoConnect false this is a direct attempt; from Android M the LE transport is
        // named explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, gattCallback);
        }
        // True only means the attempt started; the outcome arrives through gattCallback.
        return gatt != null;
    }

    /**
     * Gives the module the Wi-Fi network to join: AT+WIFI=ssid,password.
     */
    public boolean setNetwork(String ssid, String password) {
        // Example: ssid home and password pw12 give AT+WIFI=home,pw12 plus CRLF, which is 19 bytes
        // and fits one piece.
        return send(("AT+WIFI=" + ssid + "," + password + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Queues the bytes for the module (pieces of PACKET_SIZE, in order); packetSend follows when
     * all are written. False when no link is up.
     */
    public boolean send(byte[] data) {
        // Refused until linkUp has run, and for null or empty data, so an empty write is never
        // queued.
        if (!connected || gatt == null || writeCharacteristic == null || data == null || data.length == 0) {
            return false;
        }
        boolean idle;
        // idle is read under the same lock as the adds, so only a sender that found the queue
        // empty starts writing. Example: 45 bytes become pieces of 20, 20 and 5, and only the
        // 5-byte piece carries the packet.
        synchronized (writeQueue) {
            idle = writeQueue.isEmpty();
            for (int start = 0; start < data.length; start += PACKET_SIZE) {
                int end = Math.min(data.length, start + PACKET_SIZE);
                byte[] piece = new byte[end - start];
                System.arraycopy(data, start, piece, 0, piece.length);
                writeQueue.add(new Piece(piece, end == data.length ? data : null));
            }
        }
        if (idle) {
            writeHead();
        }
        return true;
    }

    public void disconnect() {
        BluetoothGatt g = gatt;
        if (g == null) {
            return;
        }
        // When the radio link is up, onConnectionStateChange does the closing and clearing and
        // reports blePeripheralDisconnected.
        g.disconnect();
        if (!gattConnected) {
            // no link came up, so no state change will follow
            g.close();
            gatt = null;
            linkDown();
        }
    }

    public boolean isConnect() {
        return connected;
    }

    /**
     * Writes the head piece but leaves it queued. onCharacteristicWrite removes it when the stack
     * reports the write done and then calls back here, so writes follow one another in queue
     * order.
     */
    private void writeHead() {
        Piece piece;
        synchronized (writeQueue) {
            piece = writeQueue.peek();
        }
        if (piece == null) {
            return;
        }
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic ch = writeCharacteristic;
        boolean accepted = false;
        if (g != null && ch != null) {
            // PROPERTY_WRITE gets acknowledged writes; a characteristic that findCharacteristics
            // accepted for write-without-response only gets that type.
            int type = (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                    ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
            // From Android 13 the value goes with the call and 0 is the success code; before that,
            // type and value are set on the characteristic object first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                accepted = g.writeCharacteristic(ch, piece.bytes, type) == 0;
            } else {
                ch.setWriteType(type);
                ch.setValue(piece.bytes);
                accepted = g.writeCharacteristic(ch);
            }
        }
        // A refused write starts nothing, so nothing would advance the queue. It is cleared, no
        // packetSend fires for its packets, and the next send finds it empty and starts writing
        // again.
        if (!accepted) {
            LogUtil.e(TAG, "write refused, dropping the queued data");
            synchronized (writeQueue) {
                writeQueue.clear();
            }
        }
    }

    /**
     * gatt itself is left to the caller, which knows whether that gatt is still current.
     */
    private void linkDown() {
        connected = false;
        gattConnected = false;
        writeCharacteristic = null;
        notifyCharacteristic = null;
        synchronized (writeQueue) {
            writeQueue.clear();
        }
    }

    private void received(BluetoothDevice device, byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        FscBleCentralCallbacks cb = callbacks;
        if (cb != null) {
            // Bytes that are not valid UTF-8 become replacement characters in strValue; only
            // rawValue and the hex are exact.
            cb.packetReceived(device, new String(value, StandardCharsets.UTF_8), toHex(value), value);
        }
    }

    /**
     * Gives two upper-case digits per byte, and Locale.US keeps them ASCII. Example: bytes 0x0A
     * and -1 give 0AFF.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Finds the data service: the first one with a write and a notify characteristic.
     */
    private boolean findCharacteristics(BluetoothGatt g) {
        // Services come in the order the stack lists them. In each, the first writable and the
        // first notifying or indicating characteristic win, and a characteristic with both can
        // serve as both. The fields change only for a service that has both.
        for (BluetoothGattService service : g.getServices()) {
            if (GENERIC_ACCESS.equals(service.getUuid()) || GENERIC_ATTRIBUTE.equals(service.getUuid())) {
                continue;
            }
            BluetoothGattCharacteristic write = null;
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                int p = ch.getProperties();
                if (write == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    write = ch;
                }
                if (notify == null && (p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    notify = ch;
                }
            }
            if (write != null && notify != null) {
                writeCharacteristic = write;
                notifyCharacteristic = notify;
                return true;
            }
        }
        return false;
    }

    /**
     * Reached after the CCCD write succeeds, or at once when the notify characteristic has no
     * CCCD.
     */
    private void linkUp(BluetoothGatt g) {
        connected = true;
        FscBleCentralCallbacks cb = callbacks;
        if (cb != null) {
            cb.blePeripheralConnected(g, g.getDevice());
        }
    }

    /**
     * Nothing here filters repeats, so a peripheral is reported again for each advertisement the
     * scan delivers.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            FscBleCentralCallbacks cb = callbacks;
            if (cb == null) {
                return;
            }
            ScanRecord record = result.getScanRecord();
            byte[] adv = record == null ? null : record.getBytes();
            String name = record == null ? null : record.getDeviceName();
            // The advertised name wins. The system's name is asked for only when the advertisement
            // carries none, and a refusal leaves the name null.
            if (name == null) {
                try {
                    name = result.getDevice().getName();
                } catch (SecurityException e) {
                    // no BLUETOOTH_CONNECT: the advertised name is all there is
                }
            }
            cb.blePeripheralFound(new BluetoothDeviceWrapper(result.getDevice(), name, adv),
                    result.getRssi(), adv);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results go one by one through onScanResult, so callers see the same events
            // either way.
            for (ScanResult result : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            LogUtil.e(TAG, "onScanFailed: " + errorCode);
            // A failed scan is not running, so scanning is cleared under the instance lock and the
            // next startScan really starts one.
            synchronized (FscBleCentralApiImp.this) {
                scanning = false;
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                gattConnected = true;
                if (!g.discoverServices()) {
                    LogUtil.e(TAG, "discoverServices refused");
                    // The disconnect comes back here as a disconnect event, which does the
                    // cleanup.
                    g.disconnect();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                // Any failure status counts as a loss, even with STATE_CONNECTED, and the gatt is
                // closed either way.
                g.close();
                // State is cleared only when this gatt is still the current one, so an event from
                // a replaced gatt leaves the newer link alone.
                if (gatt == g) {
                    gatt = null;
                    linkDown();
                }
                // Fires for every such event, including an attempt that never reached linkUp.
                FscBleCentralCallbacks cb = callbacks;
                if (cb != null) {
                    cb.blePeripheralDisconnected(g, g.getDevice());
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // A failed discovery, or no matching service, ends the link, and the disconnect event
            // then cleans up.
            if (status != BluetoothGatt.GATT_SUCCESS || !findCharacteristics(g)) {
                LogUtil.e(TAG, "no data service on the module");
                g.disconnect();
                return;
            }
            BluetoothGattCharacteristic notify = notifyCharacteristic;
            // This enables delivery on the phone only; the CCCD write below tells the module to
            // send.
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD);
            if (cccd == null) {
                linkUp(g);
                return;
            }
            // A characteristic that can notify gets notifications; one chosen only for indicate
            // gets indications.
            byte[] value = (notify.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                    ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
            boolean accepted;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                accepted = g.writeDescriptor(cccd, value) == 0;
            } else {
                cccd.setValue(value);
                accepted = g.writeDescriptor(cccd);
            }
            // A refused write brings no onDescriptorWrite, so the link is dropped instead of
            // waiting.
            if (!accepted) {
                LogUtil.e(TAG, "notifications refused");
                g.disconnect();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Only a CCCD write that completes before the link is up counts; success brings the
            // link up and failure drops it.
            if (CCCD.equals(descriptor.getUuid()) && !connected) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    linkUp(g);
                } else {
                    g.disconnect();
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Removes the finished head piece. After an error the rest of the queue goes too, so
            // no later pieces of that packet are written. Example: a 45-byte packet gets no
            // packetSend after its first two pieces, then one with all 45 bytes after the third.
            Piece done;
            synchronized (writeQueue) {
                done = writeQueue.poll();
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    writeQueue.clear();
                }
            }
            if (done != null && done.packet != null && status == BluetoothGatt.GATT_SUCCESS) {
                FscBleCentralCallbacks cb = callbacks;
                if (cb != null) {
                    cb.packetSend(g.getDevice(), new String(done.packet, StandardCharsets.UTF_8),
                            toHex(done.packet), done.packet);
                }
            }
            // Runs after errors too; the queue is then empty unless send added data meanwhile, and
            // that data is started here.
            writeHead();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (characteristic == notifyCharacteristic) {
                received(g.getDevice(), value);
            }
        }

        // From Android 13 the stack calls the three-argument form instead, and both forms are
        // overridden, so each notification is handled once.
        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // before Android 13 the value comes only on the characteristic
            if (characteristic == notifyCharacteristic) {
                received(g.getDevice(), characteristic.getValue());
            }
        }
    };
}
