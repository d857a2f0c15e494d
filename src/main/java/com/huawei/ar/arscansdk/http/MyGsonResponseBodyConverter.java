/*
 * Turns a response body into the requested type. Any envelope whose retCode is not "0" is rejected
 * with an ApiException.
 */
package com.huawei.ar.arscansdk.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.huawei.ar.arscansdk.utils.CloseUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class MyGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson mGson;
    private final TypeAdapter<T> adapter;

    public MyGsonResponseBodyConverter(Gson mGson, TypeAdapter<T> adapter) {
        this.mGson = mGson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The body stream can be read only once, so it is kept as a string and parsed twice: first
        // into the raw Response envelope, then by the target adapter.
        String result = value.string();
        Response response = mGson.fromJson(result, Response.class);
        if (!response.isOk()) {
            value.close();
            // For example, retCode "1001" with retMsg "bad sign" throws ApiException(1001, "bad
            // sign") instead of returning data.
            int code = Integer.parseInt(response.retCode);
            throw new ApiException(code, response.retMsg);
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(result.getBytes(UTF_8));
        InputStreamReader isr = new InputStreamReader(bais, UTF_8);
        JsonReader jsonReader = mGson.newJsonReader(isr);
        try {
            // The finally block closes the response body and the readers on both success and
            // adapter failure.
            return adapter.read(jsonReader);
        } finally {
            value.close();
            CloseUtils.close(jsonReader);
            CloseUtils.close(isr);
            CloseUtils.close(bais);
        }
    }
}
