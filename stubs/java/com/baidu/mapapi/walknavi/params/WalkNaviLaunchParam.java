// Stand-in for the Baidu walk-navigation SDK's route request (com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam).
package com.baidu.mapapi.walknavi.params;

/**
 * Start, end and mode of a walking route to plan.
 */
public class WalkNaviLaunchParam {
    WalkRouteNodeInfo startNodeInfo;

    WalkRouteNodeInfo endNodeInfo;

    int extraNaviMode;

    public WalkNaviLaunchParam startNodeInfo(WalkRouteNodeInfo startNodeInfo) {
        this.startNodeInfo = startNodeInfo;
        return this;
    }

    public WalkNaviLaunchParam endNodeInfo(WalkRouteNodeInfo endNodeInfo) {
        this.endNodeInfo = endNodeInfo;
        return this;
    }

    /** @param mode 1 normal, 2 AR */
    public WalkNaviLaunchParam extraNaviMode(int mode) {
        this.extraNaviMode = mode;
        return this;
    }

    public WalkRouteNodeInfo getStartNodeInfo() {
        return startNodeInfo;
    }

    public WalkRouteNodeInfo getEndNodeInfo() {
        return endNodeInfo;
    }

    public int getExtraNaviMode() {
        return extraNaviMode;
    }
}
