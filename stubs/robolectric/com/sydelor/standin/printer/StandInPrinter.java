// Stand-in device (test side): the portable Bluetooth printer, reached over Robolectric's Bluetooth.
package com.sydelor.standin.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A classic-Bluetooth label/page printer with an SPP (RFCOMM) service, for Robolectric tests.
 *
 * <p>Use: the test class needs {@code @Config(shadows = {ShadowStandInBluetoothAdapter.class,
 * ShadowStandInBluetoothDevice.class, ShadowStandInBluetoothSocket.class})}; then
 * {@code StandInPrinter printer = StandInPrinter.attach("JXD800R0812345", "60:6E:72:A0:19:09");}
 * switches the phone's Bluetooth on and makes the printer reachable at that address (any number
 * of links at once: secure or insecure socket by the SPP UUID, or channel 1 through the hidden
 * createRfcommSocket) and discoverable. {@link #pages()} / {@link #awaitPages} give back every
 * page printed; {@link #detach()} (or {@link #detachAll()} in @After) ends it.
 *
 * <p>Host to printer, parsed from the byte stream of each link:
 * <pre>
 *  10 04 04                     status request      -> 10 04 04 SS AA
 *  10 04 05                     battery request     -> 10 04 05 HI LO AA (mV, big-endian)
 *  10 04 06                     print-state request -> 10 04 06 SS AA
 *  10 04 07 / 08 / 09 / 0A      paper-feed / black-mark / through-beam / paper-exit sensor
 *                               voltage request     -> 10 04 0n HI LO AA (mV)
 *  12 51 78 A8 [00 00 00]       version request     -> 51 78 A8 00*6 'V1.4.5' 00 00 FF (18 bytes)
 *  12 51 78 C0 [00 00 00]       enter boot          -> 51 78 C0 01
 *  12 51 78 C1 L2 L1 L0 + image firmware (L bytes) -> 51 78 C1 01, new version
 *  12 51 78 A9 00 00 00         density request     -> 51 78 A9 n
 *  12 51 78 AB 00 00 01 n       auto power-off n (0 = 5 min, 1 = 15, 2 = 30, 3 = never)
 *  12 51 78 AC 00 00 01 n       page mode n
 *  12 51 78 AD 00 00 00         paper calibration
 *  12 54                        self-test: prints a test page of its own
 *  1D 83 n                      density n
 *  1B 4A n / 1B 4B n            feed / feed back n dots
 *  1D 56 42 n                   feed n dots and cut
 *  ESC/POS text settings (1B 24 / 4D / 45 / 2D / 61 / 33 / 20 / 52 / 74, 1D 21 / 42 / 77 / 68 /
 *  66 / 48), barcode 1D 6B m n + n, QR 1B 5A .. lL lH + l and 1D 28 6B pL pH + p: taken by their
 *  lengths and logged; text is not rendered, other bytes are logged as unknown
 *  1B 40, 1D 0E, 1D 0C, 1D 0B   init, page-mode start, form feed, end mark (logged)
 *  1D 76 30 m xL xH yL yH + x*y raster page (x bytes per row, y rows)
 *  1D 82 30 m xL xH yL yH + x*y raster page; also one such header before each row
 *  1B 2A 22 wL wH hL hH + w/8*h raster page (w in dots)
 * </pre>
 * Replies to the commands that came in one app write go out together in one printer write
 * (three requests in one write give the 29-byte status+version+battery answer); separate
 * requests get separate writes, 20 ms apart ({@link #setReplyPieceBytes}
 * cuts each write into pieces). A reply already waiting
 * is not queued twice (request floods). Status byte SS: 0x20 paper present, 0x10 overheated,
 * 0x04 cover open, 0x01 printing. A raster page is printed only while the printer is ready
 * (paper, cover closed, not hot); after {@link #setPrintMillis print time} the page is kept
 * and the status frame is pushed on the link that sent it. A state change set by the test is
 * pushed on every link. Unknown bytes are logged in {@link #commands()} and skipped.
 */
public final class StandInPrinter {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final int SPP_CHANNEL = 1;
    /** A name the model checks admit: model key JXD800R08 + 5 characters. */
    public static final String DEFAULT_NAME = "JXD800R0812345";
    public static final String DEFAULT_ADDRESS = "60:6E:72:A0:19:09";
    static final String CONFIG_HINT = "@Config(shadows = {ShadowStandInBluetoothAdapter.class,"
            + " ShadowStandInBluetoothDevice.class, ShadowStandInBluetoothSocket.class})";

    /** Main-looper time from DISCOVERY_STARTED to DISCOVERY_FINISHED. */
    public static volatile long discoveryMillis = 3000;

    private static final Map<String, StandInPrinter> PRINTERS = new ConcurrentHashMap<>();
    private static final AtomicInteger LINK_IDS = new AtomicInteger();
    private static final AtomicInteger DISCOVERY = new AtomicInteger();
    private static final Pattern VERSION = Pattern.compile("V\\d\\.\\d\\.\\d");
    private static final byte[] STOP = new byte[0];
    /** Time a first secure link spends pairing before it is up. */
    private static final long PAIR_MILLIS = 300;

    private final String name;
    private final String address;
    private final BluetoothDevice device;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<Page> pages = new ArrayList<>();
    private final List<byte[]> firmwareImages = new CopyOnWriteArrayList<>();
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private final ExecutorService engine = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "StandInPrinter-engine");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean attached = true;
    private volatile long printMillis = 300;
    private static final long REPLY_GAP_MILLIS = 20; // pause after each printer write
    private volatile int replyPieceBytes;

    // printer state, guarded by this
    private boolean paperOut;
    private boolean coverOpen;
    private boolean overheat;
    private boolean bootMode;
    private int printing;
    private String firmwareVersion = "V1.4.5";
    private int batteryMillivolts = 12000;
    private Integer density;
    private Integer autoPowerOff;
    private Integer pageMode;
    private int fedDots;
    private int fedBackDots;
    private int calibrations;
    private final int[] sensorMillivolts = {1500, 800, 2000, 1500};

    private StandInPrinter(String name, String address, BluetoothDevice device) {
        this.name = name;
        this.address = address;
        this.device = device;
    }

    // ---------------------------------------------------------------- test API

    /**
     * Powers a printer on at address (replacing one already there), switches the phone's
     * Bluetooth on and names the device.
     */
    public static StandInPrinter attach(String name, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) throw new IllegalStateException("no Bluetooth adapter");
        String key = address.toUpperCase(Locale.ROOT);
        StandInPrinter old = PRINTERS.remove(key);
        if (old != null) old.detach();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        if (!adapter.isEnabled()) shadowAdapter.setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(key);
        Object shadow = Shadow.extract(device);
        if (!(shadow instanceof ShadowStandInBluetoothDevice)) {
            throw new IllegalStateException("the stand-in printer needs " + CONFIG_HINT);
        }
        ShadowBluetoothDevice shadowDevice = (ShadowBluetoothDevice) shadow;
        shadowDevice.setName(name);
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowDevice.setUuids(new ParcelUuid[]{new ParcelUuid(SPP_UUID)});
        try {
            // imaging / printer, rendering service
            shadowDevice.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                    ReflectionHelpers.ClassParameter.from(int.class, 0x040680)));
        } catch (RuntimeException ignored) {
        }
        StandInPrinter printer = new StandInPrinter(name, key, device);
        PRINTERS.put(key, printer);
        return printer;
    }

    /** attach(DEFAULT_NAME, DEFAULT_ADDRESS). */
    public static StandInPrinter attach() {
        return attach(DEFAULT_NAME, DEFAULT_ADDRESS);
    }

    /** The printer attached at address, or null. */
    public static StandInPrinter find(String address) {
        return address == null ? null : PRINTERS.get(address.toUpperCase(Locale.ROOT));
    }

    /** Powers the printer off: links drop, it is no longer found or reachable. */
    public void detach() {
        attached = false;
        PRINTERS.remove(address, this);
        dropLinks();
        engine.shutdownNow();
    }

    public static void detachAll() {
        for (StandInPrinter p : new ArrayList<>(PRINTERS.values())) p.detach();
    }

    /** Drops every open link from the printer's side (out of range); it stays attached. */
    public void dropLinks() {
        for (Session s : sessions) s.link.close();
    }

    public String name() {
        return name;
    }

    public String address() {
        return address;
    }

    public BluetoothDevice device() {
        return device;
    }

    public int linkCount() {
        return sessions.size();
    }

    /** The pages printed so far, in print order. */
    public List<Page> pages() {
        synchronized (pages) {
            return new ArrayList<>(pages);
        }
    }

    /** Waits (real time) until count pages are printed; returns them all (fewer on timeout). */
    public List<Page> awaitPages(int count, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (pages) {
            while (pages.size() < count) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) break;
                pages.wait(left);
            }
            return new ArrayList<>(pages);
        }
    }

    /** Everything the printer understood (and the bytes it did not), in order. */
    public List<String> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** The firmware images received, whole. */
    public List<byte[]> firmwareImages() {
        return new ArrayList<>(firmwareImages);
    }

    public void setPaperOut(boolean out) {
        synchronized (this) {
            if (paperOut == out) return;
            paperOut = out;
        }
        pushStatus();
    }

    public void setCoverOpen(boolean open) {
        synchronized (this) {
            if (coverOpen == open) return;
            coverOpen = open;
        }
        pushStatus();
    }

    public void setOverheat(boolean hot) {
        synchronized (this) {
            if (overheat == hot) return;
            overheat = hot;
        }
        pushStatus();
    }

    public synchronized String getFirmwareVersion() {
        return firmwareVersion;
    }

    /** Six characters as reported, e.g. "V1.4.5" (longer is cut, shorter padded with blanks). */
    public synchronized void setFirmwareVersion(String version) {
        firmwareVersion = version;
    }

    /** 9900 mV reads as 0 %, 12000 mV as 100 %. */
    public synchronized void setBatteryMillivolts(int millivolts) {
        batteryMillivolts = millivolts;
    }

    /** Dots fed with 1B 4A n so far. */
    public synchronized int getFedDots() {
        return fedDots;
    }

    /** Dots fed back with 1B 4B n so far. */
    public synchronized int getFedBackDots() {
        return fedBackDots;
    }

    /** Auto power-off setting received (12 51 78 AB), null before any. */
    public synchronized Integer getAutoPowerOff() {
        return autoPowerOff;
    }

    /** Page mode received (12 51 78 AC), null before any. */
    public synchronized Integer getPageMode() {
        return pageMode;
    }

    /** Paper calibrations (12 51 78 AD) so far. */
    public synchronized int getCalibrations() {
        return calibrations;
    }

    /** Sensor voltage reported for 10 04 07..0A: sensor 0 paper feed, 1 black mark, 2 through beam, 3 paper exit. */
    public synchronized void setSensorMillivolts(int sensor, int millivolts) {
        sensorMillivolts[sensor] = millivolts;
    }

    /** Time from a complete raster page to the page being printed (default 300 ms). */
    public void setPrintMillis(long millis) {
        printMillis = millis;
    }

    /**
     * Sends every printer write in pieces of at most n bytes, a gap apart, as a radio link may
     * hand them over (0, the default: whole).
     */
    public void setReplyPieceBytes(int n) {
        replyPieceBytes = n;
    }

    @Override
    public String toString() {
        return "StandInPrinter " + name + " " + address;
    }

    // ---------------------------------------------------------------- state and frames

    private boolean ready() {
        return !paperOut && !coverOpen && !overheat;
    }

    private int statusByte() {
        int s = 0;
        if (!paperOut) s |= 0x20;
        if (overheat) s |= 0x10;
        if (coverOpen) s |= 0x04;
        if (printing > 0) s |= 0x01;
        return s;
    }

    private synchronized byte[] statusFrame(int dleCommand) {
        return new byte[]{0x10, 0x04, (byte) dleCommand, (byte) statusByte(), (byte) 0xAA};
    }

    private synchronized byte[] millivoltFrame(int dleCommand, int millivolts) {
        return new byte[]{0x10, 0x04, (byte) dleCommand, (byte) (millivolts >> 8), (byte) millivolts, (byte) 0xAA};
    }

    private synchronized byte[] versionFrame() {
        byte[] f = new byte[18];
        f[0] = 0x51;
        f[1] = 0x78;
        f[2] = (byte) 0xA8;
        byte[] v = String.format(Locale.ROOT, "%-6.6s", firmwareVersion).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(v, 0, f, 9, 6);
        f[17] = (byte) 0xFF;
        return f;
    }

    private void pushStatus() {
        byte[] frame = statusFrame(0x04);
        for (Session s : sessions) s.send(frame);
    }

    private void log(String text) {
        commands.add(text);
    }

    /** A version found in the image ("V1.4.6"), else the current one with its last digit raised. */
    private static String newVersion(byte[] image, String current) {
        Matcher m = VERSION.matcher(new String(image, StandardCharsets.ISO_8859_1));
        if (m.find()) return m.group();
        Matcher last = Pattern.compile("(\\d+)(\\D*)$").matcher(current);
        if (!last.find()) return current;
        String next = current.substring(0, last.start(1)) + (Integer.parseInt(last.group(1)) + 1) + last.group(2);
        return next.length() <= 6 ? next : current;
    }

    // ---------------------------------------------------------------- links

    /** Called by the socket shadow's connect(). */
    static PrinterLink openLink(BluetoothDevice device, UUID uuid, int channel, boolean secure) throws IOException {
        StandInPrinter printer = find(device.getAddress());
        boolean service = uuid != null ? SPP_UUID.equals(uuid) : channel == SPP_CHANNEL;
        if (printer == null || !printer.attached || !service) {
            throw new IOException("read failed, socket might closed or timeout, read ret: -1");
        }
        return printer.accept(uuid, channel, secure);
    }

    private PrinterLink accept(UUID uuid, int channel, boolean secure) {
        if (secure && device.getBondState() != BluetoothDevice.BOND_BONDED) {
            bond();
            // pairing takes time: its broadcasts reach the phone's apps before the link is up
            if (Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    Thread.sleep(PAIR_MILLIS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        PrinterLink link = new PrinterLink(LINK_IDS.incrementAndGet(), uuid, channel, secure);
        Session session = new Session(link);
        boolean first;
        synchronized (this) {
            first = sessions.isEmpty();
            sessions.add(session);
        }
        log("open " + link);
        session.start();
        if (first) {
            ((ShadowBluetoothDevice) Shadow.extract(device)).setConnected(true);
            broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        return link;
    }

    private void sessionEnded(Session session) {
        boolean last;
        synchronized (this) {
            if (!sessions.remove(session)) return;
            last = sessions.isEmpty();
        }
        session.link.close();
        session.stopSender();
        log("close " + session.link);
        if (last) {
            ((ShadowBluetoothDevice) Shadow.extract(device)).setConnected(false);
            broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
    }

    /** Pairs (no PIN) with the phone: bond broadcasts, bonded-device list. */
    void bond() {
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        synchronized (this) {
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) return;
            int before = device.getBondState();
            // Bonding goes straight from BONDING to BONDED with no PIN or confirmation step, where
            // the platform may first send a pairing request and wait for the user.
            shadowDevice.setBondState(BluetoothDevice.BOND_BONDING);
            broadcast(bondIntent(BluetoothDevice.BOND_BONDING, before));
            shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
            broadcast(bondIntent(BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING));
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowAdapter.setBondedDevices(bonded);
    }

    private Intent bondIntent(int state, int previous) {
        return new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous);
    }

    // ---------------------------------------------------------------- discovery

    /** Called by the adapter shadow's startDiscovery(). */
    static void discoveryStarted() {
        final int round = DISCOVERY.incrementAndGet();
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        for (StandInPrinter p : PRINTERS.values()) {
            // Every attached printer is reported with the same fixed RSSI of -55, where real
            // discovery reports the measured signal strength of each device.
            broadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, p.device)
                    .putExtra(BluetoothDevice.EXTRA_NAME, p.name)
                    .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -55)
                    .putExtra(BluetoothDevice.EXTRA_CLASS, p.device.getBluetoothClass()));
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (round == DISCOVERY.get() && adapter != null && adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        }, discoveryMillis);
    }

    /** Called by the adapter shadow's cancelDiscovery(). */
    static void discoveryFinished() {
        DISCOVERY.incrementAndGet();
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    /** Sent on the main thread, as the system does. */
    private static void broadcast(final Intent intent) {
        final Context app = RuntimeEnvironment.getApplication();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            app.sendBroadcast(intent);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(intent));
        }
    }

    // ---------------------------------------------------------------- one link's protocol

    private static final class EndOfStream extends Exception {
    }

    private final class Session {
        final PrinterLink link;
        private final LinkedBlockingQueue<byte[]> outbox = new LinkedBlockingQueue<>();
        private final ByteArrayOutputStream replies = new ByteArrayOutputStream();
        private final StringBuilder unknown = new StringBuilder();
        private byte[] buf = new byte[8192];
        private int start;
        private int end;

        Session(PrinterLink link) {
            this.link = link;
        }

        void start() {
            Thread rx = new Thread(this::receive, "StandInPrinter-rx-" + link.id);
            Thread tx = new Thread(this::transmit, "StandInPrinter-tx-" + link.id);
            rx.setDaemon(true);
            tx.setDaemon(true);
            rx.start();
            tx.start();
        }

        /** Queues one printer write, unless the same one is still waiting. */
        void send(byte[] frame) {
            synchronized (outbox) {
                for (byte[] queued : outbox) {
                    if (Arrays.equals(queued, frame)) return;
                }
                outbox.add(frame);
            }
        }

        void stopSender() {
            outbox.add(STOP);
        }

        private void transmit() {
            try {
                while (true) {
                    byte[] frame = outbox.take();
                    if (frame == STOP) break;
                    int piece = replyPieceBytes > 0 ? replyPieceBytes : Math.max(frame.length, 1);
                    for (int off = 0; off < frame.length; off += piece) {
                        if (off > 0) Thread.sleep(REPLY_GAP_MILLIS);
                        link.toHost.write(frame, off, Math.min(piece, frame.length - off));
                    }
                    Thread.sleep(REPLY_GAP_MILLIS);
                }
            } catch (InterruptedException | IOException ignored) {
            }
        }

        private void receive() {
            try {
                while (true) command();
            } catch (EndOfStream | InterruptedException ignored) {
            } catch (RuntimeException e) {
                log("error " + e);
            } finally {
                flushUnknown();
                sessionEnded(this);
            }
        }

        // ---- buffer

        private int avail() {
            return end - start;
        }

        private int at(int i) {
            return buf[start + i] & 0xFF;
        }

        private void append(byte[] chunk) {
            if (end + chunk.length > buf.length) {
                int n = avail();
                byte[] bigger = buf.length - n >= chunk.length ? buf : new byte[Math.max(buf.length * 2, n + chunk.length)];
                System.arraycopy(buf, start, bigger, 0, n);
                buf = bigger;
                start = 0;
                end = n;
            }
            System.arraycopy(chunk, 0, buf, end, chunk.length);
            end += chunk.length;
        }

        /** Blocks until n bytes are buffered; replies so far go out first. */
        private void need(int n) throws EndOfStream, InterruptedException {
            while (avail() < n) {
                flushReplies();
                byte[] chunk = link.toPrinter.take(-1);
                if (chunk == ChunkPipe.EOF) throw new EndOfStream();
                append(chunk);
            }
        }

        /** Waits at most millis for n bytes. */
        private boolean want(int n, long millis) throws EndOfStream, InterruptedException {
            long deadline = System.currentTimeMillis() + millis;
            while (avail() < n) {
                flushReplies();
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) return false;
                byte[] chunk = link.toPrinter.take(left);
                if (chunk == null) return false;
                if (chunk == ChunkPipe.EOF) throw new EndOfStream();
                append(chunk);
            }
            return true;
        }

        private void consume(int n) {
            start += n;
            if (start == end) start = end = 0;
        }

        private byte[] take(int n) {
            byte[] out = Arrays.copyOfRange(buf, start, start + n);
            consume(n);
            return out;
        }

        private boolean equalsAt(int offset, byte[] bytes) {
            for (int i = 0; i < bytes.length; i++) {
                if (buf[start + offset + i] != bytes[i]) return false;
            }
            return true;
        }

        // ---- replies and log

        private void reply(byte[] frame) {
            replies.write(frame, 0, frame.length);
        }

        private void flushReplies() {
            if (replies.size() == 0) return;
            send(replies.toByteArray());
            replies.reset();
        }

        private void known(String text) {
            flushUnknown();
            log(text);
        }

        private void unknown(int n) {
            for (int i = 0; i < n; i++) {
                if (unknown.length() > 0) unknown.append(' ');
                unknown.append(String.format(Locale.ROOT, "%02X", at(0)));
                consume(1);
            }
        }

        private void flushUnknown() {
            if (unknown.length() == 0) return;
            log("unknown " + unknown);
            unknown.setLength(0);
        }

        // ---- commands

        private void command() throws EndOfStream, InterruptedException {
            need(1);
            switch (at(0)) {
                case 0x10:
                    dle();
                    break;
                case 0x1D:
                    gs();
                    break;
                case 0x1B:
                    esc();
                    break;
                case 0x12:
                    frame12();
                    break;
                default:
                    unknown(1);
            }
        }

        private void dle() throws EndOfStream, InterruptedException {
            need(3);
            if (at(1) != 0x04) {
                unknown(1);
                return;
            }
            int n = at(2);
            if (n == 0x04) {
                consume(3);
                known("status?");
                reply(statusFrame(0x04));
            } else if (n == 0x05) {
                consume(3);
                known("battery?");
                reply(millivoltFrame(0x05, batteryMillivolts));
            } else if (n == 0x06) {
                consume(3);
                known("print state?");
                reply(statusFrame(0x06));
            } else if (n >= 0x07 && n <= 0x0A) {
                consume(3);
                known(String.format(Locale.ROOT, "sensor %02X?", n));
                int mv;
                synchronized (StandInPrinter.this) {
                    mv = sensorMillivolts[n - 0x07];
                }
                reply(millivoltFrame(n, mv));
            } else {
                unknown(3);
            }
        }

        private void gs() throws EndOfStream, InterruptedException {
            need(2);
            switch (at(1)) {
                case 0x83: {
                    need(3);
                    int n = at(2);
                    consume(3);
                    synchronized (StandInPrinter.this) {
                        density = n;
                    }
                    known("density " + n);
                    break;
                }
                case 0x76:
                case 0x82:
                    need(3);
                    if (at(2) == 0x30) raster();
                    else unknown(1);
                    break;
                case 0x56:
                    need(4);
                    if (at(2) == 0x42) {
                        int n = at(3);
                        consume(4);
                        synchronized (StandInPrinter.this) {
                            fedDots += n;
                        }
                        known("feed " + n + " and cut");
                    } else {
                        unknown(1);
                    }
                    break;
                case 0x21:
                case 0x42:
                case 0x77:
                case 0x68:
                case 0x66:
                case 0x48:
                    setting(3, String.format(Locale.ROOT, "1D %02X", at(1)));
                    break;
                case 0x6B: {
                    need(4);
                    int len = at(3);
                    need(4 + len);
                    String type = String.format(Locale.ROOT, "%02X", at(2));
                    consume(4);
                    known("barcode (1D 6B " + type + ") " + new String(take(len), StandardCharsets.US_ASCII));
                    break;
                }
                case 0x28: {
                    need(5);
                    if (at(2) != 0x6B) {
                        unknown(1);
                        break;
                    }
                    int len = at(3) | at(4) << 8;
                    need(5 + len);
                    consume(5);
                    byte[] body = take(len);
                    known("2D code (1D 28 6B) " + (len > 3 ? new String(body, 3, len - 3, StandardCharsets.UTF_8) : ""));
                    break;
                }
                case 0x0E:
                    consume(2);
                    known("page mode (1D 0E)");
                    break;
                case 0x0C:
                    consume(2);
                    known("form feed (1D 0C)");
                    break;
                case 0x0B:
                    consume(2);
                    known("end mark (1D 0B)");
                    break;
                default:
                    unknown(1);
            }
        }

        private void esc() throws EndOfStream, InterruptedException {
            need(2);
            switch (at(1)) {
                case 0x4A: {
                    need(3);
                    int n = at(2);
                    consume(3);
                    synchronized (StandInPrinter.this) {
                        fedDots += n;
                    }
                    known("feed " + n);
                    break;
                }
                case 0x4B: {
                    need(3);
                    int n = at(2);
                    consume(3);
                    synchronized (StandInPrinter.this) {
                        fedBackDots += n;
                    }
                    known("feed back " + n);
                    break;
                }
                case 0x40:
                    consume(2);
                    known("init (1B 40)");
                    break;
                case 0x2A:
                    need(3);
                    if (at(2) == 0x22) dotRaster();
                    else unknown(1);
                    break;
                case 0x24:
                    setting(4, "1B 24 position");
                    break;
                case 0x4D:
                case 0x45:
                case 0x2D:
                case 0x61:
                case 0x33:
                case 0x20:
                case 0x52:
                case 0x74:
                    setting(3, String.format(Locale.ROOT, "1B %02X", at(1)));
                    break;
                case 0x5A: {
                    need(7);
                    int len = at(5) | at(6) << 8;
                    need(7 + len);
                    consume(7);
                    known("QR code (1B 5A) " + new String(take(len), StandardCharsets.UTF_8));
                    break;
                }
                default:
                    unknown(1);
            }
        }

        /** A fixed-length setting: logged with its value bytes. */
        private void setting(int length, String name) throws EndOfStream, InterruptedException {
            need(length);
            StringBuilder text = new StringBuilder(name);
            for (int i = 2; i < length; i++) text.append(String.format(Locale.ROOT, " %02X", at(i)));
            consume(length);
            known(text.toString());
        }

        /** 12 54 self-test; 12 51 78 cmd [L2 L1 L0 payload]: version, boot, firmware, settings. */
        private void frame12() throws EndOfStream, InterruptedException {
            need(2);
            if (at(1) == 0x54) {
                consume(2);
                known("self-test");
                selfTest();
                return;
            }
            if (!want(4, 100) || at(1) != 0x51 || at(2) != 0x78) {
                unknown(1);
                return;
            }
            int cmd = at(3);
            if (cmd == 0xC1) {
                need(7);
                int len = at(4) << 16 | at(5) << 8 | at(6);
                consume(7);
                need(len);
                firmware(take(len));
                return;
            }
            int total = 4;
            if (want(7, 50)) {
                int len = at(4) << 16 | at(5) << 8 | at(6);
                if (len <= 1024 && want(7 + len, 200)) total = 7 + len;
            }
            int arg = total > 7 ? at(7) : -1;
            consume(total);
            switch (cmd) {
                case 0xA8:
                    known("version?");
                    reply(versionFrame());
                    break;
                case 0xA9: {
                    int d;
                    synchronized (StandInPrinter.this) {
                        d = density == null ? 0 : density;
                    }
                    known("density?");
                    reply(new byte[]{0x51, 0x78, (byte) 0xA9, (byte) d});
                    break;
                }
                case 0xAB:
                    synchronized (StandInPrinter.this) {
                        autoPowerOff = arg;
                    }
                    known("auto power-off " + arg);
                    break;
                case 0xAC:
                    synchronized (StandInPrinter.this) {
                        pageMode = arg;
                    }
                    known("page mode " + arg);
                    break;
                case 0xAD:
                    synchronized (StandInPrinter.this) {
                        calibrations++;
                    }
                    known("paper calibration");
                    break;
                case 0xC0:
                    synchronized (StandInPrinter.this) {
                        bootMode = true;
                    }
                    known("boot");
                    reply(new byte[]{0x51, 0x78, (byte) 0xC0, 0x01});
                    break;
                default:
                    known(String.format(Locale.ROOT, "unknown 12 51 78 %02X", cmd));
            }
        }

        /** The printer's own test page: 384 dots wide, a 1-dot frame and one black bar per version character. */
        private void selfTest() {
            int x = 48;
            int y = 96;
            byte[] data = new byte[x * y];
            String version;
            synchronized (StandInPrinter.this) {
                version = firmwareVersion;
            }
            for (int row = 0; row < y; row++) {
                for (int col = 0; col < x * 8; col++) {
                    boolean frame = row == 0 || row == y - 1 || col == 0 || col == x * 8 - 1;
                    int bar = (col - 8) / 16;
                    boolean ink = !frame && row >= 16 && row < 16 + 64 && col >= 8 && bar < version.length()
                            && (col - 8) % 16 < 8 && row - 16 < (version.charAt(bar) & 0x3F);
                    if (frame || ink) data[row * x + (col >> 3)] |= (byte) (0x80 >> (col & 7));
                }
            }
            page("self-test", x, y, data);
        }

        /** 1D 76 30 m / 1D 82 30 m, xL xH yL yH, rows. */
        private void raster() throws EndOfStream, InterruptedException {
            need(8);
            String cmd = at(1) == 0x76 ? "1D 76" : "1D 82";
            int x = at(4) | at(5) << 8;
            int y = at(6) | at(7) << 8;
            if (at(1) == 0x82 && y > 1 && x > 0) {
                byte[] header = Arrays.copyOfRange(buf, start, start + 8);
                if (want(8 + x + 8, 300) && equalsAt(8 + x, header)) {
                    rowRaster(cmd, header, x, y);
                    return;
                }
            }
            need(8 + x * y);
            consume(8);
            page(cmd, x, y, take(x * y));
        }

        /** The same 8-byte header before every row, one row of x bytes after each. */
        private void rowRaster(String cmd, byte[] header, int x, int y) throws EndOfStream, InterruptedException {
            byte[] data = new byte[x * y];
            int rows = 0;
            while (rows < y) {
                if (rows > 0) {
                    need(8);
                    if (!equalsAt(0, header)) break;
                }
                need(8 + x);
                consume(8);
                System.arraycopy(take(x), 0, data, rows * x, x);
                rows++;
            }
            page(cmd + " per row", x, rows, rows == y ? data : Arrays.copyOf(data, rows * x));
        }

        /** 1B 2A 22 wL wH hL hH, w in dots. */
        private void dotRaster() throws EndOfStream, InterruptedException {
            need(7);
            int x = (at(3) | at(4) << 8) / 8;
            int y = at(5) | at(6) << 8;
            consume(7);
            need(x * y);
            page("1B 2A 22", x, y, take(x * y));
        }

        private void page(final String cmd, final int x, final int y, final byte[] data) {
            final Integer pageDensity;
            boolean ok;
            int status;
            synchronized (StandInPrinter.this) {
                pageDensity = density;
                ok = ready();
                if (ok) printing++;
                status = statusByte();
            }
            if (!ok) {
                known(String.format(Locale.ROOT, "%s raster %dx%d not printed, status %02X", cmd, x * 8, y, status));
                reply(statusFrame(0x04));
                return;
            }
            known(String.format(Locale.ROOT, "%s raster %dx%d", cmd, x * 8, y));
            engine.execute(() -> {
                try {
                    Thread.sleep(printMillis);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (pages) {
                    pages.add(new Page(pages.size(), cmd, x, y, data, pageDensity));
                    pages.notifyAll();
                }
                synchronized (StandInPrinter.this) {
                    printing--;
                }
                send(statusFrame(0x04));
            });
        }

        private void firmware(byte[] image) {
            firmwareImages.add(image);
            String before;
            String after;
            synchronized (StandInPrinter.this) {
                before = firmwareVersion;
                firmwareVersion = newVersion(image, before);
                after = firmwareVersion;
                bootMode = false;
            }
            known("firmware " + image.length + " bytes, " + before + " -> " + after);
            reply(new byte[]{0x51, 0x78, (byte) 0xC1, 0x01});
        }
    }
}
