/*
 * Builds one shared HTTP service when the class loads. httpManager must stay declared first, since
 * mHttpServer is built from it.
 */
package com.huawei.huaweilens.http;

import com.huawei.baselibrary.http.okHttpManager;

public class HttpManager {
    public static final okHttpManager httpManager = okHttpManager.getInstance(Api.BASE_HTTP_ADDRESS);

    public static final HttpServer mHttpServer = httpManager.initHttpService(HttpServer.class);
}
