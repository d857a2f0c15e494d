// Stand-in for the Baidu AR SDK's position (map.baidu.ar.utils.ArBDLocation).
package map.baidu.ar.utils;

/**
 * The device's position in Mercator metres: longitude holds x, latitude y.
 */
public class ArBDLocation {
    private double longitude;

    private double latitude;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
