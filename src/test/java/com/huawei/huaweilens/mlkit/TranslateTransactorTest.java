/*
 * Translates texts through TranslateTransactor with the app's own language codes, answered by
 * LocalServer, which setUp starts before initializing the ML application. The listener stores
 * either the translation or the exception, and each test waits until one of them is set.
 */
package com.huawei.huaweilens.mlkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.huaweilens.mlkit.interfaces.TranslateListener;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Translation through the ML cloud (the local server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TranslateTransactorTest {
    /**
     * Atomic references, since the listener may run off the test thread.
     */
    private final AtomicReference<String> translation = new AtomicReference<>();
    private final AtomicReference<MLException> failure = new AtomicReference<>();

    private final TranslateListener listener = new TranslateListener() {
        @Override
        public void onSuccess(String result) {
            translation.set(result);
        }

        @Override
        public void onFailure(MLException exception) {
            failure.set(exception);
        }
    };

    @Before
    public void setUp() {
        LocalServer.start();
        MLApplication.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void translatesATextWithTheAppsLanguageCodes() throws Exception {
        // Source "Auto" and target "ZH" are given in the app's codes, as the transactor takes
        // them.
        new TranslateTransactor("Auto", "ZH", listener).translate("hello");

        // Waits for either outcome, so a failure ends the wait at once and is shown by the
        // assertNull below instead of a time-out.
        MlKitTestSupport.await(() -> translation.get() != null || failure.get() != null, 20);
        assertNull(failure.get());
        assertEquals("你好", translation.get());
    }

    @Test
    public void anUnservedLanguagePairFailsAsAnIllegalParameter() throws Exception {
        // French to Thai is a pair the service is not expected to serve.
        new TranslateTransactor("FR", "TH", listener).translate("bonjour");

        MlKitTestSupport.await(() -> translation.get() != null || failure.get() != null, 20);
        // The failure must carry error code 5.
        assertEquals(5, failure.get().getErrCode());
    }
}
