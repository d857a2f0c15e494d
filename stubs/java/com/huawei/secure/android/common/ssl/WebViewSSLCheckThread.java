/*
 * Stand-in for the maker's secure network kit web-page certificate check: asks the platform's TLS whether it
 * trusts the server of a page whose certificate the WebView refused.
 */
package com.huawei.secure.android.common.ssl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.SslErrorHandler;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Checks a page's server certificate over the network, off the main thread.
 */
public final class WebViewSSLCheckThread {
    private WebViewSSLCheckThread() {
    }

    /**
     * The answer of a check that failed: cancel or go on with the page.
     */
    public interface Callback {
        void onCancel(Context context, String url);

        void onProceed(Context context, String url);
    }

    /**
     * Connects to the page's server with the platform's TLS. When the platform trusts its certificate the page
     * proceeds; otherwise the callback is told to cancel. Both answers arrive on the main thread.
     */
    public static void checkServerCertificateWithOK(final SslErrorHandler handler, final String url,
            final Context context, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean trusted = isTrusted(url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (trusted) {
                            handler.proceed();
                        } else if (callback != null) {
                            callback.onCancel(context, url);
                        } else {
                            handler.cancel();
                        }
                    }
                });
            }
        }, "WebViewSSLCheck").start();
    }

    private static boolean isTrusted(String url) {
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();
            return true;
        } catch (IOException | ClassCastException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
