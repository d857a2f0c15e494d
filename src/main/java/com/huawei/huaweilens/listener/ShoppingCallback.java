/*
 * Item click callback plus a feedback click that passes a show URL and analysis data.
 */
package com.huawei.huaweilens.listener;

import android.view.View;

public interface ShoppingCallback<T> {

    void onItemClick(View view, int position, T item);

    void feedbackClick(String show_url, String analysis_data);
}
