// Stand-in for EspTouch (com.espressif.iot.esptouch, not served by Maven Central): one module's answer.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {

    /**
     * True when a module answered (it joined the network).
     */
    boolean isSuc();

    /**
     * True when the task was interrupted before it ended.
     */
    boolean isCancelled();

    /**
     * The module's address on the network it joined, null without an answer.
     */
    InetAddress getInetAddress();
}
