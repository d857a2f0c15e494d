package com.huawei.huaweilens.customview.banner.callback;

import android.view.View;

/**
 * Fills a banner page's view with its data.
 *
 * @param <V> the page view
 * @param <T> the data of one page
 */
public interface BindViewCallBack<V extends View, T> {
    void bindView(V view, T data, int position);
}
