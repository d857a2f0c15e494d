// Stand-in for the Baidu AR SDK's coordinate converter (map.baidu.ar.utils.CoordinateConverter).
package map.baidu.ar.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts between Mercator metres ("bd09") and latitude/longitude in degrees, on a sphere of the
 * earth's equatorial radius.
 */
public class CoordinateConverter {
    /** Earth's equatorial radius in metres. */
    public static final double EARTH_RADIUS = 6378137.0;

    /** The largest latitude the projection keeps finite. */
    private static final double MAX_LATITUDE = 85.05112878;

    /**
     * Mercator metres to degrees.
     *
     * @return x = longitude, y = latitude
     */
    public static Point convertMC2LLp(double x, double y) {
        double lng = Math.toDegrees(x / EARTH_RADIUS);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
        return new Point(lng, lat);
    }

    /**
     * Degrees to Mercator metres.
     *
     * @return map with keys "x" (east) and "y" (north)
     */
    public static Map<String, Double> convertLL2MC(double lng, double lat) {
        double clamped = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat));
        Map<String, Double> result = new HashMap<>();
        result.put("x", EARTH_RADIUS * Math.toRadians(lng));
        result.put("y", EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2)));
        return result;
    }
}
