/*
 * Item click callback that carries only the position.
 */
package com.huawei.huaweilens.listener;

public interface OnRecyclerItemClickListener {

    void onItemClick(int position);

}
