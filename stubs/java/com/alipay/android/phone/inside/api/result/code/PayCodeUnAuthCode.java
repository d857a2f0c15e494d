/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the result codes of cancelling a payment code authorisation.
 */
package com.alipay.android.phone.inside.api.result.code;

import com.alipay.android.phone.inside.api.result.ResultCode;

/**
 * Result codes of the un-authorise action.
 */
public enum PayCodeUnAuthCode implements ResultCode {
    SUCCESS("pay_code_unauth_success"),
    FAILED("pay_code_unauth_failed"),
    PARAMS_ILLEGAL("pay_code_unauth_params_illegal");

    private final String value;

    PayCodeUnAuthCode(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
