package com.sydelor.btprint.bean;

/**
 * Firmware offered for a printer model: its id, download url and name (saved as
 * "<softwareName>.bin"). update is true when it is newer than the printer's version, null when
 * the server could not tell.
 */
public class LowerPcEntity {
    private String id;

    private String url;

    private String softwareName;

    private Boolean update;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSoftwareName() {
        return softwareName;
    }

    public Boolean getUpdate() {
        return update;
    }
}
