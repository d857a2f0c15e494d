/*
 * Stand-in for the maker's account sign-in kit entry point: hands out the sign-in service and reads the
 * sign-in screen's answer, which is never a signed-in account here.
 */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.concurrent.Callable;

/**
 * Entry point of the sign-in kit.
 */
public final class HuaweiIdAuthManager {
    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    /**
     * Reads the account from the sign-in screen's answer. No screen signs anyone in here, so the task fails
     * with {@link ApiException}; called on the main thread it is complete on return.
     */
    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        return Tasks.call(new Callable<AuthHuaweiId>() {
            @Override
            public AuthHuaweiId call() throws Exception {
                throw new ApiException(new Status(HuaweiIdAuthService.SIGN_IN_REQUIRED, "no account signed in here"));
            }
        });
    }
}
