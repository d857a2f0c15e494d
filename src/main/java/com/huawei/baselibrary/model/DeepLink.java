package com.huawei.baselibrary.model;

import java.io.Serializable;

/**
 * A link that opens a page or an app.
 */
public class DeepLink implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
