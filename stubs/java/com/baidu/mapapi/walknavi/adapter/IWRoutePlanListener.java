// Stand-in for the Baidu walk-navigation SDK's listener (com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener).
package com.baidu.mapapi.walknavi.adapter;

import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;

/**
 * Told how planning a walking route went.
 */
public interface IWRoutePlanListener {
    void onRoutePlanStart();

    void onRoutePlanSuccess();

    void onRoutePlanFail(WalkRoutePlanError error);
}
