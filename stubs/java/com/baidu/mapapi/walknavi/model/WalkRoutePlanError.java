// Stand-in for the Baidu walk-navigation SDK's error (com.baidu.mapapi.walknavi.model.WalkRoutePlanError).
package com.baidu.mapapi.walknavi.model;

/**
 * Why a walking route could not be planned.
 */
public enum WalkRoutePlanError {
    /** The engine was not started, or start or end is missing. */
    PARAM_ERROR,
    DISTANCE_LESS_THAN_30M,
    DISTANCE_MORE_THAN_50KM
}
