/*
 * Stand-in for the maker's secure network kit socket factory: hands on to the platform's TLS, with the
 * platform's trusted certificates and a strict host name check.
 */
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * A TLS socket factory over the platform's TLS.
 */
public class SecureSSLSocketFactory extends SSLSocketFactory {
    /** Accepts a host only when it matches a name or address in the server's certificate. */
    public static final HostnameVerifier STRICT_HOSTNAME_VERIFIER = OkHostnameVerifier.INSTANCE;

    private static SecureSSLSocketFactory instance;

    private SSLSocketFactory platform;

    protected SecureSSLSocketFactory() {
    }

    /**
     * Returns the shared factory, made on first use.
     */
    public static synchronized SecureSSLSocketFactory getInstance(Context context) throws IOException,
            NoSuchAlgorithmException, CertificateException, KeyStoreException, IllegalAccessException,
            KeyManagementException {
        if (instance == null) {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] {new SecureX509TrustManager(context)}, null);
            SecureSSLSocketFactory factory = new SecureSSLSocketFactory();
            factory.platform = sslContext.getSocketFactory();
            instance = factory;
        }
        return instance;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return platform.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return platform.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return platform.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return platform.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return platform.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return platform.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return platform.createSocket(address, port, localAddress, localPort);
    }
}
