// Stand-in for the Baidu search SDK's sort order (com.baidu.mapapi.search.poi.PoiSortType).
package com.baidu.mapapi.search.poi;

/**
 * Order of nearby-search results.
 */
public enum PoiSortType {
    /** In the order of the POI data. */
    comprehensive,
    distance_from_near_to_far
}
