/*
 * Holds six values: a galleryId string, a long ts, source and tokenType ints, a token string and a
 * TargetDetect object. It has only getters and setters with no checks. The numbers start at 0 and
 * the object fields at null until a caller sets them.
 */
package com.huawei.baselibrary.model;

public class ImageIdentify2dBody {
    private String galleryId;
    /**
     * ts is a long, so values above the int maximum of 2147483647 are stored without wrapping.
     */
    private long ts;
    private int source;
    private int tokenType;
    private String token;
    private TargetDetect targetDetect;

    public TargetDetect getTargetDetect() {
        return targetDetect;
    }

    public void setTargetDetect(TargetDetect targetDetect) {
        this.targetDetect = targetDetect;
    }

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getTokenType() {
        return tokenType;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
