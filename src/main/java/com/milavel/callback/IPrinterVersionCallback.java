/*
 * One-method listener that receives the firmware version text read from the printer.
 */
package com.milavel.callback;

/**
 * Called on the reader thread with the six version characters of a version reply, e.g. "V1.4.5".
 */
public interface IPrinterVersionCallback {
    void onPrinterVersion(String version); // 打印机固件版本号
}
