/*
 * Resolves a scanned code to a route description, returned as a JSON string under "result" in a
 * Bundle. A code matching one of the QR URL patterns is answered locally with a fixed
 * supported-route JSON whose scheme carries the encoded code and the channel. Any other code goes
 * to the consultRoute RPC with product, device and optional location context, and the protobuf
 * reply is copied field by field into JSON. Errors while building JSON are logged, and the partly
 * filled JSON is still returned.
 */
package com.alipay.android.phone.inside.scan.plugin.service;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.common.info.AppInfo;
import com.alipay.android.phone.inside.common.info.DeviceInfo;
import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.commonbiz.ids.model.LocationInfo;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.scan.rpc.ScanFacadeFactory;
import com.alipay.android.phone.inside.scan.rpc.req.ConsultRoutePbReqPB;
import com.alipay.android.phone.inside.scan.rpc.req.MapStringString;
import com.alipay.android.phone.inside.scan.rpc.res.ConsultRoutePbResPB;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * scan code service depending on rpc
 */
public class ScanCodeV2Service extends AbstractInsideService {

    /**
     * Built once at class load from brand, model and OS release joined by '|', in the form
     * brand|model|release, and sent as sceneChannelId.
     */
    private final static String deviceInfo       = Build.BRAND + '|' + Build.MODEL + '|'
                                                         + Build.VERSION.RELEASE;

    /**
     * The second pattern is the all-uppercase form of the first, so only a fully lowercase or
     * fully uppercase scheme and host match; mixed case falls through to the RPC path. matches()
     * requires the whole code to fit.
     */
    static final String[]       QR_URL_PATTERNS = new String[] { "^https?://qr\\.alipay\\.com/(.*)(\\?.*)?$",
            "^HTTPS?://QR\\.ALIPAY\\.COM/(.*)(\\?.*)?$"        };

    @Override
    public Object startForResult(Object request) throws Exception {
        Bundle arg = (Bundle) request;
        String codeType = arg.getString("codeType");
        String qrCode = arg.getString("code");

        // This service takes a Bundle, unlike the JSONObject that ScanCodeService takes; the
        // patterns are compiled on every call, and the loop stops at the first match.
        boolean isClientUrl = false;
        for (int i = 0; i < QR_URL_PATTERNS.length; i++) {
            Pattern pattern = Pattern.compile(QR_URL_PATTERNS[i]);
            Matcher matcher = pattern.matcher(qrCode);
            isClientUrl = matcher.matches();
            if (isClientUrl) {
                break;
            }
        }
        LoggerFactory.getTraceLogger().print("inside", "ScanCodeV2Service::isClientMatch > flag:" + isClientUrl);
        if (isClientUrl) {
            return buildClientResult(qrCode);
        }

        // If consultRoute returns null, buildRouteResultJson yields "{}", so the caller still gets
        // a result string.
        ConsultRoutePbReqPB pbRequest = buildConsultRequest(codeType, qrCode);
        ConsultRoutePbResPB pbResult = ScanFacadeFactory.getScanFacade().consultRoute(pbRequest);
        Bundle ret = new Bundle();
        ret.putString("result", buildRouteResultJson(pbResult));

        return ret;
    }

    private static Bundle buildClientResult(String qrCode) {
        JSONObject resJson = new JSONObject();
        try {
            resJson.put("success", true);
            // The local answer always reports success, resultCode 100, no risk, a supported route
            // and an empty recommendChannels array, using the same keys as buildRouteResultJson.
            resJson.put("resultCode", 100);
            resJson.put("memo", "");
            resJson.put("routeHasRisk", false);
            resJson.put("routeSupport", true);
            JSONObject supportParams = new JSONObject();
            // KEY1 receives the code through Uri.encode, so '&' or '?' inside it cannot break the
            // scheme's query. KEY2 receives the channel plus "_LOC"; for channel X the sourceId
            // ends in "_X_LOC".
            supportParams.put(
                "alipayRouteScheme",
                "alipays://platformapi/startapp?appId=10000007&actionType=route&qrcode={{KEY1}}&sourceId=codecQrCode_alipay-inside-sdk_{{KEY2}}"
                    .replace("{{KEY1}}", Uri.encode(qrCode))
                    .replace("{{KEY2}}", StaticConfig.getChannel() + "_LOC")
            );
            resJson.put("supportParams", supportParams);
            resJson.put("recommendChannels", new JSONArray());
        } catch (Throwable parseEx) {
            LoggerFactory.getExceptionLogger().addException("scan", "ParseRouteEx", parseEx);
        }

        Bundle ret = new Bundle();
        ret.putString("result", resJson.toString());

        LoggerFactory.getTraceLogger().print("inside", "ScanCodeV2Service::buildClientResult > result:" + ret);

        return ret;
    }

    private static String buildRouteResultJson(ConsultRoutePbResPB pbResult) {
        JSONObject resJson = new JSONObject();

        if (pbResult == null) {
            return resJson.toString();
        }

        try {
            resJson.put("success", pbResult.success);
            resJson.put("resultCode", pbResult.resultCode);
            resJson.put("memo", pbResult.memo);
            resJson.put("routeHasRisk", pbResult.routeHasRisk);
            resJson.put("routeSupport", pbResult.routeSupport);
            // Optional fields are added only when present. recommendChannels arrives as a JSON
            // array string and is parsed here, so a malformed string ends the try block and the
            // keys already added are kept.
            if (pbResult.supportParams != null) {
                resJson.put("supportParams", pbResult.supportParams.toJSONObject());
            }
            if (!TextUtils.isEmpty(pbResult.recommendChannels)) {
                resJson.put("recommendChannels", new JSONArray(pbResult.recommendChannels));
            }
        } catch (Throwable parseEx) {
            LoggerFactory.getExceptionLogger().addException("scan", "ParseRouteResEx", parseEx);
        }

        return resJson.toString();
    }

    private static ConsultRoutePbReqPB buildConsultRequest(String codeType, String qrCode) {

        ConsultRoutePbReqPB pbRequest = new ConsultRoutePbReqPB();
        pbRequest.paiType = codeType;

        MapStringString decodeData = new MapStringString();
        decodeData.put("code", qrCode);
        pbRequest.decodeData = decodeData;

        MapStringString context = new MapStringString();
        AppInfo appInfo = AppInfo.getInstance();
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        context.put("productId", appInfo.getProductId());
        context.put("productVersion", appInfo.getProductVersion());
        // The product channel is the channel with a fixed scene tag in front, the same tag that
        // extData sends as scene.
        context.put("productChannel", "alipay-inside-sdk_" + StaticConfig.getChannel());
        context.put("clientId", deviceInfo.getClientId());
        pbRequest.productContext = context;

        MapStringString extData = new MapStringString();
        extData.put("scene", "alipay-inside-sdk");
        extData.put("sceneChannelId", ScanCodeV2Service.deviceInfo);

        LocationInfo loc = OutsideConfig.getLocationInfo();
        // Location is optional; without it lbsInfo is left out. With it, the five fields are sent
        // as a JSON string, and if a getter throws, the fields added before it are still sent.
        if (loc != null) {
            JSONObject lbsInfo = new JSONObject();
            try {
                lbsInfo.put("accuracy", loc.getAccuracy());
                lbsInfo.put("altitude", loc.getAltitude());
                lbsInfo.put("latitude", loc.getLatitude());
                lbsInfo.put("longitude", loc.getLongitude());
                lbsInfo.put("time", loc.getTime());
            } catch (Throwable ligEx) {
                LoggerFactory.getTraceLogger().printException("inside", ligEx);
            }

            extData.put("lbsInfo", lbsInfo.toString());
        }

        pbRequest.extData = extData;

        return pbRequest;
    }
}
