package com.huawei.ar.arscansdk.http;

/**
 * Error codes carried by ApiException; 11 is raised by BaseObserver when the network check fails.
 */
public interface ApiErrorCode {

    /** client authorization error */
    int ERROR_CLIENT_AUTHORIZED = 1;

    /** user authorized error */
    int ERROR_USER_AUTHORIZED = 2;

    /**
     * http request param error
     *
     */
    int ERROR_REQUEST_PARAM = 3;

    /** verification error */
    int ERROR_PARAM_CHECK = 4;

    /** other error */
    int ERROR_OTHER = 10;

    /** http request net error */
    int ERROR_NO_INTERNET = 11;

}
