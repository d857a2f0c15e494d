package com.huawei.huaweilens.model;

/**
 * State of the garbage-classification data cache loaded from the server for the chosen city.
 */
public enum CacheStatus {
    UNKNOW,
    LOADING,
    FINISH,
    NET_ERROR
}
