/*
 * Speaks a text through MlTtsEngineManager with an English female voice and records every callback
 * the engine makes. setUp starts LocalServer before initializing the ML application and building
 * the manager; tearDown shuts the manager down after each test. The callback sorts events,
 * play-stop bundles, error ids and text ranges into copy-on-write lists, which the test thread
 * reads once MlKitTestSupport.await sees the entry it waits for.
 */
package com.huawei.huaweilens.mlkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.util.Pair;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.tts.MLTtsAudioFragment;
import com.huawei.hms.mlsdk.tts.MLTtsCallback;
import com.huawei.hms.mlsdk.tts.MLTtsConstants;
import com.huawei.hms.mlsdk.tts.MLTtsError;
import com.huawei.hms.mlsdk.tts.MLTtsWarn;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Speech from text: synthesised by the ML cloud (the local server stand-in) and played.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MlTtsEngineManagerTest {
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    /**
     * Only EVENT_PLAY_STOP bundles land here, so the first entry tells whether playback ended
     * interrupted.
     */
    private final List<Bundle> stops = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();
    private final List<int[]> ranges = new CopyOnWriteArrayList<>();
    private MlTtsEngineManager manager;

    /**
     * Callbacks may come on engine threads; the copy-on-write lists can be appended there and read
     * from the test thread.
     */
    private final MLTtsCallback callback = new MLTtsCallback() {
        @Override
        public void onError(String taskId, MLTtsError error) {
            errors.add(error.getErrorId());
        }

        @Override
        public void onWarn(String taskId, MLTtsWarn warn) {
        }

        @Override
        public void onRangeStart(String taskId, int start, int end) {
            ranges.add(new int[] {start, end});
        }

        @Override
        public void onAudioAvailable(String taskId, MLTtsAudioFragment audioFragment, int offset,
                Pair<Integer, Integer> range, Bundle bundle) {
        }

        @Override
        public void onEvent(String taskId, int eventId, Bundle bundle) {
            events.add(eventId);
            if (eventId == MLTtsConstants.EVENT_PLAY_STOP) {
                stops.add(bundle);
            }
        }
    };

    @Before
    public void setUp() {
        LocalServer.start();
        MLApplication.initialize(RuntimeEnvironment.getApplication());
        manager = new MlTtsEngineManager(MLTtsConstants.TTS_EN_US, MLTtsConstants.TTS_SPEAKER_FEMALE_EN, callback);
    }

    @After
    public void tearDown() {
        manager.shutDownSpeak();
    }

    @Test
    public void speaksATextFromStartToEnd() throws Exception {
        // The end is detected by the play-stop event rather than by a fixed wait, for up to 30
        // seconds.
        manager.startSpeak("Hello world", 1);

        MlKitTestSupport.await(() -> !stops.isEmpty(), 30);
        // Any error ids that arrived are printed in the failure message.
        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals(MLTtsConstants.EVENT_PLAY_START, (int) events.get(events.indexOf(MLTtsConstants.EVENT_PLAY_START)));
        // Play start must be recorded before play stop.
        assertTrue(events.indexOf(MLTtsConstants.EVENT_PLAY_START) < events.indexOf(MLTtsConstants.EVENT_PLAY_STOP));
        assertFalse(stops.get(0).getBoolean(MLTtsConstants.EVENT_PLAY_STOP_INTERRUPTED));
        // "Hello world" has 11 characters, so the first spoken range must cover all of them, such
        // as 0 to 11.
        assertEquals(11, ranges.get(0)[1] - ranges.get(0)[0]);
    }

    @Test
    public void aTextThatIsNoUnicodeIsRefusedAtOnce() throws Exception {
        manager.startSpeak("broken \uD800 text", 1);

        MlKitTestSupport.await(() -> !errors.isEmpty(), 10);
        assertEquals(MlTtsEngineManager.TTS_ERROR_CODE_TOO_LONG, (int) errors.get(0));
        // The refusal must come with no event at all, so nothing is played.
        assertTrue(events.isEmpty());
    }
}
