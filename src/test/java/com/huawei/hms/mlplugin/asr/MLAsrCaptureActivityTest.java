/*
 * Runs the voice-input capture screen under Robolectric against a fake microphone and checks the
 * failure result it returns. Before each test, setUp initialises MLApplication with the test
 * application. speak feeds samples from a WAV resource into ShadowAudioRecord. finishedWith pumps
 * the main looper until the activity finishes, then returns its result intent. The one test runs a
 * silent source with "en-US" and then the WAV with "zh", and expects a different error code each
 * time.
 */
package com.huawei.hms.mlplugin.asr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.hms.mlsdk.common.MLApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * The voice-input screen's failures: no speech, and a language the recognition does not serve.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MLAsrCaptureActivityTest {

    @Before
    public void setUp() {
        MLApplication.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The audio source is process-wide shadow state, so it is cleared here; otherwise the next
        // test would read this test's samples.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Plays the PCM of a WAV file into the microphone, then silence ends.
     */
    private static void speak(String name) throws IOException {
        byte[] wav;
        try (InputStream in = MLAsrCaptureActivityTest.class.getResourceAsStream("/mlkit/" + name)) {
            wav = new byte[in.available()];
            int read = 0;
            while (read < wav.length) {
                // read may return fewer bytes than asked, so the loop continues from the offset
                // reached until the whole resource is in the array.
                read += in.read(wav, read, wav.length - read);
            }
        }
        // Skips the first 44 bytes, the size of a plain PCM WAV header, so only samples reach the
        // recorder.
        ByteBuffer pcm = ByteBuffer.wrap(wav, 44, wav.length - 44);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Once pcm is drained this returns 0 on every call, so the recognizer gets no more
                // audio after the clip.
                int length = Math.min(sizeInBytes, pcm.remaining());
                pcm.get(audioData, offsetInBytes, length);
                return length;
            }
        });
    }

    private static Intent finishedWith(ActivityController<MLAsrCaptureActivity> controller) throws Exception {
        // Recognition finishes off the main thread, so the wait is bounded by 60 s of wall time
        // rather than by looper time.
        long end = System.currentTimeMillis() + 60000;
        while (!controller.get().isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The real sleep lets background threads post their results before the next idle runs
            // them.
            Thread.sleep(20);
        }
        // A final idle runs anything posted after finishing, such as the result being set, before
        // the intent is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(controller.get()).getResultIntent();
    }

    @Test
    public void silenceAndChineseSpeechFailWithTheirCodes() throws Exception {
        // Every read yields zero bytes, so the screen hears nothing at all.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                return 0;
            }
        });
        Intent silent = new Intent(RuntimeEnvironment.getApplication(), MLAsrCaptureActivity.class)
                .putExtra("LANGUAGE", "en-US");
        ActivityController<MLAsrCaptureActivity> controller =
                Robolectric.buildActivity(MLAsrCaptureActivity.class, silent).setup();
        Intent result = finishedWith(controller);
        assertEquals(MLAsrCaptureConstants.ASR_FAILURE, shadowOf(controller.get()).getResultCode());
        // The silent run must end with error code 11204; the default 0 makes a missing extra fail
        // the check.
        assertEquals(11204, result.getIntExtra(MLAsrCaptureConstants.ASR_ERROR_CODE, 0));

        speak("hello_world.wav");
        Intent chinese = new Intent(RuntimeEnvironment.getApplication(), MLAsrCaptureActivity.class)
                .putExtra("LANGUAGE", "zh");
        controller = Robolectric.buildActivity(MLAsrCaptureActivity.class, chinese).setup();
        result = finishedWith(controller);
        assertEquals(MLAsrCaptureConstants.ASR_FAILURE, shadowOf(controller.get()).getResultCode());
        // The same clip under language "zh" must end with 11203 instead.
        assertEquals(11203, result.getIntExtra(MLAsrCaptureConstants.ASR_ERROR_CODE, 0));
    }
}
