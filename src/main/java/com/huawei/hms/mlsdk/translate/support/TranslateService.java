/*
 * Retrofit interface for one POST to a full URL given per call, with caller-supplied headers and a
 * string body; the response is read as a String.
 */
package com.huawei.hms.mlsdk.translate.support;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/*
 * 描述: 翻译服务API接口
 */
public interface TranslateService {
    @POST
    Call<String> post(@Url String url, @HeaderMap Map<String, String> headers, @Body String body);
}
