// Stand-in for the Baidu search SDK's detail options (com.baidu.mapapi.search.poi.PoiDetailSearchOption).
package com.baidu.mapapi.search.poi;

/**
 * Which POI a detail search asks for.
 */
public class PoiDetailSearchOption {
    String uid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.uid = uid;
        return this;
    }
}
