/*
 * Sends fixed printer commands and raw byte payloads over the most recent Bluetooth connection
 * held by the BTManager singleton. Each sending method first checks that a last connection exists
 * and reports itself connected, and otherwise logs and returns without an error. It then passes
 * its bytes to write with a string tag and a callback. The callbacks only log or forward the
 * written bytes, and no printer reply is read here. The upgrade path reads a file, wraps it with a
 * seven-byte header built through intToByte4 and Array2Data, and sends it in one write call.
 */
package com.sydelor.btprint.data;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.WriteCallback;

import com.blankj.utilcode.util.ObjectUtils;
import com.sydelor.btprint.utils.LongLogUtil;
import com.sydelor.btprint.utils.PrintUtil;
import com.synera.constant.PrintCommandConst;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class BluetoothCommunication {


    /// <summary>
    /// 蓝牙查询状态
    /// </summary>
    /// <param name="logTag">自定义LOG标识</param>
    public static void BluetoothReadState(String logTag) {
        // Both guards return silently to the caller; the only trace of a skipped command is this
        // log line.
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Log.d(logTag, "设备为空");
            return;
        }

        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            Log.d(logTag, "设备未连接");
            return;
        }

        // The read-state, software-version and boot methods all write under the same tag,
        // Print_Command_ReadState_Tag, so their writes cannot be told apart by tag.
        BTManager.getInstance().getLastConnection().write("Print_Command_ReadState_Tag", PrintCommandConst.Print_Command_ReadState_Data , new WriteCallback() {
            @Override
            public void onWrite(BluetoothDevice device, String uuid, byte[] value, boolean isSuccess) {
                Log.d(uuid, Arrays.toString(value));
            }
        });
    }

    /// <summary>
    /// 蓝牙查询软件版本号
    /// </summary>
    /// <param name="logTag">自定义LOG标识</param>
    public static void BluetoothReadSoftVerState(String logTag) {
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Log.d(logTag, "设备为空");
            return;
        }

        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            Log.d(logTag, "设备未连接");
            return;
        }

        BTManager.getInstance().getLastConnection().write("Print_Command_ReadState_Tag", PrintCommandConst.Print_Command_ReadSoftVer_Data , new WriteCallback() {
            @Override
            public void onWrite(BluetoothDevice device, String uuid, byte[] value, boolean isSuccess) {
                Log.d(uuid, Arrays.toString(value));
            }
        });
    }

    /// <summary>
    /// 蓝牙让设备直接进入BOOT模式
    /// </summary>
    /// <param name="logTag">自定义LOG标识</param>
    public static void BluetoothToBoot(String logTag) {
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Log.d(logTag, "设备为空");
            return;
        }

        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            Log.d(logTag, "设备未连接");
            return;
        }

        // Only the command bytes differ from the two methods above; the checks and the callback
        // are identical.
        BTManager.getInstance().getLastConnection().write("Print_Command_ReadState_Tag", PrintCommandConst.Print_Command_To_Boot , new WriteCallback() {
            @Override
            public void onWrite(BluetoothDevice device, String uuid, byte[] value, boolean isSuccess) {
                Log.d(uuid, Arrays.toString(value));
            }
        });
    }

    /// <summary>
    /// 发送升级包至打印机端
    /// </summary>
    /// <param name="logTag">自定义LOG标识</param>
    /// <param name="filePath">路径</param>
    public static void BluetoothSendUpgradeFile(String logTag, String filePath) {
        try {
            // The whole file is loaded into memory, and the packet is built before the connection
            // is checked, so a missing connection still costs a full read.
            byte[] dataBytes = Files.readAllBytes(Paths.get(filePath));//先读取文件的字节数组
            // The packet is the file plus seven bytes: four fixed command bytes followed by a
            // three-byte length.
            byte[] bytesData = new byte[dataBytes.length + 7];
            // An empty file makes this index −1 and throws ArrayIndexOutOfBoundsException, which
            // the IOException handler below does not catch.
            Log.d(logTag, "dataBytes:" + dataBytes[dataBytes.length - 1]);
            // The length goes high byte first: a 70000-byte file gives 0x01, 0x11, 0x70, and sizes
            // above 16777215 lose their top byte.
            byte[] len = intToByte4(dataBytes.length);//获取3字节的长度数据
            bytesData[0] = 18;
            bytesData[1] = 81;
            bytesData[2] = 120;
            // -63 as a byte is 0xC1.
            bytesData[3] = -63;
            Array2Data(len, bytesData, 4, len.length);//将长度数组拷贝到发送数据数组内
            // The payload starts at index 7, right after the length, and fills the array to its
            // end.
            Array2Data(dataBytes, bytesData, 7, dataBytes.length);//将数据数组拷贝到发送数据数组内
            Log.d(logTag, "bytes:" + bytesData[bytesData.length - 1]);
            if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
                Log.d(logTag, "设备为空");
                return;
            }
            if (!BTManager.getInstance().getLastConnection().isConnected()) {
                Log.d(logTag, "设备未连接");
                return;
            }
            LongLogUtil.e("bytesData---", Arrays.toString(bytesData));
            // These values are read only for the log line below.
            int start = bytesData[0];
            int end = bytesData[bytesData.length - 1];
            int end1 = bytesData[bytesData.length - 2];
            int lenghts = bytesData.length;
            Log.d("bytesData---", lenghts + "---start=" + start + "----end0=" + end + "----end1=" + end1);
            BTManager.getInstance().getLastConnection().write("Print_Command_ReadState_Tag", bytesData, new WriteCallback() {

                @Override
                public void onWrite(BluetoothDevice device, String uuid, byte[] value, boolean isSuccess) {
                    // Written bytes are forwarded to PrintUtil.print together with the uuid and a
                    // fixed first argument of 4.
                    PrintUtil.print(4, uuid, value);

                }

            });

        } catch (IOException e) {
            // A read failure is only printed; the caller gets no signal and nothing is sent.
            e.printStackTrace();
        }

    }


    /**
     * 将源数组数据拷贝至目标数组
     *
     * @param source:数组copy的数组
     * @param dest：  被copy的数组
     * @param offset：目标数组的数据偏移量
     * @param lenght： 需要copy的源数组的元素个数
     * @return
     */
    public static byte[] Array2Data(byte[] source, byte[] dest, int offset, int lenght) {
        // Copies lenght entries from the start of source into dest at offset and returns dest
        // itself; offset + lenght must not exceed dest.length.
        int i = 0;

        while (i < lenght) {
            dest[offset + i] = source[i];
            i++;
        }
        return dest;
    }


    public static byte[] intToByte4(int i) {
        // Three bytes, most significant first, hold the low 24 bits of i; the top byte of the int
        // is discarded.
        byte[] targets = new byte[3];


        targets[2] = (byte) (i & 0xff);

        targets[1] = (byte) (i >> 8 & 0xff);

        targets[0] = (byte) (i >> 16 & 0xff);

        return targets;
    }

    /**
     * 浓度设置指令
     *
     * @param logTag
     * @param level
     */
    public static void BluetoothSetConcentration(String logTag, int level) {
        // 1d 83 用于浓度设置"1d 83 浓度等级"
        byte[] dataBytes = new byte[3];

        dataBytes[0] = 0x1d;//指令
        // -125 as a byte is 0x83, the second byte of the 1d 83 command.
        dataBytes[1] = -125;
        // The level is narrowed to a byte, so 300 is sent as 44 and values outside 0–255 wrap.
        dataBytes[2] = (byte) level;

        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Log.d(logTag, "设备为空");
            return;
        }

        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            Log.d(logTag, "设备未连接");
            return;
        }

        BTManager.getInstance().getLastConnection().write("Print_Command_SetConcentration_Tag", dataBytes, new WriteCallback() {
            @Override
            public void onWrite(BluetoothDevice device, String uuid, byte[] value, boolean isSuccess) {
                Log.d(uuid, Arrays.toString(value));
            }
        });
    }

    /**
     * 设置走纸步数
     *
     * @param logTag
     */
    public static void BluetoothSetStep(String logTag) {
        //走纸
        byte[] steps = new byte[3];
        steps[0] = 0x1b;
        steps[1] = 0x4a;
        // The step count is fixed at 0x60, which is 96; no argument changes it.
        steps[2] = 0x60;

        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Log.d(logTag, "设备为空");
            return;
        }

        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            Log.d(logTag, "设备未连接");
            return;
        }

        BTManager.getInstance().getLastConnection().write("Print_Command_SetStep_Tag", steps, new WriteCallback() {
            @Override
            public void onWrite(BluetoothDevice device, String uuid, byte[] value, boolean isSuccess) {
                Log.d(uuid, Arrays.toString(value));
            }
        });
    }

    /// <summary>
    /// 发送位数据集
    /// </summary>
    /// <param name="logTag">日志标识</param>
    /// <param name="sendDataList">发送列表</param>
    public static void BluetoothSendByteData(String logTag, byte[] sendDataList) {
        // The array is sent unchanged; a List<Byte> such as the one BitmapData.CompressBinaryData
        // returns must be copied into a byte[] first.
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Log.d(logTag, "设备为空");
            return;
        }

        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            Log.d(logTag, "设备未连接");
            return;
        }

        // logTag is appended to the tag, so callers passing different log tags get distinct write
        // tags.
        BTManager.getInstance().getLastConnection().write("Print_Command_SendData_Tag" + logTag, sendDataList, new WriteCallback() {
            @Override
            public void onWrite(BluetoothDevice device, String uuid, byte[] value, boolean isSuccess) {
                Log.d(uuid, Arrays.toString(value));
            }
        });
    }

    /// <summary>
    /// 蓝牙通讯查询实时电量
    /// </summary>
    /// <param name="logTag">自定义LOG标识</param>
    public static void BluetoothSendPowerState(String logTag) {
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Log.d(logTag, "设备为空");
            return;
        }

        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            Log.d(logTag, "设备未连接");
            return;
        }

        // This is the power query command; its tag, Print_Command_SendPower_Tag, is used by no
        // other method in this class.
        BTManager.getInstance().getLastConnection().write("Print_Command_SendPower_Tag", PrintCommandConst.Print_Command_ReadPower_Data , new WriteCallback() {
            @Override
            public void onWrite(BluetoothDevice device, String uuid, byte[] value, boolean isSuccess) {
                Log.d(uuid, Arrays.toString(value));
            }
        });
    }

}
