/*
 * Callback reporting that a popup window opened or was dismissed.
 */
package com.huawei.huaweilens.listener;

public interface PopupWindowCallback {


    /**
     * 弹出框打开的回调
     */
    void isShow();

    /**
     * 取消的回调
     */
    void isDismiss();

}
