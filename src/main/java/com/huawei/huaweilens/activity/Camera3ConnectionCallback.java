/*
 * Bridges Camera3ConnectionFragment's callback to CameraActivity. It records the chosen preview
 * size on the activity before delegating, hides the garbage result panel on a click after
 * recognition finishes, and on camera close unchecks the torch switch and posts the activity's
 * torch-hiding runnable.
 */
package com.huawei.huaweilens.activity;

import android.view.View;

import com.huawei.huaweilens.fragments.Camera3ConnectionFragment;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.utils.LowApiSize;

/**
 * 相机连接信息回调接口
 */
class Camera3ConnectionCallback implements Camera3ConnectionFragment.ConnectionCallback {
    final CameraActivity activity;

    Camera3ConnectionCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewSizeChosen(LowApiSize size, int cameraRotation) {
        // The size is stored before delegating, so the activity already holds the new dimensions
        // when its handler runs.
        activity.previewHeight = size.getHeight();
        activity.previewWidth = size.getWidth();

        activity.onPreviewSizeChosen(size, cameraRotation);
    }

    @Override
    public void onClick(View view) {
        if (activity.isRecogeFinished && activity.localFunction == MyFunction.GARBAGE) {
            activity.garbageComponent.onBottomHide(true);
        }
    }

    @Override
    public void closeCamera() {
        activity.runOnUiThread(() -> activity.ivTorch.setChecked(false));
        CameraActivity.mainHandler.post(activity.ivTorchGoneRunnable);
    }
}
