/*
 * Stand-in for the maker's account sign-in kit: builds sign-in request parameters.
 */
package com.huawei.hms.support.hwid.request;

/**
 * Adds what a sign-in asks for to a set of parameters.
 */
public class HuaweiIdAuthParamsHelper {
    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
    }

    /** Asks for an id token too. */
    public HuaweiIdAuthParamsHelper setIdToken() {
        return this;
    }

    /** Asks for an access token too. */
    public HuaweiIdAuthParamsHelper setAccessToken() {
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams();
    }
}
