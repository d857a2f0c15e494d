// Stand-in for the Baidu walk-navigation SDK's speech hook (com.baidu.mapapi.walknavi.adapter.IWTTSPlayer).
package com.baidu.mapapi.walknavi.adapter;

/**
 * Speaks the guidance texts for the navigation.
 */
public interface IWTTSPlayer {
    /**
     * @param text what to say
     * @param preempt true when it should cut off what is being said
     * @return 0 when accepted
     */
    int playTTSText(String text, boolean preempt);
}
