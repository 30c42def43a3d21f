/*
 * Holds the UUID of the classic Bluetooth serial-port profile and the request byte arrays written
 * by the com.synera stack. The request arrays are taken from the milavel Protocol class.
 */
package com.synera.constant;

import com.milavel.pos.Protocol;

import java.util.UUID;

/**
 * Requests of the legacy (BTManager) printer stack. The printer answers status with
 * 10 04 04 SS .., battery with 10 04 05 HI LO .., version with the 18-byte 51 78 A8 .. FF frame and
 * boot with 51 78 C0 ..; the 12 51 78 frames carry a 24-bit payload length like the firmware
 * frame 12 51 78 C1 L2 L1 L0.
 */
public class PrintCommandConst {
    // 串口服务 SPP
    public static final UUID SerialPortServiceClass_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // 查询打印机状态、固件版本号，进入 boot 模式，查询电量 (the same requests as the SDK, Protocol)
    public static final byte[] Print_Command_ReadState_Data = Protocol.READ_STATE;
    /**
     * Like the field above, each of these fields refers to the same array object as Protocol, not
     * a copy. Changing its bytes therefore changes the request sent through Protocol as well.
     */
    public static final byte[] Print_Command_ReadSoftVer_Data = Protocol.READ_SOFT_VER;
    public static final byte[] Print_Command_To_Boot = Protocol.TO_BOOT;
    public static final byte[] Print_Command_ReadPower_Data = Protocol.READ_POWER;
}
