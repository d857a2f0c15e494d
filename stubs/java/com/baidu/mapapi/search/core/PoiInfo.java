// Stand-in for the Baidu search SDK's POI (com.baidu.mapapi.search.core.PoiInfo).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * A POI found by a search; its position is in degrees.
 */
public class PoiInfo {
    public String name;

    public String uid;

    public String address;

    public String city;

    public LatLng location;

    private PoiDetailInfo poiDetailInfo;

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    /** @return the rating and comment count, or null when the search scope was basic */
    public PoiDetailInfo getPoiDetailInfo() {
        return poiDetailInfo;
    }

    public void setPoiDetailInfo(PoiDetailInfo poiDetailInfo) {
        this.poiDetailInfo = poiDetailInfo;
    }
}
