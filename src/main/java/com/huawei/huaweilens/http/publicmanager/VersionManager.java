/*
 * Asks a remote service whether a newer app version exists and downloads the package file,
 * reporting both through caller-supplied callbacks. checkAppVersionForUrl builds a query from the
 * installed version code and sends it with the device identifier. It passes the reply or the error
 * to the callback and ends each path with onFinish. downloadApk checks the network first, then
 * relays download events as start, progress, success or failure.
 */
package com.huawei.huaweilens.http.publicmanager;

import a.b.a.b.a_2;
import a.b.d.d;

import com.huawei.baselibrary.Utils.LogUtil;
import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.huaweilens.http.FileDownloadCallback;
import com.huawei.huaweilens.http.FileDownloadManager;
import com.huawei.huaweilens.http.HttpManager;
import com.huawei.huaweilens.http.HttpRequestCallback;
import com.huawei.huaweilens.http.model.FileDownloadInfo;
import com.huawei.huaweilens.http.model.FileDownloadProgress;
import com.huawei.huaweilens.http.model.ResponseBody;
import com.huawei.huaweilens.http.publicmodel.VersinEntity;
import com.huawei.huaweilens.utils.DeviceUtil;
import com.huawei.huaweilens.utils.SysUtil;

public class VersionManager {
    public static void checkAppVersionForUrl(final HttpRequestCallback<VersinEntity> callback) {
        // The installed app's version code is appended as the versionNum query value.
        String url = "https://203.0.113.10:18082/dev/gw/system-service/version/upgrade?appCode=YOUR_APP_CODE&versionNum=" + SysUtil.getAppVersionCode(
                FoundEnvironment.getApplication()
        );

        HttpManager.mHttpServer
                .checkVisionForUrl(url,
                                   DeviceUtil.getImei()
                )
                .b(a.b.i.a_2.a())
                .a(a_2.a()).a(
                new d<ResponseBody<VersinEntity>>() {
                    @Override
                    public void accept( ResponseBody<VersinEntity> data ) {
                        LogUtil.i( data.getResultCode() + "data.isSuccess():" + data.isSuccess());
                        // When the success flag is set, the content goes to onSuccess. Otherwise
                        // the code, message and content all go to onFailure, and onFinish runs
                        // after either branch.
                        if ( data.isSuccess() ) {
                            callback.onSuccess( data.getContent() );
                        } else {
                            callback.onFailure( data.getResultCode(),
                                                data.getResultMessage(),
                                                data.getContent()
                            );
                        }
                        callback.onFinish();
                    }
                },
                new d<Throwable>() {
                    @Override
                    public void accept( Throwable throwable ) {
                        // Errors reach onError only when a callback was given, and onFinish
                        // follows it so the caller also sees a finish on this path.
                        if ( null != callback ) {
                            callback.onError( throwable );
                            callback.onFinish();
                        }
                    }
                }
        );
    }

    public static void downloadApk(FileDownloadInfo info, final FileDownloadCallback callback ) {
        // Without a network the download never starts and only onFailure is reported, so onStart
        // does not fire in that case.
        if ( !SysUtil.isNetAvailable() ) {
            callback.onFailure();
            return;
        }
        callback.onStart();
        FileDownloadManager.downloadFile( info,new FileDownloadManager.DownloadCallBack() {
            @Override
            public void onError(Throwable e) {
                callback.onFailure();
            }

            @Override
            public void onSuccess(FileDownloadProgress progress) {
                // Each report is either the finished file or an interim progress value; a finished
                // report does not also send onProgress.
                if ( progress.isFinished() ) {
                    callback.onSuccess( progress.getFile() );
                } else {
                    callback.onProgress( progress.getProgress() );
                }
            }
        }, false);
    }
}
