/*
 * Runs the document recognizer on a picture resource and on a null picture, and records what its
 * listener receives. The listener writes the request id, the document or the exception into atomic
 * references, so a callback on another thread is seen by the test thread that reads them after
 * MlKitTestSupport.await returns. Both callback paths set the request id, so a non-null id means
 * an answer came either way.
 */
package com.huawei.huaweilens.mlkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.document.MLDocument;
import com.huawei.huaweilens.mlkit.interfaces.DocumentRecognitionListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Text of a picture of printed words, read through the document recognition.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DocumentTransactorTest {
    private final AtomicReference<String> requestId = new AtomicReference<>();
    private final AtomicReference<MLDocument> document = new AtomicReference<>();
    private final AtomicReference<MLException> failure = new AtomicReference<>();

    /**
     * Only document or failure tells which way the transactor answered, since each callback fills
     * one of them besides the id.
     */
    private final DocumentRecognitionListener listener = new DocumentRecognitionListener() {
        @Override
        public void onSuccess(String id, MLDocument result) {
            requestId.set(id);
            document.set(result);
        }

        @Override
        public void onFailure(String id, MLException exception) {
            requestId.set(id);
            failure.set(exception);
        }
    };

    @Before
    public void setUp() {
        MLApplication.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void readsThePrintedLinesWithTheirPlaces() throws Exception {
        // "t1" is the request id the listener must hand back unchanged.
        new DocumentTransactor(listener).detect(MlKitTestSupport.picture("document.png"), "t1");

        // Waits up to 60 seconds, running the main looper between checks so callbacks posted there
        // are delivered.
        MlKitTestSupport.await(() -> requestId.get() != null, 60);
        assertEquals("t1", requestId.get());
        assertEquals("Hello world\nGood morning", document.get().getStringValue());
        // Takes the lines of the first section of the first block; the second of them is checked
        // for its text.
        List<MLDocument.Line> lines = document.get().getBlocks().get(0).getSections().get(0).getLineList();
        assertEquals("Good morning", lines.get(1).getStringValue());
        // Borders are in picture coordinates with y growing downwards, so the first line's bottom
        // at or above the second's top means the lines come top to bottom.
        assertTrue(lines.get(0).getBorder().bottom <= lines.get(1).getBorder().top);
    }

    @Test
    public void noPictureFails() {
        // (a picture without text: TextRecogComponentTest's blank page)
        new DocumentTransactor(listener).detect(null, "t2");
        // The failure is read right after detect returns, with no wait, so this passes only if the
        // null picture is reported before detect returns.
        assertEquals(0, failure.get().getErrCode());
    }
}
