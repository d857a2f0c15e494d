package com.huawei.huaweilens.arengine;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides the required permissions to use this application.
 */
public class CameraPermissionHelper {
    /**
     * Request code passed to requestPermissions; the activity's permission-result callback has to
     * match on this value to recognise the reply.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    private static final String[] PERMISSIONS_ARRAY = new String[]{Manifest.permission.CAMERA};
    private static List<String> permissionsList = new ArrayList<String>();

    /**
     * Check if the tool has been granted permission.
     *
     * @param activity to be checked
     * @return true means that permission has been granted, false means that permission has not been granted
     */
    public static boolean hasPermission(Activity activity) {
        // Returns false at the first permission not granted, so true needs every entry in
        // PERMISSIONS_ARRAY granted.
        for (String permission : PERMISSIONS_ARRAY) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Request permission.
     *
     * @param activity for which permission needs to be requested
     */
    public static void requestPermission(Activity activity) {
        permissionsList.clear();
        for (String permission : PERMISSIONS_ARRAY) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        // Only permissions found not yet granted are added to the list before the system dialog is
        // requested.
        ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
    }
}
