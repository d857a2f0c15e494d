// Stand-in for the Baidu AR SDK's POI (map.baidu.ar.model.ArPoiInfo).
package map.baidu.ar.model;

/**
 * A POI shown over the camera.
 */
public class ArPoiInfo {
    public String name;

    public String uid;

    public String city;

    public String address;

    public String phoneNum;

    /** Position in degrees. */
    public ArLatLng location;
}
