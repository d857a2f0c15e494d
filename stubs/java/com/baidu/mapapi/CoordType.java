// Stand-in for the Baidu map SDK's coordinate type (com.baidu.mapapi.CoordType).
package com.baidu.mapapi;

/**
 * The coordinate system the map SDK takes and answers in.
 */
public enum CoordType {
    BD09LL
}
