/*
 * Holds the fixed request byte sequences sent to the printer and a helper that appends a one-byte
 * argument to a request head. Test() reports whether a link is open, which gates the WorkThread
 * commands.
 */
package com.milavel.pos;

import com.google.common.primitives.Bytes;

/**
 * Request bytes of the printer protocol and the link gate of the WorkThread commands.
 * Replies: 10 04 n SS AA (status n = 04, print state n = 06), 10 04 n HI LO AA (battery n = 05 and
 * the sensor voltages n = 07..0A, millivolts big-endian), 51 78 A8 + 14 bytes + FF (version text
 * at +9), 51 78 C0 RR (boot), 51 78 C1 RR (firmware result, 01 = ok).
 */
public class Protocol {
    public static final byte[] READ_STATE = {0x10, 0x04, 0x04}; // 查询状态
    public static final byte[] READ_POWER = {0x10, 0x04, 0x05}; // 查询电量
    public static final byte[] READ_PRINT_STATE = {0x10, 0x04, 0x06}; // 查询打印状态
    public static final byte[] READ_PAPER_FEED_SENSOR_VOLTAGE = {0x10, 0x04, 0x07}; // 进纸传感器电压
    public static final byte[] READ_BLACK_MARK_SENSOR_VOLTAGE = {0x10, 0x04, 0x08}; // 黑标传感器电压
    public static final byte[] READ_THROUGH_BEAM_SENSOR_VOLTAGE = {0x10, 0x04, 0x09}; // 透射传感器电压
    public static final byte[] READ_PAPER_EXIT_SENSOR_VOLTAGE = {0x10, 0x04, 0x0A}; // 出纸传感器电压
    /**
     * These seven-byte requests share the 51 78 opcode frame; the opcode is followed by three
     * bytes, and the last of them is 00 when no argument follows and 01 when one argument byte is
     * appended.
     */
    public static final byte[] READ_SOFT_VER = {0x12, 0x51, 0x78, (byte) 0xA8, 0x00, 0x00, 0x00}; // 查询版本号
    public static final byte[] READ_POTENCY = {0x12, 0x51, 0x78, (byte) 0xA9, 0x00, 0x00, 0x00}; // 查询浓度
    public static final byte[] TO_BOOT = {0x12, 0x51, 0x78, (byte) 0xC0, 0x00, 0x00, 0x00}; // 进入 boot
    /**
     * The three length bytes L2 L1 L0 and the firmware image follow this head.
     */
    public static final byte[] OTA_HEAD = {0x12, 0x51, 0x78, (byte) 0xC1}; // + L2 L1 L0 + bin
    public static final byte[] AUTO_POWER_OFF = {0x12, 0x51, 0x78, (byte) 0xAB, 0x00, 0x00, 0x01}; // + n
    public static final byte[] SET_PAGE_MODE = {0x12, 0x51, 0x78, (byte) 0xAC, 0x00, 0x00, 0x01}; // + n
    public static final byte[] PAGER_ADJUSTMENT = {0x12, 0x51, 0x78, (byte) 0xAD, 0x00, 0x00, 0x00}; // 纸张校准
    public static final byte[] SELF_CHECK_PRINT = {0x12, 0x54}; // DC2 T 自检页
    public static final byte[] POTENCY = {0x1D, (byte) 0x83}; // + n
    public static final byte[] LINES_STEP = {0x1B, 0x4A}; // + n 走纸
    public static final byte[] LINES_STEP_BACK = {0x1B, 0x4B}; // + n 退纸
    public static final byte[] CUT_PAPER = {0x1D, 0x56, 0x42}; // + n 走纸并切纸

    /**
     * True while the current port is open; the WorkThread print and I/O commands run only then.
     */
    public static boolean Test() {
        // Reads the open flag of the link in IO, so this holds only while a port is connected.
        return IO.IsOpened();
    }

    /**
     * Only the low eight bits of value are kept: with(LINES_STEP, 300) gives 1B 4A 2C, because 300
     * is 0x12C.
     */
    static byte[] with(byte[] head, int value) {
        return Bytes.concat(head, new byte[]{(byte) value});
    }
}
