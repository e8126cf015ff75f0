/*
 * Holds a version and a status string as a plain bean; both stay null until their setters are
 * called.
 */
package com.zaltatro.shanbao.network.authenticate.entity;

/**
 * The app version the page is told.
 */
public class H5KgVersionEntity {
    private String version;
    private String status;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
