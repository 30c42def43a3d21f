package com.sydelor.btprint.bean;

/**
 * Payload of EventBus event 110: the BTConnectionEnum name of the state and the printer it is about.
 */
public class BTConnectionEntity {
    private String btConnectionStr;
    private String address;
    private String name;

    public BTConnectionEntity(String btConnectionStr, String address, String name) {
        this.btConnectionStr = btConnectionStr;
        this.address = address;
        this.name = name;
    }

    public String getBtConnectionStr() {
        return btConnectionStr;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
