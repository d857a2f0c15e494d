// Stand-in for the Baidu walk-navigation SDK's mode-switch callback (com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener).
package com.baidu.platform.comapi.walknavi;

/**
 * Told whether a switch of navigation mode took place.
 */
public interface WalkNaviModeSwitchListener {
    void onSuccess();

    void onFail();
}
