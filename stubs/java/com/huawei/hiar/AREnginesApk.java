/*
 * Stand-in for the maker's AR engine installer check: the engine is an app of its own (the AR engine service);
 * this looks it up on the device and asks the app store to install it when it is missing.
 */
package com.huawei.hiar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.huawei.hiar.exceptions.ARUnavailableServiceNotInstalledException;
import com.huawei.hiar.exceptions.ARUnavailableUserDeclinedInstallationException;

/**
 * Checks and requests the installation of the AR engine service.
 */
public final class AREnginesApk {
    /** Package of the AR engine service app. */
    static final String SERVICE_PACKAGE = "com.huawei.arengine.service";

    private AREnginesApk() {
    }

    /**
     * The state after {@link #requestInstall}.
     */
    public enum ARInstallStatus {
        INSTALLED,
        INSTALL_REQUESTED
    }

    /**
     * Whether the AR engine service is installed.
     */
    public static boolean isAREngineApkReady(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Answers INSTALLED when the service is there. Otherwise, when the user may be asked, opens the service's
     * page in the app store and answers INSTALL_REQUESTED; when not (the user came back without installing),
     * throws {@link ARUnavailableUserDeclinedInstallationException}.
     */
    public static ARInstallStatus requestInstall(Activity activity, boolean userRequestedInstall) {
        if (isAREngineApkReady(activity)) {
            return ARInstallStatus.INSTALLED;
        }
        if (!userRequestedInstall) {
            throw new ARUnavailableUserDeclinedInstallationException();
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SERVICE_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            throw new ARUnavailableServiceNotInstalledException();
        }
        return ARInstallStatus.INSTALL_REQUESTED;
    }
}
