package com.huawei.huaweilens.mlkit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hms.mlplugin.asr.MLAsrCaptureActivity;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.utils.DialogUtil;
import com.huawei.huaweilens.utils.SysUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Requests the microphone permission, launches the ASR capture plug-in with the "language" extra,
 * forwards the result to MLASRManager, then closes itself.
 */
public class MLASRLauncherActivity extends Activity implements EasyPermissions.PermissionCallbacks {

    // Define a permission request Code.
    private static final int PERMISSIONS_AUDIO_CODE = 1;
    // Define an ML ASR capture code.
    private static final int ML_ASR_CAPTURE_CODE = 2;
    // Define an array for storing ML ASR permissions.
    private static final String[] PERMISSION_RECORD_ARRAY = new String[]{Manifest.permission.RECORD_AUDIO};
    // Define a permission list.
    private static List<String> permissionsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mlasrlauncher);
        SysUtil.setStatusBarColor(this, R.color.white);

        // Initialize the permission list.
        for (String perm : PERMISSION_RECORD_ARRAY) {
            // permissionsList is static and shared by every instance, which is why it is cleared
            // once the request has been made.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(perm);
            }
        }

        if (!permissionsList.isEmpty()) {
            String[] permissionsArray = permissionsList.toArray(new String[permissionsList.size()]);
            // Display the authorization page.
            ActivityCompat.requestPermissions(this, permissionsArray, PERMISSIONS_AUDIO_CODE);
        } else {
            // Start the ML ASR service plug-in.
            startMLAsrCapture();
        }
        permissionsList.clear();
    }

    // Override the onRequestPermissionsResult method of the activity.
    // The system asynchronously invokes this method when a permission application result is returned.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The request code is not checked here; this activity only ever requests
     * PERMISSIONS_AUDIO_CODE.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Permission request succeeded, start the ML ASR service plug-in.
        startMLAsrCapture();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Both dialog actions close the activity without calling MLASRManager, so the caller's
        // callback never fires on denial.
        if (requestCode == PERMISSIONS_AUDIO_CODE) {
            DialogUtil.getInstance().showNoPermissionAndSetDialog(this,
                    getResources().getString(R.string.dialog_no_permission_title_microphone), () -> {
                        finish();
                    }, () -> {
                        finish();
                    });
        }
    }

    private void startMLAsrCapture() {
        // Prepare the ML ASR plug-in parameters.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String language = intent.getStringExtra("language");
        // Without a language the plug-in is not started. The activity then stays open and no
        // callback fires.
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Intent captureIntent = new Intent(this, MLAsrCaptureActivity.class)
                // Set the language that can be recognized.
                .putExtra("LANGUAGE", language)
                // Set the scenario of speech recognition.
                .putExtra("FEATURE", 11);
        // Start the ML ASR service plug-in.
        startActivityForResult(captureIntent, ML_ASR_CAPTURE_CODE);
    }

    // Override the activity's onActivityResult method. After the ML ASR plug-in finished, the system asynchronously invokes this method to return the result.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent gives no callback at all, but the activity still finishes below.
        if (data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                // Process the result returned by the ML ASR plug-in.
                case ML_ASR_CAPTURE_CODE:
                    // 0 is handled as success and -1 as failure. These equal RESULT_CANCELED and
                    // RESULT_OK, so swapping in those constants would change the meaning.
                    switch (resultCode) {
                        case 0:
                            String asrResult = asrCaptureSuccess(bundle);
                            MLASRManager.getInstance().onASROnSuccess(asrResult);
                            break;
                        case -1:
                            String asrCaptureError = asrCaptureFailure(bundle);
                            MLASRManager.getInstance().onASROnFailure(asrCaptureError);
                            break;
                        default:
                            LogUtil.e("no result");
                    }
                    break;
                default:
                    break;
            }
        }
        finish();
    }

    @NotNull
    private String asrCaptureSuccess(Bundle bundle) {
        // A missing or empty result becomes the literal "Result is null.", so the callback never
        // receives null or "".
        String result = "";
        if (bundle != null && bundle.containsKey("result")) {
            result = bundle.getString("result");
        }
        if (result == null || "".equals(result)) {
            result = "Result is null.";
        }
        return result;
    }

    private String asrCaptureFailure(Bundle bundle) {
        // Example results: code 7 alone gives "7"; code 7 with message "timeout" gives
        // "[7]timeout"; a message without a code gives "[]timeout"; neither gives "".
        String result = "";

        // Return the error code that is used to locate specific error information when the ML ASR plug-in task failed.
        if (bundle != null && bundle.containsKey("errorCode")) {
            int errorCode = bundle.getInt("errorCode");
            result += errorCode;
        }

        // Return the error message that is used to locate specific error information when the ML ASR plug-in task failed.
        if (bundle != null && bundle.containsKey("errorMessage")) {
            String errorMsg = bundle.getString("errorMessage");
            if (errorMsg != null && !"".equals(errorMsg)) {
                result = "[" + result + "]" + errorMsg;
            }
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
        // 0, 0 turns off the exit animation.
        overridePendingTransition(0,0);
    }
}
