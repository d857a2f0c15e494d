package com.huawei.huaweilens.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.http.Api;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.model.Recognition;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

/**
 * System helpers: network state, click throttling, screen and bars, language, geometry, web
 * page allow-list and device id.
 */
public class SysUtil {
    /**
     * Default interval of isFastClick, in milliseconds.
     */
    private static final long FAST_CLICK_INTERVAL = 1000;

    /**
     * Mean earth radius in metres, for getDistance.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    private static final String HTTPS = "https";

    /**
     * Time of the last click that isFastClick accepted; only accepted clicks move it.
     */
    private static long lastClickTime;

    private SysUtil() {
    }

    /**
     * Whether the app has a connected network, read through the application context.
     */
    public static boolean isNetAvailable() {
        return isConnected(CacheManager.getInstance().context);
    }

    public static boolean isNetworkAvailable(Activity activity) {
        return isConnected(activity);
    }

    private static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isUsingWifiNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isFastClick() {
        return isFastClick(FAST_CLICK_INTERVAL);
    }

    public static boolean isFastClick(int interval) {
        return isFastClick((long) interval);
    }

    /**
     * Returns true when no more than interval ms have passed since the last accepted click; such
     * a click is not accepted. Example with 1000: clicks at 5000, 5600 and 6100 are accepted,
     * rejected, then accepted.
     */
    public static synchronized boolean isFastClick(long interval) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime > interval) {
            lastClickTime = time;
            return false;
        }
        return true;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimension(activity, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    /**
     * The screen's rotation in degrees: 0, 90, 180 or 270.
     */
    public static int getScreenOrientation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The system UI flags kept while the AR player is full screen.
     */
    public static int getLowProfileFlag() {
        return View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    /**
     * Colours the status bar (e.g. "#FFFFFF") and draws its icons dark.
     */
    public static void setStatusBarTranslucent(Window window, String color) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor(color));
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    public static void setNavigationBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(activity.getResources().getColor(colorRes));
    }

    /**
     * Lays the screen out under transparent status and navigation bars (camera screens).
     */
    public static void setNavigationBarStatusBarTranslucent(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    public static boolean isEnglish(Context context) {
        return "en".equals(getLocale(context).getLanguage());
    }

    public static boolean isRtl(Context context) {
        return TextUtils.getLayoutDirectionFromLocale(getLocale(context)) == View.LAYOUT_DIRECTION_RTL;
    }

    private static Locale getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale == null ? Locale.getDefault() : locale;
    }

    /**
     * The ratio of two sizes, e.g. of the model input to the preview; 0 when the divisor is 0.
     */
    public static double deciMal(int dividend, int divisor) {
        return divisor == 0 ? 0 : (double) dividend / divisor;
    }

    /**
     * The centre of a rectangle.
     */
    public static PointF setRectToPointF(Rect rect) {
        return new PointF(rect.exactCenterX(), rect.exactCenterY());
    }

    /**
     * Distance in pixels from a point to the centre of the screen.
     */
    public static float getPoints2CenterDistance(Activity activity, PointF point) {
        DisplayMetrics metrics = getMetrics(activity);
        return (float) Math.hypot(point.x - metrics.widthPixels / 2f, point.y - metrics.heightPixels / 2f);
    }

    public static int getRectArea(Rect rect) {
        return rect.width() * rect.height();
    }

    /**
     * Great-circle distance in metres between two points given in degrees.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double halfLat = (radLat2 - radLat1) / 2;
        double halfLng = Math.toRadians(lng2 - lng1) / 2;
        double h = Math.sin(halfLat) * Math.sin(halfLat)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(halfLng) * Math.sin(halfLng);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * Bearing in degrees from the first point to the second, clockwise from north, in
     * (-180, 180]: 0 north, 90 east, -90 west.
     */
    public static double getAngle(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double radLng = Math.toRadians(lng2 - lng1);
        double y = Math.sin(radLng) * Math.cos(radLat2);
        double x = Math.cos(radLat1) * Math.sin(radLat2) - Math.sin(radLat1) * Math.cos(radLat2) * Math.cos(radLng);
        return Math.toDegrees(Math.atan2(y, x));
    }

    public static String toURLEncoded(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("toURLEncoded: " + e.getMessage());
            return "";
        }
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean listEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Whether a web page may be shown: it must come from one of the app's own servers (the
     * configured base, scan and order addresses), over https or that server's own scheme.
     */
    public static boolean isWhiteListUrl(String url) {
        return isUrlOf(url, Api.getBaseHttpAddress(), Api.getScanBaseAddress(), Api.getOrderBaseAddress());
    }

    /**
     * Whether the agreement and privacy screen may show a page: the app's own servers, or the
     * map provider's terms and privacy pages named in the settings.
     */
    public static boolean isBaiduUrl(String url) {
        return isWhiteListUrl(url) || isUrlOf(url, PropertiesUtil.getValue("BAIDU_MAP_SERVICE_URL"),
                PropertiesUtil.getValue("BAIDU_MAP_PRIVACY_URL"));
    }

    private static boolean isUrlOf(String url, String... allowed) {
        URI uri = toUri(url);
        if (uri == null || uri.getHost() == null || uri.getScheme() == null) {
            return false;
        }
        for (String address : allowed) {
            URI allowedUri = toUri(address);
            if (allowedUri == null || allowedUri.getHost() == null) {
                continue;
            }
            boolean sameScheme = HTTPS.equalsIgnoreCase(uri.getScheme())
                    || uri.getScheme().equalsIgnoreCase(allowedUri.getScheme());
            if (sameScheme && uri.getHost().equalsIgnoreCase(allowedUri.getHost())) {
                return true;
            }
        }
        return false;
    }

    private static URI toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return new URI(url.trim());
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public static void openPicturePicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The recognitions as "title;confidence" pairs joined by ",", as sent with an uploaded
     * picture.
     */
    public static String getModelInfo(List<Recognition> recognitions) {
        StringBuilder builder = new StringBuilder();
        if (recognitions == null) {
            return "";
        }
        for (Recognition recognition : recognitions) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(recognition.getTitle()).append(';').append(recognition.getConfidence());
        }
        return builder.toString();
    }

    public static void hideSoftInput(Activity activity, EditText editText) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void copyToClipboard(Activity activity, String text) {
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * Battery level in percent; 100 when the level is not known.
     */
    public static int getBatteryLevel(Activity activity) {
        Intent battery = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 100;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return (level < 0 || scale <= 0) ? 100 : level * 100 / scale;
    }

    /**
     * An amount in fen as yuan with two decimals: 1999 gives "19.99".
     */
    public static String getYJF(int fen) {
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /**
     * The device id: 64 hex characters, the SHA-256 of the system's ANDROID_ID, or of the app's
     * own persisted user id when there is none. Callers take its first 32 characters.
     */
    public static String getUDID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = SettingInfo.getInstance().getUserUuid();
        }
        return getStringSha256(androidId);
    }

    /**
     * SHA-256 of the UTF-8 text as upper-case hex; null when the text is null.
     */
    public static String getStringSha256(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format(Locale.ENGLISH, "%02X", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("getStringSha256: " + e.getMessage());
            return null;
        }
    }
}
