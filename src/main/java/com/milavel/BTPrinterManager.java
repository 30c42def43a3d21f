/*
 * Acts as a single process-wide entry point for a Bluetooth printer SDK. init creates a Handler on
 * the calling thread's Looper, starts a WorkThread that uses it, and registers a broadcast
 * receiver. After that, most setters write into a shared static PrintConfig, and most actions
 * forward to WorkThread or to static Pos commands. Each Bluetooth broadcast is handed to an
 * AsyncTask, so discovery restarts, device de-duplication, bond-state mapping and disconnect
 * handling run off the main thread and report to BTDeviceDiscoveryListener and
 * BluetoothConnectionListener. A connection attempt is bounded by a static timeout runnable posted
 * on mHandler, which terminal connection states cancel. Before init, nearly every method does
 * nothing or returns a default.
 */
package com.milavel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.milavel.callback.IBlackMarkSensorVoltageCallback;
import com.milavel.callback.ICommonCallback;
import com.milavel.callback.IPaperExitSensorVoltageCallback;
import com.milavel.callback.IPaperFeedSensorVoltageCallback;
import com.milavel.callback.IPrinterPowerCallback;
import com.milavel.callback.IPrinterStateCallback;
import com.milavel.callback.IPrinterVersionCallback;
import com.milavel.callback.IThroughBeamSensorVoltageCallback;
import com.milavel.config.PrintConfig;
import com.milavel.enumdata.BTConnectionEnum;
import com.milavel.enumdata.OTAStateEnum;
import com.milavel.enumdata.PrintingStateEnum;
import com.milavel.enumdata.RT12PrintModeEnum;
import com.milavel.enumdata.WriteDataEnum;
import com.milavel.listener.BTDeviceDiscoveryListener;
import com.milavel.listener.BitmapAlgorithmConverter;
import com.milavel.listener.BluetoothConnectionListener;
import com.milavel.pos.ImageProcessing;
import com.milavel.pos.Pos;
import com.milavel.rwbt.BTRWThread;
import com.milavel.utils.BTUtils;
import com.milavel.utils.MyLogUtil;
import com.milavel.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 参数设置、SDK初始化
 */
public class BTPrinterManager {
    /**
     * Bound to the Looper of the thread that called init, and passed to WorkThread. It carries the
     * connection-timeout runnable and MHandler's connection messages. It stays null until init,
     * and connectHandler uses it without a null check, so connectHandler must not run earlier.
     */
    public static Handler mHandler;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Lazily created by the synchronized getInstance, so every caller in the process shares one
     * manager, one set of listeners and one discovery state.
     */
    private static BTPrinterManager instance;
    private static List<Handler> targetsHandler = new ArrayList<>(5);
    /**
     * Static and created once in init. Connection, printing, transfer and OTA flags all live here,
     * and the static timeout runnable and MHandler read it directly without going through the
     * instance.
     */
    public static WorkThread workThread;
    /**
     * Static and created on first getPrintConfig call. The setters below write to this field
     * directly rather than through getPrintConfig, so they depend on init having called
     * getPrintConfig first.
     */
    public static PrintConfig printConfig;

    private Context mContext;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Devices already reported during the current scan. It is used only for de-duplication in
     * ACTION_FOUND and is cleared each time a scan starts or restarts.
     */
    ArrayList<BluetoothDevice> deviceList = new ArrayList<>();
    private BTDeviceDiscoveryListener bTDeviceDiscoveryListener;
    private BluetoothConnectionListener bluetoothConnectionListener;


    /**
     * Set last in init. Nearly every public method checks it, so calls made before init are
     * silently ignored or return defaults such as false, 0, "" or an empty array.
     */
    private boolean isInit = false;
    /**
     * Marks a pending restart. startDiscover sets it when it has to cancel a running scan, and the
     * next ACTION_DISCOVERY_FINISHED then restarts discovery instead of reporting onDiscoverStop.
     */
    boolean btTag = false;
    /**
     * Zeroed when a new scan is requested and set to wall-clock milliseconds just before the
     * restart sleep in ACTION_DISCOVERY_FINISHED.
     */
    long btTagTimeStamp = 0;

    /**
     * Connection timeout check, posted by connectHandler and removed by
     * removeConnectionTimeoutHandler. It is static and reaches the manager through getInstance, so
     * a single pending instance covers the one connection attempt WorkThread tracks.
     */
    private static Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The tag is false only while no terminal connection result has arrived since
            // connectHandler armed the check. removeConnectionTimeoutHandler sets it to true,
            // which makes a late run skip the failure path entirely.
            if (!BTPrinterManager.getInstance().getPrintConfig().isConnectingTimeoutTag()) {
                if (BTPrinterManager.getInstance().getPrintConfig().isPrintSdkLogs())
                    MyLogUtil.d("SDK-DEBUG-LOG", "===连接结果-outer=连接超时=threadName=" + Thread.currentThread().getName());

                // A connection that succeeded without clearing the tag is left alone here; only a
                // still-unconnected attempt is torn down.
                if (!workThread.isConnected()) {
                    if (BTPrinterManager.getInstance().getPrintConfig().isPrintSdkLogs())
                        MyLogUtil.d("SDK-DEBUG-LOG", "===连接结果-inner=连接超时=threadName=" + Thread.currentThread().getName());

                    // The socket is closed and the connecting flag cleared before the failure is
                    // reported. This lets a listener start a new connection from the callback,
                    // because connectBluetoothDevice(BluetoothDevice) refuses while isConnecting
                    // is true.
                    BTRWThread.CloseT();
                    workThread.setIsConnecting(false);
                    BTConnectionEnum btce = BTConnectionEnum.BT_ConnectFailed;
                    btce.setMsg("connect timeout");
                    // Going through the reporting overload means BT_ConnectFailed also runs
                    // removeConnectionTimeoutHandler, which flips the tag to true and removes this
                    // runnable.
                    BTPrinterManager.getInstance().setBluetoothConnectionListener(btce, workThread.getBtName(), workThread.getMacAdr());
                }
            }

            if (BTPrinterManager.getInstance().getPrintConfig().isPrintSdkLogs())
                MyLogUtil.d("SDK-DEBUG-LOG", "==outer=连接结果=连接超时=threadName=" + Thread.currentThread().getName() + "=timeout=" + BTPrinterManager.getInstance().getPrintConfig().isConnectingTimeoutTag() + "=isConnecting=" + workThread.isConnecting());
        }
    };


    /**
     * Arms the timeout for one connection attempt. It resets the tag and schedules
     * mTimeoutRunnable after getConnectTimeOutTimes milliseconds. For example, 8000 means the
     * failure check runs 8 s later unless a terminal state cancels it first. A second call before
     * cancellation posts a second copy, and removeCallbacks removes both.
     */
    public static void connectHandler() {
        //连接超时后，若仍未连接则关闭连接并回调连接失败
        BTPrinterManager.getInstance().getPrintConfig().setConnectingTimeoutTag(false);
        mHandler.postDelayed(mTimeoutRunnable, BTPrinterManager.getInstance().getPrintConfig().getConnectTimeOutTimes());
    }

    /**
     * Cancels the timeout. It does nothing before init, when mHandler is null. Setting the tag
     * first means a runnable that still executes takes no action, and clearing isConnecting lets a
     * new attempt start.
     */
    public static void removeConnectionTimeoutHandler() {
        if (mHandler != null) {
            //清除超时失败的TimeoutTag--开始
            BTPrinterManager.getInstance().getPrintConfig().setConnectingTimeoutTag(true);
            workThread.setIsConnecting(false);
            //清除超时失败的TimeoutTag--结束

            mHandler.removeCallbacks(mTimeoutRunnable); //移除连接超时任务
        }
    }

    /**
     * Subscribes btReceiver to discovery, bond, adapter, ACL and A2DP playing-state broadcasts.
     * Only DISCOVERY_FINISHED, FOUND, BOND_STATE_CHANGED and ACL_DISCONNECTED do any work in
     * BluetoothReceiverTask; the other actions reach cases that just break.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("android.bluetooth.a2dp.profile.action.PLAYING_STATE_CHANGED");
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        if (btReceiver != null) mContext.registerReceiver(btReceiver, filter);
    }


    /**
     * The isEffectOnReceive gate is checked on the main thread before any task is created, so
     * while it is false every Bluetooth broadcast, including disconnects, is dropped.
     */
    BroadcastReceiver btReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, final Intent intent) {
            if (!getPrintConfig().isEffectOnReceive()) return;
            // Each broadcast gets its own task. AsyncTask.execute uses the serial executor, so
            // broadcasts are handled one at a time in arrival order, and the sleep before a scan
            // restart delays everything queued behind it.
            new BluetoothReceiverTask(context).execute(intent);

        }
    };

    /**
     * Runs the broadcast handling on an AsyncTask worker thread. It mutates the manager's
     * deviceList, btTag and the shared WorkThread flags from that thread, and calls the listeners
     * from there too.
     */
    private class BluetoothReceiverTask extends AsyncTask<Intent, Void, Void> {

        private WeakReference<Context> mContextRef;

        public BluetoothReceiverTask(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Intent... intents) {
            Intent intent = intents[0];
            performPairingOperation(intent);
            return null;
        }

        /**
         * EXTRA_DEVICE is read for every action. Adapter-level broadcasts carry no device, so
         * device is null for them, which is why the FOUND, bond and ACL branches check it before
         * use.
         */
        private void performPairingOperation(Intent intent) {
            BluetoothDevice device;
            String action = intent.getAction();
            if (action != null) {
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (action) {
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED: {
                        if (getInstance().getPrintConfig().isPrintSdkLogs())
                            Log.d("SDK-DEBUG-LOG", "===ACTION_DISCOVERY_FINISHED-0===tag=" + btTag);
                        // A restart was requested by startDiscover while a scan was running. The
                        // finish event of the cancelled scan is used to start the new one.
                        if (btTag) {
                            if (getInstance().getPrintConfig().isPrintSdkLogs())
                                Log.d("SDK-DEBUG-LOG", "===ACTION_DISCOVERY_FINISHED-1=");
                            try {
                                // The sleep of getSleepTimeForBluetoothScan milliseconds runs on
                                // the task thread, never on the main thread. The list is cleared
                                // before startDiscovery so that devices seen in the cancelled scan
                                // are reported again.
                                btTagTimeStamp = System.currentTimeMillis();
                                Thread.sleep(getInstance().getPrintConfig().getSleepTimeForBluetoothScan());
                                deviceList.clear();
                                bluetoothAdapter.startDiscovery();
                                // Reset only after the restart succeeds, so the finish event of
                                // the new scan reaches onDiscoverStop.
                                btTag = false;
                            } catch (InterruptedException e) {
                                // An interrupted sleep escapes as an unchecked exception on the
                                // task thread. btTag then stays true and no restart happens.
                                throw new RuntimeException(e);
                            }
                        } else {
                            // A normal end of scan with no restart pending; the discovery listener
                            // is told the scan stopped.
                            if (bTDeviceDiscoveryListener != null) {
                                bTDeviceDiscoveryListener.onDiscoverStop();
                            }
                        }
                        break;
                    }

                    case BluetoothDevice.ACTION_FOUND: {
                        if ((device != null)) {
                            // checkBtName decides which names are reported; the filter switch and
                            // the available-name list are configured through isBTFilter and
                            // addBtToAvailableList.
                            if (getInstance().getPrintConfig().checkBtName(device.getName())) {
                                // BluetoothDevice equality compares hardware addresses, so a
                                // device that broadcasts several times in one scan is reported
                                // once.
                                if (!deviceList.contains(device)) {
                                    // The value -120 is used only when the intent has no extras at
                                    // all. If extras exist but lack EXTRA_RSSI, Bundle.getShort
                                    // returns 0 instead.
                                    short rssi = -120;
                                    Bundle bundle = intent.getExtras();
                                    if (bundle != null) {
                                        rssi = bundle.getShort(BluetoothDevice.EXTRA_RSSI);
                                    }

                                    deviceList.add(device);

                                    if (bTDeviceDiscoveryListener != null) {
                                        bTDeviceDiscoveryListener.onDiscoveryDevice(device, rssi);
                                    }
                                }

                            }
                        }
                        break;
                    }
                    // Maps bond transitions for any device to pairing states: BONDING becomes
                    // BT_Pairing, BONDED becomes BT_Paired and NONE becomes BT_PairFailed. These
                    // go straight to the listener rather than through the reporting overload, so a
                    // bond result here never cancels the connection timeout.
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                        Log.d("连接设备", "=====state_changed==" + intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1));
                        if (device != null) {
                            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                            if (bondState == BluetoothDevice.BOND_BONDED || bondState == BluetoothDevice.BOND_BONDING || bondState == BluetoothDevice.BOND_NONE) {
                                if (bondState == BluetoothDevice.BOND_BONDING) {//配对中
                                    if (bluetoothConnectionListener != null)
                                        bluetoothConnectionListener.onConnectionState(BTConnectionEnum.BT_Pairing, device.getName(), device.getAddress());
                                    Log.d("连接设备", "=====匹配中");
                                }
                                if (bondState == BluetoothDevice.BOND_BONDED) {//已配对
                                    if (bluetoothConnectionListener != null)
                                        bluetoothConnectionListener.onConnectionState(BTConnectionEnum.BT_Paired, device.getName(), device.getAddress());
                                    Log.d("连接设备", "=====已匹配");
                                }
                                if (bondState == BluetoothDevice.BOND_NONE) {//取消配对
                                    if (bluetoothConnectionListener != null)
                                        bluetoothConnectionListener.onConnectionState(BTConnectionEnum.BT_PairFailed, device.getName(), device.getAddress());
                                    Log.d("连接设备", "=====取消匹配");
                                }
                            }
                        }
                        break;
                    }
                    // Matching the lost link to the printer works in one of two ways. When both
                    // the broadcast device name and WorkThread's name are non-null, it matches by
                    // name. Otherwise it falls back to comparing MAC addresses with WorkThread's
                    // address.
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                        Log.d("BTPrinterManager", "disconnect");
                        if (device != null) { //断开连接的蓝牙设备
                            if (device.getName() != null && workThread.getBtName() != null) {
                                // Nothing changes unless WorkThread believes it is connected and a
                                // connection listener is registered.
                                if (workThread.isConnected() && workThread.getBtName() != null && bluetoothConnectionListener != null) {
                                    // The connecting flag is cleared for any ACL disconnect that
                                    // reaches this point, even one from a different device.
                                    workThread.setIsConnecting(false);
                                    // If the printer drops mid-print, printing stops with the
                                    // queue kept (second argument false), transfer is cleared, and
                                    // the print callback gets the BT_Disconnected printing state.
                                    // The manager then reports BT_Disconnected, and the return
                                    // skips the plain disconnect handling below.
                                    if (workThread.isPrinting() && device.getName().equals(workThread.getBtName())) {
                                        workThread.setPrinting(false, false);
                                        workThread.setIsConnected(false);
                                        workThread.setTransfer(false);
                                        BTRWThread.setPrintingStateeListener(PrintingStateEnum.State_Printing_Process_BT_Disconnected);
                                        getInstance().setBluetoothConnectionListener(BTConnectionEnum.BT_Disconnected, workThread.getBtName(), workThread.getMacAdr());
                                        return;
                                    }
                                    if (device.getName() == null) {
                                        workThread.setIsConnected(false);
                                        workThread.setPrintProcessBTDisconnected(true);
                                        workThread.handleCmd(100129, new Bundle());
                                        getInstance().setBluetoothConnectionListener(BTConnectionEnum.BT_Disconnected, workThread.getBtName(), workThread.getMacAdr());
                                        return;
                                    }

                                    // Same printer, not printing: connected is cleared and the
                                    // print-process disconnect flag is set. The state goes to the
                                    // listener directly, so the timeout handler is not touched.
                                    if (device.getName().equals(workThread.getBtName())) {
                                        workThread.setIsConnected(false);
                                        if (workThread.isPrinting()) {
                                            workThread.handleCmd(100129, new Bundle());
                                            getInstance().setBluetoothConnectionListener(BTConnectionEnum.BT_Disconnected, workThread.getBtName(), workThread.getMacAdr());
                                            workThread.setPrinting(false, false);
                                        }
                                        workThread.setPrintProcessBTDisconnected(true);
                                        bluetoothConnectionListener.onConnectionState(BTConnectionEnum.BT_Disconnected, device.getName(), device.getAddress());
                                    }
                                }
                                break;
                            } else {

                                // Fallback when either name is missing. It acts only if the
                                // addresses match and WorkThread is still marked connected, so a
                                // repeated broadcast after the first teardown changes nothing.
                                if (device.getAddress() != null) {
                                    if (workThread.getMacAdr() != null) {
                                        if (device.getAddress().equals(workThread.getMacAdr()) && workThread.isConnected()) {
                                            workThread.setIsConnected(false);

                                            // A running data transfer is marked through the
                                            // print-process disconnect flag. A print that is past
                                            // transfer instead gets the BT_Disconnected printing
                                            // state pushed to its callback.
                                            if (workThread.isTransfer()) {
                                                workThread.setPrintProcessBTDisconnected(true);
                                            } else if (workThread.isPrinting()) {
                                                workThread.setPrintingStateCallback(PrintingStateEnum.State_Printing_Process_BT_Disconnected);
                                            }


                                            // Command 100129 is queued on WorkThread before the
                                            // disconnect is reported, so the worker sees the
                                            // command before listeners react.
                                            workThread.handleCmd(100129, new Bundle());
                                            getInstance().setBluetoothConnectionListener(BTConnectionEnum.BT_Disconnected, workThread.getBtName(), workThread.getMacAdr());
                                        }
                                    }
                                }

                            }
                        }

                        break;
                    }
                    // Registered in the filter but given no handling; these broadcasts only cost a
                    // task run.
                    case BluetoothAdapter.ACTION_STATE_CHANGED: {
                        break;
                    }
                    case "android.bluetooth.a2dp.profile.action.PLAYING_STATE_CHANGED": {
                        break;
                    }
                    case BluetoothAdapter.ACTION_DISCOVERY_STARTED: {
                        break;
                    }
                    case BluetoothAdapter.ACTION_SCAN_MODE_CHANGED: {
                        break;
                    }

                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // 在主线程中执行后续操作（如果需要）
        }
    }


    /**
     * Starts or restarts a scan with the default adapter. onDiscoverStart fires first in every
     * case, even when the adapter is off or absent. A running scan is cancelled and restarted
     * later by ACTION_DISCOVERY_FINISHED via btTag. A disabled adapter produces onEnableBtTip with
     * no scan. An idle enabled adapter has its list cleared and discovery started.
     */
    public void startDiscover() {
        btTagTimeStamp = 0;
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (bTDeviceDiscoveryListener != null) bTDeviceDiscoveryListener.onDiscoverStart();
        // Cancelling here causes ACTION_DISCOVERY_FINISHED; with btTag set, the receiver task
        // sleeps and then starts the fresh scan.
        if ((bluetoothAdapter != null) && bluetoothAdapter.isDiscovering()) {
            btTag = true;
            bluetoothAdapter.cancelDiscovery();
        } else if ((bluetoothAdapter != null) && (!bluetoothAdapter.isEnabled())) {
            if (bTDeviceDiscoveryListener != null) bTDeviceDiscoveryListener.onEnableBtTip();//请先打开手机的蓝牙装置
        } else if ((bluetoothAdapter != null) && (!bluetoothAdapter.isDiscovering())) {
            deviceList.clear();
            bluetoothAdapter.startDiscovery();
        }
    }

    /**
     * Reads the cached adapter, which only startDiscover and the connect methods fill, so this is
     * false before either has run.
     */
    public boolean isDiscovering() {
        if ((bluetoothAdapter != null) && bluetoothAdapter.isDiscovering()) return true;
        return false;
    }

    /**
     * Clearing btTag first makes the finish event of the cancelled scan report onDiscoverStop
     * instead of restarting. The enabled check uses the default adapter, while cancellation uses
     * the cached one.
     */
    public void stopDiscovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled()) {
            btTag = false;
            if ((bluetoothAdapter != null) && bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
        }
    }

    /**
     * One-time setup, repeated calls return at once. The order matters: the handler must exist
     * before WorkThread is built with it, and isInit is set last so gated methods only open once
     * everything is in place.
     */
    public void init(Context context) {
        if (isInit) return;
        mContext = context;//防止内存泄漏，切记使用ApplicationContext context
        // MHandler calls the no-argument Handler constructor, which binds to the calling thread's
        // Looper, so init has to be called on a thread that has one, such as the main thread.
        mHandler = new MHandler(mContext);
        workThread = new WorkThread(mHandler);
        workThread.start();
        getPrintConfig();
        // Broadcast handling starts only after the config exists, since btReceiver consults
        // getPrintConfig on each broadcast.
        registerReceiver();
        isInit = true;
    }

    /**
     * Stores the context and creates the config only. There is no handler, WorkThread or receiver,
     * and isInit stays false, so every isInit-gated method remains a no-op after this call.
     */
    public void initWithoutBTAdapter(Context context) {
        mContext = context;//防止内存泄漏，切记使用ApplicationContext context
        getPrintConfig();
    }

    /**
     * Synchronized so that concurrent first calls from the receiver task and other threads cannot
     * create two managers.
     */
    public static synchronized BTPrinterManager getInstance() {
        if (instance == null) {
            instance = new BTPrinterManager();
        }
        return instance;
    }

    //===============暴露方法封装--开始===============
    private BTPrinterManager() {
    }

    private BTPrinterManager(Context context) {
        mContext = context;
    }


    /**
     * Uses the cached adapter, which is filled only by startDiscover or a connect call.
     */
    public Set<BluetoothDevice> getPairedDevices() {
        return bluetoothAdapter.getBondedDevices();
    }


    public void setBTDeviceDiscoveryListener(BTDeviceDiscoveryListener bdsl) {
        bTDeviceDiscoveryListener = bdsl;
    }

    //=======蓝牙连接监听器======
    public void setBluetoothConnectionListener(BluetoothConnectionListener blcl) {
        bluetoothConnectionListener = blcl;
    }

    /**
     * Central reporting path. It forwards the state to the listener, and for the terminal states
     * BT_ConnectFailed, BT_Connected, BT_Paired and BT_PairFailed it also cancels the connection
     * timeout. BT_Connecting and BT_Disconnected leave the timeout running. Because the
     * cancellation sits inside the listener null check, without a listener the timeout is never
     * cancelled here.
     */
    public void setBluetoothConnectionListener(BTConnectionEnum btConnectionEnum, String btName, String macAdr) {
        if (bluetoothConnectionListener != null) {
            bluetoothConnectionListener.onConnectionState(btConnectionEnum, btName, macAdr);
            if (btConnectionEnum != null && (btConnectionEnum == BTConnectionEnum.BT_ConnectFailed || btConnectionEnum == BTConnectionEnum.BT_Connected || btConnectionEnum == BTConnectionEnum.BT_Paired || btConnectionEnum == BTConnectionEnum.BT_PairFailed)) {
                //当连接结果成功或者连接失败时，清除连接超时任务
                if (BTPrinterManager.getInstance().getPrintConfig().isPrintSdkLogs())
                    MyLogUtil.d("SDK-DEBUG-LOG", "=清除超时时间handler====" + btConnectionEnum.toString());
                BTPrinterManager.getInstance().removeConnectionTimeoutHandler();
            }
        }
    }

    /**
     * Lazily creates the static config. Later setters in this class skip this method and use the
     * field directly.
     */
    public PrintConfig getPrintConfig() {
        if (printConfig == null) {
            printConfig = new PrintConfig();
        }
        return printConfig;
    }

    /**
     * Forwards the disconnect to WorkThread only when it reports a live connection, so calling it
     * while merely connecting does nothing.
     */
    public BTPrinterManager disconnectConnection() {
        if (isInit) {
            if (workThread.isConnected()) workThread.disconnectBt();
        }
        return this;
    }

    /**
     * Connects to a device object. The attempt is ignored while another one is in progress. The
     * listener gets BT_Connecting, WorkThread gets the flag and name, and the connect is queued by
     * address.
     */
    public BTPrinterManager connectBluetoothDevice(BluetoothDevice bluetoothDevice) {
        if (isInit) {
            if (bluetoothAdapter == null) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (bluetoothDevice != null && !workThread.isConnecting()) {
                //回调连接中状态
                if (bluetoothConnectionListener != null)
                    bluetoothConnectionListener.onConnectionState(BTConnectionEnum.BT_Connecting, bluetoothDevice.getName(), bluetoothDevice.getAddress());

                workThread.setIsConnecting(true);
                workThread.setBtName(bluetoothDevice.getName());
                workThread.connectBt(bluetoothDevice.getAddress());
            }
        }
        return this;
    }

    /**
     * Connects to a device given as a MAC address and name, for example values scanned from a
     * code. An empty or null name returns silently. An invalid MAC calls onQRCodeInvalidIip and
     * stops.
     */
    public BTPrinterManager connectBluetoothDevice(String macAdr, String btName) {
        if (isInit) {
            if (bluetoothAdapter == null) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            if (btName == null || btName.equals("")) return this;

            if (!BTUtils.isValidMacAddress(macAdr)) {
                if (bluetoothConnectionListener != null)
                    bluetoothConnectionListener.onQRCodeInvalidIip();
                return this;
            }

            if (bluetoothConnectionListener != null) {

                // The start timestamp and the BT_Connecting callback happen only for a new
                // attempt, and only when a listener is registered.
                if (!workThread.isConnecting()) {
                    getInstance().setConnectingStartTimeStamps(System.currentTimeMillis());
                    bluetoothConnectionListener.onConnectionState(BTConnectionEnum.BT_Connecting, btName, macAdr);
                }

            }
            // Unlike the device-object overload, this one sets the flags and calls connectBt even
            // when a previous attempt is still marked as connecting.
            workThread.setIsConnecting(true);
            workThread.setBtName(btName);


            workThread.connectBt(macAdr);
        }
        return this;
    }

    /**
     * Like the other configuration setters in this class, this writes to the shared PrintConfig
     * only after init and returns this for chaining. Before init the value is dropped.
     */
    public BTPrinterManager setRt12ThermalModeRibbonMode(PrintConfig.RT12ThermalModeRibbonMode rt12ThermalModeRibbonMode) {
        if (isInit) {
            printConfig.setRt12ThermalModeRibbonMode(rt12ThermalModeRibbonMode);
        }
        return this;
    }

    //设置RT12的打印模式
    public BTPrinterManager setRt12PrintModeEnum(RT12PrintModeEnum rt12PrintModeEnum) {
        if (isInit) {
            printConfig.setRt12PrintModeEnum(rt12PrintModeEnum);
        }
        return this;
    }

    //==设置打印机的实时状态校验类型,如是需要检测的类型即可，不需要检测的类型不设置
    public BTPrinterManager setPrinterNormalCheckType(PrintConfig.PrinterNormalCheckType type) {
        if (isInit) {
            printConfig.setPrinterNormalCheckType(type);
        }
        return this;
    }

    //设置检测重复的次数
    public BTPrinterManager setCheckRepeatTimes(int checkingTimes) {
        if (isInit) {
            printConfig.setCheckingTime(checkingTimes);
        }
        return this;
    }

    /**
     * Queues a print job on WorkThread. When the link is down or an OTA upgrade is flagged, no job
     * is queued; a State_Error with a fixed message is placed under "printError" and handed to
     * WorkThread with command 100130, so the progress listener still receives the error.
     */
    public BTPrinterManager startPrint(final int cmd, Bundle bundle, Pos.IProgressListener progressListener) {
        if (isInit) {
            //连接状态不可用
            if (!workThread.isConnected() || workThread.isOtaUpgrading()) {
                Bundle b = new Bundle();
                PrintingStateEnum printError = PrintingStateEnum.State_Error;
                printError.setMsg("error: check the bluetooth connection");
                b.putSerializable("printError", printError);
                workThread.handleCmd(100130, b, progressListener);
            } else {
                // An accepted job is queued first, then its listener becomes the printing-state
                // callback, and the temporary density is reset to -1 so the next job starts
                // without a per-job override.
                workThread.handleCmdWithLister(cmd, bundle, progressListener);
                workThread.setPrintingStateCallback(progressListener);
                getInstance().getPrintConfig().setTmpPotency(-1);
            }
        }
        return this;
    }

    /**
     * Same flow as the bundle-only overload, but the raw bytes are added to the caller's bundle
     * under "bytespara1". The bundle is dereferenced on the accepted path, so it must be non-null
     * when connected.
     */
    public BTPrinterManager startPrint(final int cmd, byte[] bytes, Bundle bundle, Pos.IProgressListener progressListener) {
        if (isInit) {
            //连接状态不可用
            if (!workThread.isConnected() || workThread.isOtaUpgrading()) {
                Bundle b = new Bundle();
                PrintingStateEnum printError = PrintingStateEnum.State_Error;
                printError.setMsg("error: check the bluetooth connection");
                b.putSerializable("printError", printError);
                workThread.handleCmd(100130, b, progressListener);
            } else {
                bundle.putByteArray("bytespara1", bytes);
                workThread.handleCmdWithLister(cmd, bundle, progressListener);
                workThread.setPrintingStateCallback(progressListener);
                getInstance().getPrintConfig().setTmpPotency(-1);
            }
        }
        return this;
    }

    /**
     * When disconnected, error index 0 goes to otaProgressListener through the BTRWThread OTA
     * listener. While a print runs, index 7 goes straight to otaProgressListener and no
     * upgrade starts. The upgrading flag is set before the command is queued, so startPrint
     * refuses jobs from that point on.
     */
    public BTPrinterManager startOTA(final int cmd, final Bundle bundle, Pos.OTAProgressListener otaProgressListener) {
        if (isInit) {
            //连接状态不可用
            if (!workThread.isConnected()) {
                OTAStateEnum otaError = OTAStateEnum.OTA_Error;
                otaError.setIndex(0);
                workThread.setOTAStateCallback(otaProgressListener);
                BTRWThread.setOTAStateListener(otaError);
            } else {

                // The printing case calls otaProgressListener directly, so the listener must be
                // non-null here. It also clears any upgrading flag left from earlier.
                if (getInstance().isPrinting()) {
                    OTAStateEnum otaError = OTAStateEnum.OTA_Error;
                    otaError.setIndex(7);
                    otaProgressListener.onOTAState(otaError);
                    workThread.setOtaUpgrading(false);
                } else {
                    workThread.setOtaUpgrading(true);
                    workThread.handleCmdWithLister(cmd, bundle, otaProgressListener);
                    workThread.setOTAStateCallback(otaProgressListener);
                    BTRWThread.setOTAStateListener(OTAStateEnum.OTA_Initializing);

                }


            }
        }
        return this;
    }


    /**
     * Returns the write outcome of a line-feed command built by Pos. There is no isInit or
     * connection check here.
     */
    public WriteDataEnum stepLines(int num) {
        return Pos.POS_N_LINES_STEP(num);
    }

    /**
     * Delegates to Utils, which appears to use the stepAnyValue configuration; nothing is
     * returned, so a failed write is not visible to the caller.
     */
    public void stepAnyLines(int num) {
        Utils.handleStepAnyValue(num);
    }


    public void stepAnyBackLines(int num) {
        Utils.handleStepBackAnyValue(num);
    }



    /**
     * Callback setters store listeners on WorkThread, not here; before init they are dropped and
     * must be set again after init.
     */
    public BTPrinterManager setPrinterStateCallback(IPrinterStateCallback iPrinterStateCallback) {
        if (isInit) workThread.setPrinterStateCallback(iPrinterStateCallback);
        return this;
    }

    public BTPrinterManager setPrinterPowerCallback(IPrinterPowerCallback iPrinterPowerCallback) {
        if (isInit) workThread.setPrinterPowerCallback(iPrinterPowerCallback);
        return this;
    }

    public BTPrinterManager setPrinterVersionCallback(IPrinterVersionCallback iPrinterVersionCallback) {
        if (isInit) workThread.setPrinterVersionCallback(iPrinterVersionCallback);
        return this;
    }

    public BTPrinterManager setPaperFeedSensorVoltageCallback(IPaperFeedSensorVoltageCallback iPaperFeedSensorVoltageCallback) {
        if (isInit)
            workThread.setPaperFeedSensorVoltageCallback(iPaperFeedSensorVoltageCallback);
        return this;
    }

    public BTPrinterManager setBlackMarkSensorVoltageCallback(IBlackMarkSensorVoltageCallback iBlackMarkSensorVoltageCallback) {
        if (isInit)
            workThread.setBlackMarkSensorVoltageCallback(iBlackMarkSensorVoltageCallback);
        return this;
    }

    public BTPrinterManager setThroughBeamSensorVoltageCallback(IThroughBeamSensorVoltageCallback iThroughBeamSensorVoltageCallback) {
        if (isInit)
            workThread.setThroughBeamSensorVoltageCallback(iThroughBeamSensorVoltageCallback);
        return this;
    }

    public BTPrinterManager setPaperExitSensorVoltageCallback(IPaperExitSensorVoltageCallback iPaperExitSensorVoltageCallback) {
        if (isInit)
            workThread.setPaperExitSensorVoltageCallback(iPaperExitSensorVoltageCallback);
        return this;
    }

    public BTPrinterManager setCommonCallback(ICommonCallback iCommonCallback) {
        if (isInit) workThread.setCommonCallback(iCommonCallback);
        return this;
    }


    /**
     * Uses priority 1. The return value is only the status of sending the query, not the version
     * itself. When setCheckoutPrinterInfo(false) is in effect, no query is sent.
     */
    public WriteDataEnum getPrinterVersion() {
        if (!getInstance().getPrintConfig().isCheckoutPrinterInfo()) {
            return WriteDataEnum.Write_Failed;
        }
        return Pos.POS_READ_PRINTER_SOFT_VER(1);
    }

    public WriteDataEnum getPrinterVersion(int priority) {
        if (! getInstance().getPrintConfig().isCheckoutPrinterInfo()) {
            return WriteDataEnum.Write_Failed;
        }
        return Pos.POS_READ_PRINTER_SOFT_VER(priority);
    }

    /**
     * The no-argument form lets Pos pick the priority; the overload below passes the caller's
     * value through unchanged.
     */
    public WriteDataEnum getPrinterState() {
        if (! getInstance().getPrintConfig().isCheckoutPrinterInfo()) {
            return WriteDataEnum.Write_Failed;
        }
        return Pos.POS_READ_STATE();
    }

    public WriteDataEnum getPrinterState(int priority) {
        if (! getInstance().getPrintConfig().isCheckoutPrinterInfo()) {
            return WriteDataEnum.Write_Failed;
        }
        return Pos.POS_READ_STATE(priority);
    }

    public WriteDataEnum getPrinterPower() {
        if (! getInstance().getPrintConfig().isCheckoutPrinterInfo()) {
            return WriteDataEnum.Write_Failed;
        }
        return Pos.POS_READ_PRINTER_POWER();
    }

    public WriteDataEnum getPaperFeedSensorVoltage() {
        if (! getInstance().getPrintConfig().isCheckoutPrinterInfo()) {
            return WriteDataEnum.Write_Failed;
        }
        return Pos.POS_READ_PAPER_FEED_SENSOR_VOLTAGE();
    }

    public WriteDataEnum getBlackMarkSensorVoltage() {
        if (! getInstance().getPrintConfig().isCheckoutPrinterInfo()) {
            return WriteDataEnum.Write_Failed;
        }
        return Pos.POS_READ_BLACK_MARK_SENSOR_VOLTAGE();
    }

    public WriteDataEnum getThroughBeamSensorVoltage() {
        if (! getInstance().getPrintConfig().isCheckoutPrinterInfo()) {
            return WriteDataEnum.Write_Failed;
        }
        return Pos.POS_READ_THROUGH_BEAM_SENSOR_VOLTAGE();
    }

    public WriteDataEnum getPaperExitSensorVoltage() {
        if (! getInstance().getPrintConfig().isCheckoutPrinterInfo()) {
            return WriteDataEnum.Write_Failed;
        }
        return Pos.POS_READ_PAPER_EXIT_SENSOR_VOLTAGE();
    }

    /**
     * These command wrappers check neither isInit nor the checkoutPrinterInfo flag and return
     * whatever write status Pos produces.
     */
    public WriteDataEnum sendSelfCheckPrint() {
        return Pos.POS_SELF_CHECK_PRINT();
    }

    public WriteDataEnum readPrinterPotency() {
        return Pos.POS_READ_PRINTER_POTENCY();
    }
    public WriteDataEnum pagerAdjustment() {
        return Pos.POS_PAGER_ADJUSTMENT();
    }

    public WriteDataEnum setAutoPowerOff(int value) {
        return Pos.POS_AUTO_POWER_OFF(value);
    }

    /**
     * Unlike the command wrappers just above, this one is gated on isInit and discards Pos's
     * result.
     */
    public BTPrinterManager setPageMode(int pageMode) {
        if (isInit) {
            Pos.POS_SET_PAGE_MODE(pageMode);
        }
        return this;
    }

    /**
     * Acts only while a print is running. The canceling state is pushed to the print callback
     * first. Then printing stops with the queue cleared (second argument true), transfer is
     * cleared, and command 100128 is queued on WorkThread.
     */
    public BTPrinterManager cancelPrint() {
        if (isInit) {
            if (workThread.isPrinting()) {
                workThread.setPrintingStateCallback(PrintingStateEnum.State_Canceling_Print);
                workThread.setPrinting(false, true);//清空当前的队列
                workThread.setTransfer(false);
                workThread.handleCmd(100128, new Bundle());
            }
        }
        return this;
    }

    /**
     * @param BtFilter true 开启蓝牙名称过滤，平台只扫描与SDK支持的型号匹配的蓝牙设备
     *                 false  关闭蓝牙名称过滤，平台扫描到所有的蓝牙设备
     */
    public BTPrinterManager isBTFilter(boolean BtFilter) {
        if (isInit) {
            printConfig.setBTFilter(BtFilter);
        }
        return this;
    }

    public BTPrinterManager setFirstNormalCheckSwitch(boolean firstNormalCheckSwitch) {
        if (isInit) {
            printConfig.setFirstNormalCheckSwitch(firstNormalCheckSwitch);
        }
        return this;
    }

    public BTPrinterManager setFirstNormalCheckSwitchFirstPageOnly(boolean firstNormalCheckSwitchFirstPageOnly) {
        if (isInit) {
            printConfig.setFirstNormalCheckSwitchFirstPageOnly(firstNormalCheckSwitchFirstPageOnly);
        }
        return this;
    }

    public BTPrinterManager setCoverUpWhenPrintingSuspend(boolean coverUpWhenPrintingSuspend) {
        if (isInit) {
            printConfig.setCoverUpWhenPrintingSuspend(coverUpWhenPrintingSuspend);
        }
        return this;
    }


    /**
     * 设置自定义的bitmap二值化算法
     */
    public BTPrinterManager setBitmapAlgorithmConverter(BitmapAlgorithmConverter bitmapAlgorithmConverter) {
        // The converter is handed to WorkThread as command 100131 rather than stored in
        // PrintConfig, so it is applied on the worker's side of the queue.
        if (isInit) {
            workThread.handleCmd(100131, bitmapAlgorithmConverter);
        }
        return this;
    }

    /**
     * Adds a name to the list checkBtName consults during scans; the overload below also records a
     * size type for that name.
     */
    public BTPrinterManager addBtToAvailableList(String btName, int btFilterType) {
        if (isInit) {
            printConfig.addBtToAvailable(btName, btFilterType);
        }
        return this;
    }

    public BTPrinterManager addBtToAvailableList(String btName, int btFilterType, int sizeType) {
        if (isInit) {
            printConfig.addBtToAvailable(btName, btFilterType, sizeType);
        }
        return this;
    }

    public BTPrinterManager removeBTFromAvailableList(String btName) {
        if (isInit) {
            printConfig.removeFormAvailable(btName);
        }
        return this;
    }

    //当前连接上的蓝牙名称
    public String getConnectedBtName() {
        // Returns WorkThread's stored name directly. It is written when a connect starts, so it
        // can hold the name of an attempt that has not connected or has since dropped.
        if (!isInit) return "";
        return workThread.btName;
    }

    //当前连接上的蓝牙mac地址
    public String getConnectedBtMacAddress() {
        if (!isInit) return "";
        return workThread.macAdr;
    }

    /**
     * Reads the static config field without an isInit check.
     */
    public RT12PrintModeEnum getRT12Mode() {
        return printConfig.getRt12PrintModeEnum();
    }


    //蓝牙是否连接
    public boolean isConnected() {
        // Reflects WorkThread's flag, which the receiver task and MHandler update on disconnect
        // broadcasts and status messages.
        if (!isInit) return false;
        return workThread.isConnected();
    }

    //是否每间隔checkoutPrinterStateInterval主动检测打印机的状态
    public BTPrinterManager setAutoCheckoutPrinterState(boolean autoCheckoutPrinterState) {
        if (isInit) {
            printConfig.setAutoCheckoutPrinterState(autoCheckoutPrinterState);
        }
        return this;
    }

    //是否每间隔checkoutPrinterVersionInterval主动检测打印机的版本号
    public BTPrinterManager setAutoCheckoutPrinterVersion(boolean autoCheckoutPrinterVersion) {
        if (isInit) {
            printConfig.setAutoCheckoutPrinterVersion(autoCheckoutPrinterVersion);
        }
        return this;
    }

    //是否每间隔checkoutPrinterPowerInterval主动检测打印机的电量
    public BTPrinterManager setAutoCheckoutPrinterPower(boolean autoCheckoutPrinterPower) {
        if (isInit) {
            printConfig.setAutoCheckoutPrinterPower(autoCheckoutPrinterPower);
        }
        return this;
    }

    //是否每间隔checkoutPaperFeedSensorVoltageInterval主动检测打印机的进入打印纸检测传感器的电压值
    public BTPrinterManager setAutoCheckoutPaperFeedSensorVoltage(boolean autoCheckoutPaperFeedSensorVoltage) {
        if (isInit) {
            printConfig.setAutoCheckoutPaperFeedSensorVoltage(autoCheckoutPaperFeedSensorVoltage);
        }
        return this;
    }

    //是否每间隔checkoutBlackMarkSensorVoltageInterval主动检测打印机的快要出纸检测传感器的电压值
    public BTPrinterManager setAutoCheckoutBlackMarkSensorVoltage(boolean autoCheckoutBlackMarkSensorVoltage) {
        if (isInit) {
            printConfig.setAutoCheckoutBlackMarkSensorVoltage(autoCheckoutBlackMarkSensorVoltage);
        }
        return this;
    }

    //是否每间隔checkoutThroughBeamSensorVoltageInterval主动检测打印机的透射光传感器的电压值
    public BTPrinterManager setAutoCheckoutThroughBeamSensorVoltage(boolean autoCheckoutThroughBeamSensorVoltage) {
        if (isInit) {
            printConfig.setAutoCheckoutThroughBeamSensorVoltage(autoCheckoutThroughBeamSensorVoltage);
        }
        return this;
    }

    //是否每间隔checkoutPaperExitSensorVoltageInterval主动检测打印机的出纸检测传感器的电压值
    public BTPrinterManager setAutoCheckoutPaperExitSensorVoltage(boolean autoCheckoutPaperExitSensorVoltage) {
        if (isInit) {
            printConfig.setAutoCheckoutPaperExitSensorVoltage(autoCheckoutPaperExitSensorVoltage);
        }
        return this;
    }

    //是否自动适配已知打印机
    public BTPrinterManager setAutoAdaptive(boolean b) {
        if (isInit) {
            printConfig.setAutoAdaptive(b);
        }
        return this;
    }


    public BTPrinterManager setCheckValidTimesDelay(int b) {
        if (isInit) {
            printConfig.setCheckValidTimesDelay(b);
        }
        return this;
    }

    /**
     * 是否统一推送数据到打印机处理
     */
    public BTPrinterManager setAllPushForPrint(boolean b) {
        if (isInit) {
            printConfig.setAllPushForPrint(b);
        }
        return this;
    }


    //设置打印机定时检测的时间
    //checkoutPrinterStateInterval下一次最早检测的时间期限，即再过多久才可以检测打印机状态
    public BTPrinterManager setCheckoutPrinterStateInterval(int checkoutPrinterStateInterval) {
        if (isInit) {
            printConfig.setCheckoutPrinterStateInterval(checkoutPrinterStateInterval);
        }
        return this;
    }

    //checkoutPrinterVersionInterval下一次最早检测的时间期限，即再过多久才可以检测打印机版本号
    public BTPrinterManager setCheckoutPrinterVersionInterval(int checkoutPrinterVersionInterval) {
        if (isInit) {
            printConfig.setCheckoutPrinterVersionInterval(checkoutPrinterVersionInterval);
        }
        return this;
    }

    //checkoutPrinterPowerInterval下一次最早检测的时间期限，即再过多久才可以检测打印机电量
    public BTPrinterManager setCheckoutPrinterPowerInterval(int checkoutPrinterPowerInterval) {
        if (isInit) {
            printConfig.setCheckoutPrinterPowerInterval(checkoutPrinterPowerInterval);
        }
        return this;
    }

    //checkoutPaperFeedSensorVoltageInterval下一次最早检测的时间期限，即再过多久才可以检测进入打印纸检测传感器的电压值
    public BTPrinterManager setCheckoutPaperFeedSensorVoltageInterval(int checkoutPaperFeedSensorVoltageInterval) {
        if (isInit) {
            printConfig.setCheckoutPaperFeedSensorVoltageInterval(checkoutPaperFeedSensorVoltageInterval);
        }
        return this;
    }

    //checkoutBlackMarkSensorVoltageInterval下一次最早检测的时间期限，即再过多久才可以检测进快要出纸检测传感器的电压值
    public BTPrinterManager setCheckoutBlackMarkSensorVoltageInterval(int checkoutBlackMarkSensorVoltageInterval) {
        if (isInit) {
            printConfig.setCheckoutBlackMarkSensorVoltageInterval(checkoutBlackMarkSensorVoltageInterval);
        }
        return this;
    }

    //checkoutThroughBeamSensorVoltageInterval下一次最早检测的时间期限，即再过多久才可以检测透射光传感器的电压值
    public BTPrinterManager setCheckoutThroughBeamSensorVoltageInterval(int checkoutThroughBeamSensorVoltageInterval) {
        if (isInit) {
            printConfig.setCheckoutThroughBeamSensorVoltageInterval(checkoutThroughBeamSensorVoltageInterval);
        }
        return this;
    }

    //checkoutPaperExitSensorVoltageInterval下一次最早检测的时间期限，即再过多久才可以检测出纸检测传感器的电压值
    public BTPrinterManager setCheckoutPaperExitSensorVoltageInterval(int checkoutPaperExitSensorVoltageInterval) {
        if (isInit) {
            printConfig.setCheckoutPaperExitSensorVoltageInterval(checkoutPaperExitSensorVoltageInterval);
        }
        return this;
    }

    //设置等待打印完成的时间
    public BTPrinterManager setWaitForDonePrintTime(int waitForDonePrintTime) {
        if (isInit) {
            printConfig.setWaitForDonePrintTime(waitForDonePrintTime);
        }
        return this;
    }

    //设置打印机在打印正在进行的时候是否询问打印机状态
    public BTPrinterManager setPrinterDataBackWhenPrinting(boolean printerDataBackWhenPrinting) {
        if (isInit) {
            printConfig.setPrinterDataBackWhenPrinting(printerDataBackWhenPrinting);
        }
        return this;
    }

    //设置页头高度
    public BTPrinterManager setHeadHeight(int headHeight) {
        if (isInit) {
            printConfig.setHeadHeight(headHeight);
        }
        return this;
    }

    /**
     * Writes the same head-height value as setHeadHeight.
     */
    public BTPrinterManager setHeadHeightTmp(int headHeight) {
        if (isInit) {
            printConfig.setHeadHeight(headHeight);
        }
        return this;
    }

    /**
     * Returns 0 before init instead of the configured default.
     */
    public int getHeadHeight() {
        if (!isInit) return 0;
        return printConfig.getHeadHeight();
    }


    public BTPrinterManager setStepNumA4(int stepNumA4) {
        if (isInit) {
            printConfig.setStepNumA4(stepNumA4);
        }
        return this;
    }

    public int getStepNumA4() {
        if (!isInit) return 0;
        return printConfig.getStepNumA4();
    }

    public BTPrinterManager setStepNumLetter(int setStepNumLetter) {
        if (isInit) {
            printConfig.setStepNumLetter(setStepNumLetter);
        }
        return this;
    }

    public int getStepNumLetter() {
        if (!isInit) return 0;
        return printConfig.getStepNumLetter();
    }

    /**
     * False before init. After init it follows WorkThread's flag, which cancelPrint and the
     * disconnect paths clear.
     */
    public boolean isPrinting() {
        if (!isInit) return false;
        return workThread.isPrinting();
    }

    /**
     * True from the moment startOTA flags an upgrade; startPrint refuses jobs while it holds.
     */
    public boolean isOtaUpgrade() {
        if (!isInit) return false;
        return workThread.isOtaUpgrading();
    }

    //获取最终发送的Bitmap
    public Bitmap getFinalSendBitmap(Bitmap originBitmap) {
        // Runs the configured binarization on the bitmap and rebuilds a bitmap of the same width
        // and height from the resulting bytes, giving a preview of what would be sent. There is no
        // isInit gate.
        byte[] data = BTPrinterManager.getInstance().getPrintConfig().bitmapAlgorithmData(originBitmap);
        return ImageProcessing.getBitmapFromByteArrayData(data, originBitmap.getWidth(), originBitmap.getHeight());
    }

    /**
     * The common-data tag is raised before the bytes are written, so it is already set when the
     * write happens. Pos's write status is discarded.
     */
    public void sendCustomData(byte[] data) {
        if (isInit) {
            printConfig.setCommonDataTag(true);
            Pos.POS_CUSTOM(data);
        }
    }


    public BTPrinterManager setPrintSdkLogs(boolean printSdkLogs) {
        if (isInit) {
            printConfig.setPrintSdkLogs(printSdkLogs);
        }
        return this;
    }

    public BTPrinterManager setCheckoutOHtWhenPrinting(boolean importantStateWhenPrinting) {
        if (isInit) {
            printConfig.setCheckoutOHtWhenPrinting(importantStateWhenPrinting);
        }
        return this;
    }

    public BTPrinterManager setSuspendOHTWhenPrinting(boolean suspendTemperatureHighStateWhenPrinting) {
        if (isInit) {
            printConfig.setSuspendOHTWhenPrinting(suspendTemperatureHighStateWhenPrinting);
        }
        return this;
    }


    /**
     * Controls the gate in btReceiver. When false, discovery results, bond changes and ACL
     * disconnects are all ignored, including the restart of a cancelled scan.
     */
    public BTPrinterManager setEffectOnReceive(boolean effectOnReceive) {
        if (isInit) {
            printConfig.setEffectOnReceive(effectOnReceive);
        }
        return this;
    }

    public BTPrinterManager setPageA4Width200dpi(int width) {
        if (isInit) {
            printConfig.setPAGE_A4_WIDTH_200dpi(width);
        }
        return this;
    }

    /**
     * Sets both the A4 height and the final A4 height to the same value; the Letter and Legal
     * height setters below set only the plain height.
     */
    public BTPrinterManager setPageA4Height200dpi(int height) {
        if (isInit) {
            printConfig.setPAGE_A4_HEIGHT_200dpi(height);
            printConfig.setPAGE_A4_HEIGHT_FINAL_200dpi(height);
        }
        return this;
    }

    public BTPrinterManager setPageA4HeightFinal200dpi(int heightFinal) {
        if (isInit) {
            printConfig.setPAGE_A4_HEIGHT_FINAL_200dpi(heightFinal);
        }
        return this;
    }

    public BTPrinterManager setPageLetterWidth200dpi(int width) {
        if (isInit) {
            printConfig.setPAGE_LETTER_WIDTH_200dpi(width);
        }
        return this;
    }

    public BTPrinterManager setPageLetterHeight200dpi(int height) {
        if (isInit) {
            printConfig.setPAGE_LETTER_HEIGHT_200dpi(height);
        }
        return this;
    }

    public BTPrinterManager setPageLetterHeightFinal200dpi(int heightFinal) {
        if (isInit) {
            printConfig.setPAGE_LETTER_HEIGHT_FINAL_200dpi(heightFinal);
        }
        return this;
    }

    public BTPrinterManager setPageLegalWidth200dpi(int width) {
        if (isInit) {
            printConfig.setPAGE_LEGAL_WIDTH_200dpi(width);
        }
        return this;
    }

    public BTPrinterManager setPageLegalHeight200dpi(int height) {
        if (isInit) {
            printConfig.setPAGE_LEGAL_HEIGHT_200dpi(height);
        }
        return this;
    }

    public BTPrinterManager setPageLegalHeightFinal200dpi(int heightFinal) {
        if (isInit) {
            printConfig.setPAGE_LEGAL_HEIGHT_FINAL_200dpi(heightFinal);
        }
        return this;
    }

    public BTPrinterManager setNeedStepForward(boolean needStepForward) {
        if (isInit) {
            printConfig.setNeedStepForward(needStepForward);
        }
        return this;
    }


    public BTPrinterManager setSendRealDataDoneWaitTime(int sendRealDataDoneWaitTime) {
        if (isInit) {
            printConfig.setSendRealDataDoneWaitTime(sendRealDataDoneWaitTime);
        }
        return this;
    }

    public BTPrinterManager setPageHalfInchWidth200dpi(int width) {
        if (isInit) {
            printConfig.setPAGE_HALF_INCH_WIDTH_200dpi(width);
        }
        return this;
    }

    public BTPrinterManager setPerPackForHalfInch(int perPackForHalfInch) {
        if (isInit) {
            printConfig.setPerPackForHalfInch(perPackForHalfInch);
        }
        return this;
    }

    public BTPrinterManager setPrinterSizeType(int printerSizeType) {
        if (isInit) {
            printConfig.setPrinterSizeType(printerSizeType);
        }
        return this;
    }


    public BTPrinterManager setSendHalfInchPotency(boolean sendHalfInchPotency) {
        if (isInit) {
            printConfig.setSendHalfInchPotency(sendHalfInchPotency);
        }
        return this;
    }

    /**
     * RT12打印机A4尺寸(203dpi的对应尺寸)可缺省
     *
     * @param sizeMm A4 宽度（毫米），缺省填-1
     */
    public BTPrinterManager setReal203dpiSizeForA4(int sizeMm) {
        // Converts a width in millimetres to 203 dpi dots and derives the height from the
        // configured A4 aspect ratio. Passing -1 restores the fixed values 1680 × 2176 with a
        // final height of 2188.
        if (isInit) {
            if (sizeMm == -1) {
                printConfig.setPAGE_A4_WIDTH_200dpi(1680);
                printConfig.setPAGE_A4_HEIGHT_200dpi(2176);
                printConfig.setPAGE_A4_HEIGHT_FINAL_200dpi(2188);
            } else {
                // The division by 25.4 is in double arithmetic and truncated only at the end. For
                // example, 210 mm gives 210 / 25.4 × 203 ≈ 1678.3, stored as 1678. The height is
                // then (int)(1678 / ratio), also used as the final height.
                int width = (int) (sizeMm / 25.4 * 203);
                int height = (int) (width / BTPrinterManager.getInstance().getPrintConfig().getReal203dpiA4AspectRatio());
                printConfig.setPAGE_A4_WIDTH_200dpi(width);
                printConfig.setPAGE_A4_HEIGHT_200dpi(height);
                printConfig.setPAGE_A4_HEIGHT_FINAL_200dpi(height);
            }
        }
        return this;
    }

    /**
     * RT12打印机Letter尺寸(203dpi的对应尺寸)可缺省
     *
     * @param sizeMm Letter 宽度（毫米），缺省填-1
     */
    public BTPrinterManager setReal203dpiSizeForLetter(int sizeMm) {
        if (isInit) {
            if (sizeMm == -1) {
                printConfig.setPAGE_LETTER_WIDTH_200dpi(1680);
                printConfig.setPAGE_LETTER_HEIGHT_200dpi(2176);
                printConfig.setPAGE_LETTER_HEIGHT_FINAL_200dpi(2188);
            } else {
                // Same conversion as the A4 version, using the Letter aspect ratio. For example,
                // 216 mm gives 216 / 25.4 × 203 ≈ 1726.3, stored as 1726.
                int width = (int) (sizeMm / 25.4 * 203);
                int height = (int) (width / BTPrinterManager.getInstance().getPrintConfig().getReal203dpiLetterAspectRatio());
                printConfig.setPAGE_LETTER_WIDTH_200dpi(width);
                printConfig.setPAGE_LETTER_HEIGHT_200dpi(height);
                printConfig.setPAGE_LETTER_HEIGHT_FINAL_200dpi(height);
            }
        }
        return this;
    }

    /**
     * RT12打印机A4尺寸(300dpi的对应尺寸)可缺省
     *
     * @param sizeMm A4 宽度（毫米），缺省填-1
     */
    public BTPrinterManager setReal300dpiSizeForA4(int sizeMm) {
        if (isInit) {
            if (sizeMm == -1) {
                // With -1, the current 300 dpi width and height are read from the config and
                // written back unchanged.
                printConfig.setPageA4Width300dpi(BTPrinterManager.getInstance().getPrintConfig().getPageA4Width300dpi());
                printConfig.setPageA4Height300dpi(BTPrinterManager.getInstance().getPrintConfig().getPageA4Height300dpi());
            } else {
                // At 300 dots per inch, 210 mm gives 210 / 25.4 × 300 ≈ 2480.3, stored as 2480;
                // the height then comes from the 300 dpi A4 aspect ratio.
                int width = (int) (sizeMm / 25.4 * 300);
                int height = (int) (width / BTPrinterManager.getInstance().getPrintConfig().getReal300dpiA4AspectRatio());
                printConfig.setPageA4Width300dpi(width);
                printConfig.setPageA4Height300dpi(height);
            }
        }
        return this;
    }


    public BTPrinterManager setUnNormalResponseOnce(boolean useResponseOnce) {
        if (isInit) {
            printConfig.setUnNormalResponseOnce(useResponseOnce);
        }
        return this;
    }

    //允许打印机打印几行就停几行
    public BTPrinterManager setStepAnyValue(int stepAnyValue) {
        if (isInit) {
            printConfig.setStepAnyValue(stepAnyValue);
        }
        return this;
    }

    //是否需要打印机打印几行就停几行
    public BTPrinterManager setNeedStepAnyValue(boolean needStepAnyValue) {
        if (isInit) {
            printConfig.setNeedStepAnyValue(needStepAnyValue);
        }
        return this;
    }

    //连接时是否需要停止蓝牙Discovery操作
    public BTPrinterManager setStopDiscoveryWhenConnecting(boolean stopDiscoveryWhenConnecting) {
        if (isInit) {
            printConfig.setStopDiscoveryWhenConnecting(stopDiscoveryWhenConnecting);
        }
        return this;
    }


    //单位：毫秒  状态检测间隔
    public BTPrinterManager setPaperCheckingInterval(int paperCheckingInterval) {
        if (isInit) {
            printConfig.setPaperCheckingInterval(paperCheckingInterval);
        }
        return this;
    }

    //设置 打印浓度
    public BTPrinterManager setDefPotency(int defPotency) {
        if (isInit) {
            printConfig.setDefPotency(defPotency);
        }
        return this;
    }

    //设置当前203dpi场景下A4的比例
    public BTPrinterManager setReal200dpiA4AspectRatio(double real203dpiA4AspectRatio) {
        if (isInit) {
            printConfig.setReal203dpiA4AspectRatio(real203dpiA4AspectRatio);
        }
        return this;
    }

    //设置当前300dpi场景下A4的比例
    public BTPrinterManager setReal300dpiA4AspectRatio(double real300dpiA4AspectRatio) {
        if (isInit) {
            printConfig.setReal300dpiA4AspectRatio(real300dpiA4AspectRatio);
        }
        return this;
    }

    //当其它异常情况导致蓝牙连接断开时候，是否向外回调蓝牙断开的回调
    public BTPrinterManager setDisconnectCallbackFromException(boolean disconnectCallbackFromException) {
        if (isInit) {
            printConfig.setDisconnectCallbackFromException(disconnectCallbackFromException);
        }
        return this;
    }

    //连接开始的时间戳：单位毫秒
    public BTPrinterManager setConnectingStartTimeStamps(long connectingStartTimeStamps) {
        if (isInit) {
            printConfig.setConnectingStartTimeStamps(connectingStartTimeStamps);
        }
        return this;
    }

    //连接的超时时间 单位：毫秒
    public BTPrinterManager setConnectTimeOutTimes(long connectTimeOutTimes) {
        // The value set here is the delay connectHandler uses when it posts mTimeoutRunnable.
        if (isInit) {
            printConfig.setConnectTimeOutTimes(connectTimeOutTimes);
        }
        return this;
    }

    //连接超时的标签
    public BTPrinterManager setConnectingTimeoutTag(boolean connectingTimeoutTag) {
        // Writes the same tag that mTimeoutRunnable checks. Setting it to true makes a pending
        // timeout skip the failure report, and connectHandler resets it to false.
        if (isInit) {
            printConfig.setConnectingTimeoutTag(connectingTimeoutTag);
        }
        return this;
    }

    //需不需要自动打开BluetoothAdapter
    public BTPrinterManager setNeedAutoEnableBluetoothAdapter(boolean needAutoEnableBluetoothAdapter) {
        if (isInit) {
            printConfig.setNeedAutoEnableBluetoothAdapter(needAutoEnableBluetoothAdapter);
        }
        return this;
    }

    //临时浓度
    public BTPrinterManager setTmpPotency(int TmpPotency) {
        if (isInit) {
            printConfig.setTmpPotency(TmpPotency);
        }
        return this;
    }

    //重新开始蓝牙扫描前sleep的时间
    public BTPrinterManager setSleepTimeForBluetoothScan(long sleepTimeForBluetoothScan) {
        if (isInit) {
            printConfig.setSleepTimeForBluetoothScan(sleepTimeForBluetoothScan);
        }
        return this;
    }

    //写数据最大的长度
    public BTPrinterManager setMaxForCleanWriteData(long max) {
        if (isInit) {
            printConfig.setMaxForCleanWriteData(max);
        }
        return this;
    }

    //读数据最大的长度
    public BTPrinterManager setMaxForCleanReadData(long max) {
        if (isInit) {
            printConfig.setMaxForCleanReadData(max);
        }
        return this;
    }


    /**
     * 获取最近的写数据
     *
     * @return write data
     */
    public String getFinalWriteData() {
        // Returns "" before init. After init it reads the most recent write record kept by the
        // config's data writer.
        if (isInit) {
            return printConfig.getDataWriter().getWData();
        }
        return "";
    }

    /**
     * 获取最近的读数据
     *
     * @return read data
     */

    public String getFinalReadData() {
        if (isInit) {
            return printConfig.getDataWriter().getRData();
        }
        return "";
    }

    /**
     * 获取最近的打印数据
     *
     * @return print data
     */

    public String getFinalWriteDataForPrint() {
        if (isInit) {
            return printConfig.getDataWriterForPrint().getWDataForPrint();
        }
        return "";
    }

    /**
     * 获取最近的打印数据
     *
     * @return print data bytes
     */

    public byte[] getFinalWriteDataForPrintByte() {
        // Returns an empty array rather than null before init, so callers can read the length
        // without a null check.
        if (isInit) {
            return printConfig.getBufferUtils().getStorage();
        }
        return new byte[]{};
    }

    /**
     * 保存读写的数据
     *
     * @param b=true是进行保存
     */
    public BTPrinterManager setStoreWriteReadData(boolean b) {
        if (isInit) {
            printConfig.setStoreWriteReadData(b);
        }
        return this;
    }

    /**
     * 打印流程中保存写的数据
     *
     * @param b=true是进行保存
     */
    public BTPrinterManager setStoreWriteDataWhenPrinting(boolean b) {
        if (isInit) {
            printConfig.setStoreWriteDataWhenPrinting(b);
        }
        return this;
    }


    /**
     * 设置保存日志文件地址
     */
    public BTPrinterManager setLogFilePath(String logFilePath) {
        if (isInit) {
            printConfig.setLogFilePath(logFilePath);
        }
        return this;
    }


    /**
     * 是否保存写的数据到文档
     *
     * @param b=true是进行保存
     */
    public BTPrinterManager setStoreLogFile(boolean b) {
        if (isInit) {
            printConfig.setStoreLogFile(b);
        }
        return this;
    }

    /**
     * 保存打印数据的写的数据
     *
     * @param b=true是进行保存
     */
    public BTPrinterManager setStoreWriteReadDataForPrint(boolean b) {
        if (isInit) {
            printConfig.setStoreWriteReadDataForPrint(b);
        }
        return this;
    }

    /**
     * 设置是否检测打印机信息
     *
     * @param b false，则读取打印机信息的接口直接返回Write_Failed
     */
    public BTPrinterManager setCheckoutPrinterInfo(boolean b) {
        if (isInit) {
            printConfig.setCheckoutPrinterInfo(b);
        }
        return this;
    }

    /**
     * 获取打印状态
     */
    public String getStateForPrintingPrimary() {
        if (isInit) {
            return printConfig.getStateForPrintingPrimary();
        }
        return "";
    }

    /**
     * 获取打印回调状态
     */
    public String getStateForPrintCallbackState() {
        if (isInit) {
            return printConfig.getStateForPrintCallbackState();
        }
        return "";
    }

    /**
     * 设置PrintingStateEnum中的某个状态值  PrintingStateEnum.State_OutOfPaper
     */
    public BTPrinterManager setStateForPrintingPrimary(String stateText) {
        if (isInit) {
            printConfig.setStateForPrintingPrimary(stateText);
        }
        return this;
    }

    //设置 打印时的数据分包 次数
    public BTPrinterManager setPackTimes(int DB_SDK_SDK_PACK_TIMES) {
        if (isInit) {
            printConfig.setPackTimes(DB_SDK_SDK_PACK_TIMES);
        }
        return this;
    }

    /**
     * 设置打印时发送的数据
     */
    public BTPrinterManager setFinalDataForPrint(byte[] data) {
        if (isInit) {
            printConfig.setFinalDataForPrint(data);
        }
        return this;
    }

    /**
     * 设置打印数据保存到局内数组的数据最大的Length
     */
    public BTPrinterManager setMaxStoreLengthForPrintData(long val) {
        if (isInit) {
            printConfig.setMaxStoreLengthForPrintData(val);
        }
        return this;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }


    /**
     * 设置是否自动旋转
     */
    public BTPrinterManager setAutoRotate(boolean isautoRotate) {
        if (isInit) {
            printConfig.setAutoRotate(isautoRotate);
        }
        return this;

    }

    public BTPrinterManager setStepBackNum(int val) {
        if (isInit) {
            printConfig.setStepBackNum(val);
        }
        return this;
    }

    /**
     * 设置是否无条件发送数据
     */
    public BTPrinterManager setSendDataWithoutCondition(boolean val) {
        if (isInit) {
            printConfig.setSendDataWithoutCondition(val);
        }
        return this;
    }

    public BTPrinterManager setA5Rotate90(boolean val) {
        if (isInit) {
            printConfig.setA5Rotate90(val);
        }
        return this;
    }


    /**
     * 删除日志文件
     */
    public BTPrinterManager clearLogFile() {
        if (isInit) {

            // Deletes the file at the configured log path and name, and only logs the outcome. It
            // returns this whether or not the deletion succeeded.
            File logFile = new File(BTPrinterManager.getInstance().getPrintConfig().getLogFilePath(), BTPrinterManager.getInstance().getPrintConfig().getLogFileName());

            if (logFile.exists()) {
                if (logFile.delete()) {
                    Log.i("SDK-DEBUG-LOG", "Log file deleted successfully");
                } else {
                    Log.e("SDK-DEBUG-LOG", "Failed to delete log file");
                }
            } else {
                Log.i("SDK-DEBUG-LOG", "Log file does not exist, no need to clear");
            }
        }
        return this;
    }

    /**
     * 设置存储所有日志文件
     */
    public BTPrinterManager setStoreAllLogFile(boolean val) {
        if (isInit) {
            printConfig.setStoreAllLogFile(val);

        }
        return this;
    }


    /**
     * 设置存储日志文件名称
     */
    public BTPrinterManager setLogFileName(String logFileName) {
        if (isInit) {
            printConfig.setLogFileName(logFileName);

        }
        return this;
    }





    /**
     * Static so it holds no reference to the manager, and the context is kept only through a
     * WeakReference. Messages from WorkThread arrive here on the Looper that ran init.
     */
    static class MHandler extends Handler {
        WeakReference<Context> mService;

        MHandler(Context context) {
            mService = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100005://连接状态 0断开，1已连接
                {
                    if (msg.arg1 == 1) {
                        //连接成功
                        String macAdr = (String) msg.obj;
                        // Success is reported through the reporting overload, so BT_Connected also
                        // cancels the connection timeout. The address comes from msg.obj and the
                        // name from WorkThread.
                        BTPrinterManager.getInstance().setBluetoothConnectionListener(BTConnectionEnum.BT_Connected, workThread.getBtName(), macAdr);
                    } else if (msg.arg1 == 0) {
                        // A disconnect status only has an effect mid-print. It then marks the link
                        // down, queues command 100129, reports BT_Disconnected and stops printing
                        // with the queue kept. When idle the message is ignored, and arg1 values
                        // other than 0 and 1 are ignored too.
                        if (workThread.isPrinting()) {
                            workThread.setIsConnected(false);//当前连接已断开
                            workThread.handleCmd(100129, new Bundle());
                            getInstance().setBluetoothConnectionListener(BTConnectionEnum.BT_Disconnected, workThread.getBtName(), workThread.getMacAdr());
                            workThread.setPrinting(false, false);
                        }
                    }
                    break;
                }
            }

        }
    }


}
