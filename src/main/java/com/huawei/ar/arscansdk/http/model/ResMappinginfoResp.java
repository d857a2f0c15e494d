/*
 * Holds the resource mapping response for one material: a status code and message, codes for the
 * resource type and display mode, a primary download address with backups, and an update time.
 */
package com.huawei.ar.arscansdk.http.model;

public class ResMappinginfoResp {

    private int resourceType;

    private int displayMode;

    private String downloadUrl;

    private String retCode;

    private String retMsg;

    private String[] backupUrls;

    private long updateTime;

    public int getDisplayMode() {
        return displayMode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String[] getBackupUrls() {
        return backupUrls;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
