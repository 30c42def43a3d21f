/*
 * One-method listener that receives each decoded printer state as an enum value.
 */
package com.milavel.callback;

import com.milavel.enumdata.PrinterStateEnum;

/**
 * Called on the reader thread for every status reply.
 */
public interface IPrinterStateCallback {
    void onPrinterState(PrinterStateEnum printerState); // 打印机状态
}
