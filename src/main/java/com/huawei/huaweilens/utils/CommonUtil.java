/*
 * Launches targets outside the current screen: links, quick apps, other installed apps and their
 * market pages, plus a helper that releases bitmaps. openActionView and quickApp both try an
 * ACTION_VIEW intent and fall back when starting it throws: the first opens an in-app HTML page,
 * the second shows a toast and opens the market page of the quick app package. openApp records an
 * analytics event, then builds its intent from IntentInfo and can add one extra read from a JSON
 * string. openMarket does nothing unless the market package is installed.
 */
package com.huawei.huaweilens.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.model.IntentInfo;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.HtmlActivity;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;

public class CommonUtil {
    /**
     * A target activity string that contains this separator is treated as a URI, not as a class
     * name.
     */
    public static final String INTENT_URI_TYPE = "://";

    private CommonUtil() {
    }

    /**
     * open the link in the system default handler, falling back to the in-app page
     * 
     * @param context Context
     * @param url link
     */
    public static void openActionView(Context context, String url) {
        Uri uri = null;
        // Any exception, including having no activity that can handle the URI, sends the link to
        // the fallback page.
        try {
            uri = Uri.parse(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch (Exception exception) {
            HtmlActivity.startAty(context, url);
        }
    }

    /**
     * open quick app
     * 
     * @param context Context
     * @param url link
     */
    public static void quickApp(Context context, String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch (Exception exception) {
            //quick is not installed
            ToastUtil.showToastCenter(context, R.string.common_utils_quick_app);
            openMarket(context, "com.huawei.fastapp");
        }
    }

    /**
     * open the application
     * 
     * @param context Context
     * @param info IntentInfo
     */
    public static void openApp(Context context, IntentInfo info, String buttonName, String ai) {
        HiAnalyticToolsManager.getInstance()
                .setScanEvent("1015", buttonName, "101", "201", "302", "" + ai);
        Intent intent = null;
        if (!info.getActivity().isEmpty()) {
            if (info.getActivity().contains(INTENT_URI_TYPE)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getActivity()));
            }
            else {
                intent = new Intent();
                intent.setComponent(new ComponentName(info.getPackageName(), info.getActivity()));
            }
        }
        else {
            intent = context.getPackageManager().getLaunchIntentForPackage(info.getPackageName());
        }
        if (null == intent) {
            return;
        }
        // The extra string is parsed as a JSON object, and only the member named by the key is
        // forwarded, as a string extra under the same key; e.g. extra {"id":"42"} with key "id"
        // puts id=42 on the intent.
        if (!TextUtils.isEmpty(info.getExtra()) && !TextUtils.isEmpty(info.getExtraValueKey())) {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = (JsonObject)parser.parse(info.getExtra());
            String valueKey = jsonObject.get(info.getExtraValueKey()).getAsString();
            intent.putExtra(info.getExtraValueKey(), valueKey);
        }
        // NEW_TASK lets the start succeed when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMarket(Context context, IntentInfo info) {
        openMarket(context, info.getPackageName());
    }

    public static void openMarket(Context context, String packageName) {
        try {
            // The intent is pinned to the market package, so when that package is missing the
            // method returns quietly instead of letting another handler take the details link.
            if (!FoundEnvironment.existPackage("com.huawei.appmarket")) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.huawei.appmarket");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Null bitmaps and bitmaps already recycled are skipped, so callers may call this more than
     * once.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
