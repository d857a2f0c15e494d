/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the remote scan calls; they go through the Alipay app, so they fail.
 */
package com.alipay.android.phone.inside.scan.rpc;

import com.alipay.android.phone.inside.scan.rpc.req.ConsultRoutePbReqPB;
import com.alipay.android.phone.inside.scan.rpc.res.ConsultRoutePbResPB;

import java.io.IOException;

/**
 * The remote calls of the scan plug-in.
 */
public class ScanFacade {
    /**
     * Asks which app handles a scanned code.
     *
     * @throws IOException always here, as the server cannot be reached without the Alipay app
     */
    public ConsultRoutePbResPB consultRoute(ConsultRoutePbReqPB request) throws IOException {
        throw new IOException("scan server not reachable: the Alipay app is not installed");
    }
}
