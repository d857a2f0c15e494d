// Stand-in for the Baidu AR SDK's POI holder (map.baidu.ar.model.PoiInfoImpl).
package map.baidu.ar.model;

import java.util.Locale;

import map.baidu.ar.exception.LocationGetFailException;
import map.baidu.ar.init.ArSdkManager;
import map.baidu.ar.utils.ArBDLocation;
import map.baidu.ar.utils.CoordinateConverter;
import map.baidu.ar.utils.Point;

/**
 * Holds a POI and measures its distance from the device, whose position the SDK asks of the
 * host's {@link map.baidu.ar.init.MKGeneralListener}.
 */
public class PoiInfoImpl {
    private static final double EARTH_RADIUS = 6371008.8;

    private ArPoiInfo poiInfo;

    public ArPoiInfo getPoiInfo() {
        return poiInfo;
    }

    public void setPoiInfo(ArPoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    /**
     * Great-circle distance in metres from the device to the POI.
     *
     * @throws LocationGetFailException when the device's position is not known
     */
    public double getDistance() throws LocationGetFailException {
        ArBDLocation here = ArSdkManager.listener == null ? null : ArSdkManager.listener.onGetBDLocation();
        if (here == null) {
            throw new LocationGetFailException("location of the device is unknown");
        }
        if (poiInfo == null || poiInfo.location == null) {
            throw new LocationGetFailException("location of the poi is unknown");
        }
        Point ll = CoordinateConverter.convertMC2LLp(here.getLongitude(), here.getLatitude());
        double lat1 = Math.toRadians(ll.y);
        double lat2 = Math.toRadians(poiInfo.location.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(poiInfo.location.longitude - ll.x);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The distance as "120m" or "1.2km"; empty when it cannot be measured. */
    public String getDistanceText() {
        try {
            double distance = getDistance();
            if (distance >= 1000) {
                return String.format(Locale.ENGLISH, "%.1fkm", distance / 1000);
            }
            return String.format(Locale.ENGLISH, "%dm", Math.round(distance));
        } catch (LocationGetFailException e) {
            return "";
        }
    }
}
