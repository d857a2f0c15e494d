/*
 * Single callback asking the implementer to load more data.
 */
package com.huawei.huaweilens.listener;

public interface OnLoadMoreInterface {

    void loadMore();

}
