/*
 * A plain holder with public fields, both null until assigned.
 */
package com.brinovia.feasywifi.library.bean;

/**
 * The Wi-Fi network the phone is on: its name and the access point's MAC address.
 */
public class StateResult {

    public String ssid;

    public String bssid;
}
