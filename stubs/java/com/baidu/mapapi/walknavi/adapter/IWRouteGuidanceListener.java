// Stand-in for the Baidu walk-navigation SDK's listener (com.baidu.mapapi.walknavi.adapter.IWRouteGuidanceListener).
package com.baidu.mapapi.walknavi.adapter;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.baidu.mapapi.walknavi.model.RouteGuideKind;

/**
 * Told the guidance along a walking route.
 */
public interface IWRouteGuidanceListener {
    void onIndoorEnd(Message msg);

    void onFinalEnd(Message msg);

    void onRouteGuideIconUpdate(Drawable icon);

    void onRouteGuideKind(RouteGuideKind kind);

    void onRoadGuideTextUpdate(CharSequence charSequence, CharSequence charSequence1);

    void onRemainDistanceUpdate(CharSequence charSequence);

    void onRemainTimeUpdate(CharSequence charSequence);

    void onGpsStatusChange(CharSequence charSequence, Drawable icon);

    void onRouteFarAway(CharSequence charSequence, Drawable icon);

    void onRoutePlanYawing(CharSequence charSequence, Drawable icon);

    void onReRouteComplete();

    void onArriveDest();

    void onVibrate();
}
