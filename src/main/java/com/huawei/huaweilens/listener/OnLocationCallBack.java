/*
 * Single callback invoked when location succeeds.
 */
package com.huawei.huaweilens.listener;

/**
 * 定位是否成功的回调
 */

public interface OnLocationCallBack {

    void onLocationSuccess();

}
