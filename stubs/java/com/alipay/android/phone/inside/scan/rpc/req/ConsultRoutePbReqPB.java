/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the request asking the route of a scanned code.
 */
package com.alipay.android.phone.inside.scan.rpc.req;

/**
 * Asks which app handles a scanned code.
 */
public class ConsultRoutePbReqPB {
    public String paiType;
    public MapStringString decodeData;
    public MapStringString productContext;
    public MapStringString extData;
}
