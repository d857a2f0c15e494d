/*
 * Downloads one file over HttpURLConnection on an RxJava io thread and reports progress to a
 * DownloadCallBack, either on that worker thread or, when asked, on the Android main thread.
 * downloadFile wraps downFile in an Observable, and downFile sends a GET carrying the client
 * headers from addHeader. It streams a 200 response into a .temp file while emitting percentage
 * events, then renames the file to its final name and emits a completed event carrying it. Any
 * failure ends the stream through onError, which is forwarded to the callback.
 */
package com.huawei.huaweilens.http.publicmanager;

import android.annotation.SuppressLint;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.FileDownloadInfo;
import com.huawei.baselibrary.model.FileDownloadProgress;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * http 下载使用
 *
 */
@SuppressLint("CheckResult")
public class FileDownloadManager {
    /**
     * 下载文件
     *
     * @param downloadCallBack 回调
     * @param isMainThread         true , 主线程执行 ，false 为子线程执行
     */
    public static void downloadFile(final FileDownloadInfo fileDownloadInfo,
                                    final DownloadCallBack downloadCallBack, boolean isMainThread) {
        // No work happens until the subscribe call below, and subscribeOn then moves both the
        // connection and the file writes off the calling thread.
        Observable<FileDownloadProgress> observable = Observable.create(new ObservableOnSubscribe<FileDownloadProgress>() {
            @Override
            public void subscribe(ObservableEmitter<FileDownloadProgress> e) throws Exception {
                try {
                    downFile(fileDownloadInfo, e);
                    // Reached only after downFile returns normally, which is after the completed
                    // event with the renamed file has been emitted.
                    e.onComplete();
                } catch (Exception ex) {
                    // Covers non-200 codes, temp-file creation and rename failures and I/O errors
                    // alike, and the callback receives each of them through onError.
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io());

        // Without this, onSuccess and onError run on the io worker thread, so callers that touch
        // views must pass true.
        if (isMainThread) {
            observable = observable.observeOn(AndroidSchedulers.mainThread());
        }

        // A null callback does not stop the download from running; its events are simply dropped.
        observable.subscribe(new Consumer<FileDownloadProgress>() {
            @Override
            public void accept(FileDownloadProgress fileDownloadProgress) throws Exception {
                if (downloadCallBack != null) {
                    downloadCallBack.onSuccess(fileDownloadProgress);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (downloadCallBack != null) {
                    downloadCallBack.onError(throwable);
                }
            }
        });
    }

    private static void downFile(FileDownloadInfo fileDownloadInfo, ObservableEmitter<FileDownloadProgress> subscriber) throws Exception {
        URL url = new URL(fileDownloadInfo.getDownloadUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        // Connecting and reading each time out after 10 000 ms, and a timeout surfaces as an
        // exception through onError.
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        /*头部添加一些必要信息*/
        addHeader(connection);
        connection.setUseCaches(false);
        // All request properties are set before connect() because HttpURLConnection refuses new
        // ones once the connection is made.
        connection.connect();
        int responseCode = connection.getResponseCode();
        LogUtil.i("responseCode: " + responseCode);
        // Only a 200 response is written to disk; any other code is logged and reported as an error.
        if (responseCode == 200) {
            BufferedSource bufferedSource = Okio.buffer(Okio.source(connection.getInputStream()));

            // Data is written to fileName.temp in savePath first, so the final name appears only
            // after a full write followed by a rename.
            File resultFile = new File(fileDownloadInfo.getSavePath(), fileDownloadInfo.getFileName() + ".temp");
            // An existing temp file is reused; Okio.sink opens it without append, so any earlier
            // content is overwritten.
            if (!resultFile.exists()) {
                boolean issuccess = resultFile.createNewFile();
                LogUtil.i("issuccess: " + issuccess);

                if (!issuccess) {
                    bufferedSource.close();
                    throw new IOException("create temp file failed");
                }
            }

            BufferedSink bufferedSink = Okio.buffer(Okio.sink(resultFile));

            // Reads at most 1 MiB per chunk, and one progress event is emitted for each read.
            byte[] localbyte = new byte[1024 * 1024];
            int bytesRead;
            long sum = 0;

            // getContentLength returns -1 when the server sends no length, in which case the size
            // recorded in fileDownloadInfo becomes the divisor for the percentage.
            long instanceLength = connection.getContentLength();
            if (instanceLength <= 0) {
                instanceLength = fileDownloadInfo.getFileSize();
            }

            try {
                while ((bytesRead = bufferedSource.read(localbyte)) != -1) {
                    bufferedSink.write(localbyte, 0, bytesRead);
                    sum += bytesRead;
                    // The percentage is computed in long before the int cast, so large byte counts
                    // do not overflow. For example, 524 288 of 2 097 152 bytes gives 52 428 800 /
                    // 2 097 152 = 25.
                    subscriber.onNext(
                            new FileDownloadProgress( false, (int) (sum * 100 / instanceLength), null));
                }
                bufferedSink.flush();
            } finally {
                // Both streams are closed even if a read or write throws, and that exception still
                // propagates to onError.
                bufferedSource.close();
                bufferedSink.close();
            }

            File resFile = new File(fileDownloadInfo.getSavePath(), fileDownloadInfo.getFileName());
            // Only a successful rename produces the done event, which carries progress 100 and the
            // final File.
            if (resultFile.renameTo(resFile)) {
                subscriber.onNext(
                        new FileDownloadProgress( true, 100, resFile));
            } else {
                throw new RuntimeException("下载失败");
            }
        } else {
            LogUtil.e("下载失败：");
            throw new RuntimeException("下载失败：" + responseCode);
        }
    }

    private static void addHeader(HttpURLConnection connection) {
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("packageVersion", FoundEnvironment.versionName());
        connection.setRequestProperty("packageName", FoundEnvironment.getPackageName());
        connection.setRequestProperty("enuiVersion", BaseUtils.getEMUIVersion());
        connection.setRequestProperty("romVersion", "others");
        connection.setRequestProperty("androidVersion", BaseUtils.getAndroidVersion());
        connection.setRequestProperty("terminalType", BaseUtils.getBRAND());
        connection.setRequestProperty("lang", "CN");
        connection.setRequestProperty("homeCountry", "others");
        // A fresh random requestId is generated for every download connection.
        String requestId = UUID.randomUUID().toString();
        connection.setRequestProperty("requestId", requestId);
        connection.setRequestProperty("scene", "armodel");
        connection.setRequestProperty("appId", FoundEnvironment.getAppId());
        connection.setRequestProperty("apkUuid", SettingInfo.getInstance().getUserUuid());
    }

    /**
     * 文件下载回调
     */
    public interface DownloadCallBack {
        /**
         * 下载进度，完成时携带下载后的文件
         */
        void onSuccess(FileDownloadProgress fileDownloadProgress);

        /**
         * 下载异常信息
         */
        void onError(Throwable e);
    }
}
