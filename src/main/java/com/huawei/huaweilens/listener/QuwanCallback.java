/*
 * Callback for balance refresh success with the current count, balance refresh failure,
 * recommendation data and the loaded catalog list.
 */
package com.huawei.huaweilens.listener;

import com.huawei.baselibrary.model.CatalogInfo;

import java.util.List;

/**
 * @description 推荐弹框
 */

public interface QuwanCallback {

    void refreshBalanceSuccess(int currentCount);

    void refreshBalanceFailed();

    void setRecommendData();

    void getCatalogsSuccess(List<CatalogInfo.Catalog> catalogs);

}
