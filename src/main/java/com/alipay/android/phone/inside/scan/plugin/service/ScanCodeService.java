/*
 * Answers a scan request by querying the code route over RPC and reducing the reply to one integer
 * statusCode in a Bundle. The callback form and startForResult share buildStatusBundle. The
 * callback form reports failures through onException, while startForResult lets them propagate,
 * and start(Object) is not supported.
 */
package com.alipay.android.phone.inside.scan.plugin.service;

import android.os.Bundle;

import com.alipay.android.phone.inside.framework.service.IInsideService;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.scan.rpc.CodeRouteRequest;
import com.alipay.android.phone.inside.scan.rpc.RouteRes;

import org.json.JSONObject;

/**
 * scan code service querying the code route via rpc
 */
public class ScanCodeService implements IInsideService {

    @Override
    public void start(Object params) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public void start(final IInsideServiceCallback callback, Object request) throws Exception {
        JSONObject scanJson = (JSONObject) request;
        // With a null callback nothing runs, not even the route query.
        if (callback != null) {
            try {
                // return bundle with scan status
                callback.onComplted(buildStatusBundle(scanJson));
            } catch (Throwable throwable) {
                // return exception
                callback.onException(throwable);
            }
        }
    }

    /**
      * do start service for result
      *
      * @param arg
      * custom args
      * @return result
      */
    @Override
    public Object startForResult(Object arg) throws Exception {
        JSONObject scanJson = (JSONObject) arg;
        // return bundle with scan status
        return buildStatusBundle(scanJson);
    }

    private static Bundle buildStatusBundle(JSONObject scanJson) throws Exception {
        Bundle scanStatus = new Bundle();

        RouteRes routeRes = CodeRouteRequest.queryRoute(scanJson.getString("codeType"), scanJson.getString("code"));

        // Success gives 1, result code 20002 gives 0, 40001 gives 2, and any other failure stays
        // -1; for example, a failed reply with code 40001 yields statusCode 2. getString throws if
        // codeType or code is missing.
        int scanCode = -1;
        if (routeRes.success) {
            scanCode = 1;
        } else if (routeRes.resultCode == 20002) {
            scanCode = 0;
        } else if (routeRes.resultCode == 40001) {
            scanCode = 2;
        }

        scanStatus.putInt("statusCode", scanCode);

        return scanStatus;
    }
}
