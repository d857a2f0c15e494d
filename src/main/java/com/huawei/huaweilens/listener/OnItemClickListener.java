/*
 * Generic item click callback carrying the view, its position and the typed item.
 */
package com.huawei.huaweilens.listener;

import android.view.View;

/**
 * @description item 单击事件
 */

public interface OnItemClickListener<T> {

    void onItemClick(View view, int position, T item);

}
