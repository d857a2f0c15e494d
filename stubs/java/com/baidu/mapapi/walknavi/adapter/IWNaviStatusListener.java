// Stand-in for the Baidu walk-navigation SDK's listener (com.baidu.mapapi.walknavi.adapter.IWNaviStatusListener).
package com.baidu.mapapi.walknavi.adapter;

import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener;

/**
 * Told when the user asks for another navigation mode, and when navigation ends.
 */
public interface IWNaviStatusListener {
    /** @param mode 1 normal, 2 AR */
    void onWalkNaviModeChange(int mode, WalkNaviModeSwitchListener listener);

    void onNaviExit();
}
