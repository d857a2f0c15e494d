/*
 * Stand-in for the maker's account sign-in kit: the parameters of a sign-in request.
 */
package com.huawei.hms.support.hwid.request;

/**
 * What a sign-in asks for. The stand-in signs nobody in, so the parameters change nothing.
 */
public class HuaweiIdAuthParams {
    /** The default request (the account's id). */
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams();

    HuaweiIdAuthParams() {
    }
}
