/*
 * Builds an intent that opens the app market's detail page for the AR service package. Also reads
 * the "type" query parameter of an incoming intent's data URI to pick a function and a start
 * component. Both readers map the same three strings case-sensitively, and fall back to a default
 * when the intent, its data or the parameter is missing, or the value is unknown.
 */
package com.huawei.huaweilens.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.component.ComponentIdEnum;
import com.huawei.huaweilens.model.MyFunction;

/**
 * Intent util
 */
public class IntentUtil {

    private static final String CALL_APK_DETAIL = "com.huawei.appmarket.intent.action.AppDetail";

    private static final String HUAWEI_APP_MARKET = "com.huawei.appmarket";

    private static final String AR_PACKAGE = "com.huawei.arengine.service";

    /**
     * Extra key naming the package whose detail page the market should show.
     */
    private static final String APP_PACKAGE_NAME = "APP_PACKAGENAME";

    private static final String PARAMS_TYPE = "type";

    private static final String URI_AR_SCAN = "ArScan";

    private static final String URI_SCAN = "Scan";

    private static final String URI_GARBAGE = "Garbage";

    private IntentUtil() {

    }

    /**
     * 跳转到应用商店中AR服务的详情页
     *
     * @param context context
     */
    public static void callAppDetail(Context context) {
        Intent intent = new Intent();
        intent.setAction(CALL_APK_DETAIL);
        intent.putExtra(APP_PACKAGE_NAME, AR_PACKAGE);
        intent.setPackage(HUAWEI_APP_MARKET);
        // NEW_TASK lets a non-Activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // If no market activity can handle the intent, the failure is only logged.
            LogUtil.e("callAppDetail activity not found");
        }
    }

    /**
     * 获取Intent中携带的参数
     * @param intent intent
     * @return 对应的功能，默认NORMAL
     */
    public static MyFunction getFunction(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return MyFunction.NORMAL;
        }
        MyFunction myFunction = MyFunction.NORMAL;
        Uri uriRes = intent.getData();
        try {
            // getQueryParameter throws UnsupportedOperationException on an opaque URI such as
            // "scheme:part". That is caught below, and NORMAL is kept.
            String desType = uriRes.getQueryParameter(PARAMS_TYPE);
            if (desType == null) {
                return MyFunction.NORMAL;
            }
            switch (desType) {
                case URI_AR_SCAN:
                    myFunction = MyFunction.ARSCAN;
                    break;
                case URI_GARBAGE:
                    myFunction = MyFunction.GARBAGE;
                    break;
                case URI_SCAN:
                    myFunction = MyFunction.SCAN;
                    break;
                default:
                    break;
            }
        } catch (UnsupportedOperationException e) {
            LogUtil.e(e.getMessage());
        }
        return myFunction;
    }

    /**
     * 根据intent的携带参数设置默认的component
     *
     * @param intent intent
     * @return 对应的component，默认COMP_ID_IDENTIFY
     */
    public static ComponentIdEnum getIntentComponentID(Intent intent) {
        // Mapping: "Garbage" to COMP_ID_GARBAGE_CLASSIFY, "ArScan" to COMP_ID_AR_SCAN, "Scan" to
        // COMP_ID_SCAN_CODE; anything else gives COMP_ID_IDENTIFY.
        if (intent == null || intent.getData() == null) {
            return ComponentIdEnum.COMP_ID_IDENTIFY;
        }
        ComponentIdEnum componentIdEnum = ComponentIdEnum.COMP_ID_IDENTIFY;
        Uri uriRes = intent.getData();
        try {
            String desType = uriRes.getQueryParameter(PARAMS_TYPE);
            if (desType == null) {
                return ComponentIdEnum.COMP_ID_IDENTIFY;
            }
            switch (desType) {
                case URI_GARBAGE:
                    componentIdEnum = ComponentIdEnum.COMP_ID_GARBAGE_CLASSIFY;
                    break;
                case URI_AR_SCAN:
                    componentIdEnum = ComponentIdEnum.COMP_ID_AR_SCAN;
                    break;
                case URI_SCAN:
                    componentIdEnum = ComponentIdEnum.COMP_ID_SCAN_CODE;
                    break;
                default:
                    break;
            }
        } catch (UnsupportedOperationException e) {
            // An opaque data URI lands here and returns the default component.
            LogUtil.e(e.getMessage());
        }
        return componentIdEnum;
    }
}
