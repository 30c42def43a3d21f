// Stand-in for EspTouch (com.espressif.iot.esptouch, not served by Maven Central): the provisioning
// exchange, over UDP on the loopback interface only (never on a real network).
package com.espressif.iot.esptouch;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sends the network to the modules listening on 127.0.0.1 and collects their answers.
 *
 * <p>Datagrams to the module (every {@link #ROUND_MILLIS} ms, one per field, until done):
 * {@code kind, mode, data...}, kind {@link #KIND_SSID} / {@link #KIND_BSSID} (6 bytes) /
 * {@link #KIND_PASSWORD}, mode 1 broadcast / 0 multicast. A module that joined the network
 * answers the sender with {@code KIND_ANSWER, mac[6], ipv4[4]}.
 *
 * <p>Settings (system properties, read when the task is made): {@value #PORT_PROPERTY} the
 * modules' UDP port (default {@value #DEFAULT_PORT}), {@value #TIMEOUT_PROPERTY} the time to wait
 * for answers in ms (default {@value #DEFAULT_TIMEOUT_MILLIS}).
 */
public class EsptouchTask implements IEsptouchTask {

    public static final String PORT_PROPERTY = "esptouch.standin.port";
    public static final String TIMEOUT_PROPERTY = "esptouch.standin.timeout";
    public static final int DEFAULT_PORT = 7001;
    public static final int DEFAULT_TIMEOUT_MILLIS = 58000;

    public static final byte KIND_SSID = 1;
    public static final byte KIND_BSSID = 2;
    public static final byte KIND_PASSWORD = 3;
    public static final byte KIND_ANSWER = 0x10;

    private static final int ROUND_MILLIS = 50;

    private final byte[] ssid;
    private final byte[] bssid;
    private final byte[] password;
    private final Context context;
    private final int port;
    private final long timeoutMillis;

    private volatile boolean broadcast;
    private volatile IEsptouchListener listener;
    private volatile boolean interrupted;
    private volatile DatagramSocket socket;

    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        if (apSsid == null || apSsid.length == 0) {
            throw new IllegalArgumentException("no ssid");
        }
        this.ssid = apSsid;
        this.bssid = apBssid == null ? new byte[6] : apBssid;
        this.password = apPassword == null ? new byte[0] : apPassword;
        this.context = context;
        this.port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        this.timeoutMillis = Long.getLong(TIMEOUT_PROPERTY, DEFAULT_TIMEOUT_MILLIS);
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void interrupt() {
        interrupted = true;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        // Unlike EspTouch, which throws when this runs on the main thread or on a task that has
        // already executed, this stub checks neither.
        if (expectTaskResultCount <= 0) {
            expectTaskResultCount = Integer.MAX_VALUE;
        }
        // answers by module MAC, in the order they came
        Map<String, IEsptouchResult> answers = new LinkedHashMap<>();
        InetAddress target = InetAddress.getLoopbackAddress();
        byte mode = (byte) (broadcast ? 1 : 0);
        byte[][] datagrams = {
                datagram(KIND_SSID, mode, ssid),
                datagram(KIND_BSSID, mode, bssid),
                datagram(KIND_PASSWORD, mode, password)};
        long end = System.currentTimeMillis() + timeoutMillis;
        try (DatagramSocket s = new DatagramSocket(0, target)) {
            socket = s;
            if (interrupted) {
                return cancelled();
            }
            byte[] in = new byte[64];
            long nextRound = 0;
            while (!interrupted && answers.size() < expectTaskResultCount) {
                long now = System.currentTimeMillis();
                if (now >= end) {
                    break;
                }
                if (now >= nextRound) {
                    for (byte[] d : datagrams) {
                        s.send(new DatagramPacket(d, d.length, target, port));
                    }
                    nextRound = now + ROUND_MILLIS;
                }
                s.setSoTimeout((int) Math.max(1, Math.min(nextRound, end) - now));
                DatagramPacket packet = new DatagramPacket(in, in.length);
                try {
                    s.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if (packet.getLength() != 11 || in[0] != KIND_ANSWER) {
                    continue;
                }
                String mac = hex(in, 1, 6);
                if (answers.containsKey(mac)) {
                    continue;
                }
                byte[] ip = new byte[4];
                System.arraycopy(in, 7, ip, 0, 4);
                IEsptouchResult result = new EsptouchResult(true, false, mac, InetAddress.getByAddress(ip));
                answers.put(mac, result);
                IEsptouchListener l = listener;
                if (l != null) {
                    l.onEsptouchResultAdded(result);
                }
            }
        } catch (SocketException e) {
            // closed by interrupt()
            if (!interrupted) {
                return failed();
            }
        } catch (IOException e) {
            return failed();
        } finally {
            socket = null;
        }
        if (interrupted) {
            return cancelled();
        }
        if (answers.isEmpty()) {
            return failed();
        }
        return new ArrayList<>(answers.values());
    }

    private static byte[] datagram(byte kind, byte mode, byte[] data) {
        byte[] d = new byte[2 + data.length];
        d[0] = kind;
        d[1] = mode;
        System.arraycopy(data, 0, d, 2, data.length);
        return d;
    }

    private static String hex(byte[] b, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            sb.append(String.format(Locale.US, "%02x", b[i] & 0xff));
        }
        return sb.toString();
    }

    private static List<IEsptouchResult> failed() {
        return Collections.singletonList(new EsptouchResult(false, false, null, null));
    }

    private static List<IEsptouchResult> cancelled() {
        return Collections.singletonList(new EsptouchResult(false, true, null, null));
    }
}
