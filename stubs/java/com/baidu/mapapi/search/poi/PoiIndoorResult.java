// Stand-in for the Baidu search SDK's indoor answer (com.baidu.mapapi.search.poi.PoiIndoorResult).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Indoor search answer; no indoor search is made here.
 */
public class PoiIndoorResult extends SearchResult {
}
