/*
 * Base for request callbacks: only onSuccess must be overridden, and the other hooks do nothing
 * unless a subclass overrides them.
 */
package com.huawei.huaweilens.http;

public abstract class HttpRequestCallback<T> {
    public void onStart() {
    }

    public abstract void onSuccess(T content);

    public void onFailure(String resultCode, String resultMessage, T content) {
    }

    public void onError(Throwable throwable) {
    }

    /**
     * 或成功或失败将在中断前调用此方法
     */
    public void onFinish() {
    }
}
