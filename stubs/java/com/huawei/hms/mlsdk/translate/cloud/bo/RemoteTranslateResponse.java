// Stand-in for the ML cloud's translation reply body: {"retCode": "0", "data": {...}}.
package com.huawei.hms.mlsdk.translate.cloud.bo;

/**
 * Return code ("0" = success) and the translated texts.
 */
public class RemoteTranslateResponse {
    private String retCode;
    private RemoteTranslatedResultData data;

    public String getRetCode() {
        return retCode;
    }

    public RemoteTranslatedResultData getData() {
        return data;
    }
}
