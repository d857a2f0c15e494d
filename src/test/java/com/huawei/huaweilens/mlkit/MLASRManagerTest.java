/*
 * Drives spoken input end to end under Robolectric: a WAV resource is fed to the shadow
 * AudioRecord as the microphone, and startASRCall is followed through the screens it opens. The
 * caller activity starts MLASRLauncherActivity, the launcher starts the capture screen for a
 * result, the test runs the main looper until that screen finishes, then hands its result back to
 * the launcher, whose callback is expected to set the recognized text. Permission to record is
 * granted in setUp, before any screen is built.
 */
package com.huawei.huaweilens.mlkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.hms.mlplugin.asr.MLAsrCaptureActivity;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.huaweilens.mlkit.interfaces.MLASRCallback;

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

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Text from speech: voice input through the launcher and the recognition screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MLASRManagerTest {

    @Before
    public void setUp() {
        MLApplication.initialize(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // The audio source is static shadow state, so it is cleared to keep it from feeding later
        // tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recognisesWhatIsSaidIntoTheMicrophone() throws Exception {
        byte[] wav;
        // The whole resource goes into one array; read may return fewer bytes than asked, so the
        // loop keeps reading at the current offset until the array is full.
        try (InputStream in = getClass().getResourceAsStream("/mlkit/hello_world.wav")) {
            wav = new byte[in.available()];
            int read = 0;
            while (read < wav.length) {
                read += in.read(wav, read, wav.length - read);
            }
        }
        // Skips the 44-byte canonical WAV header so only the PCM samples reach the recorder.
        ByteBuffer pcm = ByteBuffer.wrap(wav, 44, wav.length - 44);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Hands out at most what is left; once the buffer is drained, reads return 0
                // bytes.
                int length = Math.min(sizeInBytes, pcm.remaining());
                pcm.get(audioData, offsetInBytes, length);
                return length;
            }
        });
        AtomicReference<String> text = new AtomicReference<>();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        MLASRManager.getInstance().startASRCall(caller, MLASRManager.LANGUAGE_EN_US, new MLASRCallback() {
            @Override
            public void onSuccess(String result) {
                text.set(result);
            }

            @Override
            public void onFailure(String error) {
                text.set("failed " + error);
            }
        });
        // The screens hand over to each other as the system would.
        Intent launch = shadowOf(caller).getNextStartedActivity();
        // Built from the exact intent the caller started, so whatever startASRCall put in it
        // reaches the launcher.
        MLASRLauncherActivity launcher = Robolectric.buildActivity(MLASRLauncherActivity.class, launch).setup().get();
        Intent capture = shadowOf(launcher).getNextStartedActivityForResult().intent;
        ActivityController<MLAsrCaptureActivity> screen =
                Robolectric.buildActivity(MLAsrCaptureActivity.class, capture).setup();
        // Idles the main looper in 100 ms steps for up to 60 seconds, letting the capture screen
        // work through the audio until it finishes itself.
        long end = System.currentTimeMillis() + 60000;
        while (!screen.get().isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Replays the capture screen's result code and intent into the launcher as its activity
        // result, which is where the callback is expected to fire.
        shadowOf(launcher).receiveResult(capture, shadowOf(screen.get()).getResultCode(),
                shadowOf(screen.get()).getResultIntent());

        assertEquals("hello world", text.get());
    }
}
