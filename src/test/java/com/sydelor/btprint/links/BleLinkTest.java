/*
 * Exercises the BLE central, both through the library API and through PrintCommunication, against
 * StandInBleModule with one reachable network. Each test gets a fresh central: attach clears the
 * library's static singleton and registers the module, and detach removes all modules. The tests
 * wait on real threads with a local five-second await that never runs the looper. They read
 * results from callback lists or from PrintCommunication's log lines, in the order connect,
 * commands, data, disconnect.
 */
package com.sydelor.btprint.links;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper;
import com.brinovia.feasywifi.library.ble.FscBleCentralApiImp;
import com.brinovia.feasywifi.library.ble.FscBleCentralCallbacks;
import com.sydelor.standin.ble.ShadowStandInBluetoothGatt;
import com.sydelor.standin.ble.StandInBleModule;
import com.synera.printer.PrintCommunication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The BLE link to the Wi-Fi module (FscBleCentralApiImp, PrintCommunication) against the stand-in
 * BLE module: scan, connect, send, receive, the AT commands, disconnect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowStandInBluetoothGatt.class)
public class BleLinkTest {

    /**
     * Name and address the module advertises; the scan must return both unchanged.
     */
    private static final String NAME = "WIFI-BRIDGE-01";
    private static final String MAC = "DC:0D:30:00:12:34";

    /**
     * Kept to read what the module received: AT commands, data, the joined network and the TCP
     * port.
     */
    private StandInBleModule module;

    @Before
    public void attach() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so no test has to answer a runtime request before scanning or
        // connecting.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // a fresh central for every test's application
        ReflectionHelpers.setStaticField(FscBleCentralApiImp.class, "instance", null);
        // Only Shop/secret is in the module's reach, so other credentials get ERROR.
        module = StandInBleModule.attach(NAME, MAC).addNetwork("Shop", "secret");
    }

    @After
    public void detach() {
        StandInBleModule.detachAll();
    }

    @Test
    public void scanFindsModule() throws Exception {
        FscBleCentralApiImp api = FscBleCentralApiImp.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(api.initialize());
        // Callbacks arrive on other threads, so copy-on-write lists let the test thread read while
        // they add.
        List<BluetoothDeviceWrapper> found = new CopyOnWriteArrayList<>();
        api.setCallbacks(new Recorder() {
            @Override
            public void blePeripheralFound(BluetoothDeviceWrapper deviceWrapper, int rssi, byte[] advRecord) {
                found.add(deviceWrapper);
            }
        });
        assertTrue(api.startScan());
        await(() -> !found.isEmpty());
        // The scan stops before the checks, and only the first hit is checked, expected to be the
        // single attached module.
        api.stopScan();
        assertEquals(NAME, found.get(0).getName());
        assertEquals(MAC, found.get(0).getAddress());
        assertNotNull(found.get(0).getAdvData());
    }

    @Test
    public void linkCarriesDataAndCommands() throws Exception {
        FscBleCentralApiImp api = FscBleCentralApiImp.getInstance(RuntimeEnvironment.getApplication());
        List<String> received = new CopyOnWriteArrayList<>();
        List<String> sent = new CopyOnWriteArrayList<>();
        api.initialize();
        api.setCallbacks(new Recorder() {
            @Override
            public void packetReceived(BluetoothDevice device, String strValue, String hexString, byte[] rawValue) {
                received.add(strValue);
            }

            @Override
            public void packetSend(BluetoothDevice device, String strValue, String hexString, byte[] rawValue) {
                sent.add(strValue);
            }
        });
        assertTrue(api.connect(MAC));
        // isConnect turns true from another thread and is polled every 10 ms for up to 5 s.
        await(api::isConnect);

        // Wi-Fi credentials, longer than one 20-byte write
        assertTrue(api.setNetwork("Shop", "secret"));
        // The command plus CR LF is 21 bytes, so it needs two 20-byte writes. module.commands()
        // sees it whole and without CR LF, while packetSend reports it with CR LF.
        await(() -> received.contains("OK\r\n"));
        assertEquals("AT+WIFI=Shop,secret", module.commands().get(0));
        assertEquals("Shop", module.joinedSsid());
        assertEquals("AT+WIFI=Shop,secret\r\n", sent.get(0));

        // data both ways
        byte[] data = "0123456789abcdefghijklmnopqrstuvwxyz".getBytes(StandardCharsets.UTF_8);
        // The 36 bytes also take more than one write.
        assertTrue(api.send(data));
        // module.data() is compared only once its length reaches 36, so a partial transfer is
        // never compared.
        await(() -> module.data().length == data.length);
        assertArrayEquals(data, module.data());
        // Bytes pushed by the module arrive in packetReceived as strValue.
        module.push("status:ready".getBytes(StandardCharsets.UTF_8));
        await(() -> received.contains("status:ready"));

        api.disconnect();
        await(() -> !api.isConnect());
        // After disconnect, send returns false.
        assertFalse(api.send(data));
    }

    @Test
    public void printCommunicationOpensTheModulesTcpPort() throws Exception {
        // PrintCommunication drives the same central that getInstance returns below, and reports
        // events only as log lines tagged PrintCommunication, hence logged().
        PrintCommunication link = PrintCommunication.getInstance();
        link.setCallBack();
        link.connect(MAC);
        await(() -> logged("blePeripheralConnected:" + NAME));

        link.setNetwork();
        // setNetwork sends the fixed credentials seen in the expected command; they are not
        // Shop/secret, so the module answers ERROR.
        await(() -> module.commands().contains("AT+WIFI=YOUR_SSID,YOUR_WIFI_PASSWORD"));
        // the placeholder network is not in the module's reach
        await(() -> logged("packetReceived>>s:ERROR\r\n"));

        link.setTCPServer();
        await(() -> logged("packetReceived>>s:OK\r\n"));
        // Index 1 because the Wi-Fi command was index 0; the module then listens on port 9100,
        // reached below on loopback.
        assertEquals("AT+SOCK=TCPS,9100", module.commands().get(1));
        assertEquals(9100, module.tcpPort());

        // what comes in on the module's TCP port reaches the phone over BLE, and back
        try (Socket tcp = new Socket(InetAddress.getLoopbackAddress(), 9100)) {
            OutputStream out = tcp.getOutputStream();
            out.write("hello from tcp".getBytes(StandardCharsets.UTF_8));
            out.flush();
            await(() -> logged("packetReceived>>s:hello from tcp"));
            assertTrue(FscBleCentralApiImp.getInstance(RuntimeEnvironment.getApplication())
                    .send("ack".getBytes(StandardCharsets.UTF_8)));
            InputStream in = tcp.getInputStream();
            byte[] buf = new byte[3];
            int n = 0;
            // The 5 s socket timeout makes a lost reply throw instead of hanging. A read may
            // return fewer bytes than asked, so the loop keeps reading until it has 3 bytes or the
            // stream ends.
            tcp.setSoTimeout(5000);
            while (n < 3) {
                int r = in.read(buf, n, 3 - n);
                if (r < 0) break;
                n += r;
            }
            assertEquals("ack", new String(buf, 0, n, StandardCharsets.UTF_8));
        }

        link.disconnect();
        await(() -> logged("blePeripheralDisconnected:" + NAME));
    }

    /**
     * Looks for an exact match among all lines under the tag that ShadowLog has kept for the test.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PrintCommunication")) {
            if (message.equals(item.msg)) return true;
        }
        return false;
    }

    /**
     * Only sleeps and never idles the main looper, so it sees only results that other threads
     * deliver.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    /**
     * Empty implementations of every callback, so each test overrides only the ones it records.
     */
    private static class Recorder implements FscBleCentralCallbacks {
        @Override
        public void blePeripheralFound(BluetoothDeviceWrapper deviceWrapper, int rssi, byte[] advRecord) {
        }

        @Override
        public void blePeripheralConnected(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice) {
        }

        @Override
        public void blePeripheralDisconnected(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice) {
        }

        @Override
        public void packetReceived(BluetoothDevice bluetoothDevice, String s, String s1, byte[] bytes) {
        }

        @Override
        public void packetSend(BluetoothDevice bluetoothDevice, String s, String s1, byte[] bytes) {
        }
    }
}
