/*
 * Declares the Retrofit endpoints for the lens business service. Each call is a GET that returns
 * an RxJava Observable of its response model and sends a scene header, which lets one endpoint
 * serve several scene variants.
 */
package com.huawei.ar.arscansdk.http.interfaces;

import com.huawei.ar.arscansdk.http.model.ImageDbInfoResp;
import com.huawei.ar.arscansdk.http.model.QueryToastResp;
import com.huawei.ar.arscansdk.http.model.ResMappinginfoResp;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Only the interface is declared here; Retrofit builds the proxy that performs the requests.
 */
public interface ARPromotion {

    /**
     * 查询数据校验包
     */
    @GET("/lens/v1/business/image/db")
    Observable<ImageDbInfoResp> getImagedb(@Header("scene") String scene);

    /**
     * 查询资源获取地址.
     *
     * @param materialName 目标名
     */
    @GET("/lens/v1/business/resource/mapping/info")
    Observable<ResMappinginfoResp> getMappingInfo(@Header("scene") String scene, @Query("materialName") String materialName);

    /**
     * 分页查询提示语信息
     *
     * @param pageNum  翻页参数
     * @param pageSize 翻页大小
     */
    @GET("/lens/v1/business/toast")
    Observable<QueryToastResp> queryToast(@Header("scene") String scene, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);
}
