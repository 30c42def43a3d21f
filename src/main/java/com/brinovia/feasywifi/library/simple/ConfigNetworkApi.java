/*
 * The outcome of startConfig arrives only through ConfigNetworkCallback, so setCallback comes
 * first; stopConfig is the counterpart of startConfig.
 */
package com.brinovia.feasywifi.library.simple;

import com.brinovia.feasywifi.library.bean.StateResult;

/**
 * Wi-Fi provisioning of a module: type 0 SmartConfig, 1 AP, 2 EspTouch.
 */
public interface ConfigNetworkApi {

    void setCallback(ConfigNetworkCallback callback);

    /**
     * Sends the network in stateResult (ssid, bssid) and its password to the module.
     */
    void startConfig(int type, StateResult stateResult, String password);

    void stopConfig();
}
