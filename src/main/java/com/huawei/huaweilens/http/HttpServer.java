/*
 * Declares the remote calls as a Retrofit service interface whose implementation is generated at
 * runtime and whose replies arrive as RxJava Observables, with each HTTP request issued when its
 * Observable is subscribed. Every method takes its target through an @Url parameter, so callers
 * pass the endpoint address themselves instead of relying on a fixed relative path. Most calls
 * carry the caller's scene and appId as headers, and the paged GETs add startIndex or pageNum and
 * pageSize queries. The order, balance, recharge and model calls also pass Authorization and
 * Accept headers, and request bodies are serialized from the model objects by the converter
 * configured on the Retrofit instance.
 */
package com.huawei.huaweilens.http;

import com.huawei.ar.arscansdk.http.model.QueryToastResp;
import com.huawei.baselibrary.model.AppTokenResult;
import com.huawei.baselibrary.model.CacheRequestBody;
import com.huawei.baselibrary.model.CacheResult;
import com.huawei.baselibrary.model.CatalogInfo;
import com.huawei.baselibrary.model.ClassResult;
import com.huawei.baselibrary.model.CommonResponseBody;
import com.huawei.baselibrary.model.ConfigResult;
import com.huawei.baselibrary.model.CreateOrderBody;
import com.huawei.baselibrary.model.CreateOrderInfo;
import com.huawei.baselibrary.model.ImageIdentify2dBody;
import com.huawei.baselibrary.model.ImageIdentify2dResult;
import com.huawei.baselibrary.model.InquiryRequest;
import com.huawei.baselibrary.model.InquiryResponse;
import com.huawei.baselibrary.model.ModelBody;
import com.huawei.baselibrary.model.ModelURLInfo;
import com.huawei.baselibrary.model.NcpPlace;
import com.huawei.baselibrary.model.NcpPlaceDetail;
import com.huawei.baselibrary.model.NcpSwitchInfo;
import com.huawei.baselibrary.model.PostRequestBody;
import com.huawei.baselibrary.model.ProductInfo;
import com.huawei.baselibrary.model.PurchaseProductBody;
import com.huawei.baselibrary.model.PurchaseProductInfo;
import com.huawei.baselibrary.model.RechargeHistoryBody;
import com.huawei.baselibrary.model.RechargeProductInfo;
import com.huawei.baselibrary.model.RefreshBalanceRequest;
import com.huawei.baselibrary.model.RuleRequestBody;
import com.huawei.baselibrary.model.RuleResult;
import com.huawei.baselibrary.model.TagResult;
import com.huawei.baselibrary.model.ToolsResult;
import com.huawei.baselibrary.model.UpdateRechargeHistoryBody;
import com.huawei.baselibrary.model.UploadInfoBody;
import com.huawei.baselibrary.model.UploadResult;
import com.huawei.baselibrary.model.UrlResult;
import com.huawei.baselibrary.model.arscan.PostArscanClassResponse;
import com.huawei.baselibrary.model.arscan.PostBannerListResponse;
import com.huawei.baselibrary.model.arscan.QeuryArscanClassReq;
import com.huawei.baselibrary.model.arscan.QueryByLocation;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * http请求接口
 *
 */
public interface HttpServer {

    /**
     * Paged GET in which scene and appId both travel as headers, while location, startIndex and
     * pageSize go as query parameters. For example, location "x" with startNum 0 and pageSize 20
     * appends location=x&startIndex=0&pageSize=20 to the given url.
     */
    @GET
    Observable<ClassResult> policy(@Url String url, @Header("scene") String scene, @Header("appId") String appId,
                                   @Query("location") String location, @Query("startIndex") int startNum,
                                   @Query("pageSize") int pageSize);

    /**
     * Unlike policy, scene is sent as a query parameter rather than a header, next to startIndex,
     * pageSize and the config string, while appId stays a header. Retrofit writes the int paging
     * values in their decimal string form.
     */
    @GET
    Observable<ConfigResult> config(@Url String url, @Query("scene") String scene, @Header("appId") String appId,
                                    @Query("startIndex") int startNum, @Query("pageSize") int pageSize,
                                    @Query("config") String config);

    /**
     * Same paging shape as config, with scene as a query and appId as a header, but without a
     * config filter. The reply is converted to TagResult by the configured converter.
     */
    @GET
    Observable<TagResult> tags(@Url String url, @Query("scene") String scene, @Header("appId") String appId,
                               @Query("startIndex") int startNum, @Query("pageSize") int pageSize);

    /**
     * Posts the serialized PostRequestBody with scene and appId headers and hands back the
     * response converted to a String rather than a model object, so the caller has to parse the
     * payload itself.
     */
    @POST
    Observable<String> infoNew(@Url String url, @Header("scene") String scene, @Header("appId") String appId,
                               @Body PostRequestBody postRequestBody);

    /**
     * Posts a CacheRequestBody with scene and appId headers and maps the reply to CacheResult.
     */
    @POST
    Observable<CacheResult> cache(@Url String url, @Header("scene") String scene, @Header("appId") String appId,
                                  @Body CacheRequestBody postRequestBody);

    /**
     * One of the authenticated calls: besides scene and appId, it passes the caller's
     * Authorization and Accept values through as headers unchanged. The reply is the
     * CommonResponseBody envelope that refreshBalance also returns.
     */
    @POST
    Observable<CommonResponseBody> updateRechargeHistory(@Url String url, @Header("scene") String scene,
                                                         @Header("appId") String appId,
                                                         @Header("Authorization") String authorization,
                                                         @Header("Accept") String accept,
                                                         @Body UpdateRechargeHistoryBody postRequestBody);

    /**
     * Carries no scene or appId headers. The caller instead supplies an x-version header and a
     * Content-Type header, and Retrofit uses that Content-Type value as the declared media type of
     * the serialized ImageIdentify2dBody.
     */
    @POST
    Observable<ImageIdentify2dResult> imageIdentify2d(@Url String url, @Header("x-version") String xVersion,
                                                      @Header("Content-Type") String contentType,
                                                      @Body ImageIdentify2dBody postRequestBody);

    /**
     * Posts a RuleRequestBody with scene and appId headers and maps the reply to RuleResult.
     */
    @POST
    Observable<RuleResult> rule(@Url String url, @Header("scene") String scene, @Header("appId") String appId,
                                @Body RuleRequestBody requestBody);

    /**
     * PUT whose okhttp RequestBody is sent as given, bypassing the model converter, so the caller
     * decides its media type and bytes. Each entry of params is added as an extra request header
     * next to scene and appId, and the reply is left as an unparsed ResponseBody.
     */
    @PUT
    Observable<ResponseBody> uploadImage1New(@Body RequestBody body, @Header("scene") String scene,
                                          @Header("appId") String appId, @Url String url,
                                          @HeaderMap Map<String, String> params);

    /**
    * 获取上传图片url
    */
    @POST
    Observable<UploadResult> getUploadInfoNew(@Url String url, @Header("scene") String scene,
                                              @Header("appId") String appId,
                                              @Body UploadInfoBody body);

    /**
    * 获取免费模型下载的url
    */
    @GET
    Observable<ModelURLInfo> getFreeModelUrl(@Url String url, @Header("scene") String scene,
                                             @Header("appId") String appId,
                                             @Query("resourceId") String resourceId);

    /**
    * 获取模型下载的url
    */
    @POST
    Observable<ModelURLInfo> getModelUrl(@Url String url, @Header("appId") String appId,
                                         @Header("scene") String scene,
                                         @Header("Authorization") String authorization,
                                         @Header("Accept") String accept,
                                         @Body ModelBody body);

    /**
    * inquiry
    */
    @POST
    Observable<InquiryResponse> inquiry(@Url String url, @Header("scene") String scene, @Header("appId") String appId,
                                        @Body InquiryRequest postRequestBody,
                                        @Header("x-client-version") String clientVersion,
                                        @Header("x-prd-pkg-name") String prdPkgName,
                                        @Header("x-hag-trace-id") String hagTraceId,
                                        @Header("x-udid") String udid, @Header("x-uid") String uid,
                                        @Header("x-device-id") String deviceId);

    /**
    * NCP 地点列表
    */
    @GET
    Observable<List<NcpPlace>> getNCPInfos(@Url String url, @Query("access_key") String accessKey,
                                           @Query("spatial_reference") String spatialReference,
                                           @Query("lng") String longitude,
                                           @Query("lat") String latitude,
                                           @Query("radius") String radius);

    /**
    * NCP 地点信息
    */
    @GET
    Observable<NcpPlaceDetail> getNcpPlaceDetail(@Url String url, @Query("access_key") String accessKey,
                                                 @Query("spatial_reference") String spatialReference,
                                                 @Query("lng") String longitude,
                                                 @Query("lat") String latitude);

    /**
     * 获取NCP开关信息
     *
     * @param url       请求的url
     * @param scene     请求scene
     * @param appId     应用标识
     * @return          响应
     */
    @POST
    Observable<NcpSwitchInfo> getNcpSwitchInfo(@Url String url, @Header(value = "scene") String scene,
                                               @Header(value = "appId") String appId);

    /**
     * GET with no query or body, only the url plus the appId and scene headers. Here appId comes
     * before scene in the argument list, so callers must pass them in that order.
     */
    @GET
    Observable<UrlResult> getUrlForPrivacy(@Url String url, @Header("appId") String appId,
                                           @Header("scene") String scene);

    /**
     * Same header-only GET shape as getUrlForPrivacy, again with appId before scene in the
     * arguments. The reply is mapped to ToolsResult.
     */
    @GET
    Observable<ToolsResult> getListFromApplications(@Url String url, @Header("appId") String appId,
                                                    @Header("scene") String scene);

    /**
     *    AR工具箱商品列表接口调用
     */
    @GET
    Observable<ProductInfo> getProductList(@Url String url, @Header("scene") String scene,
                                           @Header("appId") String appId,
                                           @Query("catalog") String catalog,
                                           @Query("pageSize") int pageSize);

    /**
     *    AR工具箱商品详情接口调用
     */
    @GET
    Observable<ProductInfo> getProductDetail(@Url String url, @Header("scene") String scene,
                                             @Header("appId") String appId,
                                             @Query("productId") String productId);


    /**
     *    获取应用市场Token的接口
     */
    @POST
    Observable<AppTokenResult> getAppToken(@Url String url, @Body RequestBody body);

    /**
     * Paged GET whose first paging argument is sent under the name pageNum, not the startIndex
     * name that policy, config and tags use, so startNum must hold the value this endpoint expects
     * for pageNum. appId precedes scene in the arguments.
     */
    @GET
    Observable<QueryToastResp> queryToast(@Url String url, @Header("appId") String appId, @Header("scene") String scene,
                                          @Query("pageNum") int startNum, @Query("pageSize") int pageSize);


    /**
     * Authenticated order creation: it sends scene and appId plus the caller-supplied
     * Authorization and Accept header values. The CreateOrderBody is serialized as the request
     * body, and the reply is mapped to CreateOrderInfo.
     */
    @POST
    Observable<CreateOrderInfo> createOrder(@Url String url, @Header("scene") String scene,
                                            @Header("appId") String appId,
                                            @Header("Authorization") String authorization,
                                            @Header("Accept") String accept,
                                            @Body CreateOrderBody postRequestBody);

    /**
     * 获取充值记录
     * @param url 请求的url
     * @param scene 请求场景标识
     * @param appId 应用标识
     * @param authorization 鉴权头
     * @param accept 接受类型
     * @param body 充值记录请求体
     * @return 充值记录
     */
    @POST
    Observable<RechargeProductInfo> getRechargeHistory(@Url String url, @Header("scene") String scene,
                                                       @Header("appId") String appId,
                                                       @Header("Authorization") String authorization,
                                                       @Header("Accept") String accept,
                                                       @Body RechargeHistoryBody body);

    /**
     * 获取套餐商品列表
     * @param url 请求的url
     * @param scene 请求场景标识
     * @param appId 应用标识
     * @param authorization 鉴权头
     * @param accept 接受类型
     * @param body 套餐商品请求体
     * @return 套餐商品列表
     */
    @POST
    Observable<PurchaseProductInfo> getPurchaseProductList(@Url String url, @Header("scene") String scene,
                                                           @Header("appId") String appId,
                                                           @Header("Authorization") String authorization,
                                                           @Header("Accept") String accept,
                                                           @Body PurchaseProductBody body);

    /**
     * 刷新余额
     * @param url 请求的url
     * @param body refreshBalanceRequest
     * @param scene 请求场景标识
     * @param appId 应用标识
     * @param authorization 鉴权信息
     * @param contentType 请求体格式
     * @param accept 接收类型
     * @return 通用响应
     */
    @POST
    Observable<CommonResponseBody> refreshBalance(@Url String url, @Body RefreshBalanceRequest body,
                                                  @Header("scene") String scene, @Header("appId") String appId,
                                                  @Header("Authorization") String authorization,
                                                  @Header("Content-Type") String contentType,
                                                  @Header("Accept") String accept);

    /**
     * 获取目录列表
     */
    @GET
    Observable<CatalogInfo> getCatalogs(@Url String url, @Header("scene") String scene,
                                        @Header("appId") String appId,
                                        @Query("pageSize") int pageSize);

    /**
     * 玩机小贴士内容
     */
    @POST
    Observable<PostArscanClassResponse> postArScanClass(@Url String url, @Header("appId") String appId,
                                                        @Header("scene") String scene, @Header("Authorization") String authorization,
                                                        @Body QeuryArscanClassReq queryArscanClassReq);

    /**
     * 定位广告
     */
    @POST
    Observable<PostBannerListResponse> postBannerList(@Url String url, @Header("appId") String appId,
                                                      @Header("scene") String scene, @Header("Authorization") String authorization,
                                                      @Body QueryByLocation queryByLocation);
}
