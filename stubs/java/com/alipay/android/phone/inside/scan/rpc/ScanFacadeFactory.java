/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * hands out the remote scan calls.
 */
package com.alipay.android.phone.inside.scan.rpc;

/**
 * Makes the remote scan calls.
 */
public final class ScanFacadeFactory {
    private static final ScanFacade FACADE = new ScanFacade();

    private ScanFacadeFactory() {
    }

    public static ScanFacade getScanFacade() {
        return FACADE;
    }
}
