package com.huawei.ar.arscansdk.http;

import android.content.Context;

import com.huawei.baselibrary.utils.LogUtil;

/**
 * Static helper for errors reaching BaseObserver; it only logs the message.
 */
public class ApiErrorHelper {
    private ApiErrorHelper() {
    }

    /**
     * 系统错误处理
     *
     * @param context 上下文
     * @param e 异常
     */
    public static void handleCommonError(Context context, Throwable e) {
        LogUtil.e(e.getMessage());
    }
}
