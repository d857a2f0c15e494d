// Stand-in for the Baidu walk-navigation SDK's route node (com.baidu.mapapi.walknavi.params.WalkRouteNodeInfo).
package com.baidu.mapapi.walknavi.params;

import com.baidu.mapapi.model.LatLng;

/**
 * A start or end of a walking route, in degrees.
 */
public class WalkRouteNodeInfo {
    private LatLng location;

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }
}
