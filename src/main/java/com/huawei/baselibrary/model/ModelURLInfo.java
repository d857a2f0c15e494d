/*
 * Result of asking for a model download address: the primary download URL, backup URLs, a return
 * code and message, and a protection flag. Nothing here chooses between the primary and backup
 * URLs.
 */
package com.huawei.baselibrary.model;

import java.util.List;

public class ModelURLInfo {
    private String downloadUrl;
    private String retCode;
    private String retMsg;
    private List<String> backUpUrls;
    /**
     * Defaults to false until setIsProtect is called. Its accessors are named getIsProtect and
     * setIsProtect.
     */
    private boolean isProtect;


    public void setIsProtect(boolean protect) {
        this.isProtect = protect;
    }

    public boolean getIsProtect() {
        return this.isProtect;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetCode() {
        return this.retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getRetMsg() {
        return this.retMsg;
    }

    public void setBackUpUrls(List<String> backUpUrls) {
        this.backUpUrls = backUpUrls;
    }

    public List<String> getBackUpUrls() {
        return this.backUpUrls;
    }

}
