package com.brinovia.feasywifi.library.simple;

/**
 * Outcome of a provisioning run.
 */
public interface ConfigNetworkCallback {

    /**
     * @param address the module's address on the network it joined
     */
    void success(String address);

    /**
     * @param code 4 no result, 5 no module answered
     */
    void failure(int code);
}
