/*
 * Checks which language code the detector reports for texts in several scripts. The detect helper
 * runs one detection, waits for its single callback and returns the code, or "failed" plus the
 * error code, so an unexpected failure shows in the assertion message instead of as a time-out.
 */
package com.huawei.huaweilens.mlkit;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.huaweilens.mlkit.interfaces.TranslateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The language of a text, told by its script.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageDetectTransactorTest {

    /**
     * A new transactor and a fresh reference are made per call, so the first callback ends the
     * wait.
     */
    private static String detect(String text) throws InterruptedException {
        AtomicReference<String> language = new AtomicReference<>();
        new LanguageDetectTransactor(new TranslateListener() {
            @Override
            public void onSuccess(String result) {
                language.set(result);
            }

            @Override
            public void onFailure(MLException exception) {
                language.set("failed " + exception.getErrCode());
            }
        }).detect(text);
        // Ten seconds at most; MlKitTestSupport.await throws AssertionError when no callback
        // comes.
        MlKitTestSupport.await(() -> language.get() != null, 10);
        return language.get();
    }

    @Test
    public void tellsTheLanguageOfAText() throws Exception {
        assertEquals("zh", detect("今天天气很好"));
    }

    @Test
    public void scriptsAndAccentsDecideAndTextWithoutLettersHasNone() throws Exception {
        // Digits and punctuation in a Latin text are expected not to change the answer from "en".
        assertEquals("en", detect("Good morning, 2 friends!"));
        assertEquals("fr", detect("Où est la gare ? Ça va."));
        assertEquals("es", detect("¿Dónde está la estación?"));
        assertEquals("th", detect("สวัสดีครับ"));
        assertEquals("ar", detect("مرحبا بالعالم"));
        // Mixed Han and Latin text is expected as "zh", while a text of only digits, spaces and
        // punctuation must yield the empty string.
        assertEquals("zh", detect("我的 iPhone 手机坏了"));
        assertEquals("", detect("  12:30 !"));
    }
}
