package com.sydelor.btprint.bean;

/**
 * Answer of the Word/Excel upload: where the converted PDF can be downloaded.
 */
public class ConvertEntity {
    private String url;

    public String getUrl() {
        return url;
    }
}
