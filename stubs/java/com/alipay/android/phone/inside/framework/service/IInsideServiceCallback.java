/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the callback of a plug-in service.
 */
package com.alipay.android.phone.inside.framework.service;

/**
 * Receives the result or the failure of a service started with a callback.
 */
public interface IInsideServiceCallback {
    void onComplted(Object result);

    void onException(Throwable throwable);
}
