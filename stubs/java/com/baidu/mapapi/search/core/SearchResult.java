// Stand-in for the Baidu search SDK's result base (com.baidu.mapapi.search.core.SearchResult).
package com.baidu.mapapi.search.core;

/**
 * A search answer and its error state.
 */
public class SearchResult {
    /** The error state of an answer. */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
