package com.huawei.huaweilens.http.publicmanager;

import com.huawei.baselibrary.http.BaseHttpManager;
import com.huawei.huaweilens.http.Api;
import com.huawei.huaweilens.http.HttpServer;
import com.huawei.huaweilens.manager.CacheManager;

/**
 * http 请求管理
 *
 */
public class MyHttpManager {

    /* http 请求初始化*/
    public static final BaseHttpManager HTTP_MSNSGER = BaseHttpManager.getInstance(Api.getBaseHttpAddress(), CacheManager.getInstance().context);

    /* 实体处理初始化*/
    public static final HttpServer MY_HTTP_SERVER = HTTP_MSNSGER.initHttpService(HttpServer.class);
}
