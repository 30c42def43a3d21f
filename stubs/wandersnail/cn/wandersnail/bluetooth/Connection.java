// Stand-in for Connection of the cn.wandersnail classic-Bluetooth library (not served by Maven Central).
package cn.wandersnail.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One RFCOMM link to a device, made by BTManager.createConnection. A reader thread hands every
 * chunk it reads to the observers' onRead; writes go out in order on a writer thread.
 */
public class Connection {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_PAIRING = 2;
    public static final int STATE_PAIRED = 3;
    public static final int STATE_CONNECTED = 4;
    public static final int STATE_RELEASED = 5;

    /** Serial Port Profile, used when connect gets no UUID. */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String TAG = "Connection";

    private final BTManager manager;
    private final BluetoothDevice device;
    private final Object lock = new Object();
    private final LinkedBlockingQueue<WriteJob> writeQueue = new LinkedBlockingQueue<>();
    private volatile int state = STATE_DISCONNECTED;
    private BluetoothSocket socket;
    private OutputStream outputStream;
    private Thread writerThread;

    Connection(BTManager manager, BluetoothDevice device) {
        this.manager = manager;
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    /**
     * Opens the link on a background thread; uuid null means SPP. The callback runs on that
     * thread. An open link answers onSuccess at once.
     */
    public void connect(UUID uuid, final ConnectCallback callback) {
        final UUID serviceUuid = uuid == null ? SPP_UUID : uuid;
        synchronized (lock) {
            if (state == STATE_CONNECTED) {
                if (callback != null) callback.onSuccess();
                return;
            }
            if (state == STATE_RELEASED) {
                if (callback != null) callback.onFail("connection released", null);
                return;
            }
            if (state != STATE_DISCONNECTED) {
                if (callback != null) callback.onFail("connecting", null);
                return;
            }
            setState(STATE_CONNECTING);
        }
        Thread connecting = new Thread(new Runnable() {
            @Override
            public void run() {
                doConnect(serviceUuid, callback);
            }
        }, "BTConnection-" + device.getAddress());
        connecting.setDaemon(true);
        connecting.start();
    }

    private void doConnect(UUID uuid, ConnectCallback callback) {
        BluetoothSocket s = null;
        try {
            BluetoothAdapter adapter = manager.getBluetoothAdapter();
            if (adapter == null || !adapter.isEnabled()) {
                throw new IOException("Bluetooth is off");
            }
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            s = device.createRfcommSocketToServiceRecord(uuid);
            s.connect();
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            synchronized (lock) {
                if (state != STATE_CONNECTING && state != STATE_PAIRING && state != STATE_PAIRED) {
                    // disconnected or released while connecting
                    closeQuietly(s);
                    if (callback != null) callback.onFail("connection closed while connecting", null);
                    return;
                }
                socket = s;
                outputStream = out;
                startWriter();
                setState(STATE_CONNECTED);
            }
            startReader(s, in);
            if (callback != null) callback.onSuccess();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "connect " + device.getAddress() + " failed: " + e);
            closeQuietly(s);
            synchronized (lock) {
                if (state != STATE_RELEASED) setState(STATE_DISCONNECTED);
            }
            if (callback != null) callback.onFail(e.getMessage() == null ? "connect failed" : e.getMessage(), e);
        }
    }

    private void startReader(final BluetoothSocket s, final InputStream in) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[1024];
                try {
                    while (true) {
                        int n = in.read(buf);
                        if (n < 0) break;
                        if (n > 0) manager.dispatchRead(device, Arrays.copyOf(buf, n));
                    }
                } catch (IOException e) {
                    Log.d(TAG, "read " + device.getAddress() + ": " + e.getMessage());
                }
                linkLost(s);
            }
        }, "BTConnection-read-" + device.getAddress());
        reader.setDaemon(true);
        reader.start();
    }

    /** The reader ended: the link is gone unless it was closed or replaced already. */
    private void linkLost(BluetoothSocket s) {
        synchronized (lock) {
            if (socket != s) return;
            closeQuietly(s);
            socket = null;
            outputStream = null;
            if (state == STATE_CONNECTED) setState(STATE_DISCONNECTED);
        }
    }

    private void startWriter() {
        if (writerThread != null) return;
        writerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    WriteJob job;
                    try {
                        job = writeQueue.take();
                    } catch (InterruptedException e) {
                        break;
                    }
                    if (job.data == null) break;
                    OutputStream out;
                    synchronized (lock) {
                        out = state == STATE_CONNECTED ? outputStream : null;
                    }
                    boolean ok = false;
                    if (out != null) {
                        try {
                            out.write(job.data);
                            out.flush();
                            ok = true;
                        } catch (IOException e) {
                            Log.w(TAG, "write " + device.getAddress() + " failed: " + e);
                        }
                    }
                    writeDone(job, ok);
                }
            }
        }, "BTConnection-write-" + device.getAddress());
        writerThread.setDaemon(true);
        writerThread.start();
    }

    private void writeDone(WriteJob job, boolean ok) {
        if (job.callback != null) {
            try {
                job.callback.onWrite(device, job.tag, job.data, ok);
            } catch (Throwable t) {
                Log.e(TAG, "write callback failed", t);
            }
        }
        manager.dispatchWrite(device, job.tag, job.data, ok);
    }

    /**
     * Queues value for sending; tag and value come back in the callback and in every observer's
     * onWrite. Without a link the write fails at once.
     */
    public void write(String tag, byte[] value, WriteCallback callback) {
        WriteJob job = new WriteJob(tag, value == null ? new byte[0] : value, callback);
        synchronized (lock) {
            if (state == STATE_CONNECTED && writerThread != null) {
                writeQueue.add(job);
                return;
            }
        }
        writeDone(job, false);
    }

    /** Closes the link; the connection can connect again. */
    void disconnect() {
        synchronized (lock) {
            BluetoothSocket s = socket;
            socket = null;
            outputStream = null;
            closeQuietly(s);
            if (state != STATE_DISCONNECTED && state != STATE_RELEASED) setState(STATE_DISCONNECTED);
        }
    }

    /** Closes the link for good and stops the writer. */
    void release() {
        disconnect();
        synchronized (lock) {
            if (state == STATE_RELEASED) return;
            setState(STATE_RELEASED);
            if (writerThread != null) writeQueue.add(new WriteJob(null, null, null));
        }
    }

    /** Pairing seen while connecting (bond broadcasts). */
    void onBondState(int bondState) {
        synchronized (lock) {
            if (state != STATE_CONNECTING && state != STATE_PAIRING) return;
            if (bondState == BluetoothDevice.BOND_BONDING) setState(STATE_PAIRING);
            else if (bondState == BluetoothDevice.BOND_BONDED) setState(STATE_PAIRED);
        }
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        manager.dispatchConnectionState(device, newState);
    }

    private static void closeQuietly(BluetoothSocket s) {
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static final class WriteJob {
        final String tag;
        final byte[] data;
        final WriteCallback callback;

        WriteJob(String tag, byte[] data, WriteCallback callback) {
            this.tag = tag;
            this.data = data;
            this.callback = callback;
        }
    }
}
