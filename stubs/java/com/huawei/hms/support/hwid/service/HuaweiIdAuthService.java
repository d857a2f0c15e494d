/*
 * Stand-in for the maker's account sign-in kit service: no account can sign in here, so silent sign-in fails
 * and sign-out succeeds.
 */
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.concurrent.Callable;

/**
 * Signs an account in and out.
 */
public class HuaweiIdAuthService {
    /** Status code of this stand-in: no account is signed in. */
    public static final int SIGN_IN_REQUIRED = 4;

    /** Action of the sign-in screen; no app on this device handles it. */
    static final String ACTION_SIGN_IN = "com.huawei.hms.support.hwid.SIGN_IN";

    public HuaweiIdAuthService() {
    }

    /**
     * Signs in the account already on the device without a screen; there is none, so the task fails.
     */
    public Task<AuthHuaweiId> silentSignIn() {
        return Tasks.call(new Callable<AuthHuaweiId>() {
            @Override
            public AuthHuaweiId call() throws ApiException {
                throw notSignedIn();
            }
        });
    }

    /**
     * Returns the intent of the sign-in screen.
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Signs out; nobody is signed in, so it succeeds at once.
     */
    public Task<Void> signOut() {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        });
    }

    private static ApiException notSignedIn() {
        return new ApiException(new Status(SIGN_IN_REQUIRED, "no account is signed in"));
    }
}
