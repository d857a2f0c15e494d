/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * asks the route server which app handles a code; that server is reached through the Alipay app only, so the query fails.
 */
package com.alipay.android.phone.inside.scan.rpc;

import java.io.IOException;

/**
 * The code route query.
 */
public final class CodeRouteRequest {
    private CodeRouteRequest() {
    }

    /**
     * Asks the route of a code.
     *
     * @throws IOException always here, as the route server cannot be reached without the Alipay app
     */
    public static RouteRes queryRoute(String codeType, String code) throws IOException {
        throw new IOException("route server not reachable: the Alipay app is not installed");
    }
}
