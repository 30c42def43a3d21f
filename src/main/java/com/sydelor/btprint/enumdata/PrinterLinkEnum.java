/*
 * Connection states of a printer, each with a key from 0 to 5 so a state can be passed as an
 * integer.
 */
package com.sydelor.btprint.enumdata;

/**
 * 打印机连接状态
 */
public enum PrinterLinkEnum {
    STATE_DISCONNECTED(0),
    STATE_CONNECTING(1),
    STATE_PAIRING(2),
    STATE_PAIRED(3),
    STATE_CONNECTED(4),
    STATE_RELEASED(5);

    private int key;

    PrinterLinkEnum(int val) {
        key = val;
    }

    public int getKey() {
        return key;
    }

    /**
     * The state with this key; an unknown key reads as disconnected.
     */
    public static PrinterLinkEnum vueOf(int key) {
        // Linear scan over the six constants; the keys are unique, so at most one matches and it
        // is returned.
        for (PrinterLinkEnum e : values()) {
            if (e.key == key) return e;
        }
        return STATE_DISCONNECTED;
    }
}
