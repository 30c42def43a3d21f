// Stand-in device (test side): a Wi-Fi module waiting to be provisioned by EspTouch, on UDP over loopback.
package com.sydelor.standin.wifi;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.util.TouchNetUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens on 127.0.0.1 ({@link #port()}) for the datagrams of the EspTouch stand-in
 * ({@link EsptouchTask}: ssid, bssid, password). When the three fields name a network it can reach
 * ({@link #addNetwork}: name, access point MAC, password), it joins it and answers every round
 * with its MAC and the address it got on that network ({@code KIND_ANSWER, mac[6], ipv4[4]}).
 * A wrong password or an unknown network gets no answer.
 *
 * <p>Use: {@code module = StandInWifiModule.start("24:0a:c4:12:34:56", "192.168.4.23");
 * module.addNetwork("Shop", "a4:91:b1:00:00:01", "secret");
 * System.setProperty(EsptouchTask.PORT_PROPERTY, String.valueOf(module.port()));} ...
 * {@link #close()}.
 */
public class StandInWifiModule implements AutoCloseable {

    private static final class Network {
        final byte[] bssid;
        final byte[] password;

        Network(byte[] bssid, byte[] password) {
            this.bssid = bssid;
            this.password = password;
        }
    }

    private final byte[] mac;
    private final byte[] address;
    private final DatagramSocket socket;
    private final Thread thread;
    private final Map<String, Network> networks = new ConcurrentHashMap<>();

    private volatile String joinedSsid;
    private volatile int datagrams;

    private StandInWifiModule(String mac, String address) throws IOException {
        this.mac = TouchNetUtil.parseBssid2bytes(mac);
        this.address = InetAddress.getByName(address).getAddress();
        if (this.address.length != 4) {
            throw new IllegalArgumentException("IPv4 address expected: " + address);
        }
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        thread = new Thread(this::run, "StandInWifiModule");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A module with this MAC that gets this address on the network it joins, listening now.
     */
    public static StandInWifiModule start(String mac, String address) throws IOException {
        return new StandInWifiModule(mac, address);
    }

    /**
     * A network in the module's reach.
     */
    public StandInWifiModule addNetwork(String ssid, String bssid, String password) {
        networks.put(ssid, new Network(TouchNetUtil.parseBssid2bytes(bssid), password.getBytes(StandardCharsets.UTF_8)));
        return this;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /**
     * The network the module joined, null while it has none.
     */
    public String joinedSsid() {
        return joinedSsid;
    }

    /**
     * Datagrams received so far.
     */
    public int datagrams() {
        return datagrams;
    }

    @Override
    public void close() {
        socket.close();
        try {
            thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void run() {
        byte[] buf = new byte[512];
        // the fields of the current sender
        byte[] ssid = null, bssid = null, password = null;
        InetAddress senderAddress = null;
        int senderPort = -1;
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                continue;
            }
            datagrams++;
            if (packet.getLength() < 2) {
                continue;
            }
            if (!packet.getAddress().equals(senderAddress) || packet.getPort() != senderPort) {
                senderAddress = packet.getAddress();
                senderPort = packet.getPort();
                ssid = bssid = password = null;
            }
            byte[] data = Arrays.copyOfRange(buf, 2, packet.getLength());
            switch (buf[0]) {
                case EsptouchTask.KIND_SSID:
                    ssid = data;
                    break;
                case EsptouchTask.KIND_BSSID:
                    bssid = data;
                    break;
                case EsptouchTask.KIND_PASSWORD:
                    password = data;
                    break;
                default:
                    continue;
            }
            if (ssid == null || bssid == null || password == null) {
                continue;
            }
            String name = new String(ssid, StandardCharsets.UTF_8);
            Network network = networks.get(name);
            if (network == null || !Arrays.equals(network.bssid, bssid)
                    || !Arrays.equals(network.password, password)) {
                continue;
            }
            joinedSsid = name;
            byte[] answer = new byte[11];
            answer[0] = EsptouchTask.KIND_ANSWER;
            System.arraycopy(mac, 0, answer, 1, 6);
            System.arraycopy(address, 0, answer, 7, 4);
            try {
                socket.send(new DatagramPacket(answer, answer.length, senderAddress, senderPort));
            } catch (IOException e) {
                // the sender is gone; it sends again if it still waits
            }
        }
    }
}
