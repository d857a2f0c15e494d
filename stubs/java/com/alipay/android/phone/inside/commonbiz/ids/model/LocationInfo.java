/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * a location the host app hands over.
 */
package com.alipay.android.phone.inside.commonbiz.ids.model;

/**
 * A location fix.
 */
public class LocationInfo {
    private final double accuracy;
    private final double altitude;
    private final double latitude;
    private final double longitude;
    private final long time;

    public LocationInfo(double accuracy, double altitude, double latitude, double longitude, long time) {
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTime() {
        return time;
    }
}
