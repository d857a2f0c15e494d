/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * a service of a plug-in.
 */
package com.alipay.android.phone.inside.framework.service;

/**
 * A service a plug-in offers, started with or without a callback, or for a result.
 */
public interface IInsideService {
    void start(Object params) throws Exception;

    void start(IInsideServiceCallback callback, Object params) throws Exception;

    Object startForResult(Object params) throws Exception;
}
