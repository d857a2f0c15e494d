// Stand-in for the Baidu walk-navigation SDK's listener (com.baidu.mapapi.walknavi.adapter.IWEngineInitListener).
package com.baidu.mapapi.walknavi.adapter;

/**
 * Told whether the navigation engine started.
 */
public interface IWEngineInitListener {
    void engineInitSuccess();

    void engineInitFail();
}
