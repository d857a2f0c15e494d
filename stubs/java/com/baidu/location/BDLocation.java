// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation).
package com.baidu.location;

/**
 * One position fix, in the coordinate system asked for in the client's options: for "bd09"
 * longitude and latitude hold Mercator x and y in metres, otherwise degrees.
 */
public class BDLocation {
    private double latitude;

    private double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
