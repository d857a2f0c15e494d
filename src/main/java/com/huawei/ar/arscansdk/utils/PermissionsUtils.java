/*
 * Runs the runtime-permission flow for an Activity. checkPermissions requests any permissions that
 * are missing. The Activity must forward its permission result to onRequestPermissionsResult here,
 * which either reports success or, on a denial, shows a bottom dialog offering to cancel or to
 * open the app's system settings. All state lives in one process-wide singleton and is shared by
 * every caller: the listener from the latest checkPermissions call, a denied flag, the list of
 * denied permissions, and the dialog currently shown. Once the denied flag is set, later results
 * keep taking the denied branch until setPermissionDismiss(false) is called.
 */
package com.huawei.ar.arscansdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.huawei.ar.arscansdk.R;
import com.huawei.ar.arscansdk.view.MyDialog;
import com.huawei.baselibrary.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsUtils {
    private static final String TAG = PermissionsUtils.class.getSimpleName();

    /**
     * Matched against grantResults entries; -1 is the value of PackageManager.PERMISSION_DENIED.
     */
    private static final int ERROR_CODE = -1;

    /**
     * Set true by any denied result; decides which branch onRequestPermissionsResult takes at its
     * end.
     */
    private boolean isPermissionDismiss;

    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult; results
     * carrying any other code are ignored.
     */
    private final int mRequestCode = 100;

    /**
     * Starts true, so a denial opens the settings dialog instead of calling forbidPermissions
     * directly.
     */
    private boolean isShowSystemSetting = true;

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile PermissionsUtils permissionsUtils = null;

    /**
     * Denied permissions collected across result callbacks; the list is cleared only when the
     * dialog is closed, so entries accumulate until then.
     */
    private List<String> arrayList = new ArrayList<String>();

    /**
     * Dialog currently shown, or null; cancelPermissionDialog uses null to mean there is nothing
     * to close.
     */
    private MyDialog builder;

    private PermissionsUtils() {
        setPermissionDismiss(false);
    }

    /**
     * Create single instances for external calls
     *
     * @return PermissionUtils
     */
    public static PermissionsUtils getInstance() {
        // The check is repeated inside the lock so that two threads that both saw null create only
        // one instance.
        if (permissionsUtils == null) {
            synchronized (PermissionsUtils.class) {
                if (permissionsUtils == null) {
                    permissionsUtils = new PermissionsUtils();
                }
            }
        }
        return permissionsUtils;
    }

    /**
     * Call back to determine if permission has been authorized
     */
    private IPermissionsResult mPermissionsResult;

    /**
     * External interface
     */
    public interface IPermissionsResult {
        /**
         * Permission to pass
         */
        void passPermissions();

        /**
         * No permission
         */
        void forbidPermissions();
    }

    /**
     * Clear the inspection permission listener
     */
    public void clearPermissionsListener() {
        // Releases the stored listener, which the process-wide singleton would otherwise keep
        // reachable.
        mPermissionsResult = null;
    }

    /**
     * Check permissions (throw Activity from parameter transmission)
     *
     * @param activity Context
     * @param permissions Permission list
     * @param permissionsResult IPermissionsResult
     */
    public void checkPermissions(Activity activity, String[] permissions, @NonNull IPermissionsResult permissionsResult) {
        LogUtil.d("checkPermissions ");
        // Stored first so that the later result callback and the dialog buttons report to this
        // listener; each new call replaces it.
        mPermissionsResult = permissionsResult;
        // Check if Build.VERSION.SDK_INT is less than 23, without judgment
        if (Build.VERSION.SDK_INT < 23) {
            LogUtil.d(TAG + "Build.VERSION.SDK_INT value is : " + Build.VERSION.SDK_INT);
            // Below API 23 permissions are granted at install time, so success is reported at
            // once, without a request.
            permissionsResult.passPermissions();
            return;
        }

        // The list of unauthorized permissions
        List<String> mPermissionList = new ArrayList<>();
        // Collects the permissions not yet granted; only the size of the list is used below.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {
            // There are permissions not authorized
            LogUtil.d(TAG + "有权限没有通过，需要申请");
            // The full permissions array is requested. The answer arrives in the Activity's own
            // callback, which must pass it on to onRequestPermissionsResult with this request
            // code.
            ActivityCompat.requestPermissions(activity, permissions, mRequestCode);
        } else {
            // Explain permission to pass
            LogUtil.d(TAG + "说明权限都已经通过");
            // Everything is already granted, so the listener is called synchronously and no dialog
            // appears.
            permissionsResult.passPermissions();
        }
    }

    /**
     * Request permission callback (throw Activity from parameter transmission)
     *
     * @param activity Context
     * @param requestCode Permission applied code
     * @param permissions Permission requested
     * @param grantResults Return result
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.d(TAG + "requestCode value is : " + requestCode);
        LogUtil.d(TAG + "permissions value is : " + Arrays.toString(permissions));
        LogUtil.d(TAG + "grantResults value is : " + Arrays.toString(grantResults));
        // Only results tagged with mRequestCode (100) are handled.
        if (mRequestCode == requestCode) {
            // The parameter string varies depending on the number of denied permissions
            String permissionsContent = null;
            // There is no permission for the record
            for (int i = 0; i < grantResults.length; i++) {
                // For example, permissions [CAMERA, WRITE_EXTERNAL_STORAGE] with results [-1, 0]
                // add CAMERA to the list, choose the camera-only text and set the denied flag.
                if (grantResults[i] == ERROR_CODE) {

                    setPermissionDismiss(true);
                    arrayList.add(permissions[i]);
                    LogUtil.d(TAG + "BEGIN arrayList value is : " + arrayList);

                    // Camera and storage
                    if (arrayList.contains(Manifest.permission.CAMERA)
                        && (arrayList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || arrayList.contains(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                        // The checks run on the accumulated list, so a camera denial from an
                        // earlier callback still selects the combined text when storage is denied
                        // now.
                        permissionsContent = activity.getResources().getString(R.string.dialog_content_camera_storage);
                    } else if (arrayList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || arrayList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) { // Only storage
                        // Storage is denied but camera is not in the list.
                        permissionsContent = activity.getResources().getString(R.string.dialog_content_storage);
                    } else if (arrayList.contains(Manifest.permission.CAMERA)) { // Only camera
                        // Camera is denied but neither storage permission is in the list.
                        permissionsContent = activity.getResources().getString(R.string.dialog_content_camera);
                    } else {
                        // Reached only when the list holds no camera or storage permission, which
                        // leaves permissionsContent null for this entry.
                        LogUtil.d(TAG + "END arrayList value is : " + arrayList);
                    }
                }
            }
            // Have no authority to give tips
            if (isPermissionDismiss) {
                // The listener is not called here: the dialog's cancel button calls it later, and
                // the settings button does not call it.
                if (isShowSystemSetting) {
                    showSystemPermissionsSettingDialog(activity, permissionsContent);
                } else {
                    mPermissionsResult.forbidPermissions();
                }
            } else {
                // All permissions pass
                mPermissionsResult.passPermissions();
            }
        }
    }

    /**
     * Tip no permission reminder dialog
     */
    private void showSystemPermissionsSettingDialog(final Activity activity, String content) {
        // Captured for the package URI that the settings button builds.
        final String mPackName = activity.getPackageName();
        View dialogContent = activity.getLayoutInflater().inflate(R.layout.dialog_permissions, null);
        TextView textContent = dialogContent.findViewById(R.id.dialog_content);
        TextView btnCancel = dialogContent.findViewById(R.id.dialog_left_btn);
        TextView btnSetting = dialogContent.findViewById(R.id.dialog_right_btn);

        textContent.setText(content);
        // Kept in a field so that cancelPermissionDialog can close it.
        builder = new MyDialog(activity, dialogContent, R.style.DialogTheme, Gravity.BOTTOM);
        builder.setCancelable(false);
        builder.show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d(TAG + "btnCancel ");
                cancelPermissionDialog();
                // Called after the dialog has been closed and the denied list cleared.
                mPermissionsResult.forbidPermissions(); // No permission
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d(TAG + "btnSetting ");
                cancelPermissionDialog();
                // The package URI selects this app's page on the system app details screen.
                Uri packageURI = Uri.parse("package:" + mPackName);
                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                activity.startActivity(settingsIntent);
                // The Activity finishes after opening settings, and the listener is not called on
                // this path.
                activity.finish();
            }
        });
    }

    /**
     * Close the pop-up boxes
     */
    private void cancelPermissionDialog() {
        // The denied list is cleared only when a dialog exists, so a second call has no effect.
        if (null != builder) {
            arrayList.clear();
            builder.cancel();
            builder = null;
        }
    }

    /**
     * Stays true after any denial until setPermissionDismiss(false) is called.
     */
    public boolean isPermissionDismiss() {
        return isPermissionDismiss;
    }

    /**
     * Lets callers reset the denied flag before starting another request round.
     */
    public void setPermissionDismiss(boolean permissionDismiss) {
        isPermissionDismiss = permissionDismiss;
    }
}
