// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient).
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import map.baidu.ar.utils.CoordinateConverter;

/**
 * Positions from Android's LocationManager (GPS when the options open it, and the network
 * provider), handed to the registered listeners in the coordinate system of the options.
 */
@SuppressLint("MissingPermission")
public class LocationClient {
    private final LocationManager locationManager;

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();

    private LocationClientOption option = new LocationClientOption();

    private boolean started = false;

    private BDLocation lastLocation;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /** Starts listening; the newest cached fix, if any, is handed on at once. */
    public void start() {
        if (started || locationManager == null) {
            return;
        }
        started = true;
        Location cached = null;
        for (String provider : getProviders()) {
            try {
                // This stub asks Android's providers directly, with scanSpan as the minimum
                // interval and no minimum distance, and the callbacks run on the main looper.
                // Baidu's SDK computes fixes in its own service.
                locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0,
                        platformListener, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (cached == null || last.getTime() > cached.getTime())) {
                    cached = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or the provider does not exist on this device
            }
        }
        if (cached != null) {
            deliver(cached);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        locationManager.removeUpdates(platformListener);
    }

    public void restart() {
        stop();
        start();
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * The last fix given to the listeners, else the platform's newest cached fix; null when there
     * is none.
     */
    public BDLocation getLastKnownLocation() {
        if (lastLocation != null || locationManager == null) {
            return lastLocation;
        }
        Location newest = null;
        for (String provider : getProviders()) {
            try {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or the provider does not exist on this device
            }
        }
        return newest == null ? null : convert(newest);
    }

    private List<String> getProviders() {
        List<String> providers = new ArrayList<>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        return providers;
    }

    private void deliver(Location location) {
        lastLocation = convert(location);
        if (option.scanSpan < 1000) {
            stop();
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(lastLocation);
        }
    }

    private BDLocation convert(Location location) {
        if ("bd09".equalsIgnoreCase(option.coorType)) {
            Map<String, Double> mc = CoordinateConverter.convertLL2MC(location.getLongitude(), location.getLatitude());
            return new BDLocation(mc.get("y"), mc.get("x"));
        }
        // In this stub "gcj02" and "bd09ll" hand on Android's WGS84 degrees unshifted. Baidu's SDK
        // returns positions offset into the requested system.
        return new BDLocation(location.getLatitude(), location.getLongitude());
    }
}
