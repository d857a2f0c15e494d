// Stand-in for the ML SDK's exception type (the SDK itself is not served).
package com.huawei.hms.mlsdk.common;

/**
 * Error of an ML analyzer; the code tells the kind (2 internal, 3 all services failed, 5 bad
 * parameter, 15 authentication).
 */
public class MLException extends Exception {
    private final int errCode;

    public MLException(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
