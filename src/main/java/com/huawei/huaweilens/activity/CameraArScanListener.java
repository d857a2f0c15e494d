/*
 * Turns AR-scan events into CameraActivity UI changes. Starting the rotation leaves the
 * scan-result state and stopping it enters that state, with isEnterArScanResult set before the
 * matching call. A resumed preview fades out a visible scan-in layout, and a no-result event
 * focuses the frame and shows the no-result layout on the main thread.
 */
package com.huawei.huaweilens.activity;

import android.view.View;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.listener.OnArScanListener;
import com.huawei.huaweilens.utils.AlphaAnimationUtil;

class CameraArScanListener implements OnArScanListener {
    final CameraActivity activity;

    CameraArScanListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void startRotateAnimation() {
        activity.isEnterArScanResult = false;
        activity.outArScanResult();
    }

    @Override
    public void stopRotateAnimation() {
        activity.isEnterArScanResult = true;
        activity.enterArScanResult();
    }

    @Override
    public void onAirScanPreviewResume() {
        if (activity.layoutArScanIn.getVisibility() == View.VISIBLE) {
            // The fade is scheduled 600 ms later on the shared main handler, and only if the
            // layout was visible when the event arrived.
            CameraActivity.mainHandler.postDelayed(
                    () -> AlphaAnimationUtil.alphaAnimationFadeOut(activity.layoutArScanIn), 600);
        }
    }

    @Override
    public void onArScanNoResultShow() {
        CameraActivity.mainHandler.post(() -> {
            activity.focusFrame();
            activity.findViewById(R.id.rl_activity_camera_no_result).setVisibility(View.VISIBLE);
        });
    }
}
