/*
 * Downloads a URL into a file and reports progress. downloadFile gives f_2.a an h_2 whose
 * subscribe calls downFile. downFile streams the response into a temporary file and hands the
 * emitter one FileDownloadProgress per read chunk, then a final one after the temp file is
 * renamed. Every progress item, the finished one included, reaches the caller's DownloadCallBack
 * through onSuccess, and any exception reaches it through onError.
 */
package com.huawei.huaweilens.http;

import a.b.d.d;
import a.b.f_2;
import a.b.g_2;
import a.b.h_2;

import android.annotation.SuppressLint;

import com.huawei.baselibrary.Utils.LogUtil;
import com.huawei.huaweilens.http.model.FileDownloadInfo;
import com.huawei.huaweilens.http.model.FileDownloadProgress;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.a.a_2;

@SuppressLint("CheckResult")
public class FileDownloadManager {

    private static void downFile(FileDownloadInfo fileDownloadInfo, g_2<FileDownloadProgress> emitter) throws IOException {
        URL url = new URL(fileDownloadInfo.getDownloadUrl());
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.setDoInput(true);
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.setReadTimeout(10000);
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setRequestProperty("Charset", "UTF-8");
        httpURLConnection.setUseCaches(false);
        BufferedSource bufferedSource = null;
        BufferedSink bufferedSink = null;
        try {
            httpURLConnection.connect();
            int connectTimeCode = httpURLConnection.getResponseCode();
            // Any status other than 200 aborts before a file is created, passing the status code
            // to a_2.
            if (connectTimeCode != 200) {
                throw new a_2("下载失败", connectTimeCode, "");
            }
            bufferedSource = Okio.buffer(Okio.source(httpURLConnection.getInputStream()));
            // Data is written under the name plus .temp, so the final name appears only after the
            // whole body has been written and renamed.
            File tempFile = new File(fileDownloadInfo.getSavePath(), fileDownloadInfo.getFileName() + ".temp");
            bufferedSink = Okio.buffer(Okio.sink(tempFile));
            int readBytesCount;
            // Reads up to 1 MiB per call; a read may return fewer bytes, and breakPoint adds the
            // actual count.
            byte[] tempBytes = new byte[1024 * 1024];
            long breakPoint = 0L;
            // getContentLength returns -1 when the server sends no length, in which case the size
            // stored in FileDownloadInfo is used.
            long totalBytes = (long) httpURLConnection.getContentLength();
            if (totalBytes <= 0) {
                totalBytes = fileDownloadInfo.getFileSize();
            }
            while ((readBytesCount = bufferedSource.read(tempBytes)) != -1) {
                bufferedSink.write(tempBytes, 0, readBytesCount);
                breakPoint += readBytesCount;
                // Multiplying in long before dividing keeps whole percents: 1,048,576 bytes of a
                // 4,000,000-byte file gives 104,857,600 / 4,000,000 = 26.
                int progress = (int) (breakPoint * 100 / totalBytes);
                emitter.a(new FileDownloadProgress(false, progress, null));
            }
            bufferedSink.flush();
            bufferedSource.close();
            bufferedSink.close();
            File file = new File(fileDownloadInfo.getSavePath(), fileDownloadInfo.getFileName());
            // A failed rename throws, so the completed item with progress 100 and the file is sent
            // only when the file exists under its final name.
            boolean result = tempFile.renameTo(file);
            if (result) {
                emitter.a(new FileDownloadProgress(true, 100, file));
            } else {
                throw new RuntimeException("下载失败");
            }
        } finally {
            // Runs on every exit, so an error thrown before the explicit closes still releases
            // both streams and the connection.
            closeQuietly(bufferedSource);
            closeQuietly(bufferedSink);
            httpURLConnection.disconnect();
        }
    }

    /**
     * Closes a non-null stream and logs an IOException instead of throwing, so one failed close
     * cannot stop the next cleanup step.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void downloadFile(FileDownloadInfo fileDownloadInfo, DownloadCallBack downloadCallback, boolean isNeedAck) {
        f_2<FileDownloadProgress> observable = f_2.a(new h_2<FileDownloadProgress>() {
            @Override
            public void subscribe(g_2<FileDownloadProgress> emitter) throws Exception {
                try {
                    downFile(fileDownloadInfo, emitter);
                    // Reached only after downFile returns normally; any exception from it is
                    // logged and handed to emitter.a instead of leaving subscribe.
                    emitter.c_();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.a(e);
                }
            }
        }).b(a.b.i.a_2.a());
        // The extra a step is added only when isNeedAck is true.
        if (isNeedAck) {
            observable = observable.a(a.b.a.b.a_2.a());
        }
        observable.a(new d<FileDownloadProgress>() {
            @Override
            public void accept(FileDownloadProgress progress) {
                // Called for every progress item, not just the finished one; with a null callback
                // the items are dropped.
                if (downloadCallback != null) {
                    downloadCallback.onSuccess(progress);
                }
            }
        }, new d<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtil.i(Thread.currentThread().getName());
                if (downloadCallback != null) {
                    downloadCallback.onError(throwable);
                }
            }
        });
    }

    public interface DownloadCallBack {
        void onSuccess(FileDownloadProgress progress);

        void onError(Throwable throwable);
    }
}
