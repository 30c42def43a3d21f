/*
 * Maps a Bluetooth device name to fixed printer constants by matching name prefixes. The constants
 * are a print width in pixels, a page width and a page height scaled from a per-model value, and
 * two delay values. The three size methods read the device name from BTManager's last connection
 * on every call, so each result follows whichever connection is last at that moment. The delay
 * methods match on the name passed in instead. Prefix checks run in a fixed if/else order. Where
 * one model prefix is the start of another, the longer one must be tested first or nested inside
 * the shorter one's branch, or it would never be reached.
 */
package com.sydelor.btprint.data;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.Connection;

import com.sydelor.btprint.enumdata.PageTypeEnum;

import org.chromium.base.Log;

public class PrinterData {

    /**
     * 读取打印机的像素数
     *
     * @return 像素数
     */
    public static int ReadPrintPixedWidth() {
        // 203 is the result when there is no connection, when the link is not connected, or when
        // the name matches none of the prefixes below.
        int ph = 203;
        // This logging runs before the connectivity check, so the name is logged even for a last
        // connection that is no longer connected.
        if (BTManager.getInstance().getLastConnection() != null) {
            Log.d("PrinterData", BTManager.getInstance().getLastConnection().getDevice().getName());
        }
        Connection lastConnection = BTManager.getInstance().getLastConnection();
        // Only a connection object that reports itself connected is matched; any other case falls
        // to the else branch at the end and keeps 203.
        if (lastConnection != null && BTManager.getInstance().getLastConnection().isConnected()) {
            // The P-suffixed prefix is tested inside this branch because every name starting with
            // it also starts with the shorter prefix. A name starting with the P form gets 2550,
            // and any other name with the base prefix gets 1725.
            if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXM800R08")) {
                if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXM800R08P")) {
                    ph = 2550;
                } else {
                    ph = 1725;
                }
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXD800R08")) {
                if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXD800R08P")) {
                    ph = 2550;
                } else {
                    ph = 1725;
                }
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JD800R03")) {
                ph = 1725;
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("ATD800R08")) {
                if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("ATD800R08P")) {
                    ph = 2550;
                } else {
                    ph = 1725;
                }
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXD800R12P")) {
                ph = 2550;
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("PRINTER--")
                    || BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXPRINTER")) {
                ph = 1725;
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JX400R06P")) {
                ph = 1280;
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JX400R06")) {
                ph = 800;
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JX200R06P")) {
                ph = 576;
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JX200R06")) {
                ph = 384;
            } else {
                ph = 203;
            }

        } else {
            ph = 203;
        }
        return ph;
    }


    /**
     * Picks 300 or 203 from the device name with the same prefix order as the print width, then
     * multiplies by 8.267716 and truncates toward zero. For example, 300 gives 2480 and 203 gives
     * 1678. The result depends only on the connected device name.
     */
    public static int ReadPagePixedWidth(PageTypeEnum pt) {
        int ph = 203;
        // With no connection, or with a link that is down, the else branch keeps 203, so the
        // method returns 1678.
        if (BTManager.getInstance().getLastConnection() != null && BTManager.getInstance().getLastConnection().isConnected()) {
            if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXM800R08")) {
                if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXM800R08P")) {
                    ph = 300;
                } else {
                    ph = 203;
                }
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXD800R08")) {
                if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXD800R08P")) {
                    ph = 300;
                } else {
                    ph = 203;
                }
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JD800R03")) {
                ph = 203;
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("ATD800R08")) {
                if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("ATD800R08P")) {
                    ph = 300;
                } else {
                    ph = 203;
                }
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXD800R12P")) {
                ph = 300;
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXPRINTER0023")
                    || BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXPRINTER")) {
                ph = 203;
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JX400R06P")) {
                ph = 300;
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JX400R06")) {
                ph = 203;
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JX200R06P")) {
                ph = 203;
            } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JX200R06")) {
                ph = 203;
            }

        } else {
            ph = 203;
        }
        if (pt == PageTypeEnum.Page_Type_A4_Normal) {

        } else if (pt == PageTypeEnum.Page_Type_A4_Roll) {

        }
        // The int cast drops the fraction rather than rounding, so 203 × 8.267716 ≈ 1678.35
        // becomes 1678.
        return (int) (ph * 8.267716f);//正常打印为300dpi  8.267716f
    }


    /**
     * Uses the same name-to-value table as the page width but multiplies by 11.6. So 300 gives
     * 3480, and 203 gives about 2354.8, which truncates to 2354.
     */
    public static int ReadPagePixedHeight(PageTypeEnum pt) {
        // Names that match none of the prefixes below keep 203.
        int ph = 203;
        if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXM800R08")) {
            if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXM800R08P")) {
                ph = 300;
            } else {
                ph = 203;
            }
        } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXD800R08")) {
            if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXD800R08P")) {
                ph = 300;
            } else {
                ph = 203;
            }
        } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JD800R03")) {
            ph = 203;
        } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("ATD800R08")) {
            if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("ATD800R08P")) {
                ph = 300;
            } else {
                ph = 203;
            }
        } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXD800R12P")) {
            ph = 300;
        } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXPRINTER0023")
                || BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXPRINTER")) {
            ph = 203;
        } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JX400R06P")) {
            ph = 300;
        } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JX400R06")) {
            ph = 203;
        } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JX200R06P")) {
            ph = 203;
        } else if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JX200R06")) {
            ph = 203;
        }
        if (pt == PageTypeEnum.Page_Type_A4_Normal) {

        } else if (pt == PageTypeEnum.Page_Type_A4_Roll) {

        }
        return (int) (ph * 11.6f);//正常打印为300dpi
    }

    /**
     * Reads only its argument and never the current connection; a null name gives 2000.
     */
    public static int GetPrinterSleepDelayTimes(String deviceName) {
        if (null == deviceName) {
            return 2000;
        }
        // Any name in this group returns 30000. The P-suffixed entries are already covered by
        // their shorter prefixes listed in the same condition.
        if (deviceName.startsWith("JXM800R08")
                || deviceName.startsWith("JXM800R08P")
                || deviceName.startsWith("JXPRINTER")
                || deviceName.startsWith("JXD800R08")
                || deviceName.startsWith("JXD800R08P")
                || deviceName.startsWith("ATD800R08")
                || deviceName.startsWith("JD800R03")
                || deviceName.startsWith("ATD800R08P")
                || deviceName.startsWith("JXD800R12P")
        ) {
            return 30000;
        } else if (deviceName.startsWith("JD800R03")) {
            return 3000;
        } else if (deviceName.startsWith("JX400R06")
                || deviceName.startsWith("JX200R06P")
                || deviceName.startsWith("JX200R06")
        ) {
            return 2000;
        } else {
            // A name outside every list gets the same value as the first group.
            return 30000;
        }
    }

    /**
     * Matches on the passed name, but returns 2000 whenever BTManager has no last connection or
     * that connection has no device, even when a name is given.
     */
    public static int getPrinterSleepDelayTimeTwo(String deviceName) {
        if (null == deviceName || null == BTManager.getInstance().getLastConnection() || null == BTManager.getInstance().getLastConnection().getDevice()) {
            return 2000;
        }
        // Every name in this group returns 60000, double the value an unlisted name gets.
        if (deviceName.startsWith("JXM800R08")
                || deviceName.startsWith("JXM800R08P")
                || deviceName.startsWith("JXPRINTER")
                || deviceName.startsWith("JXD800R08")
                || deviceName.startsWith("JXD800R08P")
                || deviceName.startsWith("JD800R03")
                || deviceName.startsWith("ATD800R08")
                || deviceName.startsWith("ATD800R08P")
                || deviceName.startsWith("JXD800R12P")
        ) {
            return 60000;
        } else if (deviceName.startsWith("JX400R06")
                || deviceName.startsWith("JX200R06P")
                || deviceName.startsWith("JX200R06")
        ) {
            return 15000;
        } else {
            return 30000;
        }
    }
}
