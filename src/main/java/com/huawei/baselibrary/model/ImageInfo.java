package com.huawei.baselibrary.model;

import java.util.Map;

/**
 * Where and how to upload a picture: the presigned url and the headers to send with it, read
 * from UploadResult.requestData.
 */
public class ImageInfo {
    private String url;
    private Map<String, String> headers;

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
