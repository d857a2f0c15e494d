/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the answer of the code route query.
 */
package com.alipay.android.phone.inside.scan.rpc;

/**
 * Whether the route query succeeded, and its result code.
 */
public class RouteRes {
    public boolean success;
    public int resultCode;
}
