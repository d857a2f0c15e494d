// Stand-in for the Baidu AR SDK's position (map.baidu.ar.model.ArLatLng).
package map.baidu.ar.model;

/**
 * A position: latitude and longitude in degrees.
 */
public class ArLatLng {
    public double latitude;

    public double longitude;

    public ArLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
