/*
 * Callback from the scan flow covering layout, timeout and request failures, result and no-result
 * views, error numbers, focus frame, zoom, moving to the next image and closing the card.
 */
package com.huawei.huaweilens.listener;

public interface ScanCallback {

    void setLayout();

    /** 关闭请求框 */
    void clearTimeOut();

    /** 请求接口失败 */
    void requestFailed();

    void juheDialog(boolean key);

    /**
     *  无识别结果的页面
     */
    boolean showScanResult();

    void noScanRule();

    void forNextImage();

    void showError(int errorNo);

    void showNoProductsView();

    void scanUnFocusFrame(Boolean isFocusFrame);

    void setCameraZoom();

    void closeCard();

}
