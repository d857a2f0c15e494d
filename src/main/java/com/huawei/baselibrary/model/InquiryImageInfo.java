/*
 * Holds the small and large Image entries plus a url string for a result image, through plain
 * accessors.
 */
package com.huawei.baselibrary.model;

import java.io.Serializable;

public class InquiryImageInfo implements Serializable {
    /**
     * If small or large is non-null and Image is not Serializable, Java serialization of this
     * object fails with NotSerializableException.
     */
    private static final long serialVersionUID = -4211449776975163975L;
    private Image small;
    private Image large;
    private String url;
    public void setSmall(Image small) {
        this.small = small;
    }
    public Image getSmall() {
        return small;
    }
    public void setLarge(Image large) {
        this.large = large;
    }
    public Image getLarge() {
        return large;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

}
