package com.huawei.ar.arscansdk.http;

public class Response<T> {
    private static final String RET_CODE_OK = "0";

    /**
     * service return result code
     */
    public String retCode;

    /**
     * payload
     */
    private T data;

    /**
     * message
     */
    public String retMsg;

    /**
     * judge is succeeded
     * @return true if is succeed; false for other situation
     *
     */
    public boolean isOk() {
        // Success means retCode is exactly the string "0"; a null or any other code counts as
        // failure.
        return RET_CODE_OK.equals(retCode);
    }
}
