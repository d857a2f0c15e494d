// Stand-in for the Baidu walk-navigation SDK's manoeuvre kind (com.baidu.mapapi.walknavi.model.RouteGuideKind).
package com.baidu.mapapi.walknavi.model;

/**
 * The manoeuvre of the next guidance step; a straight route only goes straight on.
 */
public enum RouteGuideKind {
    NEAR_FRONT
}
