package com.huawei.ar.arscansdk.http;

/**
 * Only onSuccess must be implemented; every other hook defaults to a no-op, so subclasses override
 * just what they need.
 */
public abstract class HttpRequestCallback<T> {

    /**
     * Called when the request starts.
     */
    public void onStart() {
        // default do nothing
    }

    /**
     * Called when the request fails.
     */
    public void onFailure(String code, String msg, T error) {
        // default do nothing
    }

    /**
     * Called when an exception occurs.
     */
    public void onError(Throwable e) {
        // default do nothing
    }

    /**
     * Called with the successful result.
     */
    public abstract void onSuccess(T response);

    /**
     * Called when the request finishes.
     */
    public void onFinish() {
        // default do nothing
    }
}
