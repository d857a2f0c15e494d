package com.huawei.huaweilens.http.callback;

/**
 * HttpRequest callback
 *
 * @param <T> download data result class
 */
public abstract class HttpRequestCallback<T> {

    public void onStart() {
    }

    public void onError(Throwable e) {
    }

    public void onFinish() {
    }

    /**
     * Only onSuccess must be implemented; the other hooks do nothing unless overridden.
     */
    public abstract void onSuccess(T result, Object extraObject);

    public void onFailure(String reason, String action, T object) {
    }
}
