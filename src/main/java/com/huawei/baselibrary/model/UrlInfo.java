package com.huawei.baselibrary.model;

/**
 * The policy page of a city, read from its extraParam.
 */
public class UrlInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
