/*
 * Wraps the app's HTTP calls as static methods that each read an endpoint from properties, build
 * headers and a body, and hand the request to the shared MY_HTTP_SERVER service. Each request runs
 * on the RxJava IO scheduler, and its result is delivered on the Android main thread to an
 * HttpRequestCallback. Most methods route failures to ErrorConsumer, which calls onError and then
 * onFinish. The success paths differ: some call onSuccess followed by onFinish, some call only
 * onSuccess, and some skip a null result. Some methods also write to the shared CacheManager
 * singleton (the city list and map, and the rule list), and several read its access token or map
 * center before sending.
 */
package com.huawei.huaweilens.http.publicmanager;

import static com.huawei.huaweilens.http.publicmanager.MyHttpManager.MY_HTTP_SERVER;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.huawei.ar.arscansdk.http.model.QueryToastResp;
import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.common.SettingInfo;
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
import com.huawei.baselibrary.model.ImageInfo;
import com.huawei.baselibrary.model.InquiryModel;
import com.huawei.baselibrary.model.InquiryRequest;
import com.huawei.baselibrary.model.InquiryResponse;
import com.huawei.baselibrary.model.Location;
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
import com.huawei.baselibrary.model.RuleList;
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
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.http.Api;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.callback.UploadFileCallback;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.PropertiesUtil;
import com.huawei.huaweilens.utils.SysUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import map.baidu.ar.utils.CoordinateConverter;
import map.baidu.ar.utils.Point;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
* @Description: 公共管理方法
**/
public class PublicManager {

    // 场景常量
    public static final String SCENE_SCAN = "airlens";
    public static final String SCENE_IMAGE_NORMAL = "airlens-normal";
    public static final String SCENE_IMAGE_NORMAL_END = "normal_preview.jpg";
    public static final String SCENE_IMAGE_BIG_NORMAL = "big_normal_preview.jpg";
    public static final String SCENE_IMAGE_SCAN = "airlens-scan";
    public static final String SCENE_IMAGE_SCAN_END = "scan_preview.jpg";
    public static final String SCENE_GARBAGE = "GarbageClassification";
    public static final String SCENE_GARBAGE_END = "grabage_preview.jpg";
    public static final String SCENE_AR_MODEL = "armodel-1.6.300";
    public static final String SCENE_AIRLENS_CONFIG_MODEL = "airlensconfig";
    public static final String CONFIG_ONE = "locationlist";
    /**
     * The JPEG media type string that uploadFileFromMap parses as the content type of the raw
     * image request body.
     */
    public static final String MULTIPART_FORM_DATA = "image/jpeg; charset=utf-8";
    /**
     * Used as the page size by config, getSupportCityList, policy and tags; getProductList passes
     * its own literal 200 instead of this constant.
     */
    public static final int PAGE_SIZE = 200;

    public static final String API_KEY_TEST = "YOUR_API_KEY_TEST";
    /**
     * getApiKeyString appends this key after "Bearer " to build the authorization value sent by
     * postArScanClass and postBannerList.
     */
    public static final String API_KEY_OFFICIAL = "YOUR_API_KEY_OFFICIAL";

    // NCP请求的radius参数值
    public static final String ACTUAL_NCP_RADAR_RADIUS = "5000";

    // 坐标系类型
    public static final String SPATIAL_REFERENCE = "bd09";

    // NCP请求密钥
    public static final String NCP_ACCESSKEY = "YOUR_NCP_ACCESS_KEY";

    /**
     * @Description: 请求获取现有城市列表
     **/
    public static void config(final HttpRequestCallback<String> callback) {
        // When the device is offline, no request is made, and onFinish is called so that the
        // caller can end its waiting state.
        if (!SysUtil.isNetAvailable()) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        // The configured URL is used as given, while rule and cache put the scan base address in
        // front of their path.
        String configUrl = PropertiesUtil.getValue("CONFIG_URL");
        // Requests page 0 of the CONFIG_ONE config item under the garbage scene, with up to
        // PAGE_SIZE entries.
        MY_HTTP_SERVER.config(configUrl, SCENE_GARBAGE, FoundEnvironment.getAppId(),
                0, PAGE_SIZE,
                CONFIG_ONE).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<ConfigResult>() {
                    @Override
                    public void accept(ConfigResult data) {
                        // An empty config list leaves the cached cities as they were and calls
                        // neither onSuccess nor onFinish.
                        if (!data.getConfigList().isEmpty()) {
                            //清空城市列表,清空城市Map
                            CacheManager.getInstance().cityList.clear();
                            CacheManager.getInstance().cityMaps.clear();
                            CacheManager.getInstance().cityList.addAll(data.getConfigList());
                            List<ConfigResult.ConfigList> tempList = data.getConfigList();
                            // The map is keyed by getItem, so a duplicate key keeps the last
                            // entry. For example, items "a", "b", "a" give a list of three and a
                            // map of two, where "a" points to the third entry.
                            for (ConfigResult.ConfigList configList : tempList) {
                                CacheManager.getInstance().cityMaps.put(configList.getItem(), configList);
                            }
                            if (callback != null) {
                                callback.onFinish();
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Logging is wrapped so that a failure while reading the message cannot
                        // stop onFinish below from running.
                        try {
                            LogUtil.e(throwable.getMessage());
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                        }
                        // On this error path only onFinish is called; onError is not.
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                });
    }

    /**
     * Sends the same request as config but passes the raw result to the caller without touching
     * CacheManager and without calling onFinish. The lint suppression covers the discarded
     * Disposable.
     */
    @SuppressLint("CheckResult")
    public static void getSupportCityList(final HttpRequestCallback<ConfigResult> callback) {
        String configUrl = PropertiesUtil.getValue("CONFIG_URL");
        MY_HTTP_SERVER.config(configUrl, SCENE_GARBAGE, FoundEnvironment.getAppId(),
                0, PAGE_SIZE,
                CONFIG_ONE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (callback != null) {
                        callback.onSuccess(data, null);
                    }
                }, throwable -> {
                    if (callback != null) {
                        callback.onError(throwable);
                    }
                });
    }

    /**
     * @param cityString
     * @param page
     * @param callback
     * @Description: 获取分类政策
     **/
    public static void policy(String cityString, int page, final HttpRequestCallback<ClassResult> callback) {
        // Fetches one page, PAGE_SIZE long, of classification policy for the given city under the
        // garbage scene.
        String policyUrl = PropertiesUtil.getValue("POLICY_URL");
        MY_HTTP_SERVER.policy(policyUrl, SCENE_GARBAGE, FoundEnvironment.getAppId(),
                cityString, page, PAGE_SIZE).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<ClassResult>() {
                    @Override
                    public void accept(ClassResult data) throws Exception {
                        // onSuccess runs before onFinish, so a caller can use the data before it
                        // tears down its loading state.
                        if (callback != null) {
                            callback.onSuccess(data, null);
                            callback.onFinish();
                        }
                    }
                }, new ErrorConsumer(callback));
    }

    /**
     * @param page
     * @param callback
     * @Description: 获取标签列表
     **/
    public static void tags(int page, final HttpRequestCallback<TagResult> callback) {
        // Fetches one page of tags, PAGE_SIZE long, under the garbage scene, with the same success
        // and error handling as policy.
        String tagsUrl = PropertiesUtil.getValue("TAG_URL");
        MY_HTTP_SERVER.tags(tagsUrl, SCENE_GARBAGE, FoundEnvironment.getAppId(), page,
                PAGE_SIZE).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<TagResult>() {
                    @Override
                    public void accept(TagResult data) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(data, null);
                            callback.onFinish();
                        }
                    }
                }, new ErrorConsumer(callback));
    }

    /**
     * @Description: Rule请求获取匹配内容
     **/
    public static void rule(String resultUrl, final HttpRequestCallback<RuleResult> callback) {
        // The full URL is the scan base address, a slash, and the RULE_URL property. The body
        // wraps the resultUrl that is to be matched.
        String ruleUrl = PropertiesUtil.getValue("RULE_URL");
        RuleRequestBody data = new RuleRequestBody(resultUrl);
        MY_HTTP_SERVER.rule(Api.getScanBaseAddress() + "/" + ruleUrl, SCENE_SCAN,
                FoundEnvironment.getAppId(), data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RuleResult>() {
                    @Override
                    public void accept(RuleResult data) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(data, null);
                            callback.onFinish();
                        }
                    }
                }, new ErrorConsumer(callback));
    }

    /**
     * @Description: 缓存数据 包含正则和关键字匹配
     **/
    public static void cache(String cacheUrl, final HttpRequestCallback<String> callback) {
        // Sends an empty CacheRequestBody to the scan base address followed by "/" and cacheUrl.
        CacheRequestBody data = new CacheRequestBody();
        MY_HTTP_SERVER.cache(Api.getScanBaseAddress() + "/" + cacheUrl, SCENE_SCAN,
                FoundEnvironment.getAppId(), data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<CacheResult>() {
                    // The success path only updates and logs CacheManager's rules and never calls
                    // the callback; the callback is reached only through ErrorConsumer when the
                    // request fails.
                    @Override
                    public void accept(CacheResult data) throws Exception {
                        // After the add, the whole list is read back from CacheManager, so each
                        // rule it then holds gets logged, not only the ones in this response.
                        CacheManager.getInstance().addRuleList(data.getRuleList());
                        List<RuleList> ruleList = CacheManager.getInstance().getRuleList();
                        for (RuleList rule : ruleList) {
                            if (rule.getMatchType() == 0) {
                                LogUtil.i(rule.getSchema() + "://" + rule.getHost() + rule.getPath());
                            } else if (rule.getMatchType() == 1) {
                                LogUtil.i(rule.getMatchedStr());
                            } else if (rule.getMatchType() == 2) {
                                LogUtil.i(rule.getMatchedStr());
                            }
                        }
                    }
                }, new ErrorConsumer(callback));
    }

    /**
     * @Description: 上传图片元信息
     **/
    public static void getUploadInfo(String getUploadInfoUrl, String scene, String fileName,
                                     final HttpRequestCallback<UploadResult> callback) {
        // When the setting is off, the request is refused with onFailure, passing the scene as the
        // second argument, and then onFinish.
        if (!SettingInfo.getInstance().isCheckSecleted()) {
            if (callback != null) {
                callback.onFailure("", scene, null);
                callback.onFinish();
            }
            return;
        }
        LogUtil.e("上传图片元信息:" + fileName);
        File file = new File(fileName);
        // A missing file is reported through onFailure and onFinish before any hashing is
        // attempted.
        if (!file.exists()) {
            if (callback != null) {
                callback.onFailure("", "找不到文件", null);
                callback.onFinish();
            }
            return;
        }
        // An empty MD5 is reported through onError alone, without onFinish, unlike the other early
        // exits here.
        String md5 = FileUtil.getFileMD5(file);
        if (TextUtils.isEmpty(md5)) {
            if (callback != null) {
                callback.onError(new Throwable("String is null"));
            }
            return;
        }
        String sha256 = FileUtil.getFileSha256(file);
        // The size is the byte length written as a decimal string, so a 2048-byte file sends
        // "2048".
        String size = file.length() + "";
        // The MD5 is trimmed before it is sent; the SHA-256 string is sent as returned.
        UploadInfoBody data = new UploadInfoBody(md5.trim(), sha256, size);
        MY_HTTP_SERVER.getUploadInfoNew(getUploadInfoUrl, scene, FoundEnvironment.getAppId(), data)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<UploadResult>() {
                    @Override
                    public void accept(UploadResult data) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(data, null);
                            callback.onFinish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A callback that throws is logged here, so the exception does not leave
                        // the subscriber.
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                                callback.onFinish();
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                        }
                    }
                });
    }

    /**
     * @Description: 上传图片文件
     **/
    @SuppressLint("CheckResult")
    public static void uploadFileFromMap(final String fileName, final String url,
                                         final ImageInfo data, final UploadFileCallback<Object> callback) {
        // When the setting is off, the method returns without sending anything and without calling
        // the callback.
        if (!SettingInfo.getInstance().isCheckSecleted()) {
            return;
        }
        File file = new File(fileName);
        // The file is streamed as the raw request body with the JPEG media type. Nothing here
        // checks that the file exists.
        RequestBody image = RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file);
        // The second argument is the url parameter, and the ImageInfo's own URL and header values
        // are passed through as further arguments.
        MY_HTTP_SERVER.uploadImage1New(image, url, FoundEnvironment.getAppId(),
                data.getUrl(), data.getHeaders()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object data) throws Exception {
                        if (callback != null) {
                            // On success the file name is handed to the upload callback, which
                            // deletes the uploaded file, and onFinish is not called. The error
                            // path calls both onError and onFinish.
                            callback.onSuccess(data, fileName, null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                                callback.onFinish();
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                        }
                    }
                });
    }

    /**
     * @Description: 上报图片信息
     **/
    public static void info(String deviceID, String appVersion,
                            String imageID, String location, String scene, final HttpRequestCallback<String> callback) {
        // The URL is read before the setting check, and when the setting is off, the method
        // returns without calling the callback.
        String infoUrl = PropertiesUtil.getValue("INFO_NEW_URL");
        if (!SettingInfo.getInstance().isCheckSecleted()) {
            return;
        }
        // The constructor order is deviceID, appVersion, imageID, location; postInquiryResult
        // fills the same slots differently.
        PostRequestBody data = new PostRequestBody(deviceID, appVersion, imageID, location);
        MY_HTTP_SERVER.infoNew(infoUrl, scene, FoundEnvironment.getAppId(), data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(response, null);
                            callback.onFinish();
                        }
                    }
                }, new ErrorConsumer(callback));
    }

    /**
     * Collects the headers that both inquiry overloads share into an InquiryModel, from the app
     * environment, stored settings and device identifiers.
     */
    private static InquiryModel inquiryHead(Context context) {
        InquiryModel inquiryModel = new InquiryModel();
        String CONFIG_ONET = PropertiesUtil.getValue("INQUIRY_URL");
        String scene = SCENE_SCAN;

        String appId = FoundEnvironment.getAppId();
        String apkUuid = SettingInfo.getInstance().getUserUuid();
        String udid = SysUtil.getUDID(context);
        String appPackage = FoundEnvironment.getPackageName();

        // Joins the package name and the version name with an underscore, for example
        // "com.example.app" and "1.0" give "com.example.app_1.0".
        String appVersion = FoundEnvironment.getPackageName()
                + "_" + FoundEnvironment.versionName();
        String hagTraceId = "";
        // The trace id is set only when hashing the udid gives a non-null result. It is the first
        // 32 characters of the raw udid, a dash and the current time in milliseconds, for example
        // the 32 characters followed by "-1700000000000".
        if (SysUtil.getStringSha256(udid) != null) {
            hagTraceId = udid.substring(0, 32)
                    + "-" + System.currentTimeMillis();
        }
        // uid is sent as an empty string.
        String uid = "";
        // The hashed udid is the deviceId header, and the inquiry overloads also copy it into the
        // request body.
        String deviceId = SysUtil.getStringSha256(udid);

        inquiryModel.setUrl(CONFIG_ONET);
        inquiryModel.setScene(scene);
        inquiryModel.setAppId(appId);
        inquiryModel.setApkUuid(apkUuid);
        inquiryModel.setAppVersion(appVersion);
        inquiryModel.setAppPackage(appPackage);
        inquiryModel.setHagTraceId(hagTraceId);
        inquiryModel.setUdid(udid);
        inquiryModel.setUid(uid);
        inquiryModel.setDeviceId(deviceId);
        return inquiryModel;
    }

    /**
     * Sends the inquiry with each InquiryModel field as a separate argument. The argument order
     * must match the MY_HTTP_SERVER.inquiry signature, because several of them are plain strings
     * that the compiler cannot tell apart.
     */
    private static void inquiryCallBack(InquiryModel inquiryModel, InquiryRequest requestBody,
                                        final HttpRequestCallback<InquiryResponse> callback) {
        MY_HTTP_SERVER.inquiry(inquiryModel.getUrl(),
                inquiryModel.getScene(),
                inquiryModel.getAppId(),
                requestBody,
                inquiryModel.getAppVersion(),
                inquiryModel.getAppPackage(),
                inquiryModel.getHagTraceId(),
                inquiryModel.getUdid(),
                inquiryModel.getUid(),
                inquiryModel.getDeviceId()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<InquiryResponse>() {
            @Override
            public void accept(InquiryResponse response) throws Exception {
                if (callback != null) {
                    callback.onSuccess(response, null);
                    callback.onFinish();
                }
            }
        }, new ErrorConsumer(callback));
    }

    /**
     * Builds fresh headers for each call, so the trace id timestamp changes on every request.
     */
    public static void inquiry(Context context, String key, String category,
                               String requestID, String sid,
                               HttpRequestCallback<InquiryResponse> callback) {
        InquiryModel inquiryModel = inquiryHead(context);
        InquiryRequest requestBody = new InquiryRequest(key, category,
                inquiryModel.getDeviceId(), requestID, sid);
        inquiryCallBack(inquiryModel, requestBody, callback);
    }

    /**
     * Does the same as the overload above but also puts the given Location into the request body.
     */
    public static void inquiry(Context context, Location location, String key, String category,
                               String requestID, String sid,
                               HttpRequestCallback<InquiryResponse> callback) {
        InquiryModel inquiryModel = inquiryHead(context);
        InquiryRequest requestBody = new InquiryRequest(location, key, category,
                inquiryModel.getDeviceId(), requestID, sid);
        inquiryCallBack(inquiryModel, requestBody, callback);
    }

    /**
     * The URL is the order base address with the property path appended. A literal 200 is sent as
     * the page size for the given serviceAbility.
     */
    public static void getProductList(String serviceAbility, HttpRequestCallback<ProductInfo> callback) {
        String getProductBase = PropertiesUtil.getValue("GETPRODUCTLIST_URL");
        String getProductUrl = Api.getOrderBaseAddress() + getProductBase;
        MY_HTTP_SERVER.getProductList(getProductUrl, SCENE_AR_MODEL, "YOUR_APP_ID",
                serviceAbility, 200).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(productInfo -> {
            // A null result calls neither onSuccess nor onFinish, so the caller gets no finish
            // signal in that case.
            if (callback != null && productInfo != null) {
                callback.onSuccess(productInfo, null);
                callback.onFinish();
            }
        }, new ErrorConsumer(callback));
    }

    /**
     * Unlike getProductList, the result is passed on even when it is null, and it is typed only as
     * Object.
     */
    public static void getProductDetail(String productId, final HttpRequestCallback<Object> callback) {
        String getProductDetailBase = PropertiesUtil.getValue("GETPRODUCTDETAIL_URL");
        String getProductDetailUrl = Api.getOrderBaseAddress() + getProductDetailBase;
        MY_HTTP_SERVER.getProductDetail(getProductDetailUrl, SCENE_AR_MODEL, "YOUR_APP_ID",
                productId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object productInfo) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(productInfo, null);
                            callback.onFinish();
                        }
                    }
                }, new ErrorConsumer(callback));
    }

    /**
     * Fetches catalogs for the given currency code from the order base address, skipping a null
     * result.
     */
    public static void getCatalogs(int currency, HttpRequestCallback<CatalogInfo> callback) {
        String getCatalogBase = PropertiesUtil.getValue("GETCATALOGS_URL");
        String getCalalogUrl = Api.getOrderBaseAddress() + getCatalogBase;
        MY_HTTP_SERVER.getCatalogs(getCalalogUrl, SCENE_AR_MODEL, "YOUR_APP_ID",
                currency).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(catalogInfo -> {
            if (callback != null && catalogInfo != null) {
                callback.onSuccess(catalogInfo, null);
                callback.onFinish();
            }
        }, new ErrorConsumer(callback));
    }

    /**
     * The URL comes from the property alone, without the order base address. Authorization is
     * "Bearer " followed by the access token that CacheManager holds at the time of the call.
     */
    public static void getModelURL(ModelBody modelBody, final HttpRequestCallback<ModelURLInfo> callback) {
        String getModelURLBase = PropertiesUtil.getValue("GETMODEL_URL");
        String getModelURLUrl = getModelURLBase;
        MY_HTTP_SERVER.getModelUrl(getModelURLUrl,
                "YOUR_APP_ID", SCENE_AR_MODEL, "Bearer "
                        + CacheManager.getInstance().getAccessToken(), "application/json", modelBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<ModelURLInfo>() {
                    @Override
                    public void accept(ModelURLInfo modelURLInfo) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(modelURLInfo, null);
                            callback.onFinish();
                        }
                    }
                }, new ErrorConsumer(callback));
    }

    /**
     * Asks for a free model's URL by model id, with no authorization header, from a URL read
     * directly from properties.
     */
    public static void getFreeModelURL(String modelID, final HttpRequestCallback<ModelURLInfo> callback) {
        String getModelURLBase = PropertiesUtil.getValue("GETFREEMODEL_URL");
        String getModelURLUrl = getModelURLBase;
        MY_HTTP_SERVER.getFreeModelUrl(getModelURLUrl, SCENE_AR_MODEL,
                "YOUR_APP_ID", modelID).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<ModelURLInfo>() {
                    @Override
                    public void accept(ModelURLInfo modelURLInfo) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(modelURLInfo, null);
                            callback.onFinish();
                        }
                    }
                }, new ErrorConsumer(callback));
    }

    /**
     * Sends the request with the bearer token and passes "application/json" for two header
     * arguments. A null response body skips the callback.
     */
    public static void refreshBalance(RefreshBalanceRequest request,
                                      final HttpRequestCallback<CommonResponseBody> callback) {
        String refreshBalanceBase = PropertiesUtil.getValue("REFRESHBALANCE_URL");
        String refreshBalanceUrl = Api.getOrderBaseAddress() + refreshBalanceBase;
        String authorization = "Bearer " + CacheManager.getInstance()
                .getAccessToken();
        MY_HTTP_SERVER.refreshBalance(refreshBalanceUrl, request,
                SCENE_AR_MODEL, "YOUR_APP_ID", authorization,
                "application/json", "application/json")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(commonResponseBody -> {
            if (callback != null && commonResponseBody != null) {
                callback.onSuccess(commonResponseBody, null);
                callback.onFinish();
            }
        }, new ErrorConsumer(callback));
    }

    /**
     * Creates an order at the order base address, authorized with the cached access token.
     */
    public static void createOrder(CreateOrderBody createOrderBody, final HttpRequestCallback<CreateOrderInfo> callback) {
        String createOrderBuilder = PropertiesUtil.getValue("CREATEORDER_URL");
        String createOrderUrl = Api.getOrderBaseAddress() + createOrderBuilder;
        MY_HTTP_SERVER.createOrder(createOrderUrl,
                SCENE_AR_MODEL, "YOUR_APP_ID",
                "Bearer " + CacheManager.getInstance().getAccessToken(), "application/json", createOrderBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<CreateOrderInfo>() {
                    @Override
                    public void accept(CreateOrderInfo purchaseProductInfo) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(purchaseProductInfo, null);
                            callback.onFinish();
                        }
                    }
                }, new ErrorConsumer(callback));
    }

    /**
     * Fetches purchased products with the cached token. A null result skips both onSuccess and
     * onFinish.
     */
    public static void getPurchaseProductList(PurchaseProductBody purchaseProductBody, final HttpRequestCallback<PurchaseProductInfo> callback) {
        String getPurchaseProductListBase = PropertiesUtil.getValue("GETPURCHASEPRODUCTLIST_URL");
        String getPurchaseProductListUrl = Api.getOrderBaseAddress() + getPurchaseProductListBase;
        MY_HTTP_SERVER.getPurchaseProductList(getPurchaseProductListUrl,
                SCENE_AR_MODEL, "YOUR_APP_ID",
                "Bearer " + CacheManager.getInstance().getAccessToken(),
                "application/json", purchaseProductBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(purchaseProductInfo -> {
            if (callback != null && purchaseProductInfo != null) {
                callback.onSuccess(purchaseProductInfo, null);
                callback.onFinish();
            }
        }, new ErrorConsumer(callback));
    }

    /**
     * The body is built by createRechargeHistoryBody, so each call carries a new random device id
     * together with the given paging token.
     */
    public static void getRechargeHistory(String continuationToken, int pageSize, HttpRequestCallback<RechargeProductInfo> callback) {

        String getRechargeHistoryBase = PropertiesUtil.getValue("GETRECHARGEHISTORY_URL");
        String getRechargeHistoryUrl = Api.getOrderBaseAddress() + getRechargeHistoryBase;
        RechargeHistoryBody body = createRechargeHistoryBody(continuationToken, pageSize);
        MY_HTTP_SERVER.getRechargeHistory(getRechargeHistoryUrl,
                SCENE_AR_MODEL, "YOUR_APP_ID",
                "Bearer " + CacheManager.getInstance().getAccessToken(),
                "application/json", body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<RechargeProductInfo>() {
                    @Override
                    public void accept(RechargeProductInfo rechargeProductInfo) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(rechargeProductInfo, null);
                            callback.onFinish();
                        }
                    }
                }, new ErrorConsumer(callback));
    }

    /**
     * Posts an update to the recharge history with the cached token. A null response body skips
     * the callback.
     */
    public static void updateRechargeHistory(UpdateRechargeHistoryBody updateRechargeHistoryBody, final HttpRequestCallback<CommonResponseBody> callback) {
        String updateRechargeHistoryBase = PropertiesUtil.getValue("UPDATERECHARGEHISTORY_URL");
        String updateRechargeHistoryUrl = Api.getOrderBaseAddress() + updateRechargeHistoryBase;
        MY_HTTP_SERVER.updateRechargeHistory(updateRechargeHistoryUrl,
                SCENE_AR_MODEL,
                "YOUR_APP_ID",
                "Bearer " + CacheManager.getInstance().getAccessToken(),
                "application/json", updateRechargeHistoryBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CommonResponseBody>() {
            @Override
            public void accept(CommonResponseBody commonResponseBody) throws Exception {
                if (callback != null && commonResponseBody != null) {
                    callback.onSuccess(commonResponseBody, null);
                    callback.onFinish();
                }
            }
        }, new ErrorConsumer(callback));
    }

    /**
     * Looks up places near the map center that CacheManager stores, within ACTUAL_NCP_RADAR_RADIUS
     * of it.
     */
    public static void getNCPInfos(final HttpRequestCallback<List<NcpPlace>> callback) {
        String url = PropertiesUtil.getValue("GET_NEARBYNCPINFO_URL");
        LatLng latLng = CacheManager.getInstance().center;
        // Without a stored center, the method returns with no request and no callback.
        if (latLng == null) {
            return;
        }
        // The converted Point's y becomes the latitude and its x the longitude, and these are what
        // is sent, not the stored values.
        Point converMC2LLp = CoordinateConverter.convertMC2LLp(latLng.longitude, latLng.latitude);
        latLng = new LatLng(converMC2LLp.y, converMC2LLp.x);
        // The English locale keeps a dot as the decimal separator on any device. Six decimals are
        // used, so 116.4 becomes "116.400000".
        String longitude = String.format(Locale.ENGLISH, "%.6f", latLng.longitude);
        String latitude = String.format(Locale.ENGLISH, "%.6f", latLng.latitude);
        MY_HTTP_SERVER.getNCPInfos(url, NCP_ACCESSKEY, SPATIAL_REFERENCE, longitude, latitude,
                ACTUAL_NCP_RADAR_RADIUS).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(place -> {
            // Only onSuccess is called on success, and a null list skips it; errors still go
            // through ErrorConsumer.
            if (callback != null && place != null) {
                callback.onSuccess(place, null);
            }
        }, new ErrorConsumer(callback));

    }


    /**
     * Reads the switch info from the URL property under the airlens config scene; a null result is
     * not delivered.
     */
    public static void getNcpSwitchInfo(final HttpRequestCallback<NcpSwitchInfo> callback) {
        String url = PropertiesUtil.getValue("GET_NCPSWITCH_URL");
        MY_HTTP_SERVER.getNcpSwitchInfo(url, SCENE_AIRLENS_CONFIG_MODEL, "YOUR_APP_ID").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(info -> {
            if (callback != null && info != null) {
                callback.onSuccess(info, null);
            }
        }, new ErrorConsumer(callback));
    }


    /**
     * Uses the same center conversion and formatting as getNCPInfos but sends no radius.
     */
    public static void getNcpPlaceDetail(final HttpRequestCallback<NcpPlaceDetail> callback) {
        String url = PropertiesUtil.getValue("GET_NEARBYNCPDETAIL_URL");
        LatLng latLng = CacheManager.getInstance().center;
        if (latLng == null) {
            return;
        }
        Point converMC2LLp = CoordinateConverter.convertMC2LLp(latLng.longitude, latLng.latitude);
        latLng = new LatLng(converMC2LLp.y, converMC2LLp.x);
        String longitude = String.format(Locale.ENGLISH, "%.6f", latLng.longitude);
        String latitude = String.format(Locale.ENGLISH, "%.6f", latLng.latitude);
        MY_HTTP_SERVER.getNcpPlaceDetail(url, NCP_ACCESSKEY, SPATIAL_REFERENCE, longitude, latitude).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(place -> {
            // Unlike getNCPInfos, the result is passed to onSuccess even when it is null.
            if (callback != null) {
                callback.onSuccess(place, null);
            }
        }, new ErrorConsumer(callback));
    }

    /**
     * @Description: 搜索二卡内容
     */
    public static void imageIdentify2d(ImageIdentify2dBody requestBody, final HttpRequestCallback<ImageIdentify2dResult> callback,
                                       Object obj) {
        // The URL is read with getValueFromEnv rather than getValue, and a fixed version string is
        // sent with the JSON content type.
        String CONTENT_TYPE = "application/json";
        String url = PropertiesUtil.getValueFromEnv("IMAGE_IDENTIFY_2D_APP_URL");
        MY_HTTP_SERVER.imageIdentify2d(url, "and_airlens_1.9.0.302", CONTENT_TYPE, requestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> {
                    if (callback != null) {
                        // The caller's obj is handed back as the second onSuccess argument, so the
                        // caller can match the reply to its request.
                        callback.onSuccess(p, obj);
                    }
                }, new ErrorConsumer(callback));
    }

    /**
     * @Description: 获取AppToken
     */
    public static Disposable getAppToken(RequestBody requestBody,
                                         final HttpRequestCallback<AppTokenResult> callback,
                                         Object obj) {
        // This is the only method here that returns its Disposable, so a caller can cancel a token
        // request that is still in flight.
        String url = PropertiesUtil.getValueFromEnv("GET_APP_TOKEN_URL");
        return MY_HTTP_SERVER.getAppToken(url, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> {
                    if (callback != null) {
                        callback.onSuccess(p, obj);
                    }
                }, new ErrorConsumer(callback));
    }

    /**
     * @Description: 获取用户协议URL
     */
    public static void getUrlForPrivacy(String userId, final HttpRequestCallback<UrlResult> callback, Object obj) {
        // Fetches the agreement URL for the user id, passing the caller's obj back with the
        // result; a null result is not delivered.
        String url = PropertiesUtil.getValue("privacy_URL");
        MY_HTTP_SERVER.getUrlForPrivacy(url, "YOUR_APP_ID", userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(toolsResultResponse -> {
            if (callback != null && toolsResultResponse != null) {
                callback.onSuccess(toolsResultResponse, obj);
            }
        }, new ErrorConsumer(callback));
    }

    /**
     * @Description: 获取工具列表
     */
    public static void getToolsList(String toolsParam, final HttpRequestCallback<ToolsResult> callback) {
        // Fetches the tool list for toolsParam. A null result is dropped, and no onFinish follows
        // success.
        String url = PropertiesUtil.getValue("GET_TOOLS_CONTENT_URL");
        MY_HTTP_SERVER.getListFromApplications(url, "YOUR_APP_ID", toolsParam).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(toolsResultResponse -> {
            if (callback != null && toolsResultResponse != null) {
                callback.onSuccess(toolsResultResponse, null);
            }
        }, new ErrorConsumer(callback));
    }

    /**
     * @description: 执行arScan上报.
     */
    public static void postArScanClass(QeuryArscanClassReq request,
                                       HttpRequestCallback<PostArscanClassResponse> callback) {
        // Posts the class report under the "arscan" scene, authorized with the bearer string from
        // getApiKeyString.
        String url = PropertiesUtil.getValue("POST_AR_SCAN_CLASS_URL");
        String apiKey = getApiKeyString();
        MY_HTTP_SERVER.postArScanClass(url, FoundEnvironment.getAppId(),
                "arscan", apiKey, request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (callback != null && result != null) {
                        callback.onSuccess(result, null);
                    }
                }, new ErrorConsumer(callback));
    }

    /**
     * @description: 拼接Bearer鉴权串.
     */
    private static String getApiKeyString() {
        // Builds "Bearer " followed by API_KEY_OFFICIAL, with one space between them.
        StringBuilder apiKey = new StringBuilder();
        apiKey.append("Bearer ");
        apiKey.append(API_KEY_OFFICIAL);
        return apiKey.toString();
    }

    /**
     * @param queryByLocation 方法调用时传入的上报参数
     * @description: 请求Banner列表
     */
    public static void postBannerList(QueryByLocation queryByLocation,
                                      HttpRequestCallback<PostBannerListResponse> callback) {
        // Uses the same scene and bearer string as postArScanClass, for the banner list at the
        // location given.
        String url = PropertiesUtil.getValue("POST_BANNER_LIST_URL");
        String apiKey = PublicManager.getApiKeyString();
        MY_HTTP_SERVER.postBannerList(url, FoundEnvironment.getAppId(),
                "arscan", apiKey, queryByLocation)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (callback != null && result != null) {
                        callback.onSuccess(result, null);
                    }
                }, new ErrorConsumer(callback));

    }

    /**
     * @Description: 大图收集
     **/
    public static void postInquiryResult(String deviceID, String appVersion,
                                         String imageID, final HttpRequestCallback<String> callback) {
        // When the setting is off, the method returns without sending anything and without calling
        // the callback. Otherwise it posts under the SCENE_IMAGE_NORMAL scene.
        String infoUrl = PropertiesUtil.getValue("INFO_NEW_URL");
        if (!SettingInfo.getInstance().isCheckSecleted()) {
            return;
        }
        // The imageID slot is sent empty, and the caller's imageID goes into the fourth
        // constructor argument, which info fills with a location.
        PostRequestBody data = new PostRequestBody(deviceID, appVersion, "", imageID);
        MY_HTTP_SERVER.infoNew(infoUrl, SCENE_IMAGE_NORMAL, FoundEnvironment.getAppId(), data)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (callback != null && result != null) {
                        callback.onSuccess(result, null);
                    }
                }, new ErrorConsumer(callback));
    }

    /**
     * @Description: 查询Banner提示信息
     **/
    public static void queryToast(int pageIndex, int pageSize,
                                  HttpRequestCallback<QueryToastResp> callback) {
        // Queries one page of banner toast entries using two fixed scene strings; a null response
        // is not delivered.
        String CONFIG_URL_WEN = PropertiesUtil.getValue("GET_BANNER_TOAST");
        MY_HTTP_SERVER.queryToast(CONFIG_URL_WEN, "arscansdk-arpromotion", "arpromotion-airlens"
                , pageIndex, pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (callback != null && resp != null) {
                        callback.onSuccess(resp, null);
                    }
                }, new ErrorConsumer(callback));
    }

    /**
     * Builds the recharge history query. Device type, package and EMUI version come from the
     * environment, and a random UUID is used as the device id.
     */
    public static RechargeHistoryBody createRechargeHistoryBody(String continuationToken, int pageSize) {
        RechargeHistoryBody body = new RechargeHistoryBody();
        // A new UUID is created on each call, so no two requests carry the same device id.
        body.setDeviceId(UUID.randomUUID().toString());
        body.setDeviceType(BaseUtils.getBRAND());
        body.setPackageName(FoundEnvironment.getPackageName());
        body.setEmuiVer(BaseUtils.getEMUIVersion());
        // Both null and an empty token become null, which is how the first page is asked for; any
        // other token is sent unchanged.
        if (TextUtils.isEmpty(continuationToken)) {
            body.setContinuationToken(null);
        } else {
            body.setContinuationToken(continuationToken);
        }
        // The timestamp and site id are sent as empty strings, and the model is the fixed value
        // "armodel".
        body.setTs("");
        body.setModel("armodel");
        body.setSiteId("");
        body.setPageSize(pageSize);
        body.setOrderStatus(2);
        return body;
    }

    /**
     * Shared error handler for most requests: it logs the throwable's message and then calls
     * onError followed by onFinish.
     */
    static class ErrorConsumer<T> implements Consumer<Throwable> {
        HttpRequestCallback<T> callback;

        ErrorConsumer(HttpRequestCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            // The try covers both logging and the callback, so an exception from either one is
            // logged instead of escaping the RxJava error consumer.
            try {
                LogUtil.e(throwable.getMessage());
                if (callback != null) {
                    callback.onError(throwable);
                    callback.onFinish();
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

}
