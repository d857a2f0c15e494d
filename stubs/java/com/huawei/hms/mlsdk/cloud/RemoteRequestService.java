// Stand-in for the ML SDK's Retrofit interface of the ML cloud's image services.
package com.huawei.hms.mlsdk.cloud;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Posts a JSON body to a path of the service.
 */
public interface RemoteRequestService {
    @POST
    Call<String> detect(@Url String path, @HeaderMap Map<String, String> headers, @Body String body);
}
