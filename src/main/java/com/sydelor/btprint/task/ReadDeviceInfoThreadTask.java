/*
 * Polls a connected Bluetooth printer for its status and battery level on a background thread and
 * turns its replies into listener callbacks. The constructor registers an event observer with
 * BTManager. doInBackground then loops: it sends a query, blocks on the shared receiveObject until
 * onRead notifies it or 60 seconds pass, and sleeps one second before the next round. A status
 * reply switches the shared mode to power reading and a battery reply switches it back, so the two
 * queries alternate. StopTask ends the loop, after which OnCompleted fires and onSuccess
 * unregisters the observer.
 */
package com.sydelor.btprint.task;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.EventObserver;
import cn.wandersnail.bluetooth.WriteCallback;
import cn.wandersnail.commons.observer.Observe;
import cn.wandersnail.commons.util.StringUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.sydelor.btprint.R;
import com.sydelor.btprint.enumdata.BluetoothTaskEnum;
import com.sydelor.btprint.threer.utils.ByteUtil;

import java.util.Arrays;

public class ReadDeviceInfoThreadTask extends ThreadUtils.Task<Boolean> {
    private String TAG = getClass().getSimpleName();
    private IListener mListener;
    /**
     * Last computed battery percentage, kept between 0 and 100 by the thresholds in onRead; it
     * stays at 100 until the first battery reply arrives.
     */
    private int mPercent = 100;

    public ReadDeviceInfoThreadTask(IListener listener) {
        BTManager.getInstance().registerObserver(mEventObserver);
        this.mListener = listener;
    }


    @Override
    public Boolean doInBackground() throws Throwable {

        // Cleared on every start because the flag is static and a previous run leaves it true, so
        // a StopTask call made before this line runs has no effect on this run.
        isStopWaiting = false;

        int index = 0;

        while (true) {

            if (isStopWaiting) break;

            // While no live connection exists, the loop goes straight back to the stop check
            // without sending, waiting or sleeping.
            if (BTManager.getInstance().getConnections().size() == 0
                    || ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())
                    || !BTManager.getInstance().getLastConnection().isConnected()) {
                // 未连接时继续轮询，等待连接
            } else {

                // In power mode the query goes out only when index is a multiple of 100, e.g.
                // rounds 0, 100 and 200; other rounds send nothing and only wait for incoming
                // data. Any other mode, including the initial Null task, sends the status query.
                if (mBluetoothTaskEnum == BluetoothTaskEnum.BLUETOOTH_Read_Power_TASK) {
                    if (index % 100 == 0) {
                        sendGetPowerStatus();
                    }

                } else {
                    sendGetDeviceStatus();
                }


                // Blocks until onRead or StopTask calls notify, or for at most 60 s, so only one
                // query is awaited at a time.
                synchronized (receiveObject) {
                    receiveObject.wait(60000);
                }


                index++;

                ThreadSleep(1000);
            }
        }

        // Runs on the background thread, not on the UI thread.
        mListener.OnCompleted();

        return Boolean.TRUE;
    }

    @Override
    public void onSuccess(Boolean result) {
        // Pairs with the registration in the constructor, so the observer stops receiving reads
        // once the loop has finished.
        BTManager.getInstance().unregisterObserver(mEventObserver);
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
    }

    @Override
    public void onFail(Throwable t) {
        Log.d(TAG, "onFail");
        t.printStackTrace();

    }

    @Override
    public void cancel() {
        super.cancel();
    }


    /**
     * Shared by every instance: onRead and StopTask notify on it and doInBackground waits on it.
     */
    static final Object receiveObject = new Object();
    public static volatile boolean isStopWaiting = false;

    /**
     * Sets the stop flag and wakes a waiting loop so it exits without sitting out the 60 s
     * timeout; the loop also checks the flag at the top of each round.
     */
    public void StopTask() {
        isStopWaiting = true;
        synchronized (receiveObject) {
            receiveObject.notify();
        }
    }

    /**
     * Static mode that onRead flips between status and power reading; volatile because it is
     * written from onRead and read by the polling loop on another thread.
     */
    private static volatile BluetoothTaskEnum mBluetoothTaskEnum = BluetoothTaskEnum.BLUETOOTH_Null_TASK;


    private void ThreadSleep(long millis) {

        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取打印机当前的状态
     */
    public void sendGetDeviceStatus() {
        byte[] data = {};
        writeData(data);
    }

    /**
     * 获取打印机当前电量
     */
    public void sendGetPowerStatus() {
        byte[] data = {};
        writeData(data);
    }

    /**
     * Drops the write with only a log when there is no last connection or it is not connected;
     * otherwise it writes on that connection with a null UUID argument and logs the bytes the
     * callback reports.
     */
    private void writeData(byte[] buffer) {
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Log.d(TAG, "");
            return;
        }

        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            Log.d(TAG, "");
            return;
        }

        BTManager.getInstance().getLastConnection().write(null, buffer, new WriteCallback() {
            @Override
            public void onWrite(BluetoothDevice device, String uuid, byte[] value, boolean isSuccess) {
                Log.d(TAG, Arrays.toString(value));
            }
        });

    }

    private EventObserver mEventObserver = new EventObserver() {
        @Override
        @Observe
        public void onRead(BluetoothDevice device, byte[] value) {


            Log.d(TAG, "" + device.getName() + " " + StringUtils.toHex(value, " "));

            // Frames shorter than three bytes return before the notify below, so they do not wake
            // the polling loop.
            if (value.length < 3) return;

            // Battery reply with header 0x10 0x04 0x05, followed by two bytes that
            // ByteUtil.bytesToInt2 converts to the reading.
            if (value.length >= 5 & (value[0] == 0x10) & (value[1] == 0x04) & (value[2] == 0x05)) {  //电池

                byte[] reverseBuffer = {value[3], value[4]};
                final int nPower = ByteUtil.bytesToInt2(reverseBuffer, 0);

                Log.d(TAG, String.format("power=%d", nPower));

                // Maps the reading linearly onto 9900..12000: e.g. 10950 gives
                // (10950-9900)*100/2100 = 50, anything above 12000 gives 100 and anything below
                // 9900 gives 0.
                if (nPower > 12000)
                    mPercent = 100;
                else if ((nPower >= 9900) && (nPower <= 12000))
                    mPercent = ((int) (nPower - 9900)) * 100 / (12000 - 9900);
                else if (nPower < 9900)
                    mPercent = 0;

                // Posted to the UI thread, and it reads mPercent when it runs, not when it was
                // posted.
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.OnPowerStatus(String.valueOf(mPercent) + "%");
                    }
                });

                mBluetoothTaskEnum = BluetoothTaskEnum.BLUETOOTH_Read_Status_TASK;

            } else if (value.length >= 4 & (value[0] == 0x10) & (value[1] == 0x04) & (value[2] == 0x04)) {  //打印机状态


                // Only 0x30 reports over_temperature; 0x20 and every other code report normal.
                if (value[3] == 0x20) { //正常
                    ViewUtils.runOnUiThread(() -> mListener.OnDeviceStatus(R.string.normal));
                } else if (value[3] == 0x30) { //打印机过热
                    ViewUtils.runOnUiThread(() -> mListener.OnDeviceStatus(R.string.over_temperature));
                } else {
                    ViewUtils.runOnUiThread(() -> mListener.OnDeviceStatus(R.string.normal));
                }

                mBluetoothTaskEnum = BluetoothTaskEnum.BLUETOOTH_Read_Power_TASK;

            } else if (value.length >= 15 & (value[0] == 0x51) & (value[1] == 0x78) & (value[2] == (byte) 0xA8)) {  //打印机的版本号
                // Six bytes starting at offset 9 are decoded with the platform default charset,
                // which is why this frame must be at least 15 bytes long.
                String strVer = new String(value, 9, 6);
                Log.d(TAG, "" + strVer);
                // Unlike the status and power callbacks, this and the two upgrade callbacks below
                // run directly on the thread that delivers onRead.
                mListener.OnDeviceSoftVer(strVer, device.getName());
            } else if ((value[0] == 0x51) & (value[1] == 0x78) & (value[2] == (byte) 0xC0)) {    //升级过程开始提示
                mListener.OnBootSuc();
            } else if (value.length >= 4 && (value[0] == 0x51) & (value[1] == 0x78) & (value[2] == (byte) 0xC1) & (value[3] == 0x01)) {    //下位机升级成功
                mListener.OnUpgradeLowerPcSuc();
            }

            // Every frame of three or more bytes wakes the waiting loop, whether or not it was
            // recognised.
            synchronized (receiveObject) {
                receiveObject.notify();
            }
        }

        @Override
        @Observe
        public void onWrite(BluetoothDevice device, String uuid, byte[] value, boolean isSuccess) {
            Log.d(TAG, "写入的数据：" + device.getName() + " " + StringUtils.toHex(value, " ") + "---是否写入成功:" + isSuccess);
        }
    };


    /**
     * Status and power callbacks arrive on the UI thread, OnCompleted on the polling thread, and
     * the version and upgrade callbacks on the thread that delivers onRead.
     */
    public interface IListener {

        void OnCompleted();

        void OnTitle(int nResID);

        void OnStep(int n, int cnt);

        void OnDeviceStatus(int nResID);

        void OnPowerStatus(String v);

        void OnDeviceSoftVer(String v, String name);

        void OnBootSuc();

        void OnUpgradeLowerPcSuc(); //下位机升级成功

    }
}
