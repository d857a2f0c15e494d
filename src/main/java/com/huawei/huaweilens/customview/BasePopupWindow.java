package com.huawei.huaweilens.customview;

import android.view.View;
import android.widget.PopupWindow;

import com.huawei.huaweilens.listener.PopupWindowCallback;

/**
 * 基本弹窗类
 */
public class BasePopupWindow extends PopupWindow {

    /**
     * 弹窗监听
     */
    private PopupWindowCallback callback;

    /**
     * 基本弹窗
     *
     * @param contentView 属性
     * @param width 窗口宽度
     * @param height 窗口高度
     */
    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * 基本弹窗
     *
     * @param contentView 属性
     * @param width 窗口宽度
     * @param height 窗口高度
     * @param callback 回调
     */
    public BasePopupWindow(View contentView, int width, int height, PopupWindowCallback callback) {
        super(contentView, width, height);
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        // The callback is null with the three-argument constructor. When set, it is told before
        // the window actually closes.
        if (callback != null) {
            callback.isDismiss();
        }
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only this show method notifies the callback. Other PopupWindow show methods skip it.
        if (callback != null) {
            callback.isShow();
        }
        super.showAtLocation(parent, gravity, x, y);


    }
}
