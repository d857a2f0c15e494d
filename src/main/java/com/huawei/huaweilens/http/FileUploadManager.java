/*
 * Uploads one file as a multipart part named file through HttpManager.mHttpServer, then turns the
 * server's ResponseBody into HttpRequestCallback calls. A success calls onSuccess with the
 * returned content, a failure calls onError with the result message, and onFinish follows both.
 * uploadFile receives a raw string and parses it itself, while uploadFileNew receives a typed
 * ResponseBody<FileEntity> and reports its DfsWebPath.
 */
package com.huawei.huaweilens.http;

import a.b.a.b.a_2;
import a.b.d.d;

import android.annotation.SuppressLint;

import com.a.a.e;
import com.huawei.huaweilens.http.model.ResponseBody;
import com.huawei.huaweilens.http.publicmodel.FileEntity;

import java.io.File;

import okhttp3.ab;
import okhttp3.v;
import okhttp3.w;

public class FileUploadManager {

    @SuppressLint("CheckResult")
    public static void uploadFile(File file, HttpRequestCallback<String> callback) {
        // The file and the multipart/form-data type string go to ab.a, and the result becomes a
        // part called file carrying the file's own name.
        ab requestBody = ab.a(v.b("multipart/form-data"), file);
        w.b_2 body = w.b_2.a("file", file.getName(), requestBody);
        HttpManager.mHttpServer.uploadFile(body)
                .b(a.b.i.a_2.a())
                .a(a_2.a())
                .a(new d<String>() {
                    @Override
                    public void accept(String response) {
                        e gson = new e();
                        // The response string is parsed into a ResponseBody before its success
                        // flag is read.
                        ResponseBody responseBody = gson.a(response, ResponseBody.class);
                        if (responseBody.isSuccess()) {
                            callback.onSuccess((String) responseBody.getContent());
                        } else {
                            callback.onError(new Exception(responseBody.getResultMessage()));
                        }
                        // onFinish follows either outcome, after onSuccess or onError.
                        callback.onFinish();
                    }
                }, new d<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Checks for a null callback and catches anything a callback throws, so an
                        // exception inside onError or onFinish is only logged.
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                                callback.onFinish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public static void uploadFileNew(File file, HttpRequestCallback<String> callback) {
        ab requestBody = ab.a(v.b("multipart/form-data"), file);
        w.b_2 body = w.b_2.a("file", file.getName(), requestBody);
        HttpManager.mHttpServer.uploadFileNew(body)
                .b(a.b.i.a_2.a())
                .a(a_2.a())
                .a(new d<com.huawei.huaweilens.http.model.ResponseBody<FileEntity>>() {
                    @Override
                    public void accept(com.huawei.huaweilens.http.model.ResponseBody<FileEntity> responseBody) {
                        if (responseBody.isSuccess()) {
                            // Only the DfsWebPath of the returned FileEntity is passed on.
                            callback.onSuccess(responseBody.getContent().getDfsWebPath());
                        } else {
                            callback.onError(new Exception(responseBody.getResultMessage()));
                        }
                        callback.onFinish();
                    }
                }, new d<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        try {
                            if (callback != null) {
                                callback.onError(throwable);
                                callback.onFinish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
