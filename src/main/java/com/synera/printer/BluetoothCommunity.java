/*
 * Wraps the BTManager classic Bluetooth library for a printer: setup, device discovery, connect
 * and disconnect, raw command writes and translation of library events into PrinterCallBack calls.
 * All writes go to BTManager's last connection, and each write method first checks that it exists
 * and is connected, otherwise it logs and returns. initBluetoothDeviceManager registers the event
 * observer, and that observer calls mPrinterCallBack directly, so setPrinterCallBack must be
 * called before any Bluetooth event arrives. Write results come back through the observer's
 * onWrite, which forwards only bitmap-data writes.
 */
package com.synera.printer;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.ConnectCallback;
import cn.wandersnail.bluetooth.DiscoveryListener;
import cn.wandersnail.bluetooth.EventObserver;
import cn.wandersnail.bluetooth.WriteCallback;
import cn.wandersnail.commons.observer.Observe;
import cn.wandersnail.commons.poster.ThreadMode;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.common.primitives.Bytes;
import com.synera.callback.PrinterCallBack;
import com.synera.constant.PrintCommandConst;
import com.sydelor.btprint.enumdata.PrinterLinkEnum;
import com.sydelor.btprint.enumdata.PrinterWorkStatusEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BluetoothCommunity {


    /**
     * 日志Tag
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * 蓝牙连接核心类
     */
    private static volatile BluetoothCommunity instance;


    /**
     * Double-checked lazy singleton; the lock is BTManager.class and the volatile field makes the
     * finished object visible to other threads.
     */
    public static BluetoothCommunity getInstance() {
        if (instance == null) {
            synchronized (BTManager.class) {
                if (instance == null) instance = new BluetoothCommunity();
            }
        }

        return instance;
    }

    /**
     * * 蓝牙搜索及连接初始化
     **/
    public void initBluetoothDeviceManager() {
        // With annotations required, only the @Observe methods of the observer registered below
        // receive events, and by default on a background thread, so PrinterCallBack is called off
        // the main thread.
        BTManager.getBuilder().setObserveAnnotationRequired(true)
                .setMethodDefaultThreadMode(ThreadMode.BACKGROUND)
                .build();
        regeditBluetoothPrintNotice();
    }

    /**
     * 寻找蓝牙
     */
    public void startDiscovery() {
        BTManager.getInstance().startDiscovery();
    }

    /**
     * 停止寻找蓝牙
     */
    public void stopDiscovery() {
        BTManager.getInstance().stopDiscovery();
    }

    /*添加寻找蓝牙监听*/
    public void addDiscoveryListener(DiscoveryListener l) {
        BTManager.getInstance().addDiscoveryListener(l);
    }
    /**
     * 移除监听
     */
    public void removeDiscoveryListener(DiscoveryListener l) {
        BTManager.getInstance().removeDiscoveryListener(l);
    }



    /**
     * 连接蓝牙
     *
     * @param mac
     * @param uuid
     * @param mConnectCallback
     */
    public void connectBluetoothPrinter(String mac, UUID uuid, ConnectCallback mConnectCallback) {
        // Connects over the serial port profile UUID from PrintCommandConst.
        BTManager.getInstance().createConnection(mac)
                .connect(PrintCommandConst.SerialPortServiceClass_UUID, mConnectCallback);
    }


    /**
     * 断开蓝牙连接
     *
     * @param mac
     */
    public void disConnection(String mac) {
        BTManager.getInstance().disconnectConnection(mac);
    }

    /**
     * * 断开所有蓝牙
     **/
    public void disConnectAll(String mac) {
        BTManager.getInstance().disconnectAllConnections();
    }

    /**
     * * 断开连接并释放资源，通常用于连接生命周期将要结束的场景。
     **/
    public void releaseConnection(String mac) {
        BTManager.getInstance().releaseConnection(mac);
    }

    /**
     * *
     * 断开所有连接并释放资源。通常用于App退出前
     **/
    public void releaseAllConnections() {
        BTManager.getInstance().releaseAllConnections();
    }
    /**
     * * 向打印设备发送Byte类型原始数据
     **/
    public boolean BluetoothSendByteData(String MAC, byte[] content, WriteCallback mPrinterCallBack) {

        // MAC is passed as the write tag, and onWrite forwards only the bitmap-data tag; returning
        // true only means the data was handed to the connection, with the outcome reported through
        // mPrinterCallBack.
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Log.d(TAG, "设备为空");
            return false;
        }
        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            Log.d(TAG, "设备未连接");
            return false;
        }
        BTManager.getInstance().getLastConnection().write(MAC, content, mPrinterCallBack);
        return true;
    }


    /**
     * Set by setPrinterCallBack and read by every observer method and by onRead and onWrite.
     */
    private PrinterCallBack mPrinterCallBack;

    public void setPrinterCallBack(PrinterCallBack printerCallBack) {
        mPrinterCallBack = printerCallBack;
    }


    /**
     * * 发送读取打印机状态指令
     **/
    public void ReadState() {
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Log.d(TAG, "设备为空");
            return;
        }
        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            Log.d(TAG, "设备未连接");
            return;
        }
        // The tag marks this write in callbacks; the printer's status reply arrives separately
        // through the observer's onRead.
        BTManager.getInstance().getLastConnection().write("Print_Command_ReadState_Tag", PrintCommandConst.Print_Command_ReadState_Data, new WriteCallback() {
            @Override
            public void onWrite(BluetoothDevice device, String tag, byte[] value, boolean isSuccess) {
                Log.d(tag, Arrays.toString(value));
            }
        });
    }


    /**
     * * 热敏打印机
     **/
    public void setStep() {
        byte[] datas = {27, 74, 96};
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Log.d(TAG, "设备为空");
            return;
        }
        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            Log.d(TAG, "设备未连接");
            return;
        }
        // This callback only logs the bytes written.
        BTManager.getInstance().getLastConnection().write("Print_Command_SetStep_Tag", datas, new WriteCallback() {
            @Override
            public void onWrite(BluetoothDevice device, String tag, byte[] value, boolean isSuccess) {
                Log.d(tag, Arrays.toString(value));
            }
        });

    }

    /**
     * * 热敏打印机
     **/
    public void SetConcentration(int inConcentration) {
        // The int is cut to its low 8 bits; e.g. 200 is sent as 0xC8 and 300 as 0x2C.
        byte[] datas = {0x1D, (byte) 0x83, (byte) inConcentration};
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Log.d(TAG, "设备为空");
            return;
        }
        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            Log.d(TAG, "设备未连接");
            return;
        }
        BTManager.getInstance().getLastConnection().write("Print_Command_SetConcentration_Tag", datas, new WriteCallback() {
            @Override
            public void onWrite(BluetoothDevice device, String tag, byte[] value, boolean isSuccess) {
            }
        });

    }



    /**
     * * 发送bitmap数据指令
     **/
    public void SendBitmapData(byte[][] datas, int width, int height) {
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Log.d(TAG, "设备为空");
            return;
        }
        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            Log.d(TAG, "设备未连接");
            return;
        }
        // Bytes.toArray builds a new array, so clearing the list after the write leaves the sent
        // data untouched.
        List<Byte> mBitmapBlack = CompressBinaryData(datas, width, height);
        byte[] bytes = Bytes.toArray(mBitmapBlack);
        BTManager.getInstance().getLastConnection().write("Print_Command_SendData_Tag", bytes, new WriteCallback() {
            @Override
            public void onWrite(BluetoothDevice device, String tag, byte[] value, boolean isSuccess) {
            }
        });
        mBitmapBlack.clear();
    }

    private void regeditBluetoothPrintNotice() {
        BTManager.getInstance().registerObserver(new EventObserver() {
            @Override
            @Observe
            public void onBluetoothAdapterStateChanged(int state) {
                // Needs mPrinterCallBack set beforehand, as do the other forwarding methods.
                mPrinterCallBack.onBluetoothAdapterStateChanged(state);
            }

            @Override
            @Observe
            public void onRead(BluetoothDevice device, byte[] value) {
                //读取打印机状态可以直接在回调里读取
                BluetoothCommunity.this.onRead(device, value);
            }

            @Override
            @Observe
            public void onWrite(BluetoothDevice device, String tag, byte[] value, boolean isSuccess) {
                BluetoothCommunity.this.onWrite(device, tag, value, isSuccess);
            }

            @Override
            @Observe
            public void onConnectionStateChanged(BluetoothDevice device, int state) {
                // The library's raw connection state is mapped to PrinterLinkEnum before it
                // reaches the callback.
                mPrinterCallBack.onConnectionStateChanged(device, PrinterLinkEnum.vueOf(state));
            }
        });
    }

    /**
     * 统一在这里记录读取蓝牙打印机的返回事件以便方便查找与回调
     *
     * @param device
     * @param value
     */
    private void onRead(BluetoothDevice device, byte[] value) {
        if (device.getName().startsWith("JXM800R08") || device.getName().startsWith("JXM800R08P")) {
            // A status reply needs the 0x10 0x04 0x04 prefix plus a fourth byte; shorter or
            // differently prefixed data from these printers produces no callback.
            if (value.length < 4) return;
            if (value[0] == 0x10 && value[1] == 0x04 && value[2] == 0x04) {
                // 0x20 reports normal, 0x30 reports Hot, and any other fourth byte reports NoPage.
                if (value[3] == 0x20) {
                    mPrinterCallBack.onReadStatusCallBack(PrinterWorkStatusEnum.PRINTER_WORK_Normal_ENUM);
                } else if (value[3] == 0x30) {
                    mPrinterCallBack.onReadStatusCallBack(PrinterWorkStatusEnum.PRINTER_WORK_Hot_ENUM);
                } else {
                    mPrinterCallBack.onReadStatusCallBack(PrinterWorkStatusEnum.PRINTER_WORK_NoPage_ENUM);
                }
            }
        } else {
            // Devices whose names do not match always report normal, whatever bytes were read.
            mPrinterCallBack.onReadStatusCallBack(PrinterWorkStatusEnum.PRINTER_WORK_Normal_ENUM);
        }

    }

    /**
     * 统一在这里记录向蓝牙打印机发送数据的返回事件以便方便查找与回调
     *
     * @param device
     * @param tag
     * @param value
     * @param isSuccess
     */
    private void onWrite(BluetoothDevice device, String tag, byte[] value, boolean isSuccess) {
        // Writes with other tags, such as the status, step and concentration commands, are not
        // forwarded.
        if (tag.equals("Print_Command_SendData_Tag")) {
            mPrinterCallBack.onSendBitmapCallBack(device, value, isSuccess);
        }
    }

    /**
     * * 将bitmap转化成二进制
     **/
    public static List<Byte> CompressBinaryData(byte[][] bitmap, int width, int height) {

        // Packs a 0/1 pixel grid into 1 bit per pixel, row by row, most significant bit first,
        // behind an 8-byte header. Entries must be 0 or 1, since larger values would spill into
        // neighbouring bits. width / 8 truncates, so the last width % 8 columns are dropped; e.g.
        // width 390 gives 48 bytes per row.
        int m, n;
        int ValueToHex;  //存放高位bit转成的Hex
        byte index1;
        int byteWidth = width / 8;
        // Only the first byteWidth columns of each row are filled and read.
        byte ValueVertical[][] = new byte[height][width];
        for (m = 0; m < height; m++) {
            //每八个bit拼成一个Hex存放到MTemp
            for (n = 0; n < byteWidth; n++) {
                ValueToHex = 0;
                // E.g. a row segment 1,0,1,1,0,0,0,0 adds up to 0xB0.
                for (index1 = 0; index1 < 8; index1++)
                    ValueToHex += bitmap[m][n * 8 + index1] << (7 - index1);

                ValueVertical[m][n] = (byte) ((ValueToHex) & 0x000000FF);
            }
        }

        List<Byte> Content = new ArrayList<Byte>();
        Content.add((byte) 0x1D);
        Content.add((byte) 0x82);
        Content.add((byte) 0x30);
        Content.add((byte) 0x00);

        // The list already holds 4 bytes here, so these indexed adds append; byte-width and height
        // go low byte first, e.g. height 300 gives 0x2C then 0x01.
        Content.add(4, (byte) ((byteWidth) & 0x00FF));
        Content.add(5, (byte) (((byteWidth) & 0xFF00) >> 8));
        Content.add(6, (byte) ((height) & 0x00FF));
        Content.add(7, (byte) (((height) & 0xFF00) >> 8));

        for (m = 0; m < height; m++) {
            for (n = 0; n < byteWidth; n++)
                Content.add(ValueVertical[m][n]);
        }
        return Content;
    }

}
