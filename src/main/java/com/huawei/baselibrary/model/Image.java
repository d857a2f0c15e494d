package com.huawei.baselibrary.model;

import java.io.Serializable;

/**
 * A picture given by its address.
 */
public class Image implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
