/*
 * Runs the AR display state. onStart(media) loads the media into the host web view and arms the
 * animation sub-view. The next onResume then clears the background once and swaps in the null
 * sub-view, which only logs. Back press makes ScanStatus current and calls its onStart so scanning
 * restarts.
 */
package com.huawei.ar.arscansdk.entry.model;

import com.huawei.baselibrary.utils.LogUtil;

public final class ArStatus extends BaseStatus {
    private BaseView mBaseView;

    private SubView mNullSubView;

    private SubView mAnimatoSubView;

    private SubView mCurrentSubView;

    public ArStatus(BaseView baseView) {
        this.mBaseView = baseView;
        this.mNullSubView = new NullSubView();
        this.mAnimatoSubView = new AnimatoSubView();
        // The animation sub-view is also the starting value, so the first onResume after
        // construction clears the background even without onStart(String).
        this.mCurrentSubView = mAnimatoSubView;
    }

    @Override
    public void onBackPressed() {
        mBaseView.setCurrentStatus(mBaseView.getScanStatus());
        mBaseView.getCurrentStatus().onStart();
    }

    @Override
    public void onStart(String media) {
        // Re-arming here means every new media load gets exactly one background clear on the
        // following onResume.
        mCurrentSubView = mAnimatoSubView;
        mBaseView.onWebViewLoad(media);
    }

    @Override
    public void onResume() {
        mCurrentSubView.handleView(mBaseView);
        // Swapping to the null sub-view makes later resumes do nothing until onStart(String) arms
        // the animation sub-view again.
        mCurrentSubView = mNullSubView;
    }

    @Override
    public String toString() {
        return "ArStatus";
    }

    private static final class NullSubView implements SubView {
        @Override
        public void handleView(BaseView baseView) {
            LogUtil.d("NullSubView Do Nothing");
        }
    }

    private static final class AnimatoSubView implements SubView {
        @Override
        public void handleView(BaseView baseView) {
            LogUtil.d("Clear Background");
            baseView.clearBackground();
        }
    }

    interface SubView {
        void handleView(BaseView baseView);
    }
}
