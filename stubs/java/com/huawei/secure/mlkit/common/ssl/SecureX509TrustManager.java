/*
 * Stand-in for the ML kit's copy of the maker's secure network kit trust manager: the same as the app's
 * (com.huawei.secure.android.common.ssl), which hands on to the platform's trust manager.
 */
package com.huawei.secure.mlkit.common.ssl;

import android.content.Context;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

/**
 * The ML kit's name for the platform trust manager.
 */
public class SecureX509TrustManager extends com.huawei.secure.android.common.ssl.SecureX509TrustManager {
    public SecureX509TrustManager(Context context) throws NoSuchAlgorithmException, KeyStoreException {
        super(context);
    }
}
