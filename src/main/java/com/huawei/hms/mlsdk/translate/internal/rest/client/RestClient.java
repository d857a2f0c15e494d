/*
 * Wraps one built Retrofit instance so callers get service interface implementations without
 * touching Retrofit directly.
 */
package com.huawei.hms.mlsdk.translate.internal.rest.client;

import retrofit2.Retrofit;

/*
 * 描述: REST客户端将特定方法的调用传递到retrofit对象
 *
 */
public class RestClient {

    private Retrofit retrofit;

    public RestClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

}
