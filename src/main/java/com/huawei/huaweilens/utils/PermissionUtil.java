package com.huawei.huaweilens.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Checks and requests of the runtime permissions the app needs. The request codes are those the
 * camera screen reads back: 1 camera, 2 storage; location codes are chosen by the caller. The
 * answer reaches the activity's onRequestPermissionsResult, which hands it to EasyPermissions.
 */
public class PermissionUtil {
    public static final int REQUEST_CAMERA = 1;

    public static final int REQUEST_SD = 2;

    private static final String[] SD_PERMISSIONS = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static final String[] LOCATION_PERMISSIONS = {
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private PermissionUtil() {
    }

    public static boolean hasCameraPermission(Activity activity) {
        return EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA);
    }

    public static boolean hasSDPermission(Context context) {
        return EasyPermissions.hasPermissions(context, SD_PERMISSIONS);
    }

    /**
     * Both fine and coarse location.
     */
    public static boolean hasLocationPermission(Context context) {
        return EasyPermissions.hasPermissions(context, LOCATION_PERMISSIONS);
    }

    /**
     * Fine (GPS) location.
     */
    public static boolean hasGpsPermission(Activity activity) {
        return EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasCoarseLocationPermission(Activity activity) {
        return EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    public static void requestSDPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, SD_PERMISSIONS, REQUEST_SD);
    }

    public static void requestLocationPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, requestCode);
    }
}
