/*
 * Uses the Robolectric shadow activity both to grant permissions and to read back the last
 * permission request, so no real dialog is involved. The first test grants camera, coarse location
 * and read storage together and shows which checks pass with that set. The second test records the
 * request code and permissions of each request.
 */
package com.huawei.huaweilens.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Which grants each check needs, and the request codes the camera screen reads the answers by
 * (1 camera, 2 storage, the caller's code for location).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionUtilTest {

    @Test
    public void checksNeedEveryPermissionOfTheirKind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Before any grant, the camera check fails.
        assertFalse(PermissionUtil.hasCameraPermission(activity));
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(PermissionUtil.hasCameraPermission(activity));
        assertTrue(PermissionUtil.hasCoarseLocationPermission(activity));
        // With only coarse location granted, the GPS check and the general location check both
        // still fail. Each needs more than coarse location.
        assertFalse(PermissionUtil.hasGpsPermission(activity));
        assertFalse(PermissionUtil.hasLocationPermission(activity));
        // Read access alone does not satisfy the SD check, which needs more than that one storage
        // permission.
        assertFalse(PermissionUtil.hasSDPermission(activity));
    }

    @Test
    public void requestsCarryTheCodesTheCameraScreenReads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        PermissionUtil.requestCameraPermission(activity);
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        PermissionUtil.requestSDPermission(activity);
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        // The location request takes its code from the caller, here 4. It asks for fine location
        // first, then coarse.
        PermissionUtil.requestLocationPermission(activity, 4);
        assertEquals(4, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION}, shadow.getLastRequestedPermission().requestedPermissions);
    }
}
