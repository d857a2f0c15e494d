/*
 * Stand-in for the AndroidX core ContextCompat: only the permission check easypermissions 3.0.0
 * calls (EasyPermissions.hasPermissions), handed on to the support library's ContextCompat.
 */
package androidx.core.content;

import android.content.Context;

/**
 * Checks a permission of the app.
 */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission);
    }
}
