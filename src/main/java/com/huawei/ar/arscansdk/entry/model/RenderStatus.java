/*
 * Runs the video render state: onStart hands the resource URL to onRenderStart. onStop, also
 * reached by back press, stops rendering, makes ScanStatus current and resets the background,
 * without calling ScanStatus.onStart.
 */
package com.huawei.ar.arscansdk.entry.model;

public final class RenderStatus extends BaseStatus {
    private BaseView mBaseView;

    public RenderStatus(BaseView baseView) {
        this.mBaseView = baseView;
    }

    @Override
    public void onBackPressed() {
        onStop();
    }

    @Override
    public void onStart(String resource) {
        mBaseView.onRenderStart(resource);
    }

    @Override
    public void onStop() {
        mBaseView.onRenderStop();
        mBaseView.setCurrentStatus(mBaseView.getScanStatus());
        mBaseView.resetBackground();
    }

    @Override
    public String toString() {
        return "RenderStatus";
    }
}
