/*
 * Declares the checks and accessors for encrypted byte payloads, including a beacon variant.
 */
package com.brinovia.encrypted.controler;

public interface FscEncryptApi {


    boolean verifyEncrypted(byte[] encrypted);


    byte[] getEncrypted();


    byte[] getBeaconEncrypted();
}
