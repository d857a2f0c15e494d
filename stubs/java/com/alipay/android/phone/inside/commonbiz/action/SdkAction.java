/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * an action of the SDK.
 */
package com.alipay.android.phone.inside.commonbiz.action;

import com.alipay.android.phone.inside.api.result.OperationResult;

import org.json.JSONObject;

/**
 * An action run with JSON parameters.
 */
public interface SdkAction {
    String getActionName();

    OperationResult doAction(JSONObject params);
}
