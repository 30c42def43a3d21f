/*
 * Runs a dedicated message-loop thread that takes printer commands from callers on other threads
 * and carries them out one at a time against the Bluetooth read/write layer. Public methods pack
 * an integer command code, with a Bundle, listener or converter, into a Message for the inner
 * handler. That handler exists only after run() has prepared this thread's Looper; until then the
 * methods just log. The handler decodes each code, usually gates it on Protocol.Test(), calls the
 * matching Pos or IO routine and replies to the target handler with arg1 set to 1 or 0. Volatile
 * flags and static lock objects carry printing, transfer, upgrade and connection state between
 * threads.
 */
package com.milavel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.milavel.bean.PrintDataBean;
import com.milavel.callback.IBlackMarkSensorVoltageCallback;
import com.milavel.callback.ICommonCallback;
import com.milavel.callback.IPaperExitSensorVoltageCallback;
import com.milavel.callback.IPaperFeedSensorVoltageCallback;
import com.milavel.callback.IPrinterPowerCallback;
import com.milavel.callback.IPrinterStateCallback;
import com.milavel.callback.IPrinterVersionCallback;
import com.milavel.callback.IThroughBeamSensorVoltageCallback;
import com.milavel.callback.RecvCallBack;
import com.milavel.enumdata.BTConnectionEnum;
import com.milavel.enumdata.OTAStateEnum;
import com.milavel.enumdata.PageModeEnum;
import com.milavel.enumdata.PageSizeEnum;
import com.milavel.enumdata.PrintingStateEnum;
import com.milavel.listener.BitmapAlgorithmConverter;
import com.milavel.pos.IO;
import com.milavel.pos.Pos;
import com.milavel.pos.Protocol;
import com.milavel.rwbt.BTHeartBeatThread;
import com.milavel.rwbt.BTRWThread;
import com.milavel.utils.BTUtils;
import com.milavel.utils.MyLogUtil;

import java.io.File;
import java.util.List;

/**
 * One instance is expected to be shared as BTPrinterManager.workThread, which the handler and
 * handleCmd reach directly, while most connection and handler state sits in static fields shared
 * by every instance.
 */
public class WorkThread extends Thread {

    private static final String TAG = "WorkThread";
    /**
     * Monitor objects used only as notify targets in this class; notify() wakes at most one thread
     * blocked in wait() on the same object, and does nothing if none is waiting at that moment.
     */
    public final static Object TRANSFER_INTERVAL = new Object();
    public final static Object TRANSFER_INTERVAL_HALF_INCH = new Object();
    public final static Object OTA_INTERVAL = new Object();
    /**
     * Static read/write thread for the Bluetooth link, created in the constructor, started by
     * start() and set to null by quit(); any later use after quit() finds null.
     */
    public static BTRWThread btRW; // 蓝牙的读写线程
    /**
     * Stays null until run() executes on the new thread; every enqueue method checks it together
     * with mLooper before sending.
     */
    public static WorkHandler workHandler; // 工作Hander
    /**
     * Receives every reply message (connect result, per-command success flags); static, so the
     * most recently constructed instance decides where all replies go.
     */
    public static Handler targetHandler; // 目标Hander

    public static BTHeartBeatThread btHeartBeat; // 蓝牙心跳线程
    /**
     * Set in run() and cleared by quit(), so once quit() runs all enqueue methods fall into their
     * logging branch.
     */
    private static Looper mLooper = null; // Looper

    /**
     * Reset to false by each constructor and set true only after workHandler exists, marking when
     * queued commands can be accepted.
     */
    private static boolean threadInitOK = false;
    public String btName = "";
    public String macAdr = "";
    /**
     * Each flag below is written and read from different threads without locks; volatile makes
     * writes visible, but a read followed by a set is not atomic.
     */
    private volatile boolean isPrinting = false;
    private volatile boolean isPrinterDataBackWhenPrintingTag = false;
    private volatile boolean isNonePrintDoneBackTag = false;
    private volatile boolean isTrsfDataOrRealPrinting = false;
    private volatile boolean isOtaUpgrading = false;
    private volatile boolean isPaperChecking = false;
    private volatile boolean isTransfer = false;
    private volatile boolean isResetCounter = false;
    private volatile boolean isCoverUpWhenPrinting = false;
    private volatile boolean printProcessBTDisconnected = false;
    /**
     * Static and not volatile, so connection state is shared by every instance; the handler thread
     * writes isConnecting directly while connecting.
     */
    private static boolean isConnected = false;
    private static boolean isConnecting = false;

    public String getBtName() {
        return btName;
    }

    /**
     * A null name is ignored and the previous value kept, unlike setMacAdr which stores whatever
     * it gets.
     */
    public void setBtName(String btName) {
        if (btName != null)
            this.btName = btName;
    }

    public String getMacAdr() {
        return macAdr;
    }

    public void setMacAdr(String macAdr) {
        this.macAdr = macAdr;
    }

    /**
     * Does not start any thread: start() must be called afterwards, and only after run() has begun
     * will queued commands be accepted.
     */
    public WorkThread(Handler h) {
        threadInitOK = false;
        targetHandler = h; // 目标Hander
        btRW = BTRWThread.InitInstant(); // 実例化蓝牙读写线程

    }

    @Override
    public void start() {
        // The worker thread is started before the read/write thread, but its Looper and handler
        // are built asynchronously in run(), so a command sent right after start() returns can
        // still find workHandler null and only be logged.
        super.start();
        btRW.start(); // 启动读取线程
    }

    @Override
    public void run() {
        // prepare() must run before WorkHandler is created, because a Handler built with the
        // no-argument constructor binds to the calling thread's Looper; creating it here makes
        // every command run on this thread.
        Looper.prepare(); // 使当前线程成为消息循环线程，这样才能对消息队列进行处理
        mLooper = Looper.myLooper(); // 取得当前消息循环的Looper
        if (mLooper == null) {
            Log.v(TAG, "mLooper is null pointer");
        } else {
            Log.v(TAG, "mLooper is valid");
        }

        workHandler = new WorkHandler(); // 获得workHandler
        threadInitOK = true;
        // Blocks here, dispatching messages in order, until mLooper.quit() is called from quit().
        Looper.loop(); // 启动消息循环线程
    }

    public void btRWSendMessage(int lWaitTime) {
        // Forwards the wait time unchanged; the handler's code 100031 calls the same method with
        // 1000.
        btRW.sendBtrwMessage(lWaitTime);
    }

    public void quit() {
        // Stops the read/write thread first, then ends the message loop; an exception from any
        // step is printed and swallowed, so the steps after it are skipped and their fields keep
        // their old values.
        try {
            BTRWThread.Quit();
            btRW = null;
            if (mLooper != null) {
                mLooper.quit();
                mLooper = null;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    // 获取当前连接方式
    public int GetCurPort() {
        // Reports the port last set through IO.SetCurPort, which the connect branch of the handler
        // sets before opening a link.
        return IO.GetCurPort();
    }

    // 断开蓝牙连接
    public void disconnectBt() {
        try {
            // Closes the link immediately on the calling thread, without going through the message
            // queue.
            BTRWThread.Close();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    public void disconnectNet() {
    }

    public void disconnectUsb() {
    }

    // 连接蓝牙
    public void connectBt(String strMacAdd) {


        // The test reads as "both workHandler and mLooper are non-null"; the existing link is
        // closed on the caller's thread before code 100004 is queued, so the actual open always
        // runs on the worker thread.
        if ((workHandler == null || mLooper == null) == false) {
            BTRWThread.CloseT();
            Message msg1 = workHandler.obtainMessage(100004);
            msg1.obj = strMacAdd;
            workHandler.sendMessage(msg1);
        } else {
            if (workHandler == null)
                Log.v("WorkThread", "workHandler is null pointer");

            if (mLooper == null)
                Log.v("WorkThread", "mLooper is null pointer");
        }

    }


    public void readDeviceInfo() {

        // Queues code 100031, which makes the handler call btRW.sendBtrwMessage(1000) on the
        // worker thread.
        if ((workHandler == null || mLooper == null) == false) {
            Message msg1 = workHandler.obtainMessage(100031);
            workHandler.sendMessage(msg1);
        } else {
            if (workHandler == null)
                Log.v("WorkThread", "workHandler is null pointer");

            if (mLooper == null)
                Log.v("WorkThread", "mLooper is null pointer");
        }

    }

    public void notifyIntervalHalf() {
        if ((workHandler == null || mLooper == null) == false) {
            // Requires the monitor to be held, as Object.notify() throws
            // IllegalMonitorStateException otherwise; the same pattern appears in the two methods
            // below.
            synchronized (TRANSFER_INTERVAL_HALF_INCH) {
                TRANSFER_INTERVAL_HALF_INCH.notify();
            }

        } else {
            if (workHandler == null)
                Log.v("WorkThread", "workHandler is null pointer");

            if (mLooper == null)
                Log.v("WorkThread", "mLooper is null pointer");
        }
    }

    public void notifyInterval() {
        if ((workHandler == null || mLooper == null) == false) {
            synchronized (TRANSFER_INTERVAL) {
                TRANSFER_INTERVAL.notify();
            }

        } else {
            if (workHandler == null)
                Log.v("WorkThread", "workHandler is null pointer");

            if (mLooper == null)
                Log.v("WorkThread", "mLooper is null pointer");
        }
    }

    public void notifyOTAInterval() {
        if ((workHandler == null || mLooper == null) == false) {
            synchronized (OTA_INTERVAL) {
                OTA_INTERVAL.notify();
            }

        } else {
            if (workHandler == null)
                Log.v("WorkThread", "workHandler is null pointer");

            if (mLooper == null)
                Log.v("WorkThread", "mLooper is null pointer");
        }
    }

    // 连接网络
    public void connectNet(String ip, int port) {

        // Packs the port into arg1 and the address into obj under code 100000; the handler switch
        // has no case for that code, so it reaches the default branch.
        if ((workHandler == null || mLooper == null) == false) {
            Message msg = workHandler.obtainMessage(100000);
            msg.arg1 = port;
            msg.obj = ip;
            workHandler.sendMessage(msg);
        } else {
            if (workHandler == null)
                Log.v("WorkThread connectNet", "workHandler is null pointer");

            if (mLooper == null)
                Log.v("WorkThread connectNet", "mLooper is null pointer");
        }

    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public void setIsConnecting(boolean configIsConnecting) {
        isConnecting = configIsConnecting;
    }

    public static boolean isIsConnected() {
        return isConnected;
    }

    public static void setIsConnected(boolean configisConnected) {
        isConnected = configisConnected;
    }

    public boolean isConnected() {
        // True only when the static flag is set and BTRWThread also reports the link open, so a
        // set flag alone is not enough.
        return isConnected && BTRWThread.IsOpened();
    }

    public boolean isPrintProcessBTDisconnected() {
        return printProcessBTDisconnected;
    }

    public void setPrintProcessBTDisconnected(boolean printProcessBTDisconnected) {
        this.printProcessBTDisconnected = printProcessBTDisconnected;
    }

    public boolean isOtaUpgrading() {
        return isOtaUpgrading;
    }

    public void setOtaUpgrading(boolean otaUpgrading) {
        isOtaUpgrading = otaUpgrading;
    }

    public boolean isPrinting() {
        return isPrinting;
    }

    public void setPrinting(boolean printing, boolean printDataBackWhenPrinting) {
        // Sets both printing flags in one call; two separate volatile writes, so another thread
        // may briefly see one changed and not the other.
        isPrinting = printing;
        isPrinterDataBackWhenPrintingTag = printDataBackWhenPrinting;
    }

    public boolean isPrinterDataBackWhenPrintingTag() {
        return isPrinterDataBackWhenPrintingTag;
    }

    public void setPrinterDataBackWhenPrintingTag(boolean printerDataBackWhenPrintingTag) {
        isPrinterDataBackWhenPrintingTag = printerDataBackWhenPrintingTag;
    }

    public boolean isNonePrintDoneBackTag() {
        return isNonePrintDoneBackTag;
    }

    public void setNonePrintDoneBackTag(boolean nonePrintDoneBackTag) {
        isNonePrintDoneBackTag = nonePrintDoneBackTag;
    }

    public boolean isTrsfDataOrRealPrinting() {
        return isTrsfDataOrRealPrinting;
    }

    public void setTrsfDataOrRealPrinting(boolean trsfDataOrRealPrinting) {
        isTrsfDataOrRealPrinting = trsfDataOrRealPrinting;
    }

    public boolean isPaperChecking() {
        return isPaperChecking;
    }

    public void setPaperChecking(boolean paperChecking) {
        isPaperChecking = paperChecking;
    }

    public boolean isTransfer() {
        return isTransfer;
    }

    public void setTransfer(boolean transfer) {
        isTransfer = transfer;
    }

    public boolean isResetCounter() {
        return isResetCounter;
    }

    public void setResetCounter(boolean resetCounter) {
        isResetCounter = resetCounter;
    }

    public boolean isCoverUpWhenPrinting() {
        return isCoverUpWhenPrinting;
    }

    public void setCoverUpWhenPrinting(boolean coverUpWhenPrinting) {
        isCoverUpWhenPrinting = coverUpWhenPrinting;
    }

    /**
     * 处理数据2
     *
     * @param emWork
     * @param data
     */
    public void handleCmd(int emWork, Bundle data) {

        if ((workHandler == null || mLooper == null) == false) {
            // Before queuing, wakes one thread waiting on TRANSFER_INTERVAL through the shared
            // BTPrinterManager.workThread instance rather than this object, even when the command
            // is unrelated to a transfer.
            BTPrinterManager.workThread.notifyInterval();
            Message msg1 = workHandler.obtainMessage(emWork);
            msg1.setData(data);
            workHandler.sendMessage(msg1);
        } else {
            if (workHandler == null)
                Log.v("WorkThread", "workHandler is null pointer");

            if (mLooper == null)
                Log.v("WorkThread", "mLooper is null pointer");
        }

    }

    /**
     * 处理数据2
     *
     * @param emWork
     * @param converter
     */
    public void handleCmd(int emWork, BitmapAlgorithmConverter converter) {

        if ((workHandler == null || mLooper == null) == false) {
            // The converter is stored on the handler at once on the caller's thread; the queued
            // message carries no data, and case 100131 later reads the stored converter.
            workHandler.setBitmapAlgorithmConverter(converter);
            Message msg1 = workHandler.obtainMessage(emWork);
            workHandler.sendMessage(msg1);
        } else {
            if (workHandler == null)
                Log.v("WorkThread", "workHandler is null pointer");

            if (mLooper == null)
                Log.v("WorkThread", "mLooper is null pointer");
        }

    }

    /**
     * 处理数据2
     *
     * @param emWork
     * @param data
     * @param onProgressListener
     */
    public void handleCmd(int emWork, Bundle data, Pos.IProgressListener
            onProgressListener) {

        if ((workHandler == null || mLooper == null) == false) {
            // The handler keeps a single listener, so calling this again before an earlier message
            // is handled replaces the listener that earlier message will use.
            workHandler.setPosIProgressListener(onProgressListener);
            Message msg1 = workHandler.obtainMessage(emWork);
            msg1.setData(data);
            workHandler.sendMessage(msg1);
        } else {
            if (workHandler == null)
                Log.v("WorkThread", "workHandler is null pointer");

            if (mLooper == null)
                Log.v("WorkThread", "mLooper is null pointer");
        }

    }

    public void handleCmdWithLister(int emWork, Bundle data, final Pos.IProgressListener
            onProgressListener) {

        if ((workHandler == null || mLooper == null) == false) {
            // The printing flags are set before the message is queued, so isPrinting() is already
            // true when this call returns, even before the worker thread starts printing.
            isPrinting = true;

            MyLogUtil.d("SDK-DEBUG-LOG", "【********************************Start Print*****************************");
            isPrinterDataBackWhenPrintingTag = true;
            printProcessBTDisconnected = false;
            workHandler.setPosIProgressListener(onProgressListener);
            Message msg1 = workHandler.obtainMessage(emWork);
            msg1.setData(data);
            workHandler.sendMessage(msg1);
        } else {
            if (workHandler == null)
                Log.v("WorkThread", "workHandler is null pointer");

            if (mLooper == null)
                Log.v("WorkThread", "mLooper is null pointer");
        }
    }

    public void handleCmdWithLister(int emWork, Bundle data, final Pos.OTAProgressListener
            otaProgressListener) {

        if ((workHandler == null || mLooper == null) == false) {
            // Marks the upgrade as running before queuing, then stores the OTA listener that the
            // OTA branch of the handler passes to Pos.POS_OTA.
            isOtaUpgrading = true;
            workHandler.setOTAProgressListener(otaProgressListener);
            Message msg1 = workHandler.obtainMessage(emWork);
            msg1.setData(data);
            workHandler.sendMessage(msg1);
        } else {
            if (workHandler == null)
                Log.v("WorkThread", "workHandler is null pointer");

            if (mLooper == null)
                Log.v("WorkThread", "mLooper is null pointer");
        }

    }

    /**
     * This setter and those below forward to static registrations on BTRWThread, so callbacks are
     * global to the read/write layer rather than tied to this instance.
     */
    public void setOnRecvCallBack(RecvCallBack recvC) {
        BTRWThread.SetOnRecvCallBack(recvC);
    }

    public void setPrinterStateCallback(IPrinterStateCallback printerStateChangeCallback) {
        BTRWThread.setPrinterStateCallBack(printerStateChangeCallback);
    }

    public void setPrintingStateCallback(Pos.IProgressListener printingProgress) {
        BTRWThread.setPrintingStateeListener(printingProgress);
    }

    /**
     * Overload taking a state value instead of a listener; the state is passed straight to
     * BTRWThread.
     */
    public void setPrintingStateCallback(PrintingStateEnum printingState) {
        String threadName = Thread.currentThread().getName();
        BTRWThread.setPrintingStateeListener(printingState);
    }

    public void setOTAStateCallback(Pos.OTAProgressListener otaProgress) {
        BTRWThread.setOTAStateListener(otaProgress);
    }

    public void setOTAStateCallback(OTAStateEnum otaState) {
        BTRWThread.setOTAStateListener(otaState);
    }

    public void setPrinterPowerCallback(IPrinterPowerCallback printerPowerCallback) {
        BTRWThread.setPrinterPowerCallback(printerPowerCallback);
    }

    public void setPrinterVersionCallback(IPrinterVersionCallback printerVersionCallback) {
        BTRWThread.setPrinterVersionCallback(printerVersionCallback);
    }

    public void setPaperFeedSensorVoltageCallback(IPaperFeedSensorVoltageCallback paperFeedSensorVoltageCallback) {
        BTRWThread.setPaperFeedSensorVoltageCallback(paperFeedSensorVoltageCallback);
    }

    public void setBlackMarkSensorVoltageCallback(IBlackMarkSensorVoltageCallback blackMarkSensorVoltageCallback) {
        BTRWThread.setBlackMarkSensorVoltageCallback(blackMarkSensorVoltageCallback);
    }

    public void setThroughBeamSensorVoltageCallback(IThroughBeamSensorVoltageCallback throughBeamSensorVoltageCallback) {
        BTRWThread.setThroughBeamSensorVoltageCallback(throughBeamSensorVoltageCallback);
    }

    public void setPaperExitSensorVoltageCallback(IPaperExitSensorVoltageCallback paperExitSensorVoltageCallback) {
        BTRWThread.setPaperExitSensorVoltageCallback(paperExitSensorVoltageCallback);
    }

    public void setCommonCallback(ICommonCallback commonCallback) {
        BTRWThread.setCommonCallback(commonCallback);
    }

    /**
     * Static nested class, so it holds no reference to the outer instance and reaches shared state
     * only through static fields and BTPrinterManager.workThread; all its code runs on the worker
     * thread.
     */
    private static class WorkHandler extends Handler {
        /**
         * Listener fields are written from caller threads by the setters and read on the worker
         * thread; they are not volatile, and their visibility relies on the happens-before edge of
         * Handler message passing.
         */
        private Pos.IProgressListener mListener;
        private Pos.OTAProgressListener mOtaProgressListener;
        private BitmapAlgorithmConverter mBitmapAlgorithmConverter;

        public void setPosIProgressListener(Pos.IProgressListener listener) {
            mListener = listener;
        }

        public void setOTAProgressListener(Pos.OTAProgressListener listener) {
            mOtaProgressListener = listener;
        }

        public void setBitmapAlgorithmConverter(BitmapAlgorithmConverter converter) {
            mBitmapAlgorithmConverter = converter;
        }

        @Override
        public void handleMessage(Message msg) {

            // Most branches share one shape: read keys such as "bytespara1", "intpara1" or
            // "strpara1" from the Bundle, run Protocol.Test(), call Pos or IO only if it passes,
            // then reply with a code usually one above the request, for example 100104 replies
            // 100105.
            switch (msg.what) {
                case 100004: // 连接蓝牙
                    // Marks the connection as in progress and empties the data writer's write and
                    // read buffers, so bytes from an earlier link are not mixed into the new one.
                    WorkThread.isConnecting = true;
                    BTPrinterManager.getInstance().getPrintConfig().
                            getDataWriter().clearWData();
                    BTPrinterManager.getInstance().getPrintConfig()
                            .getDataWriter().clearRData();
                    // 设置端口（蓝牙）
                    IO.SetCurPort(2);
                    // The address comes from msg.obj as set by connectBt; a null or malformed
                    // address ends the branch early.
                    String btAddress = (String) msg.obj; // 蓝牙mac地址

                    // 判断蓝牙地址是否为空
                    if (btAddress == null) {
                        // 设置线程连接状态
                        BTPrinterManager.workThread.setIsConnecting(false);

                        // 设置错误信息（通知调用接口已经连接失败）
                        BTConnectionEnum bt_connectFailed = BTConnectionEnum.BT_ConnectFailed;
                        // Enum constants are singletons, so this message stays on the shared
                        // BT_ConnectFailed value until something overwrites it.
                        bt_connectFailed.setMsg("btAddress is null");
                        BTPrinterManager.getInstance().setBluetoothConnectionListener(
                                bt_connectFailed, null, null);
                        return;
                    }

                    boolean bool = BTUtils.isValidMacAddress(btAddress);
                    // 判断蓝牙地址是否合法
                    if (!bool) {
                        // 设置线程连接状态
                        BTPrinterManager.workThread.setIsConnecting(false);

                        // 设置错误信息（通知调用接口已经连接失败）
                        BTConnectionEnum bt_connectFailed = BTConnectionEnum.BT_ConnectFailed;
                        bt_connectFailed.setMsg("btAddress is inValid");
                        BTPrinterManager.getInstance().setBluetoothConnectionListener(
                                bt_connectFailed, null, null);
                        return;
                    }

                    // The address is stored only after it passes validation, so macAdr never
                    // receives a rejected value from this branch.
                    BTPrinterManager.workThread.setMacAdr(btAddress);

                    BTPrinterManager.getInstance().connectHandler();
                    // 开启连接操作，返回连接状态
                    boolean isSuccess = BTRWThread
                                .Open(btAddress);

                    // Reply 100005 carries the address in obj and the result in arg1, for example
                    // 1 when Open returns true and 0 when it returns false.
                    Message msgRet = WorkThread.targetHandler
                            .obtainMessage(100005);
                    msgRet.obj = btAddress;

                    if (isSuccess) {
                        msgRet.arg1 = 1;
                    } else {
                        msgRet.arg1 = 0;
                    }
                    WorkThread.targetHandler.sendMessage(msgRet);

                    //结束连接
                    WorkThread.isConnecting = false;
                    break;

                case 100030:
                    // The bundle's byte array is read, but the branch's only effect is waking one
                    // thread waiting on TRANSFER_INTERVAL.
                    Bundle pBundleSerialNumber100010 = msg.getData();
                    byte[] bSerialNumber100010 = pBundleSerialNumber100010
                            .getByteArray("bytespara1");
                    synchronized (WorkThread.TRANSFER_INTERVAL) {
                        WorkThread.TRANSFER_INTERVAL.notify();
                    }

                    break;
                case 100031:
                    // Sends a read/write-thread message with a wait of 1000 and sends no reply.
                    WorkThread.btRW.sendBtrwMessage(1000);
                    break;

                case 100100: // IO写入
                    Bundle p100100 = msg.getData();

                    // Raw bytes plus two integers are passed to IO.Write unchanged; nothing is
                    // written when Protocol.Test() fails, and reply 100101 then carries 0.
                    byte[] bytes100100 = p100100.getByteArray("bytespara1");
                    int intpara100100 = p100100.getInt("intpara1");
                    int intpara200100 = p100100.getInt("intpara2");

                    boolean btest100100 = Protocol.Test();

                    Message msgRet100101 = WorkThread.targetHandler
                            .obtainMessage(100101);

                    if (btest100100) {
                        IO.Write(bytes100100, intpara100100, intpara200100);
                        msgRet100101.arg1 = 1;
                    } else {
                        msgRet100101.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100101);

                    break;
                case 100104: // 设置认证密钥
                    Bundle p100104 = msg.getData();

                    byte[] bytes100104 = p100104.getByteArray("bytespara1");

                    boolean btest100104 = Protocol.Test();

                    Message msgRet100105 = WorkThread.targetHandler
                            .obtainMessage(100105);

                    if (btest100104) {
                        // The key bytes go to Pos only after the protocol test passes; reply
                        // 100105 reports 1 without checking the result of the key call.
                        Pos.POS_SetKey(bytes100104);
                        msgRet100105.arg1 = 1;
                    } else {
                        msgRet100105.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100105);

                    break;

                case 100106: // 验证密钥
                    Bundle p100106 = msg.getData();

                    byte[] bytes100106 = p100106.getByteArray("bytespara1");
                    byte[] bytes200106 = p100106.getByteArray("bytespara2");

                    boolean btest100106 = Protocol.Test();

                    Message msgRet100107 = WorkThread.targetHandler
                            .obtainMessage(100107);

                    if (btest100106) {
                        // Unlike most branches, arg1 reflects the actual comparison result: 1 only
                        // when the test passes and POS_CheckKey returns true.
                        msgRet100107.arg1 = Pos.POS_CheckKey(bytes100106,
                                bytes200106) ? 1 : 0;
                    } else {
                        msgRet100107.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100107);

                    break;
                case 100108: // 打印图片
                    Bundle p100108 = msg.getData();

                    Bitmap bitmap100108 = (Bitmap) p100108.get("object1");
                    int intpara1100108 = p100108.getInt("intpara1");
                    int intpara2100108 = p100108.getInt("intpara2");

                    boolean btest100108 = Protocol.Test();

                    Message msgRet100109 = WorkThread.targetHandler
                            .obtainMessage(100109);

                    if (btest100108) {
                        // Only intpara2 is passed with the bitmap; Protocol.Test() runs again
                        // after printing, so arg1 is 1 only if the protocol still tests good both
                        // before and after the job.
                        Pos.POS_PrintPicture(bitmap100108, intpara2100108);

                        if (Protocol.Test()) {
                            msgRet100109.arg1 = 1;
                        } else {
                            msgRet100109.arg1 = 0;
                        }
                    } else {
                        msgRet100109.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100109);
                    break;
                case 100110: // 设置文本标签
                    Bundle p100110 = msg.getData();

                    String str100110 = p100110.getString("strpara1");
                    String strUTF100110 = p100110.getString("strpara2");
                    int intpara1100110 = p100110.getInt("intpara1");
                    int intpara2100110 = p100110.getInt("intpara2");
                    int intpara3100110 = p100110.getInt("intpara3");
                    int intpara4100110 = p100110.getInt("intpara4");
                    int intpara5100110 = p100110.getInt("intpara5");

                    boolean btest100110= Protocol.Test();

                    Message msgRet100111 = WorkThread.targetHandler
                            .obtainMessage(100111);

                    if (btest100110) {
                        // Two strings and five integers are handed to Pos in the same order they
                        // were read from the Bundle.
                        Pos.POS_S_TextOut(str100110, strUTF100110,
                                intpara1100110, intpara2100110,
                                intpara3100110, intpara4100110,
                                intpara5100110);
                        msgRet100111.arg1 = 1;
                    } else {
                        msgRet100111.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100111);
                    break;
                case 100112: // 设置对齐方式
                    Bundle p100112 = msg.getData();

                    int intpara1100112 = p100112.getInt("intpara1");

                    boolean btest100112 = Protocol.Test();

                    Message msgRet100113 = WorkThread.targetHandler
                            .obtainMessage(100113);

                    if (btest100112) {
                        // Each of the next few branches takes a single integer from "intpara1" and
                        // forwards it, replying with the request code plus one.
                        Pos.POS_S_Align(intpara1100112);
                        msgRet100113.arg1 = 1;
                    } else {
                        msgRet100113.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100113);

                    break;

                case 100114: // 设置页行距
                    Bundle p100114 = msg.getData();

                    int intpara1100114 = p100114.getInt("intpara1");

                    boolean btest100114 = Protocol.Test();

                    Message msgRet100115 = WorkThread.targetHandler
                            .obtainMessage(100115);

                    if (btest100114) {
                        Pos.POS_SetLineHeight(intpara1100114);
                        msgRet100115.arg1 = 1;
                    } else {
                        msgRet100115.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100115);

                    break;
                case 100116: // 设置右侧间距
                    Bundle p100116 = msg.getData();

                    int intpara1100116 = p100116.getInt("intpara1");

                    boolean btest100116 = Protocol.Test();

                    Message msgRet100117 = WorkThread.targetHandler
                            .obtainMessage(100117);

                    if (btest100116) {
                        Pos.POS_SetRightSpacing(intpara1100116);
                        msgRet100117.arg1 = 1;
                    } else {
                        msgRet100117.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100117);

                    break;

                case 100118: // 设置码表格式
                    Bundle p100118 = msg.getData();

                    int intpara1100118 = p100118.getInt("intpara1");
                    int intpara2100118 = p100118.getInt("intpara2");

                    boolean btest100118 = Protocol.Test();

                    Message msgRet100119 = WorkThread.targetHandler
                            .obtainMessage(100119);

                    if (btest100118) {
                        // Both integers are forwarded together, so the character set and code page
                        // always change in one call.
                        Pos.POS_SetCharSetAndCodePage(intpara1100118,
                                intpara2100118);
                        msgRet100119.arg1 = 1;
                    } else {
                        msgRet100119.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100119);

                    break;
                case 100120: // 打印一维条码
                    Bundle p100120 = msg.getData();

                    String str100120 = p100120.getString("strpara1");
                    int intpara1100120 = p100120.getInt("intpara1");
                    int intpara2100120 = p100120.getInt("intpara2");
                    int intpara3100120 = p100120.getInt("intpara3");
                    int intpara4100120 = p100120.getInt("intpara4");
                    int intpara5100120 = p100120.getInt("intpara5");
                    int intpara6100120 = p100120.getInt("intpara6");

                    boolean btest100120 = Protocol.Test();

                    Message msgRet100121 = WorkThread.targetHandler
                            .obtainMessage(100121);

                    if (btest100120) {
                        // The barcode text plus six integers, "intpara1" to "intpara6", are passed
                        // positionally; the Bundle must use exactly those keys.
                        Pos.POS_S_SetBarcode(str100120, intpara1100120,
                                intpara2100120, intpara3100120, intpara4100120,
                                intpara5100120, intpara6100120);
                        msgRet100121.arg1 = 1;
                    } else {
                        msgRet100121.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100121);

                    break;
                case 100122: // Kstar打印QR
                    Bundle p100122 = msg.getData();

                    String str100122 = p100122.getString("strpara1");
                    int intpara1100122 = p100122.getInt("intpara1");
                    int intpara2100122 = p100122.getInt("intpara2");

                    boolean btest100122 = Protocol.Test();

                    // The reply code 100123 equals the request code of the next branch, but
                    // replies go to targetHandler, not this handler, so the two do not collide
                    // here.
                    Message msgRet100123 = WorkThread.targetHandler
                            .obtainMessage(100123);

                    if (btest100122) {
                        Pos.POS_S_SetQRcode(str100122, intpara1100122,
                                intpara2100122);
                        msgRet100123.arg1 = 1;
                    } else {
                        msgRet100123.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100123);

                    break;

                case 100123: // Epson打印qr
                    Bundle bundle = msg.getData();

                    String bundleString = bundle.getString("strpara1");
                    int intpara1 = bundle.getInt("intpara1");
                    int intpara2 = bundle.getInt("intpara2");

                    boolean b100110 = Protocol.Test();

                    Message msgRet100124 = WorkThread.targetHandler
                            .obtainMessage(100124);

                    if (b100110) {
                        // Same Bundle layout as the previous branch (one string, two ints) but a
                        // different Pos routine, replying 100124.
                        Pos.POS_EPSON_SetQRCode(bundleString, intpara1,
                                intpara2);
                        msgRet100124.arg1 = 1;
                    } else {
                        msgRet100124.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100124);
                    break;
                case 100125: // 打印列表图片
                    // Clears received data and reports the initializing state before anything
                    // else; mListener must already be set through handleCmd or
                    // handleCmdWithLister, since it is used without a null check.
                    IO.ClrRec();
                    mListener.onPrintingState(PrintingStateEnum.State_Initializing);
                    String printingProcessThreeName
                            = Thread.currentThread().getName();

                    Bundle data100125 = msg.getData();
                    PrintDataBean printDataBean = (PrintDataBean) data100125.get
                            ("object1");
                    // The copy count actually printed comes from printDataBean.getPrintCopies();
                    // the bundle's "intpara1" value is read but not passed on.
                    int copies = data100125.getInt("intpara1");// 打印无效
                    int style = data100125.getInt("intpara2");
                    PageModeEnum pageModeEnum = printDataBean.getPageModeEnum();
                    PageSizeEnum pageSizeEnum = printDataBean.getPageSizeEnum();

                    int value2 = printDataBean.getAlignment();
                    int value3 = printDataBean.getCustomizeWidth();
                    int tearingPaper = printDataBean.getPushForPrint();
                    int blackWriteMode = printDataBean.getPrintMode(); // 打印模式

                    boolean btest100125 = Protocol.Test();

                    // Replies with 100109, the same code as the single-picture branch, so the
                    // target handler cannot tell the two apart by code.
                    Message msgRet100126 = WorkThread.targetHandler
                            .obtainMessage(100109);
                    // Resets the primary printing state to an empty string before the job starts.
                    BTPrinterManager.getInstance().setStateForPrintingPrimary
                            ("");
                    if (btest100125) {
                        // The range arguments are 0 and the list size; for three bitmaps that is 0
                        // and 3, covering the whole list.
                        Pos.POS_PrintPicture_List(printDataBean
                                        .getBitmapList(),
                                printDataBean.getPrintCopies(), // 打印份数
                                printDataBean.getPotency(), // 打印浓度
                                blackWriteMode,
                                style, 0,
                                printDataBean.getBitmapList().size(),
                                pageModeEnum, // 打印页模式
                                pageSizeEnum, // 打印纸张大小
                                value2, // 打印对齐方式
                                value3,
                                tearingPaper, // 撕纸
                                mListener);
                        if (Protocol.Test()) {
                            msgRet100126.arg1 = 1;
                        } else {
                            msgRet100126.arg1 = 0;
                        }
                    } else {
                        msgRet100126.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100126);
                    break;
                case 100126: // 打印文件
                    IO.ClrRec();
                    // Same start sequence as list printing: clear received data, then report the
                    // initializing state through the listener.
                    mListener.onPrintingState(PrintingStateEnum.State_Initializing);

                    Bundle data100126 = msg.getData();
                    PrintDataBean printDataBean100126 = (PrintDataBean) data100126.get("object1");
                    int copies100126 = data100126.getInt("intpara1");// 打印无效
                    int style100126 = data100126.getInt("intpara2");
                    List<Boolean> isNeededPrintList =
                            printDataBean100126.getIsNeededPrintList();
                    String filePathForPrint =
                            printDataBean100126.getFilePath();
                    PageModeEnum pageModeEnum100125 =
                            printDataBean100126.getPageModeEnum();
                    PageSizeEnum pageSizeEnum100125 =
                            printDataBean100126.getPageSizeEnum();
                    int value4 = printDataBean100126.getAlignment();
                    int value5 = printDataBean100126.getCustomizeWidth();
                    int tearingPaper100126 = printDataBean100126.getPushForPrint();
                    int blackWriteMode100126 = printDataBean100126.getPrintMode();// 打印模式
                    BTPrinterManager.getInstance().setStateForPrintingPrimary("");
                    boolean btest100126 = Protocol.Test();
                    // Skips printing and replies 0 when the path is null, the file does not exist,
                    // or the page-selection list is null or empty; for example an empty list gives
                    // arg1 = 0 without calling Pos.
                    if (filePathForPrint == null ||
                            !new File(filePathForPrint).exists() || (isNeededPrintList == null ||
                            isNeededPrintList.size() == 0)) {
                        btest100126 = false;
                    }
                    Message msgRet100125 = WorkThread.targetHandler.obtainMessage(100109);

                    if (btest100126) {
                        Pos.POS_PrintFile(
                                isNeededPrintList,
                                filePathForPrint,
                                printDataBean100126.getPrintCopies(), // 打印份数
                                printDataBean100126.getPotency(), // 打印浓度
                                blackWriteMode100126, style100126, 0,
                                printDataBean100126.getBitmapList().size(),
                                pageModeEnum100125, // 打印页模式
                                pageSizeEnum100125, // 打印纸张大小
                                value4, // 打印对齐方式
                                value5,
                                tearingPaper100126, // 撕纸
                                mListener);
                        if (Protocol.Test()) {
                            msgRet100125.arg1 = 1;
                        } else {
                            msgRet100125.arg1 = 0;
                        }
                    } else {
                        msgRet100125.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100125);
                    break;
                case 100127: // OTA
                    // Clears received data, then reads the firmware path from "strpara1" and the
                    // full-upgrade choice from "object1", a boolean stored under that key.
                    IO.ClrRec();
                    Bundle otaData = msg.getData();
                    String otaFilePathFor = otaData.getString("strpara1");
                    boolean isFullUpgrade = otaData.getBoolean("object1");
                    boolean btest10010 = Protocol.Test();
                    // Replies with 100127, the same value as the request code, sent to
                    // targetHandler.
                    Message msgRet100127 = WorkThread.targetHandler.obtainMessage(100127);

                    if (btest10010) {
                        Pos.POS_OTA(otaFilePathFor,
                                mOtaProgressListener, isFullUpgrade);
                        if (Protocol.Test()) {
                            msgRet100127.arg1 = 1;
                        } else {
                            msgRet100127.arg1 = 0;
                        }
                    } else {
                        msgRet100127.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100127);
                    break;
                case 100128: // 取消打印
                    String threadName128 = Thread.currentThread().getName();
                    // Clears the transfer flag first, then tells the listener the job was
                    // cancelled; no reply message is sent.
                    BTPrinterManager.workThread.setTransfer(false);
                    mListener.onPrintingState(PrintingStateEnum.State_Cancel_Print);
                    MyLogUtil.d("SDK-DEBUG-LOG", "【********************************Cancel Print*****************************");
                    break;
                case 100129: // 打印过程中蓝牙断开
                    String threadName129 = Thread.currentThread().getName();
                    // Only this printing branch checks mListener for null, so with no listener the
                    // disconnect leaves the transfer flag unchanged.
                    if (mListener != null) {
                        BTPrinterManager.workThread.setTransfer(false);
                        mListener.onPrintingState(PrintingStateEnum.
                                State_Printing_Process_BT_Disconnected);
                    }
                    break;
                case 100130: // 指令传送错误
                    BTPrinterManager.workThread.setTransfer(false);
                    Bundle cmdError = msg.getData();
                    // The error state travels as a Serializable under "printError" and is passed
                    // to the listener unchanged after the transfer flag is cleared.
                    PrintingStateEnum printError = (PrintingStateEnum) cmdError.getSerializable("printError");
                    mListener.onPrintingState(printError);
                    break;
                case 100131: // 接收图片解析权
                    String threadName131 = Thread.currentThread().getName();
                    // Hands over the converter stored earlier by handleCmd(int,
                    // BitmapAlgorithmConverter) to the print configuration.
                    BTPrinterManager.getInstance()
                            .getPrintConfig().setBitmapAlgorithmConverter(mBitmapAlgorithmConverter);
                    break;
                case 100304: // IO写入
                    Bundle p100304 = msg.getData();

                    byte[] bytes100304 = p100304.getByteArray("bytespara1");
                    int intpara1100304 = p100304.getInt("intpara1");
                    int intpara2100304 = p100304.getInt("intpara2");
                    Message msgRet100305 = WorkThread.targetHandler
                            .obtainMessage(100305);


                    // This write runs without the protocol test; success means the message
                    // returned by IO.Write equals intpara2 as decimal text, for example intpara2 =
                    // 512 succeeds only if getMsg() returns "512".
                    String str1 = IO.Write(bytes100304, intpara1100304,
                            intpara2100304).getMsg();
                    if ((intpara2100304 + "").equals(str1)) {
                        msgRet100305.arg1 = 1;
                    } else {
                        msgRet100305.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100305);
                    break;
                case 101000: // 检查打印状态
                    Bundle p101000 = msg.getData();

                    int intpara1101000 = p101000.getInt("intpara1");

                    boolean btest101000 = Protocol.Test();

                    // Replies with 100305, the same code as the write branch above and the
                    // cut-paper branch below.
                    Message msgRet100306 = WorkThread.targetHandler
                            .obtainMessage(100305);

                    if (btest101000) {
                        Pos.POS_CheckPrintState(intpara1101000);
                        msgRet100306.arg1 = 1;
                    } else {
                        msgRet100306.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRet100306);

                    break;
                case 101004: // 切纸
                    Bundle bundleCutPaper = msg.getData();

                    int intHightCutPaper = bundleCutPaper.getInt("intpara1");

                    boolean isConditionMet = Protocol.Test();

                    Message msgRetCutPaper = WorkThread.targetHandler
                            .obtainMessage(100305);

                    if (isConditionMet) {
                        // The height from "intpara1" is passed straight to the cut command after
                        // the protocol test; the reply again uses 100305.
                        Pos.POS_CMD_CUTPAPER(intHightCutPaper);
                        msgRetCutPaper.arg1 = 1;
                    } else {
                        msgRetCutPaper.arg1 = 0;
                    }

                    WorkThread.targetHandler.sendMessage(msgRetCutPaper);
                    break;
                case 101005: // 最终输出
                    // Writes the print configuration's final data with no protocol test and no
                    // reply message.
                    Pos.POS_WriteFinalDataPrint(BTPrinterManager
                            .getInstance().getPrintConfig()
                            .getFinalDataForPrint());
                    break;
                default:
                    break;
            }

        }

        /**
         * Returns true for connect (100004), raw write (100100), set key (100104), check key
         * (100106) and 100102 and 100301; every other code gives false.
         */
        boolean needPauseHeartBeat(int msgWhat) {
            switch (msgWhat) {
                case 100004:// 开启蓝牙
                case 100100: // 发送通讯数据
                case 100102:
                case 100104: // 设置认证密钥
                case 100106: // 验证密钥
                case 100301:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Matches needPauseHeartBeat except that 100302 replaces 100301, so 100301 gives pause
         * true and resume false, and 100302 the reverse.
         */
        boolean needResumeHeartBeat(int msgWhat) {

            switch (msgWhat) {
                case 100004:// 开启蓝牙
                case 100100: // 发送通讯数据
                case 100102:
                case 100104: // 设置认证密钥
                case 100106: // 验证密钥
                case 100302:
                    return true;
                default:
                    return false;
            }
        }

    }


}
