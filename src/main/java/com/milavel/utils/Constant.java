/*
 * Shared constants for the printer app: the external-storage root directory, handler message codes
 * for the network, Bluetooth and USB heartbeat threads, and page and content sizes in printer
 * dots. Most fields are public, static and not final, so any code can overwrite them. Several
 * sizes are read from BTPrinterManager's singleton and print configuration once, when this class
 * is first initialised, so that manager must be usable then and later changes to it are not picked
 * up.
 */
package com.milavel.utils;

import android.os.Environment;

import com.milavel.BTPrinterManager;

public class Constant {

    //app file root dir
    public static final String APP_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.printer.app";
    public static final int MSG_NETHEARTBEATTHREAD_UPDATESTATUS = 100100;
    /**
     * The three heartbeat codes are 100100, 100200 and 100300.
     */
    public static final int MSG_BTHEARTBEATTHREAD_UPDATESTATUS = MSG_NETHEARTBEATTHREAD_UPDATESTATUS + 100;
    public static final int MSG_USBHEARTBEATTHREAD_UPDATESTATUS = MSG_BTHEARTBEATTHREAD_UPDATESTATUS + 100;

    public static int PRINTER_MAX_CONTENT_WIDTH = 1600;
    public static int PRINTER_MAX_CONTENT_WIDTH_A4_200dpi = 1720;
    public static int PRINTER_18_MAX_CONTENT_WIDTH_A4_200dpi = 104*16;

    public static int PRINTER_MAX_CONTENT_WIDTH_A4_300dpi = 159*16;

    /**
     * At 200 dpi these sizes use 8 dots per millimetre, so 200 mm gives 1600 dots.
     */
    public static int PRINTER_200mm_CONTENT_WIDTH = 200*8; //1600
    public static int PRINTER_150mm_CONTENT_WIDTH = 150*8; //1200
    public static int PRINTER_100mm_CONTENT_WIDTH = 100*8; //800
    public static int PRINTER_PAGE_TYPE_A4_WIDTH_200dpi = 1678;

    public static int PRINTER_PAGE_TYPE_A4_HEIGHT_200dpi = 2354;
    /**
     * These come straight from the print configuration, read once at class load.
     */
    public static int PRINTER_18_PAGE_TYPE_A4_WIDTH_200dpi = BTPrinterManager.getInstance().getPrintConfig().getPAGE_A4_WIDTH_200dpi();
    public static int PRINTER_18_PAGE_TYPE_A4_HEIGHT_200dpi = BTPrinterManager.getInstance().getPrintConfig().getPAGE_A4_HEIGHT_200dpi();
    public static int PRINTER_18_PAGE_TYPE_A4_HEIGHT_200dpi_pri = BTPrinterManager.getInstance().getPrintConfig().getPAGE_A4_HEIGHT_FINAL_200dpi();
    public static int PRINTER_18_PAGE_TYPE_LEGAL_WIDTH_200dpi = 1664;// 104*16
    /**
     * Heights of this form subtract the manager's head height from the page length in millimetres
     * before multiplying by 8; with a head height of 10, Legal becomes (356 - 10) * 8 = 2768 dots,
     * while the matching _pri fields stay fixed.
     */
    public static int PRINTER_18_PAGE_TYPE_LEGAL_HEIGHT_200dpi = (356-BTPrinterManager.getInstance().getHeadHeight())*8;
    public static int PRINTER_18_PAGE_TYPE_LEGAL_HEIGHT_200dpi_pri = 2880;
    public static int PRINTER_18_PAGE_TYPE_LETTER_WIDTH_200dpi = 1664;// 104*16
    public static int PRINTER_18_PAGE_TYPE_LETTER_HEIGHT_200dpi = (279-BTPrinterManager.getInstance().getHeadHeight()) * 8;
    public static int PRINTER_18_PAGE_TYPE_LETTER_HEIGHT_200dpi_Pri = 2047;
    // A5
    public static int PRINTER_PAGE_TYPE_A5_WIDTH_200dpi = 1184; // 74*16
    public static int PRINTER_PAGE_TYPE_A5_HEIGHT_200dpi = (208-BTPrinterManager.getInstance().getHeadHeight())*8;
    public static int PRINTER_PAGE_TYPE_A5_HEIGHT_200dpi_Pri = 1664;
    // A6
    public static int PRINTER_PAGE_TYPE_A6_WIDTH_200dpi = 840; // 52.5*16
    public static int PRINTER_PAGE_TYPE_A6_HEIGHT_200dpi = (148-BTPrinterManager.getInstance().getHeadHeight())*8;
    public static int PRINTER_PAGE_TYPE_A6_HEIGHT_200dpi_pri = 1184;
    // B5
    public static int PRINTER_PAGE_TYPE_B5_WIDTH_200dpi = 1408;// 176*8       88*16
    public static int PRINTER_PAGE_TYPE_B5_HEIGHT_200dpi = (250-BTPrinterManager.getInstance().getHeadHeight())*8;
    public static int PRINTER_PAGE_TYPE_B5_HEIGHT_200dpi_pri = 2000;// 250*8

    public static int PRINTER_PAGE_TYPE_mm75_75_WIDTH_200dpi = 600; //75*8
    public static int PRINTER_PAGE_TYPE_mm75_75_HEIGHT_200dpi = (75-BTPrinterManager.getInstance().getHeadHeight())*8;
    public static int PRINTER_PAGE_TYPE_mm75_75_HEIGHT_200dpi_pri = 600; //75*8
    // 102mm x 152mm
    public static int PRINTER_PAGE_TYPE_mm102_152_WIDTH_200dpi = 816;// 51*16
    public static int PRINTER_PAGE_TYPE_mm102_152_HEIGHT_200dpi = (152-BTPrinterManager.getInstance().getHeadHeight())*8;
    public static int PRINTER_PAGE_TYPE_mm102_152_HEIGHT_200dpi_Pri = 1216;// 152*8

    //Letter (8.5x11in)
    public static int PRINTER_PAGE_TYPE_Letter_WIDTH_200dpi = 1664;
    public static int PRINTER_PAGE_TYPE_Letter_HEIGHT_200dpi = 2352;

    //A4 300dpi
    public static int PRINTER_PAGE_TYPE_A4_WIDTH_300dpi = 2480;
    public static int PRINTER_PAGE_TYPE_A4_HEIGHT_300dpi = 3480;
    //A4 300dpi
    public static int PRINTER_GENERA_PAGE_TYPE_A4_WIDTH_300dpi = Utils.closestNumberDivisibleBy8(2454.4);
    /**
     * The 300 dpi sizes are passed through Utils.closestNumberDivisibleBy8 at class load, so each
     * field holds that method's result, not the literal shown.
     */
    public static int PRINTER_GENERA_PAGE_TYPE_A4_HEIGHT_300dpi = Utils.closestNumberDivisibleBy8(3469.2000000000003);
    //A5 300dpi
    public static int PRINTER_PAGE_TYPE_A5_WIDTH_300dpi = Utils.closestNumberDivisibleBy8(1746.4);
    public static int PRINTER_PAGE_TYPE_A5_HEIGHT_300dpi = Utils.closestNumberDivisibleBy8(2478.0);
    //A6 300dpi
    public static int PRINTER_PAGE_TYPE_A6_WIDTH_300dpi = Utils.closestNumberDivisibleBy8(1239.0);
    public static int PRINTER_PAGE_TYPE_A6_HEIGHT_300dpi = Utils.closestNumberDivisibleBy8(1746.4);
    //75mm x 75mm 300dpi
    public static int PRINTER_PAGE_TYPE_mm75_75_WIDTH_300dpi = Utils.closestNumberDivisibleBy8(885.0);
    public static int PRINTER_PAGE_TYPE_mm75_75_HEIGHT_300dpi = Utils.closestNumberDivisibleBy8(885.0);
    //102mm x 152mm 300dpi
    public static int PRINTER_PAGE_TYPE_mm102_152_WIDTH_300dpi = Utils.closestNumberDivisibleBy8(1203.6000000000001);
    public static int PRINTER_PAGE_TYPE_mm102_152_HEIGHT_300dpi = Utils.closestNumberDivisibleBy8(1793.6000000000001);
    //B5 300dpi
    public static int PRINTER_PAGE_TYPE_B5_WIDTH_300dpi = Utils.closestNumberDivisibleBy8(2076.8);
    public static int PRINTER_PAGE_TYPE_B5_HEIGHT_300dpi = Utils.closestNumberDivisibleBy8(2950.0);


    /**
     * Read from the print configuration once, like the other config-derived fields.
     */
    public static int PRINTER_PAGE_TYPE_HALF_WIDTH_200dpi = BTPrinterManager.getInstance().getPrintConfig().getPAGE_HALF_INCH_WIDTH_200dpi();

}
