package com.huawei.baselibrary.model;

/**
 * Server answer of the app-token call: the token the AR image search sends.
 */
public class AppTokenResult {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
