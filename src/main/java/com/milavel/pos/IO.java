/*
 * Holds the selected port and forwards writes and buffer clears to BTRWThread.
 */
package com.milavel.pos;

import com.milavel.enumdata.WriteDataEnum;
import com.milavel.rwbt.BTRWThread;

/**
 * The current port. Only Bluetooth (port 2) is served, through BTRWThread.
 */
public class IO {
    public static final int PORT_BT = 2;
    /**
     * Starts at 0, which is no port, so IsOpened is false until SetCurPort(PORT_BT) is called.
     */
    private static volatile int curPort = 0;

    public static void SetCurPort(int port) {
        curPort = port;
    }

    public static int GetCurPort() {
        return curPort;
    }

    /**
     * True only when the port is set to Bluetooth and BTRWThread also reports the link open.
     */
    public static boolean IsOpened() {
        return curPort == PORT_BT && BTRWThread.IsOpened();
    }

    /**
     * Writes length bytes from offset. Write_Suc carries the written length as text.
     */
    public static WriteDataEnum Write(byte[] buffer, int offset, int length) {
        // Forwards to BTRWThread whatever curPort holds.
        return BTRWThread.Write(buffer, offset, length);
    }

    // 清空接收缓存
    public static void ClrRec() {
        BTRWThread.ClrRec();
    }
}
