/*
 * Opens and owns a single Bluetooth RFCOMM link to the printer, shared through static fields
 * guarded by the LINK, WRITE and REPLY locks. Open() tries three socket kinds until one connects,
 * then attach() starts a reader thread that appends incoming bytes to a buffer, cuts them into
 * frames and dispatches each frame to the registered callbacks. Status, boot and upgrade replies
 * are also counted, so a caller can read the count, send a request and block in awaitReply. The
 * instance thread wakes every tick to send a pending device-info request or the due periodic
 * queries. Link loss from either side runs through detach(), which closes a given socket only
 * once.
 */
package com.milavel.rwbt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;

import com.google.common.primitives.Bytes;
import com.milavel.BTPrinterManager;
import com.milavel.WorkThread;
import com.milavel.callback.IBlackMarkSensorVoltageCallback;
import com.milavel.callback.ICommonCallback;
import com.milavel.callback.IPaperExitSensorVoltageCallback;
import com.milavel.callback.IPaperFeedSensorVoltageCallback;
import com.milavel.callback.IPrinterPowerCallback;
import com.milavel.callback.IPrinterStateCallback;
import com.milavel.callback.IPrinterVersionCallback;
import com.milavel.callback.IThroughBeamSensorVoltageCallback;
import com.milavel.callback.RecvCallBack;
import com.milavel.config.PrintConfig;
import com.milavel.constant.CommonConst;
import com.milavel.constant.ErrorSucConst;
import com.milavel.enumdata.BTConnectionEnum;
import com.milavel.enumdata.OTAStateEnum;
import com.milavel.enumdata.PrintingStateEnum;
import com.milavel.enumdata.WriteDataEnum;
import com.milavel.pos.Pos;
import com.milavel.pos.Protocol;
import com.milavel.utils.MyLogUtil;
import com.milavel.utils.ReadPrinterDataUtils;
import com.milavel.utils.Utils;
import com.synera.constant.PrintCommandConst;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * Owns the RFCOMM link to the printer. A reader thread per link parses the replies and calls the
 * callbacks; this thread polls status, version, power and the sensors at their intervals while the
 * printer is idle, and sends the device-info read on request.
 */
public class BTRWThread extends Thread {
    private static final String TAG = "BTRWThread";
    // 回复种类：状态(10 04 04 / 10 04 06)、进入boot、升级结果
    public static final int REPLY_STATUS = 0;
    public static final int REPLY_BOOT = 1;
    public static final int REPLY_UPGRADE = 2;

    /**
     * The loop wakes at this period, so polling intervals shorter than 100 ms act as 100 ms.
     */
    private static final long POLL_TICK = 100;
    /**
     * This is the pause between connect rounds in Open().
     */
    private static final long RETRY_PAUSE = 1000;

    private static BTRWThread instance;

    // 连接
    private static final Object LINK = new Object();
    /**
     * WRITE serialises writes so that requests from several threads never interleave their bytes
     * on the stream.
     */
    private static final Object WRITE = new Object();
    private static BluetoothSocket socket;
    private static OutputStream output;
    private static volatile boolean opened = false;
    /**
     * CloseT() sets this flag to stop a running Open() retry loop.
     */
    private static volatile boolean openCancelled = false;
    /**
     * This holds the socket blocked in connect(), so CloseT() can close it and make connect()
     * throw.
     */
    private static volatile BluetoothSocket connecting;

    // 回调
    private static volatile RecvCallBack recvCallBack;
    private static volatile IPrinterStateCallback printerStateCallback;
    private static volatile IPrinterPowerCallback printerPowerCallback;
    private static volatile IPrinterVersionCallback printerVersionCallback;
    private static volatile IPaperFeedSensorVoltageCallback paperFeedCallback;
    private static volatile IBlackMarkSensorVoltageCallback blackMarkCallback;
    private static volatile IThroughBeamSensorVoltageCallback throughBeamCallback;
    private static volatile IPaperExitSensorVoltageCallback paperExitCallback;
    private static volatile ICommonCallback commonCallback;
    private static volatile Pos.IProgressListener printingListener;
    private static volatile Pos.OTAProgressListener otaListener;

    // 接收缓存与最近的回复
    private static final Object REPLY = new Object();
    /**
     * This receive buffer grows when needed and never shrinks; bytes from 0 to rxLen-1 are not yet
     * parsed.
     */
    private static byte[] rx = new byte[1024];
    private static int rxLen = 0;
    /**
     * Counters only increase, so a waiter compares against a count taken before its request to
     * tell a new reply from an old one.
     */
    private static final int[] replyCount = new int[3];
    private static final byte[][] lastReply = new byte[3][];

    // 轮询
    private volatile boolean quit = false;
    private final Object tick = new Object();
    /**
     * A value of -1 means no device-info request is pending; 0 or more is a pending request with
     * its reply timeout in ms.
     */
    private volatile long deviceInfoWait = -1;
    /**
     * These hold the last send times of the seven poll slots in poll() order. They start at 0, so
     * every enabled query is due on the first idle tick.
     */
    private final long[] lastPoll = new long[7];

    private BTRWThread() {
        super("BTRWThread");
    }

    /**
     * A thread not yet started is reused; otherwise a new one replaces it (a thread starts once).
     */
    public static synchronized BTRWThread InitInstant() {
        // Only the unstarted thread is handed out again; the caller is expected to start it.
        if (instance != null && instance.getState() == State.NEW) return instance;
        if (instance != null) instance.stopLoop();
        instance = new BTRWThread();
        return instance;
    }

    public static synchronized void Quit() {
        if (instance != null) instance.stopLoop();
        CloseT();
    }

    /**
     * notifyAll ends the tick wait at once, so the loop sees quit without waiting out POLL_TICK.
     */
    private void stopLoop() {
        quit = true;
        synchronized (tick) {
            tick.notifyAll();
        }
    }

    /**
     * 读取设备信息：状态、版本、电量一次写出（打印机合并回复 29 字节），最多等待 lWaitTime 毫秒状态回复
     */
    public void sendBtrwMessage(int lWaitTime) {
        // A negative wait is clamped to 0, so the request is still sent but awaitReply returns at
        // once unless a reply has already come.
        deviceInfoWait = Math.max(lWaitTime, 0);
        synchronized (tick) {
            tick.notifyAll();
        }
    }

    @Override
    public void run() {
        while (!quit) {
            synchronized (tick) {
                // The loop skips the wait when a request is already pending, so sendBtrwMessage
                // called before the loop takes the lock is not delayed by a tick.
                if (deviceInfoWait < 0 && !quit) {
                    try {
                        tick.wait(POLL_TICK);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            if (quit) break;
            if (!IsOpened()) {
                // A request made while no link is open is dropped, not kept for the next link.
                deviceInfoWait = -1;
                continue;
            }
            long wait = deviceInfoWait;
            if (wait >= 0) {
                deviceInfoWait = -1;
                // The count is taken before writing, so a reply that arrives before awaitReply
                // starts is still seen as new.
                int n = getReplyCount(REPLY_STATUS);
                if (Write(Bytes.concat(Protocol.READ_STATE, Protocol.READ_SOFT_VER, Protocol.READ_POWER)) == WriteDataEnum.Write_Suc) {
                    // The result is not used; this only keeps the loop from polling until the
                    // status reply arrives, and the data reaches the callbacks from the reader.
                    awaitReply(REPLY_STATUS, n, wait);
                }
                continue;
            }
            poll();
        }
    }

    // 空闲时按配置的间隔主动查询，同一时刻到期的请求合并为一次写入
    private void poll() {
        WorkThread wt = BTPrinterManager.workThread;
        PrintConfig cfg = BTPrinterManager.getInstance().getPrintConfig();
        // Without a WorkThread, and during connecting or an OTA upgrade, nothing is polled.
        if (wt == null || wt.isConnecting() || wt.isOtaUpgrading()) return;
        // While printing, queries go out only when both the config flag and the WorkThread tag
        // allow data back during printing.
        if (wt.isPrinting() && !(cfg.isPrinterDataBackWhenPrinting() && wt.isPrinterDataBackWhenPrintingTag())) return;
        long now = System.currentTimeMillis();
        byte[] request = new byte[0];
        // Due requests are concatenated into one write. For example, at now=5000 with both slots
        // last sent at 2000, a state interval of 1000 and a power interval of 3000, both are due
        // (3000 ≥ 1000 and 3000 ≥ 3000), so 10 04 04 10 04 05 is written.
        request = due(request, 0, now, cfg.isAutoCheckoutPrinterState(), cfg.getCheckoutPrinterStateInterval(), Protocol.READ_STATE);
        request = due(request, 1, now, cfg.isAutoCheckoutPrinterVersion(), cfg.getCheckoutPrinterVersionInterval(), Protocol.READ_SOFT_VER);
        request = due(request, 2, now, cfg.isAutoCheckoutPrinterPower(), cfg.getCheckoutPrinterPowerInterval(), Protocol.READ_POWER);
        request = due(request, 3, now, cfg.isAutoCheckoutPaperFeedSensorVoltage(), cfg.getCheckoutPaperFeedSensorVoltageInterval(), Protocol.READ_PAPER_FEED_SENSOR_VOLTAGE);
        request = due(request, 4, now, cfg.isAutoCheckoutBlackMarkSensorVoltage(), cfg.getCheckoutBlackMarkSensorVoltageInterval(), Protocol.READ_BLACK_MARK_SENSOR_VOLTAGE);
        request = due(request, 5, now, cfg.isAutoCheckoutThroughBeamSensorVoltage(), cfg.getCheckoutThroughBeamSensorVoltageInterval(), Protocol.READ_THROUGH_BEAM_SENSOR_VOLTAGE);
        request = due(request, 6, now, cfg.isAutoCheckoutPaperExitSensorVoltage(), cfg.getCheckoutPaperExitSensorVoltageInterval(), Protocol.READ_PAPER_EXIT_SENSOR_VOLTAGE);
        if (request.length > 0) Write(request);
    }

    private byte[] due(byte[] request, int slot, long now, boolean on, int interval, byte[] cmd) {
        // The slot time is reset when the request is built, so a failed write still waits a full
        // interval before trying again.
        if (!on || now - lastPoll[slot] < interval) return request;
        lastPoll[slot] = now;
        return Bytes.concat(request, cmd);
    }

    // ====================== 连接 ======================

    /**
     * Connects to the SPP service of the printer at mac: secure socket, then insecure, then RFCOMM
     * channel 1, again every second until it works, CloseT() cancels it or the connect timeout
     * passes. On success the reader starts and WorkThread is marked connected.
     */
    public static boolean Open(String mac) {
        // Any previous link is dropped first. openCancelled is then cleared, because CloseT() has
        // just set it.
        CloseT();
        openCancelled = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || mac == null) return false;
        PrintConfig cfg = BTPrinterManager.getInstance().getPrintConfig();
        // The connect timeout from the config is in milliseconds and bounds all retry rounds
        // together.
        long deadline = System.currentTimeMillis() + cfg.getConnectTimeOutTimes();
        BluetoothDevice device;
        try {
            // The Android API accepts only upper-case addresses and throws
            // IllegalArgumentException for a malformed one, which is reported as failure.
            device = adapter.getRemoteDevice(mac.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return false;
        }
        while (!openCancelled && System.currentTimeMillis() < deadline) {
            // While the adapter is off, each round only sleeps, until the deadline passes or the
            // attempt is cancelled.
            if (adapter.isEnabled()) {
                try {
                    if (cfg.isStopDiscoveryWhenConnecting() && adapter.isDiscovering()) adapter.cancelDiscovery();
                } catch (SecurityException ignored) {
                }
                // Ways 0..2 map to the secure SPP socket, the insecure SPP socket and the
                // reflective RFCOMM channel 1 in createSocket().
                for (int way = 0; way < 3 && !openCancelled; way++) {
                    BluetoothSocket s = createSocket(device, way);
                    if (s == null) continue;
                    connecting = s;
                    try {
                        s.connect();
                    } catch (IOException | SecurityException e) {
                        log("connect " + way + " failed: " + e.getMessage());
                        closeQuietly(s);
                        continue;
                    } finally {
                        connecting = null;
                    }
                    // CloseT() may arrive after connect() has succeeded; the fresh socket is then
                    // closed instead of attached.
                    if (openCancelled) {
                        closeQuietly(s);
                        return false;
                    }
                    // The first socket that connects ends the attempt; if attach fails, false is
                    // returned with no further rounds.
                    return attach(s);
                }
            }
            try {
                Thread.sleep(RETRY_PAUSE);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    private static BluetoothSocket createSocket(BluetoothDevice device, int way) {
        try {
            switch (way) {
                case 0:
                    return device.createRfcommSocketToServiceRecord(PrintCommandConst.SerialPortServiceClass_UUID);
                case 1:
                    return device.createInsecureRfcommSocketToServiceRecord(PrintCommandConst.SerialPortServiceClass_UUID);
                default:
                    // createRfcommSocket is reached by reflection and called with channel 1; any
                    // failure gives null, and Open skips that way.
                    return (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", int.class).invoke(device, 1);
            }
        } catch (Exception e) {
            log("create socket " + way + " failed: " + e);
            return null;
        }
    }

    /**
     * The input stream is taken before the link is published, so an IOException leaves no
     * half-open state behind.
     */
    private static boolean attach(BluetoothSocket s) {
        InputStream in;
        try {
            in = s.getInputStream();
            synchronized (LINK) {
                output = s.getOutputStream();
                socket = s;
                opened = true;
            }
        } catch (IOException e) {
            closeQuietly(s);
            return false;
        }
        // Stale bytes from a previous link are cleared before the new reader can append anything.
        ClrRec();
        WorkThread.setIsConnected(true);
        // The reader is bound to this socket, so its end later detaches only this link. As a
        // daemon thread it does not keep the process alive.
        Thread reader = new Thread(() -> read(s, in), "BTRWThread-reader");
        reader.setDaemon(true);
        reader.start();
        log("connected " + s.getRemoteDevice().getAddress());
        return true;
    }

    public static boolean IsOpened() {
        return opened;
    }

    /**
     * 主动断开：关闭连接并回调 BT_Disconnected（打印中则结束打印）
     */
    public static void Close() {
        // Unlike CloseT(), this runs onLinkDown, so the listener is told of the disconnect and a
        // running print ends.
        if (detach(null)) onLinkDown();
    }

    /**
     * 关闭当前连接并取消正在进行的连接，不回调
     */
    public static void CloseT() {
        // The cancel flag is set first, so an Open() loop stops even if it is between sockets.
        openCancelled = true;
        BluetoothSocket c = connecting;
        if (c != null) closeQuietly(c);
        // Only the connected flag is cleared here; no disconnect callback is sent.
        if (detach(null)) WorkThread.setIsConnected(false);
    }

    // Closes the link if it is still s (any link when s is null); true when this call closed it.
    private static boolean detach(BluetoothSocket s) {
        BluetoothSocket closed;
        synchronized (LINK) {
            // A stale socket passed in returns false, so the reader of an old link cannot close a
            // newer one.
            if (socket == null || (s != null && socket != s)) return false;
            closed = socket;
            socket = null;
            output = null;
            opened = false;
        }
        closeQuietly(closed);
        // This wakes awaitReply waiters; they then see opened false and return null.
        synchronized (REPLY) {
            REPLY.notifyAll();
        }
        return true;
    }

    // The link is gone: mark it, end a running print and report the disconnect once.
    private static void onLinkDown() {
        // The connected flag makes the report happen once, even when both the reader and a writer
        // detect the loss.
        if (!WorkThread.isIsConnected()) return;
        WorkThread.setIsConnected(false);
        WorkThread wt = BTPrinterManager.workThread;
        if (wt == null) return;
        wt.setIsConnecting(false);
        // If a transfer is running, the loss is flagged on WorkThread before printing is ended.
        if (wt.isTransfer()) wt.setPrintProcessBTDisconnected(true);
        if (wt.isPrinting()) {
            wt.setPrinting(false, false);
            wt.handleCmd(100129, new Bundle());
        }
        BTConnectionEnum state = BTConnectionEnum.BT_Disconnected;
        BTPrinterManager.getInstance().setBluetoothConnectionListener(state, wt.getBtName(), wt.getMacAdr());
    }

    private static void closeQuietly(BluetoothSocket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ====================== 读写 ======================

    public static WriteDataEnum Write(byte[] data) {
        return Write(data, 0, data.length);
    }

    public static WriteDataEnum Write(byte[] data, int offset, int length) {
        OutputStream os;
        BluetoothSocket s;
        synchronized (LINK) {
            os = output;
            s = socket;
        }
        // opened is checked as well, since detach() may have run between the snapshot and this
        // check.
        if (data == null || !opened || os == null) {
            WriteDataEnum failed = WriteDataEnum.Write_Failed;
            failed.setMsg(ErrorSucConst.Error_BT_write_disconnected);
            return failed;
        }
        try {
            // The write runs outside LINK, so a slow write never blocks detach() or other link
            // checks.
            synchronized (WRITE) {
                os.write(data, offset, length);
                os.flush();
            }
        } catch (IOException e) {
            WriteDataEnum failed = WriteDataEnum.Write_Failed;
            failed.setMsg(ErrorSucConst.Error_BT_write_from_exception + e.getMessage());
            // The socket snapshot is passed, so the failed write detaches only the link it was
            // written to.
            lost(s);
            return failed;
        }
        PrintConfig cfg = BTPrinterManager.getInstance().getPrintConfig();
        // At most the first 64 bytes of a write are stored as hex.
        if (cfg.isStoreWriteReadData()) cfg.getDataWriter().writeWData(Utils.toHex(data, " ", offset, Math.min(length, 64)));
        if (cfg.isPrintSdkLogs()) MyLogUtil.dN(CommonConst.sdkLogTag, ErrorSucConst.Suc_BT_write_from + length);
        WriteDataEnum suc = WriteDataEnum.Write_Suc;
        suc.setMsg(String.valueOf(length));
        return suc;
    }

    // 清空接收缓存
    public static void ClrRec() {
        synchronized (REPLY) {
            rxLen = 0;
        }
    }

    private static void read(BluetoothSocket s, InputStream in) {
        byte[] buffer = new byte[4096];
        try {
            while (true) {
                // read blocks until data arrives; -1 marks the end of the stream, and closing the
                // socket makes it throw.
                int n = in.read(buffer);
                if (n < 0) break;
                // The chunk is copied because buffer is reused on the next read.
                if (n > 0) received(Arrays.copyOf(buffer, n));
            }
        } catch (IOException e) {
            log("read ended: " + e.getMessage());
        }
        // A link closed by Close()/CloseT() is already detached; any other end is a link loss.
        lost(s);
    }

    private static void lost(BluetoothSocket s) {
        if (!detach(s)) return;
        // The config decides whether a loss found by an exception gets the full disconnect
        // handling or only clears the flag.
        if (BTPrinterManager.getInstance().getPrintConfig().isDisconnectCallbackFromException()) {
            onLinkDown();
        } else {
            WorkThread.setIsConnected(false);
        }
    }

    private static void received(byte[] data) {
        PrintConfig cfg = BTPrinterManager.getInstance().getPrintConfig();
        if (cfg.isStoreWriteReadData()) cfg.getDataWriter().writeRData(Utils.toHex(data, " "));
        if (cfg.isPrintSdkLogs()) MyLogUtil.dN(CommonConst.sdkLogTag, "read " + Utils.toHex(data, " "));
        RecvCallBack recv = recvCallBack;
        // Raw chunks reach the receive callback as read, before framing, so one frame may arrive
        // split across calls.
        if (recv != null) recv.onRecv(data, data.length);
        // The common tag is one-shot: only the next chunk after it is set goes to the common
        // callback, and the tag is cleared first.
        if (cfg.isCommonDataTag()) {
            cfg.setCommonDataTag(false);
            ICommonCallback common = commonCallback;
            if (common != null) common.onCommonResult(data);
        }
        synchronized (REPLY) {
            // The buffer grows to at least double its size. With length 1024, rxLen 1000 and 100
            // new bytes it grows to max(2048, 1100) = 2048.
            if (rxLen + data.length > rx.length) rx = Arrays.copyOf(rx, Math.max(rx.length * 2, rxLen + data.length));
            System.arraycopy(data, 0, rx, rxLen, data.length);
            rxLen += data.length;
        }
        parse();
    }

    // Takes every complete frame off the receive buffer; unknown bytes are skipped one by one.
    private static void parse() {
        // Each frame is copied out under REPLY and dispatched outside the lock, so callbacks and
        // waiters never contend with the parser on it.
        while (true) {
            byte[] frame;
            synchronized (REPLY) {
                if (rxLen == 0) return;
                int len = frameLength();
                if (len == 0) return; // 等待更多数据
                if (len < 0) {
                    // One byte is dropped and the scan restarts, so the parser resyncs on the next
                    // possible frame start.
                    consume(1);
                    continue;
                }
                frame = Arrays.copyOf(rx, len);
                consume(len);
            }
            dispatch(frame);
        }
    }

    // Length of the frame at the start of the buffer: 0 = incomplete, -1 = not a frame start.
    private static int frameLength() {
        // The first bytes fix the length. For 10 04 05 0F A0 AA, n = 05 gives length 6, and byte 5
        // is AA, so 6 is returned.
        int b0 = rx[0] & 0xFF;
        if (b0 == 0x10) {
            if (rxLen < 3) return 0;
            if (rx[1] != 0x04) return -1;
            int n = rx[2] & 0xFF;
            int len = (n == 0x04 || n == 0x06) ? 5 : (n == 0x05 || (n >= 0x07 && n <= 0x0A)) ? 6 : -1;
            if (len < 0) return -1;
            if (rxLen < len) return 0;
            // A wrong terminator means the header bytes were not a real frame start.
            return rx[len - 1] == (byte) 0xAA ? len : -1;
        }
        if (b0 == 0x51) {
            if (rxLen < 3) return 0;
            if (rx[1] != 0x78) return -1;
            int cmd = rx[2] & 0xFF;
            if (cmd == 0xA8) {
                if (rxLen < 18) return 0;
                // The version frame is 18 bytes long and must end in FF.
                return rx[17] == (byte) 0xFF ? 18 : -1;
            }
            // Boot and upgrade replies are four bytes with no terminator check.
            if (cmd == 0xC0 || cmd == 0xC1) return rxLen < 4 ? 0 : 4;
            return -1;
        }
        if (b0 == 0x1B) {
            if (rxLen < 2) return 0;
            if (rx[1] == 0x05) {
                if (rxLen < 5) return 0;
                // The five-byte 1B 05 frame is accepted only when
                // ReadPrinterDataUtils.containsPattern matches it.
                return ReadPrinterDataUtils.containsPattern(Arrays.copyOf(rx, 5)) ? 5 : -1;
            }
            if (rx[1] == 0x0B) {
                if (rxLen < 7) return 0;
                // The 1B 0B frame is seven bytes long and must end with 0D 0A.
                return (rx[5] == 0x0D && rx[6] == 0x0A) ? 7 : -1;
            }
            return -1;
        }
        return -1;
    }

    private static void consume(int n) {
        // The remaining bytes are shifted to the front, so frameLength always reads a frame at
        // index 0.
        System.arraycopy(rx, n, rx, 0, rxLen - n);
        rxLen -= n;
    }

    private static void dispatch(byte[] frame) {
        int b0 = frame[0] & 0xFF;
        if (b0 == 0x10) {
            int n = frame[2] & 0xFF;
            if (n == 0x04 || n == 0x06) {
                // Both 04 and 06 replies count as status replies for awaitReply, but only 04 is
                // passed to the state callback.
                reply(REPLY_STATUS, frame);
                if (n == 0x04) {
                    IPrinterStateCallback cb = printerStateCallback;
                    byte ss = ReadPrinterDataUtils.findNextByte(frame, Protocol.READ_STATE);
                    if (cb != null) cb.onPrinterState(Pos.decodePrinterState(ss));
                }
                return;
            }
            // The three header bytes are passed as the pattern from which ReadPrinterDataUtils
            // takes the value and the raw bytes.
            byte[] head = Arrays.copyOf(frame, 3);
            int value = ReadPrinterDataUtils.findAndExtract(frame, head);
            byte[] raw = ReadPrinterDataUtils.getPrimaryPowerData(frame, head);
            switch (n) {
                case 0x05: {
                    IPrinterPowerCallback cb = printerPowerCallback;
                    if (cb != null) cb.onPrinterPower(value, raw);
                    break;
                }
                case 0x07: {
                    IPaperFeedSensorVoltageCallback cb = paperFeedCallback;
                    if (cb != null) cb.onPaperFeedSensorVoltage(value, raw);
                    break;
                }
                case 0x08: {
                    IBlackMarkSensorVoltageCallback cb = blackMarkCallback;
                    if (cb != null) cb.onBlackMarkSensorVoltage(value, raw);
                    break;
                }
                case 0x09: {
                    IThroughBeamSensorVoltageCallback cb = throughBeamCallback;
                    if (cb != null) cb.onThroughBeamSensorVoltage(value, raw);
                    break;
                }
                // frameLength admits only 05 and 07..0A here, so the default case is reached only
                // by 0A.
                default: {
                    IPaperExitSensorVoltageCallback cb = paperExitCallback;
                    if (cb != null) cb.onPaperExitSensorVoltage(value, raw);
                    break;
                }
            }
            return;
        }
        if (b0 == 0x51) {
            int cmd = frame[2] & 0xFF;
            if (cmd == 0xA8) {
                String version = ReadPrinterDataUtils.findAndExtract(frame);
                IPrinterVersionCallback cb = printerVersionCallback;
                if (cb != null && version != null) cb.onPrinterVersion(version);
            } else if (cmd == 0xC0) {
                reply(REPLY_BOOT, frame);
            } else {
                reply(REPLY_UPGRADE, frame);
            }
            return;
        }
        // 半寸机
        if (frame[1] == 0x05) {
            byte ss = ReadPrinterDataUtils.getMiddleByte(frame);
            // The status byte is wrapped in the 10 04 04 frame shape, so status waiters get the
            // same layout from both printer kinds.
            reply(REPLY_STATUS, new byte[]{0x10, 0x04, 0x04, ss, (byte) 0xAA});
            IPrinterStateCallback cb = printerStateCallback;
            if (cb != null) cb.onPrinterState(ReadPrinterDataUtils.getHalfInchPrinterState(ss));
        } else {
            byte[] v = ReadPrinterDataUtils.containsPatternHIn(frame);
            IPrinterVersionCallback cb = printerVersionCallback;
            if (cb != null && v.length == 3) {
                // The three bytes are read unsigned: 01 02 0A gives V1.2.10.
                cb.onPrinterVersion(String.format(Locale.ROOT, "V%d.%d.%d", v[0] & 0xFF, v[1] & 0xFF, v[2] & 0xFF));
            }
        }
    }

    private static void reply(int kind, byte[] frame) {
        synchronized (REPLY) {
            // Only the newest reply of each kind is kept; a waiter that returns after two replies
            // sees the second one.
            lastReply[kind] = frame;
            replyCount[kind]++;
            REPLY.notifyAll();
        }
    }

    /**
     * Number of replies of this kind received so far.
     */
    public static int getReplyCount(int kind) {
        synchronized (REPLY) {
            return replyCount[kind];
        }
    }

    /**
     * Waits until a reply of this kind arrives after the count given, the link closes or timeout
     * ms pass; returns that reply, or null.
     */
    public static byte[] awaitReply(int kind, int afterCount, long timeout) {
        long deadline = System.currentTimeMillis() + timeout;
        synchronized (REPLY) {
            // The loop guards against spurious wakeups and ends as soon as the count moves past
            // afterCount.
            while (replyCount[kind] == afterCount) {
                long left = deadline - System.currentTimeMillis();
                // A closed link or an elapsed deadline gives null; a timeout of 0 returns at once.
                if (left <= 0 || !opened) return null;
                try {
                    REPLY.wait(left);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return lastReply[kind];
        }
    }

    // ====================== 回调设置 ======================

    public static void SetOnRecvCallBack(RecvCallBack callBack) {
        recvCallBack = callBack;
    }

    public static void setPrinterStateCallBack(IPrinterStateCallback callback) {
        printerStateCallback = callback;
    }

    public static void setPrinterPowerCallback(IPrinterPowerCallback callback) {
        printerPowerCallback = callback;
    }

    public static void setPrinterVersionCallback(IPrinterVersionCallback callback) {
        printerVersionCallback = callback;
    }

    public static void setPaperFeedSensorVoltageCallback(IPaperFeedSensorVoltageCallback callback) {
        paperFeedCallback = callback;
    }

    public static void setBlackMarkSensorVoltageCallback(IBlackMarkSensorVoltageCallback callback) {
        blackMarkCallback = callback;
    }

    public static void setThroughBeamSensorVoltageCallback(IThroughBeamSensorVoltageCallback callback) {
        throughBeamCallback = callback;
    }

    public static void setPaperExitSensorVoltageCallback(IPaperExitSensorVoltageCallback callback) {
        paperExitCallback = callback;
    }

    public static void setCommonCallback(ICommonCallback callback) {
        commonCallback = callback;
    }

    public static void setPrintingStateeListener(Pos.IProgressListener listener) {
        printingListener = listener;
    }

    /**
     * Reports a printing state to the current print listener and records it in the config.
     */
    public static void setPrintingStateeListener(PrintingStateEnum state) {
        if (state == null) return;
        // The state name is recorded before the listener is called; a null state is ignored.
        BTPrinterManager.getInstance().getPrintConfig().setStateForPrintCallbackState(state.name());
        Pos.IProgressListener listener = printingListener;
        if (listener != null) listener.onPrintingState(state);
    }

    public static void setOTAStateListener(Pos.OTAProgressListener listener) {
        otaListener = listener;
    }

    /**
     * Reports an OTA state to the current OTA listener.
     */
    public static void setOTAStateListener(OTAStateEnum state) {
        Pos.OTAProgressListener listener = otaListener;
        if (listener != null && state != null) listener.onOTAState(state);
    }

    private static void log(String msg) {
        // Logging is gated by the config flag on each call.
        if (BTPrinterManager.getInstance().getPrintConfig().isPrintSdkLogs()) MyLogUtil.dN(TAG, msg);
    }
}
