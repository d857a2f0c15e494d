/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the answer to a route request.
 */
package com.alipay.android.phone.inside.scan.rpc.res;

import com.alipay.android.phone.inside.scan.rpc.req.MapStringString;

/**
 * Whether and how a scanned code can be handled.
 */
public class ConsultRoutePbResPB {
    public boolean success;
    public int resultCode;
    public String memo;
    public boolean routeHasRisk;
    public boolean routeSupport;
    public MapStringString supportParams;
    /** JSON array text of the recommended channels. */
    public String recommendChannels;
}
