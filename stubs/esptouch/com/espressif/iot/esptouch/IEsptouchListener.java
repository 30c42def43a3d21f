// Stand-in for EspTouch (com.espressif.iot.esptouch, not served by Maven Central): result listener.
package com.espressif.iot.esptouch;

public interface IEsptouchListener {

    /**
     * Called on the task's thread for every module that answered.
     */
    void onEsptouchResultAdded(IEsptouchResult result);
}
