/*
 * Drives a BLE module through FscBleCentralApiImp: connects to it by MAC, sends Wi-Fi network
 * settings, sends an AT command setting up a TCP server on port 9100, and disconnects. Every
 * method looks up the library instance by application context, so the singleton here keeps no
 * connection state of its own. setCallBack registers callbacks that only log connection events and
 * received packets.
 */
package com.synera.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.util.Log;

import cn.wandersnail.bluetooth.BTManager;

import com.blankj.utilcode.util.Utils;
import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper;
import com.brinovia.feasywifi.library.ble.FscBleCentralApiImp;
import com.brinovia.feasywifi.library.ble.FscBleCentralCallbacks;

public class PrintCommunication {
    /**
     * 日志Tag
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * 蓝牙连接核心类
     */
    private static volatile PrintCommunication instance;

    public static PrintCommunication getInstance() {
        if (instance == null) {
            synchronized (BTManager.class) {
                if (instance == null) instance = new PrintCommunication();
            }
        }
        // initialize runs on every getInstance call, not just when the singleton is first created.
        FscBleCentralApiImp.getInstance(Utils.getApp().getApplicationContext()).initialize();
        return instance;
    }

    public void setCallBack() {
        // Replaces any callbacks set earlier; found peripherals and sent packets are ignored.
        FscBleCentralApiImp.getInstance(Utils.getApp().getApplicationContext()).setCallbacks(new FscBleCentralCallbacks() {
            /**
             * @param deviceWrapper 设备对象
             * @param rssi          信号强度
             * @param advRecord     蓝牙内广播内容
             */
            @Override
            public void blePeripheralFound(BluetoothDeviceWrapper deviceWrapper, int rssi, byte[] advRecord) {

            }

            @Override
            public void blePeripheralConnected(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice) {
                Log.d(TAG, "blePeripheralConnected:" + bluetoothDevice.getName());
            }

            @Override
            public void blePeripheralDisconnected(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice) {
                Log.d(TAG, "blePeripheralDisconnected:" + bluetoothDevice.getName());
            }


            @Override
            public void packetReceived(BluetoothDevice bluetoothDevice, String s, String s1, byte[] bytes) {
                // Only the two string arguments are logged; the received bytes are not used.
                Log.d(TAG, "packetReceived>>s:" + s);
                Log.d(TAG, "packetReceived>>s1:" + s1);
            }

            @Override
            public void packetSend(BluetoothDevice bluetoothDevice, String s, String s1, byte[] bytes) {

            }
        });
    }


    public void connect(String MAC) {
        FscBleCentralApiImp.getInstance(Utils.getApp().getApplicationContext()).connect(MAC);

    }

    public void setNetwork() {
        FscBleCentralApiImp.getInstance(Utils.getApp().getApplicationContext()).setNetwork("YOUR_SSID", "YOUR_WIFI_PASSWORD");


    }
    public void setTCPServer() {
        // The AT command ends with CRLF and is encoded with the platform default charset.
        FscBleCentralApiImp.getInstance(Utils.getApp().getApplicationContext()).send("AT+SOCK=TCPS,9100\r\n".getBytes());
    }

    public void disconnect() {
        FscBleCentralApiImp.getInstance(Utils.getApp().getApplicationContext()).disconnect();
        FscBleCentralApiImp.getInstance(Utils.getApp().getApplicationContext()).isConnect();

    }

}
