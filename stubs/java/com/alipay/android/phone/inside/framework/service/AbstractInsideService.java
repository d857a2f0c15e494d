/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * a service that only computes a result.
 */
package com.alipay.android.phone.inside.framework.service;

/**
 * A service whose other start forms run {@link #startForResult(Object)}.
 */
public abstract class AbstractInsideService implements IInsideService {
    @Override
    public void start(Object params) throws Exception {
        startForResult(params);
    }

    /**
     * Runs {@link #startForResult(Object)} and hands its result or failure to the callback.
     */
    @Override
    public void start(IInsideServiceCallback callback, Object params) throws Exception {
        Object result;
        try {
            result = startForResult(params);
        } catch (Exception e) {
            if (callback != null) {
                callback.onException(e);
            }
            return;
        }
        if (callback != null) {
            callback.onComplted(result);
        }
    }
}
