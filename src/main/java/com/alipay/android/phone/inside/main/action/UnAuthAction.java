/*
 * Handles the un-auth action: it checks the request JSON, calls the barcode un-auth plugin service
 * synchronously, and on a "SUCCESS" reply deletes the local OTP seed and logs whether that worked.
 * Every outcome goes into one OperationResult that starts as SUCCESS and is overwritten with
 * PARAMS_ILLEGAL or FAILED. Exceptions, such as a null request or a reply that is not a Bundle,
 * are logged and become FAILED instead of being thrown.
 */
package com.alipay.android.phone.inside.main.action;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.code.PayCodeUnAuthCode;
import com.alipay.android.phone.inside.commonbiz.action.SdkAction;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.main.action.provider.OtpSeedOpProvider;

import org.json.JSONObject;

/**
 * 取消授权
 */
public class UnAuthAction implements SdkAction {

    /**
     * 获取action名称
     *
     * @return action名称
     */
    @Override
    public final String getActionName() {
        return ActionEnum.UN_AUTH.getActionName();
    }

    /**
     * 取消授权
     *
     * @param jsonData 请求参数
     * @return action结果
     */
    @Override
    public final OperationResult doAction(JSONObject jsonData) {
        final String TAG = "barcode";
        // 1.默认设置成功
        OperationResult result = new OperationResult<>(PayCodeUnAuthCode.SUCCESS, ActionEnum.UN_AUTH.getActionName());
        try {
            // 2.校验参数
            if (jsonData.optBoolean("isOpenAuthLogin", false)) { // 使用openAuthLogin授权
                // The user id and token are required only in openAuthLogin mode; optString returns
                // an empty string for a missing key, so a missing value and a blank one both fail
                // the check below, and the service is then never called.
                String userId = jsonData.optString("alipayUserId");
                String authToken = jsonData.optString("authToken");
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(authToken)) {
                    result.setCode(PayCodeUnAuthCode.PARAMS_ILLEGAL);
                    return result;
                }
            }
            // 3.取消授权
            Bundle serviceResult = (Bundle) ServiceExecutor.startServiceForResult("BARCODE_PLUGIN_UN_AUTH", jsonData);
            // A missing resultCode gives null, which matches neither branch and ends as FAILED.
            String resultCode = serviceResult.getString("resultCode");
            if (TextUtils.equals(resultCode, "SUCCESS")) { // 1. success
                // 删种子
                OtpSeedOpProvider opProvider = new OtpSeedOpProvider();
                // The seed is deleted only after the service reports SUCCESS; the boolean is only
                // logged, so a failed delete still returns SUCCESS.
                boolean deleteSuccess = opProvider.deleteSeed();
                // 日志上报
                LoggerFactory.getBehaviorLogger().addBehavior(TAG, BehaviorType.EVENT, "UnAuthDeleteSeed").extraInfo = String.valueOf(deleteSuccess);
                // 设置结果
                result.setCode(PayCodeUnAuthCode.SUCCESS);
            } else if (TextUtils.equals(resultCode, "FAILED")) { // 2. failed
                result.setCode(PayCodeUnAuthCode.FAILED);
            } else { //3.other error
                result.setCode(PayCodeUnAuthCode.FAILED);
            }
        } catch (Exception e) {
            LoggerFactory.getExceptionLogger().addException(TAG, "UnAuthEx", e);
            result.setCode(PayCodeUnAuthCode.FAILED);
        }
        return result;
    }
}
