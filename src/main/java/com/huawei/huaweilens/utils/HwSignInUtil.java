/*
 * Wraps the Huawei ID sign-in service for one activity. The constructor requests an ID token and
 * an access token and creates the service. If creation throws IllegalAccessError, mSignInClient
 * stays null and each later method returns without doing anything. silentSignIn reports to the
 * caller's listeners, signIn hands off to the activity's result, and signOut only logs.
 */
package com.huawei.huaweilens.utils;

import android.app.Activity;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HwSignInUtil {
    private Activity mActivity;
    private HuaweiIdAuthService mSignInClient;
    public HwSignInUtil(Activity activity){
        mActivity = activity;
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken()
                .setAccessToken()
                .createParams();
        // 通过HuaweiIdAuthManager.getService初始化华为账号登录服务
        try {
            mSignInClient = HuaweiIdAuthManager.getService(activity, authParams);
        } catch (IllegalAccessError e) {
            LogUtil.e(e.getMessage());
        }
    }
    /**
     * Both listeners are attached to the silent sign-in task, so the caller gets either the
     * signed-in account or the failure exception.
     */
    public void silentSignIn(OnSuccessListener<AuthHuaweiId> listener ,OnFailureListener failureListener){
        if(mSignInClient == null){
            return;
        }
        Task<AuthHuaweiId> task = mSignInClient.silentSignIn();
        task.addOnSuccessListener(listener);
        task.addOnFailureListener(failureListener);
    }
    public void signIn(){
        if(mSignInClient == null){
            return;
        }
        // The sign-in result comes back to the activity's onActivityResult with request code 1002,
        // which the activity must handle.
        mActivity.startActivityForResult(mSignInClient.getSignInIntent(), 1002);
    }
    public void signOut(){
        if(mSignInClient == null){
            return;
        }
        // The outcome is only logged through the static listeners below; callers get no
        // notification.
        mSignInClient.signOut().addOnSuccessListener(listener).addOnFailureListener(failureListener);
    }
    /**
     * Static listeners shared by all instances, used only by signOut.
     */
    private static OnSuccessListener<Void> listener = aVoid -> LogUtil.i("signOut Success");
    private static OnFailureListener failureListener =
            e -> LogUtil.i("signOut fail");
}
