package com.huawei.huaweilens.http.callback;

/**
 * upload file callback
 *
 * @param <T> result class
 */
public class UploadFileCallback<T> extends HttpRequestCallback<T> {

    /**
     * Does nothing by default. Upload callers needing the result override this or the overload
     * with contentType.
     */
    @Override
    public void onSuccess(Object result, Object extraObject) {
    }

    /**
     * The upload's success, with the uploaded file's path in contentType; hands on to the
     * two-argument form unless overridden.
     */
    public void onSuccess(Object result, String contentType, Object extraObject) {
        onSuccess(result, contentType);
    }
}
