/*
 * Turns recognition results from the preview, the tracking engine and the gallery path into UI
 * changes on the component's main thread.
 */
package com.huawei.huaweilens.component;

import android.view.View;

import com.huawei.ar.arscansdk.hianalytics.HiAnalyticToolsManager;
import com.huawei.ar.arscansdk.view.AirScanPreview;

class ArScanRecognizedListener implements AirScanPreview.OnRecognizedListener {
    final ArScanComponent arScanComponent;

    ArScanRecognizedListener(ArScanComponent arScanComponent) {
        this.arScanComponent = arScanComponent;
    }

    @Override
    public void onRecognized(final int index) {
        // -1 表示没有识别结果
        if (index == -1) {
            // An index of -1 means no result and is ignored.
            return;
        }
        this.arScanComponent.activity.runOnUiThread(() -> {
            // 显示识别结果并加载模型
            arScanComponent.onShowArScanResult();
            HiAnalyticToolsManager.getInstance().setProductEvent("1001");
            HiAnalyticToolsManager.getInstance().setClickEvent(
                    "1006",
                    "");
            // The model loads only while the screen is still scanning, so a later recognition
            // during AR hides the chrome but does not reload.
            if (arScanComponent.mCurrentStatus != null && arScanComponent.mCurrentStatus == arScanComponent.mScanStatus) {
                arScanComponent.mCurrentStatus.load(String.valueOf(index));
            }
        });
    }

    @Override
    public void onTrackLost() {
        this.arScanComponent.activity.runOnUiThread(() -> arScanComponent.mCurrentStatus.onStop());
    }

    @Override
    public void onPlayerPrepared() {
        this.arScanComponent.activity.runOnUiThread(() -> {
            // When the video is ready, the scanning background is hidden.
            arScanComponent.mBasicLayout.setVisibility(View.INVISIBLE);
            arScanComponent.mBasicLayout.requestLayout();
            arScanComponent.mBasicLayout.invalidate();
        });
    }

    @Override
    public void onResume() {

    }
}
