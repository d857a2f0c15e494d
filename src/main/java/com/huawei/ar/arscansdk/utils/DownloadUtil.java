/*
 * Builds one process-wide OkHttpClient with a size-limited response cache, an SSL socket factory,
 * strict hostname checking and timeouts, and uses it to download a URL into a file. getInstance
 * creates the client lazily from the first Context it receives; Contexts passed on later calls are
 * ignored. download enqueues the request and returns at once. OkHttp then calls back on its own
 * worker thread, so every listener method runs on that thread, not on the caller's. On a
 * successful response the body is streamed in 4 KB chunks into the destination file, and
 * percentage progress is reported when the server sends a content length.
 */
package com.huawei.ar.arscansdk.utils;

import android.content.Context;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Download utility class
 */
public class DownloadUtil {
    private static final String TAG = DownloadUtil.class.getSimpleName();

    /**
     * Network cache size
     */
    private static final int CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Connection timeout and reading data timeout
     */
    private static final long CONNECT_TIME_OUT = 10;

    /**
     * Read timeout in seconds; the unit comes from TimeUnit.SECONDS where the builder applies it.
     */
    private static final long READ_TIME_OUT = 30;

    /**
     * Write timeout in seconds, applied the same way as the read timeout.
     */
    private static final long WRITE_TIME_OUT = 30;

    /**
     * The value of the percentage of download progress
     */
    private static final int ONE_HUNDRED = 100;

    /**
     * Read buffer byte length
     */
    private static final int DOWNLOAD_BUFFER_SIZE = 1024 * 4;

    /**
     * Value InputStream.read returns at end of stream, which ends the copy loop.
     */
    private static final int NO_MORE_DATA = -1;

    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile DownloadUtil sDownloadUtil = null;

    /**
     * Held by the singleton, so all downloads share this client's cache and connection pool.
     */
    private final OkHttpClient mOkHttpClient;

    /**
     * Responses are cached in a "cache" folder under the external cache dir, or the internal cache
     * dir when external storage is unavailable, capped at 10 * 1024 *
     * 1024 = 10,485,760 bytes. Any failure setting up the socket factory is only logged, and
     * construction goes on.
     */
    private DownloadUtil(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache dir is used instead.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File cacheFile = new File(cacheDir.toString(), "cache");
        Cache cache = new Cache(cacheFile, CACHE_SIZE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // If creating the factory or trust manager throws, sslSocketFactory is never called and
        // the builder keeps OkHttp's default socket factory.
        try {
            builder.sslSocketFactory(SecureSSLSocketFactory.getInstance(context), new SecureX509TrustManager(context));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("NoSuchAlgorithmException:" + e.getMessage());
        } catch (IOException e) {
            LogUtil.e("e:" + e.getMessage());
        } catch (CertificateException e) {
            LogUtil.e("e:" + e.getMessage());
        } catch (KeyStoreException e) {
            LogUtil.e("e:" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.e("e:" + e.getMessage());
        } catch (KeyManagementException e) {
            LogUtil.e("e:" + e.getMessage());
        }
        // Set outside the try so strict hostname checking applies even when socket factory setup
        // failed.
        builder.hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

        mOkHttpClient = builder.cache(cache).connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
            .build();
    }

    /**
     * Get an instance of Download Util
     *
     * @param context Context
     * @return DownloadUtil
     */
    public static DownloadUtil getInstance(Context context) {
        // Lock-free fast path once the instance exists; the second null check inside the lock
        // stops two threads that both saw null from each building an instance.
        if (sDownloadUtil == null) {
            synchronized (DownloadUtil.class) {
                if (sDownloadUtil == null) {
                    sDownloadUtil = new DownloadUtil(context);
                }
            }
        }
        return sDownloadUtil;
    }

    /**
     * Interface of Download Callback
     */
    public interface OnDownloadListener {
        /**
         * Called only after the whole body has been copied and the stream flushed.
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress Download percentage
         */
        void onDownloading(int progress);

        /**
         * Receives network failures, non-2xx responses, file creation errors and copy errors.
         */
        void onDownloadFailed(Exception e);
    }

    /**
     * Download
     *
     * @param url          Download network address
     * @param destFileDir  File storage path after successful download
     * @param destFileName After successful download, the file name is saved
     * @param listener     Download listener Callback
     */
    public void download(final String url, final String destFileDir, final String destFileName,
        final OnDownloadListener listener) {
        // Request.Builder.url throws IllegalArgumentException for a malformed URL, before anything
        // is enqueued, so the listener is not called in that case.
        final Request request = new Request.Builder().url(url).build();
        final Call call = mOkHttpClient.newCall(request);
        // Exactly one of onFailure or onResponse runs later, on an OkHttp dispatcher thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Download failed
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers codes 200–299; any other code, for example 404, closes the
                // response and is reported as an IOException that carries the code.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed(new IOException("Unexpected response code: " + response.code()));
                    return;
                }
                InputStream inputStream = null;
                byte[] buf = new byte[DOWNLOAD_BUFFER_SIZE];
                int len = 0;
                FileOutputStream fos = null;

                // A failure to create the directory is only logged, and processing goes on to
                // create the file.
                File dir = new File(destFileDir);
                if (!FileUtil.createFileDir(dir)) {
                    LogUtil.e(TAG + "create dir error, filepath: " + destFileDir);
                }
                File file = new File(dir, destFileName);
                try {
                    // If this throws, the response is closed and the failure reported before any
                    // stream is opened.
                    FileUtil.createNewFileAlways(file);
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                    response.close();
                    listener.onDownloadFailed(e);
                    return;
                }
                LogUtil.e(TAG + "create file path: " + FileUtil.getCanonicalPath(file));
                try {
                    inputStream = response.body().byteStream();
                    // contentLength is -1 when the length is unknown, which turns off progress
                    // reporting in the loop.
                    final long totalLen = response.body().contentLength();
                    long sum = 0;

                    fos = new FileOutputStream(file);
                    // Each read returns up to 4096 bytes; the loop ends only at -1, not on a short
                    // read.
                    while ((len = inputStream.read(buf)) != NO_MORE_DATA) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Record the currently obtained progress
                        if (totalLen > 0) {
                            // For example, after 2048 of 8192 bytes: 2048 / 8192 = 0.25, times 100
                            // gives 25. Progress is sent once per chunk, so the same percentage
                            // can repeat.
                            int progress = (int) (sum * 1.0f / totalLen * ONE_HUNDRED);
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // Download completed
                    listener.onDownloadSuccess(file);

                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                    listener.onDownloadFailed(e);
                } finally {
                    // Both streams are closed whether the copy succeeded or failed.
                    CloseUtils.close(inputStream);
                    CloseUtils.close(fos);
                }
            }
        });
    }
}
