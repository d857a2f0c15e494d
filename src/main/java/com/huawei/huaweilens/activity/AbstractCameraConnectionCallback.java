/*
 * Forwards camera-connection events from AbstractCameraConnectionFragment to the owning
 * CameraActivity. It copies the chosen preview size onto the activity, hides the garbage result
 * panel on a click once recognition has finished, closes the activity from the dialog's right
 * button, and resets the torch switch when the camera closes.
 */
package com.huawei.huaweilens.activity;

import android.view.View;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.fragments.AbstractCameraConnectionFragment;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.utils.LowApiSize;

/**
 * 相机连接信息回调接口
 */
class AbstractCameraConnectionCallback implements AbstractCameraConnectionFragment.ConnectionCallback {
    final CameraActivity activity;

    AbstractCameraConnectionCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewSizeChosen(LowApiSize size, int cameraRotation) {
        // The size fields are filled before delegating, so the activity's handler already sees the
        // new dimensions.
        activity.previewHeight = size.getHeight();
        activity.previewWidth = size.getWidth();
        activity.onPreviewSizeChosen(size, cameraRotation);
    }

    @Override
    public void onClick(View view) {
        if (activity.isRecogeFinished && activity.localFunction == MyFunction.GARBAGE) {
            activity.garbageComponent.onBottomHide(true);
        }
        // This check runs after the panel-hiding step, so one click can do both.
        if (R.id.dialog_right_btn == view.getId()) {
            activity.finish();
        }
    }

    @Override
    public void closeCamera() {
        // The checkbox change goes through runOnUiThread, and hiding the torch view is queued
        // separately on the static main handler.
        activity.runOnUiThread(() -> activity.ivTorch.setChecked(false));
        CameraActivity.mainHandler.post(activity.ivTorchGoneRunnable);
    }
}
