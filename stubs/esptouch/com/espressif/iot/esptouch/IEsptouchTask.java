// Stand-in for EspTouch (com.espressif.iot.esptouch, not served by Maven Central): a provisioning run.
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {

    /**
     * true: broadcast datagrams, false: multicast (the stand-in marks the mode in every datagram).
     */
    void setPackageBroadcast(boolean broadcast);

    void setEsptouchListener(IEsptouchListener listener);

    /**
     * Sends the network until expectTaskResultCount modules answered or the time is up; blocks.
     * Returns the answers, or one result that is not isSuc() when none came, or one isCancelled()
     * result after interrupt().
     */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();
}
