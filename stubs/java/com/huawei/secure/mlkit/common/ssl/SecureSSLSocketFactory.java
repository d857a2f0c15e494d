/*
 * Stand-in for the ML kit's copy of the maker's secure network kit socket factory: the same as the app's
 * (com.huawei.secure.android.common.ssl), which hands on to the platform's TLS.
 */
package com.huawei.secure.mlkit.common.ssl;

/**
 * The ML kit's name for the platform TLS socket factory; {@code getInstance} and
 * {@code STRICT_HOSTNAME_VERIFIER} are inherited.
 */
public class SecureSSLSocketFactory extends com.huawei.secure.android.common.ssl.SecureSSLSocketFactory {
    private SecureSSLSocketFactory() {
    }
}
