/*
 * Serializable target for a quick app: its URL and the minimum app and platform versions as ints.
 * Both minimums default to 0 when not set, and nothing here compares them against installed
 * versions.
 */
package com.huawei.baselibrary.model;

import java.io.Serializable;

public class QuickApp implements Serializable {
    private static final long serialVersionUID = -4211449776975163975L;
    private String url;
    private int minVersion;
    private int minPlatformVersion;

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
