/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * starts a service by name; the services live in the Alipay app, so none can be reached.
 */
package com.alipay.android.phone.inside.framework.service;

/**
 * Starts the SDK services by name.
 */
public final class ServiceExecutor {
    private ServiceExecutor() {
    }

    /**
     * Starts the named service for its result.
     *
     * @throws Exception always here, as the services are in the Alipay app, which is not installed
     */
    public static Object startServiceForResult(String serviceName, Object params) throws Exception {
        throw new IllegalStateException("service " + serviceName + " is not available: the Alipay app is not installed");
    }
}
