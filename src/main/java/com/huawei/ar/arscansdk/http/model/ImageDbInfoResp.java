/*
 * Holds the image database query response: a status code and message, a primary download address
 * with backup addresses, and an update time.
 */
package com.huawei.ar.arscansdk.http.model;

public class ImageDbInfoResp {

    private String retCode;

    private String retMsg;

    private String downloadUrl;

    private String[] backupUrls;

    private long updateTime;

    public long getUpdateTime() {
        return updateTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /**
     * Returns the stored array itself, so a caller's changes are seen here.
     */
    public String[] getBackupUrls() {
        return backupUrls;
    }

}
