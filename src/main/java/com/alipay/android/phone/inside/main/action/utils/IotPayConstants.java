/*
 * Provides a helper that sets an OperationResult's code and a JSON payload whose resultCode is
 * always "INSIDE_UNKNOWN" and whose displayMessage is the caller's text; a null result is left
 * untouched.
 */
package com.alipay.android.phone.inside.main.action.utils;

import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Iot支付常量参数
 */
public class IotPayConstants {

    /**
     * 填充操作结果
     *
     * @param result OperationResult
     * @param resultCode ResultCode
     * @param displayMessage 失败提示信息
     */
    public static void fillResult(OperationResult result, ResultCode resultCode, String displayMessage) {
        if (result != null) {
            result.setCode(resultCode);
            result.setResult(buildUnknownResultJson(displayMessage));
        }
    }

    private static String buildUnknownResultJson(String displayMessage) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "INSIDE_UNKNOWN");
            // If displayMessage is null, org.json's put removes the key, so the payload then holds
            // only resultCode.
            result.put("displayMessage", displayMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
