/*
 * Keeps three in-memory text logs: outgoing commands, a second copy of commands kept for printing,
 * and printer responses. Each entry is followed by the platform line separator. The write methods
 * append only while the printer manager reports a connection, and they ignore null or empty input.
 * The command and response logs are emptied once their length passes a configured threshold, while
 * the print log keeps growing until clearWDataForPrint is called.
 */
package com.milavel.utils;

import com.milavel.BTPrinterManager;

public class DataWriter {

    private StringBuilder ioWriteData = new StringBuilder();

    private StringBuilder ioWriteDataForPrint = new StringBuilder();

    private StringBuilder iReadData = new StringBuilder();

    /**
     * 写打印命令日志
     *
     * @param data 字符串
     */
    public void writeWData(String data) {
        if (BTPrinterManager.getInstance().isConnected()) {
            // The size check runs before appending, so after a clear the new entry is the only
            // content. Each check copies the whole buffer into a string just to measure it.
            if (getWData() != null && getWData().length() > BTPrinterManager.getInstance().getPrintConfig().
                    getMaxForCleanWriteData()
            ) {
                clearWData();
            }
            if (data != null && !data.isEmpty()) {
                ioWriteData.append(data).append(System.lineSeparator());
            }
        }
    }

    /**
     * 写打印命令日志
     *
     * @param data 字符串
     */
    public void writeWDataForPrint(String data) {
        // There is no size cap here, unlike the other two logs.
        if (BTPrinterManager.getInstance().isConnected()) {

            if (data != null && !data.isEmpty()) {
                ioWriteDataForPrint.append(data).append(System.lineSeparator());
            }
        }
    }

    /**
     * 写打印机回应日志
     *
     * @param data 字符串
     */
    public void writeRData(String data) {
        if (BTPrinterManager.getInstance().isConnected()) {
            if (getRData() != null && getRData().length() > BTPrinterManager.getInstance().getPrintConfig().getMaxForCleanReadData()) {
                clearRData();
            }
            if (data != null && !data.isEmpty()) {
                iReadData.append(data).append(System.lineSeparator());
            }
        }
    }

    public String getWDataForPrint() {
        return ioWriteDataForPrint.toString();
    }

    public String getWData() {
        return ioWriteData.toString();
    }

    public String getRData() {
        return iReadData.toString();
    }

    public void clearWData() {
        ioWriteData.setLength(0);
    }

    public void clearWDataForPrint() {
        ioWriteDataForPrint.setLength(0);
    }

    public void clearRData() {
        iReadData.setLength(0);
    }
}
