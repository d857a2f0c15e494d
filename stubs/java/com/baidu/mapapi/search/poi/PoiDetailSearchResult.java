// Stand-in for the Baidu search SDK's newer detail answer (com.baidu.mapapi.search.poi.PoiDetailSearchResult).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Detail answer of the newer form; this stand-in answers with {@link PoiDetailResult}.
 */
public class PoiDetailSearchResult extends SearchResult {
}
