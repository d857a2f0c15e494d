// Stand-in for the ML cloud's card-recognition reply body.
package com.huawei.hms.mlsdk.card.icr.cloud.bo;

/**
 * Return code ("0" = success) and the card.
 */
public class IdCardResponse {
    private String retCode;
    private IdCard idCard;

    public String getRetCode() {
        return retCode;
    }

    public IdCard getIdCard() {
        return idCard;
    }
}
