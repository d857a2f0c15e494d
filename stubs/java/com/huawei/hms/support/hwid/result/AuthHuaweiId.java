/*
 * Stand-in for the maker's account sign-in kit: the signed-in account. The stand-in signs nobody in, so it
 * never makes one.
 */
package com.huawei.hms.support.hwid.result;

/**
 * A signed-in account.
 */
public class AuthHuaweiId {
    private final String openId;
    private final String displayName;
    private final String accessToken;

    AuthHuaweiId(String openId, String displayName, String accessToken) {
        this.openId = openId;
        this.displayName = displayName;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
