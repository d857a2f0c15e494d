/*
 * Submits camera frames to MLKitStreamManager and watches the stable-judge listener set on
 * MLKitManager. setUp resets MLObjectStableJudge so counts from earlier tests do not carry over.
 * Each submission is followed by idling the main looper, so callbacks posted there run before the
 * loop checks again. One test feeds a camera2 YUV image repeatedly until the objects lock; the
 * other feeds malformed NV21 bytes and expects no callback at all.
 */
package com.huawei.huaweilens.mlkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.objects.MLObject;
import com.huawei.huaweilens.mlkit.interfaces.OnObjectStableJudgeListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Live recognition: the camera frames lock on the objects once they stay in view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MLKitStreamManagerTest {
    private final AtomicReference<List<MLObject>> stable = new AtomicReference<>();
    private final AtomicReference<List<MLObject>> timedOut = new AtomicReference<>();

    @Before
    public void setUp() {
        MLApplication.initialize(RuntimeEnvironment.getApplication());
        MLKitManager.getInstance().setOnObjectStableJudgeListener(new OnObjectStableJudgeListener() {
            @Override
            public void onObjectStableJudge(List<MLObject> objects) {
                stable.set(objects);
            }

            @Override
            public void onObjectTimeOut(List<MLObject> objects) {
                timedOut.set(objects);
            }
        });
        // Without the reset, frames of a previous test could count toward stability here.
        MLObjectStableJudge.getInstance().resetJudge();
    }

    @Test
    public void locksOnObjectsThatStayAcrossFrames() throws Exception {
        // The camera2 path the app takes: one image per frame, closed by the camera right after.
        Image frame = MlKitTestSupport.image(MlKitTestSupport.picture("objects.png"));
        // Up to 30 submissions of the same frame, stopping as soon as the objects are judged
        // stable.
        for (int i = 0; i < 30 && stable.get() == null; i++) {
            MLKitStreamManager.getInstance().submitFrameForRecognise(frame, 1);
            ShadowLooper.idleMainLooper();
        }

        assertNotNull(stable.get());
        // The lock-on must not come through the time-out callback.
        assertTrue(timedOut.get() == null);
        assertFalse(stable.get().isEmpty());
        // Locked objects must carry a tracing identity.
        assertNotNull(stable.get().get(0).getTracingIdentity());
    }

    @Test
    public void framesLongerThanTheirSizeAreDropped() throws Exception {
        Bitmap picture = MlKitTestSupport.picture("objects.png");
        byte[] frame = MlKitTestSupport.nv21(picture);
        // One byte more than width * height * 3 / 2; all 30 such frames must be dropped, so
        // neither callback fires.
        byte[] tooLong = java.util.Arrays.copyOf(frame, frame.length + 1);
        for (int i = 0; i < 30; i++) {
            MLKitStreamManager.getInstance().submitFrameForRecognise(tooLong, picture.getWidth(), picture.getHeight(),
                    ImageFormat.NV21);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(stable.get() == null && timedOut.get() == null);
    }
}
