// Stand-in for EspTouch (com.espressif.iot.esptouch, not served by Maven Central): result value.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

/**
 * Unlike EspTouch's result class, this stub offers no getBssid; the BSSID shows only in toString.
 */
class EsptouchResult implements IEsptouchResult {

    private final boolean suc;
    private final boolean cancelled;
    private final String bssid;
    private final InetAddress inetAddress;

    EsptouchResult(boolean suc, boolean cancelled, String bssid, InetAddress inetAddress) {
        this.suc = suc;
        this.cancelled = cancelled;
        this.bssid = bssid;
        this.inetAddress = inetAddress;
    }

    @Override
    public boolean isSuc() {
        return suc;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public InetAddress getInetAddress() {
        return inetAddress;
    }

    @Override
    public String toString() {
        return "EsptouchResult{suc=" + suc + ", cancelled=" + cancelled + ", bssid=" + bssid
                + ", address=" + (inetAddress == null ? null : inetAddress.getHostAddress()) + "}";
    }
}
