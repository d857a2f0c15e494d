// Stand-in for the Baidu walk-navigation SDK (com.baidu.mapapi.walknavi.WalkNavigateHelper).
package com.baidu.mapapi.walknavi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWNaviStatusListener;
import com.baidu.mapapi.walknavi.adapter.IWRouteGuidanceListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.adapter.IWTTSPlayer;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener;

import java.util.Locale;

/**
 * Walking navigation along a straight route from the start to the end node. Positions come from
 * Android's LocationManager (degrees); at each one the guidance gives the remaining distance,
 * the direction of the destination and the remaining time, and speaks a new direction. The
 * navigation view is a plain text view; tapping it asks for the other mode (normal / AR).
 */
@SuppressLint("MissingPermission")
public class WalkNavigateHelper {
    /** Request code of the camera permission that AR mode asks for. */
    public static final int REQUEST_CAMERA_PERMISSION = 3001;

    private static final float MIN_ROUTE_METERS = 30;

    private static final float MAX_ROUTE_METERS = 50000;

    /** Within this distance the destination counts as reached. */
    private static final float ARRIVE_METERS = 10;

    private static final float WALK_METERS_PER_SECOND = 1.2f;

    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private static final WalkNavigateHelper INSTANCE = new WalkNavigateHelper();

    private LocationManager locationManager;

    private LatLng start;

    private LatLng destination;

    private int mode = 1;

    private boolean navigating = false;

    private boolean arrived = false;

    private String lastDirection;

    private String guideText = "";

    private TextView guideView;

    private IWNaviStatusListener statusListener;

    private IWRouteGuidanceListener guidanceListener;

    private IWTTSPlayer ttsPlayer;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            guide(new LatLng(location.getLatitude(), location.getLongitude()));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final WalkNaviModeSwitchListener modeSwitchListener = new WalkNaviModeSwitchListener() {
        @Override
        public void onSuccess() {
            showGuide();
        }

        @Override
        public void onFail() {
            showGuide();
        }
    };

    public static WalkNavigateHelper getInstance() {
        return INSTANCE;
    }

    /**
     * No navigation engine is loaded here. Init only fetches the LocationManager and reports
     * success, failing only when the activity is null.
     */
    public void initNaviEngine(Activity activity, IWEngineInitListener listener) {
        if (activity == null) {
            listener.engineInitFail();
            return;
        }
        locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        listener.engineInitSuccess();
    }

    public void unInitNaviEngine() {
        quit();
        locationManager = null;
        start = null;
        destination = null;
    }

    /** Plans the straight route; it must be 30 m to 50 km long. */
    public void routePlanWithRouteNode(WalkNaviLaunchParam param, IWRoutePlanListener listener) {
        listener.onRoutePlanStart();
        if (locationManager == null || param.getStartNodeInfo() == null || param.getEndNodeInfo() == null
                || param.getStartNodeInfo().getLocation() == null || param.getEndNodeInfo().getLocation() == null) {
            listener.onRoutePlanFail(WalkRoutePlanError.PARAM_ERROR);
            return;
        }
        LatLng from = param.getStartNodeInfo().getLocation();
        LatLng to = param.getEndNodeInfo().getLocation();
        // The route is the straight line between the two nodes, measured with
        // Location.distanceBetween. The SDK instead plans a walking path along roads.
        float meters = measure(from, to)[0];
        if (meters < MIN_ROUTE_METERS) {
            listener.onRoutePlanFail(WalkRoutePlanError.DISTANCE_LESS_THAN_30M);
            return;
        }
        if (meters > MAX_ROUTE_METERS) {
            listener.onRoutePlanFail(WalkRoutePlanError.DISTANCE_MORE_THAN_50KM);
            return;
        }
        start = from;
        destination = to;
        mode = param.getExtraNaviMode() == 2 ? 2 : 1;
        listener.onRoutePlanSuccess();
    }

    /**
     * @return the navigation view
     * @throws IllegalStateException when no route was planned
     */
    public View onCreate(Activity activity) {
        if (destination == null) {
            throw new IllegalStateException("no walking route planned");
        }
        // A plain TextView is handed back where the SDK returns its map navigation view. Tapping
        // it asks for the other mode.
        guideView = new TextView(activity);
        guideView.setOnClickListener(v -> {
            if (statusListener != null) {
                statusListener.onWalkNaviModeChange(mode == 1 ? 2 : 1, modeSwitchListener);
            }
        });
        return guideView;
    }

    public void setWalkNaviStatusListener(IWNaviStatusListener listener) {
        statusListener = listener;
    }

    /** AR mode needs the camera; without its permission the activity is asked for it (3001). */
    public void switchWalkNaviMode(Activity activity, int newMode, WalkNaviModeSwitchListener listener) {
        if (newMode == 2 && Build.VERSION.SDK_INT >= 23
                && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        mode = newMode;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /** Switches to AR mode once the camera permission was granted. */
    public void startCameraAndSetMapView(Activity activity) {
        // No camera is opened here. Only the mode and the label text change.
        mode = 2;
        showGuide();
    }

    /** Starts guiding from the route's start; later positions come from the LocationManager. */
    public void startWalkNavi(Activity activity) {
        if (destination == null) {
            throw new IllegalStateException("no walking route planned");
        }
        navigating = true;
        arrived = false;
        guideText = "";
        lastDirection = null;
        requestUpdates();
        // posted, so the listeners set right after this call are told the first guidance
        new android.os.Handler(Looper.getMainLooper()).post(() -> guide(start));
    }

    public void setRouteGuidanceListener(Activity activity, IWRouteGuidanceListener listener) {
        guidanceListener = listener;
    }

    public void setTTsPlayer(IWTTSPlayer player) {
        ttsPlayer = player;
    }

    public void resume() {
        if (navigating) {
            requestUpdates();
        }
    }

    public void pause() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    public void quit() {
        if (!navigating) {
            return;
        }
        navigating = false;
        pause();
        if (statusListener != null) {
            statusListener.onNaviExit();
        }
    }

    private void requestUpdates() {
        if (locationManager == null) {
            return;
        }
        // Positions come from Android's own GPS and network providers. A missing permission or
        // provider is ignored silently, so navigation may get no further positions after the
        // start.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                locationManager.requestLocationUpdates(provider, 1000, 1, locationListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or the provider does not exist on this device
            }
        }
    }

    /** Guidance at one position: remaining distance, direction and time, or arrival. */
    private void guide(LatLng here) {
        if (!navigating || arrived || here == null) {
            return;
        }
        float[] distanceAndBearing = measure(here, destination);
        float meters = distanceAndBearing[0];
        if (meters <= ARRIVE_METERS) {
            arrived = true;
            pause();
            speak("已到达目的地附近，本次导航结束");
            guideText = "已到达目的地";
            showGuide();
            if (guidanceListener != null) {
                guidanceListener.onArriveDest();
                guidanceListener.onFinalEnd(Message.obtain());
            }
            return;
        }
        // Guidance is only a compass heading towards the destination, with no turn instructions.
        // For example, a bearing of -100° becomes 260°, then 5.78, which rounds to 6, giving 西.
        String direction = DIRECTIONS[Math.round(((distanceAndBearing[1] + 360) % 360) / 45) % 8];
        String text = String.format(Locale.CHINA, "向%s步行%s", direction, formatDistance(meters));
        String remainTime = String.format(Locale.CHINA, "约%d分钟",
                Math.max(1, Math.round(meters / WALK_METERS_PER_SECOND / 60)));
        guideText = text + "，" + remainTime;
        showGuide();
        if (guidanceListener != null) {
            // Only these four callbacks and the arrival ones are ever made. Yaw, rerouting, GPS
            // status, icon, vibration and indoor callbacks never fire, since a straight route
            // cannot be left.
            guidanceListener.onRouteGuideKind(RouteGuideKind.NEAR_FRONT);
            guidanceListener.onRoadGuideTextUpdate(text, direction);
            guidanceListener.onRemainDistanceUpdate(formatDistance(meters));
            guidanceListener.onRemainTimeUpdate(remainTime);
        }
        if (!direction.equals(lastDirection)) {
            lastDirection = direction;
            speak(text);
        }
    }

    private void speak(String text) {
        if (ttsPlayer != null) {
            ttsPlayer.playTTSText(text, false);
        }
    }

    private void showGuide() {
        if (guideView != null) {
            guideView.setText((mode == 2 ? "AR导航" : "普通导航") + "\n" + guideText);
        }
    }

    private static String formatDistance(float meters) {
        if (meters >= 1000) {
            return String.format(Locale.CHINA, "%.1f公里", meters / 1000);
        }
        return String.format(Locale.CHINA, "%d米", Math.round(meters));
    }

    /** @return distance in metres and initial bearing in degrees from one point to the other */
    private static float[] measure(LatLng from, LatLng to) {
        float[] results = new float[2];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results;
    }
}
