// Stand-in device (test side): a BLE-to-Wi-Fi serial module (GATT data service, AT commands, TCP server on loopback), reached over Robolectric's Bluetooth.
package com.sydelor.standin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A BLE peripheral with one data service ({@link #DATA_SERVICE}: {@link #NOTIFY} module to
 * central, {@link #WRITE} central to module) that bridges to Wi-Fi.
 *
 * <p>Use: the test class needs {@code @Config(shadows = ShadowStandInBluetoothGatt.class)} and the
 * BLUETOOTH_SCAN / BLUETOOTH_CONNECT permissions granted; then
 * {@code StandInBleModule module = StandInBleModule.attach("WIFI-BRIDGE-01", "DC:0D:30:00:12:34");}
 * switches Bluetooth on, makes the module advertise (a BLE scan finds it) and accept GATT links.
 * {@link #detach()} (or {@link #detachAll()} in @After) ends it.
 *
 * <p>From the central, a write that starts with "AT" opens a command, ended by "\r\n":
 * <pre>
 *  AT                          -> OK
 *  AT+WIFI=ssid,password       -> OK when the network is in reach ({@link #addNetwork}) with that
 *                                 password (then {@link #joinedSsid()}), else ERROR
 *  AT+SOCK=TCPS,port           -> OK: a TCP server listens on 127.0.0.1:port ({@link #tcpPort()}),
 *                                 ERROR when the port cannot be opened
 *  anything else               -> ERROR
 * </pre>
 * Other writes are data: kept ({@link #data()}) and passed to every TCP client; what a TCP client
 * sends goes to the central as notifications (20 bytes each), as does {@link #push(byte[])}.
 * Answers and data reach the central only after it turned notifications on (CCCD).
 */
public class StandInBleModule {

    public static final UUID DATA_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int NOTIFY_SIZE = 20;
    private static final Map<String, StandInBleModule> MODULES = new ConcurrentHashMap<>();

    private final String name;
    private final String address;
    /**
     * The module's own thread, like the radio: links, writes and notifications run on it in order.
     */
    private final ExecutorService radio;
    private final Map<String, String> networks = new ConcurrentHashMap<>();
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private final List<Socket> tcpClients = new CopyOnWriteArrayList<>();

    // radio thread only
    private BluetoothGatt central;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private ByteArrayOutputStream command;

    private volatile String joinedSsid;
    private volatile ServerSocket tcpServer;

    private StandInBleModule(String name, String address) {
        this.name = name;
        this.address = address;
        radio = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "StandInBleModule-" + address);
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Switches the phone's Bluetooth on and makes the module advertise and accept links.
     */
    public static StandInBleModule attach(String name, String mac) {
        StandInBleModule module = new StandInBleModule(name, mac.toUpperCase());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(module.address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(module::onNewGatt);
        MODULES.put(module.address, module);

        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
        shadowScanner.addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(module.advertisement()),
                -52, SystemClock.elapsedRealtimeNanos()));
        return module;
    }

    static StandInBleModule at(String address) {
        return address == null ? null : MODULES.get(address.toUpperCase());
    }

    /**
     * A Wi-Fi network in the module's reach.
     */
    public StandInBleModule addNetwork(String ssid, String password) {
        networks.put(ssid, password);
        return this;
    }

    /**
     * Every AT command received, without its "\r\n".
     */
    public List<String> commands() {
        return new ArrayList<>(commands);
    }

    /**
     * The network joined by AT+WIFI, null while none.
     */
    public String joinedSsid() {
        return joinedSsid;
    }

    /**
     * The port of the TCP server opened by AT+SOCK, -1 while none.
     */
    public int tcpPort() {
        ServerSocket s = tcpServer;
        return s == null ? -1 : s.getLocalPort();
    }

    /**
     * The data (not commands) the central wrote so far.
     */
    public byte[] data() {
        synchronized (data) {
            return data.toByteArray();
        }
    }

    /**
     * Sends bytes to the central as notifications, as if they came in over Wi-Fi.
     */
    public void push(byte[] bytes) {
        byte[] copy = bytes.clone();
        radio.execute(() -> notifyCentral(copy));
    }

    /**
     * Drops the link and goes away.
     */
    public void detach() {
        MODULES.remove(address);
        radio.execute(() -> {
            BluetoothGatt gatt = central;
            central = null;
            if (gatt != null) {
                ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
                shadowGatt.notifyDisconnection(address);
            }
        });
        radio.shutdown();
        try {
            radio.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        closeTcp();
    }

    public static void detachAll() {
        for (StandInBleModule module : new ArrayList<>(MODULES.values())) {
            module.detach();
        }
    }

    /**
     * Flags (LE general discoverable, no BR/EDR), the 16-bit data service UUID, the complete name.
     */
    private byte[] advertisement() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF}, 0, 7);
        adv.write(n.length + 1);
        adv.write(0x09);
        adv.write(n, 0, n.length);
        return adv.toByteArray();
    }

    /**
     * A central called connectGatt: the link comes up on the module's thread, as from the radio.
     */
    private void onNewGatt(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        if (!(shadowGatt instanceof ShadowStandInBluetoothGatt)) {
            throw new IllegalStateException("add ShadowStandInBluetoothGatt to @Config(shadows)");
        }
        BluetoothGattService service = new BluetoothGattService(DATA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        radio.execute(() -> {
            central = gatt;
            notifyCharacteristic = notify;
            command = null;
            shadowGatt.notifyConnection(address);
        });
    }

    void written(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!WRITE.equals(characteristic.getUuid())) {
            return;
        }
        radio.execute(() -> {
            if (gatt == central) {
                fromCentral(value);
            }
        });
    }

    void centralDisconnected(BluetoothGatt gatt) {
        radio.execute(() -> {
            if (gatt == central) {
                central = null;
                command = null;
            }
        });
    }

    private void fromCentral(byte[] value) {
        if (command == null && !startsWithAt(value, 0)) {
            toTcp(value);
            return;
        }
        if (command == null) {
            command = new ByteArrayOutputStream();
        }
        command.write(value, 0, value.length);
        byte[] buf = command.toByteArray();
        int start = 0;
        while (true) {
            int end = indexOfCrLf(buf, start);
            if (end < 0) {
                command = new ByteArrayOutputStream();
                command.write(buf, start, buf.length - start);
                return;
            }
            execute(new String(buf, start, end - start, StandardCharsets.UTF_8));
            start = end + 2;
            if (start == buf.length) {
                command = null;
                return;
            }
            if (!startsWithAt(buf, start)) {
                command = null;
                toTcp(Arrays.copyOfRange(buf, start, buf.length));
                return;
            }
        }
    }

    private void execute(String line) {
        commands.add(line);
        boolean ok;
        if (line.equals("AT")) {
            ok = true;
        } else if (line.startsWith("AT+WIFI=")) {
            String args = line.substring("AT+WIFI=".length());
            int comma = args.indexOf(',');
            String ssid = comma < 0 ? args : args.substring(0, comma);
            String password = comma < 0 ? "" : args.substring(comma + 1);
            ok = password.equals(networks.get(ssid));
            if (ok) {
                joinedSsid = ssid;
            }
        } else if (line.startsWith("AT+SOCK=TCPS,")) {
            ok = openTcpServer(line.substring("AT+SOCK=TCPS,".length()).trim());
        } else {
            ok = false;
        }
        notifyCentral((ok ? "OK\r\n" : "ERROR\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private boolean openTcpServer(String portText) {
        int port;
        try {
            port = Integer.parseInt(portText);
        } catch (NumberFormatException e) {
            return false;
        }
        if (port <= 0 || port > 65535) {
            return false;
        }
        closeTcp();
        ServerSocket server;
        try {
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            return false;
        }
        tcpServer = server;
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    tcpClients.add(client);
                    Thread reader = new Thread(() -> readTcp(client), "StandInBleModule-tcp-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "StandInBleModule-tcp-" + port);
        accept.setDaemon(true);
        accept.start();
        return true;
    }

    private void readTcp(Socket client) {
        byte[] buf = new byte[1024];
        try (InputStream in = client.getInputStream()) {
            int n;
            while ((n = in.read(buf)) > 0) {
                byte[] chunk = Arrays.copyOf(buf, n);
                radio.execute(() -> notifyCentral(chunk));
            }
        } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
            // client or module gone
        } finally {
            tcpClients.remove(client);
        }
    }

    private void toTcp(byte[] bytes) {
        synchronized (data) {
            data.write(bytes, 0, bytes.length);
        }
        for (Socket client : tcpClients) {
            try {
                client.getOutputStream().write(bytes);
                client.getOutputStream().flush();
            } catch (IOException e) {
                tcpClients.remove(client);
            }
        }
    }

    private void closeTcp() {
        ServerSocket server = tcpServer;
        tcpServer = null;
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
        for (Socket client : tcpClients) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
        tcpClients.clear();
    }

    /**
     * Radio thread: notifications in pieces of NOTIFY_SIZE, only with notifications turned on.
     */
    @SuppressWarnings("deprecation")
    private void notifyCentral(byte[] bytes) {
        BluetoothGatt gatt = central;
        if (gatt == null || notifyCharacteristic == null) {
            return;
        }
        BluetoothGattDescriptor cccd = notifyCharacteristic.getDescriptor(CCCD);
        if (!Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return;
        }
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        BluetoothGattCallback callback = shadowGatt.getGattCallback();
        if (callback == null || !shadowGatt.isConnected()) {
            return;
        }
        for (int start = 0; start < bytes.length; start += NOTIFY_SIZE) {
            byte[] piece = Arrays.copyOfRange(bytes, start, Math.min(bytes.length, start + NOTIFY_SIZE));
            notifyCharacteristic.setValue(piece);
            callback.onCharacteristicChanged(gatt, notifyCharacteristic, piece);
        }
    }

    private static boolean startsWithAt(byte[] b, int offset) {
        return b.length - offset >= 2 && b[offset] == 'A' && b[offset + 1] == 'T';
    }

    private static int indexOfCrLf(byte[] b, int from) {
        for (int i = from; i + 1 < b.length; i++) {
            if (b[i] == '\r' && b[i + 1] == '\n') {
                return i;
            }
        }
        return -1;
    }
}
