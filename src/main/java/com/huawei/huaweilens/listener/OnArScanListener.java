/*
 * Callbacks from AR scanning to start and stop the rotate animation, show the no-result state and
 * report that preview resumed.
 */
package com.huawei.huaweilens.listener;

public interface OnArScanListener {

    /**
     * 启动旋转动画
     */
    void startRotateAnimation();

    /**
     * 停止旋转动画
     */
    void stopRotateAnimation();

    /**
     * 扫描无结果的时候回调
     */
    void onArScanNoResultShow();

    /**
     * 预览成功的回调
     */
    void onAirScanPreviewResume();

}
