/*
 * Feeds camera frames to the shared MLKitFaceManager with the face-submarine analyzer and collects
 * what its transactor reports. setUp installs the transactor, chooses the analyzer and then starts
 * the worker thread; tearDown stops that thread after each test. Results arrive from the worker,
 * so they go into copy-on-write lists that the test thread can read while it waits.
 */
package com.huawei.huaweilens.mlkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLPosition;
import com.huawei.hms.mlsdk.face.MLFace;
import com.huawei.hms.mlsdk.face.MLFaceEmotion;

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
 * Faces of camera frames for the face games.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MLKitFaceManagerTest {
    private static final String SUBMARINE = "com.huawei.huaweilens.game.facesubmarine.FaceSubmarineMain";

    private final List<MLFace> faces = new CopyOnWriteArrayList<>();
    private final List<String> failures = new CopyOnWriteArrayList<>();
    /**
     * getInstance hands every test the same manager, so the transactor and analyzer are set again
     * before each one.
     */
    private final MLKitFaceManager manager = MLKitFaceManager.getInstance();

    @Before
    public void setUp() {
        MLApplication.initialize(RuntimeEnvironment.getApplication());
        manager.setFaceAnalyzerTransactor(new MLKitFaceManager.FaceAnalyzerTransactor() {
            @Override
            public void displaySuccess(MLFace mlFace) {
                faces.add(mlFace);
            }

            @Override
            public void displayFailure(String errMsg) {
                failures.add(errMsg);
            }
        });
        // The analyzer is chosen by the game's class name, and it is set before the worker starts.
        manager.setFaceAnalyzer(SUBMARINE);
        manager.startFaceAnalyzerThread();
    }

    @After
    public void tearDown() {
        manager.stopFaceAnalyzerThread();
    }

    @Test
    public void findsTheFaceItsPointsAndItsSmileAcrossFrames() throws Exception {
        // The camera2 path: frames are scaled to a quarter and analysed by the manager's worker.
        Bitmap picture = MlKitTestSupport.picture("face.png");
        byte[] frame = MlKitTestSupport.nv21(picture);
        manager.submitFrameBytesForRecognise(frame, null, picture.getWidth(), picture.getHeight(), 0);
        // The second frame is sent only after the first result, so the two results come from two
        // separate frames.
        MlKitTestSupport.await(() -> faces.size() == 1, 20);
        manager.submitFrameBytesForRecognise(frame, null, picture.getWidth(), picture.getHeight(), 0);

        MlKitTestSupport.await(() -> faces.size() == 2, 20);
        MLFace face = faces.get(0);
        // In the quarter-size frame: the skin oval spans (12..48, 15..63).
        assertTrue(face.getBorder().toString(), new Rect(10, 12, 50, 65).contains(face.getBorder()));
        // The same tracing identity on both results shows the face was tracked across frames
        // rather than found anew.
        assertEquals(face.getTracingIdentity(), faces.get(1).getTracingIdentity());
        // The nose lies between the eyes (y 127 / 4) and the mouth (y 207 / 4) of the picture.
        PointF nose = face.getFaceKeyPoint(7).getCoordinatePoint();
        // Eyes at 127 / 4 ≈ 31.75 and mouth at 207 / 4 ≈ 51.75 give the window of 32 to 52 for the
        // nose point.
        assertTrue(String.valueOf(nose.y), nose.y > 32 && nose.y < 52);
        List<MLPosition> outline = face.getFaceShape(1).getPoints();
        assertTrue(outline.size() > 8);
        MLFaceEmotion emotions = face.getEmotions();
        assertTrue(emotions.getSmilingProbability() > emotions.getNeutralProbability());
        assertTrue(emotions.getSmilingProbability() > emotions.getSurpriseProbability());
    }

    @Test
    public void aFrameWithoutAFaceIsReported() throws Exception {
        Bitmap sky = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        sky.eraseColor(0xFF3060C0);
        // A plain blue frame goes through the NV21 byte path at full size; with no face it must
        // reach displayFailure and never displaySuccess.
        manager.submitFrameForRecognise(MlKitTestSupport.nv21(sky), 160, 120, ImageFormat.NV21);

        MlKitTestSupport.await(() -> !failures.isEmpty(), 20);
        assertTrue(faces.isEmpty());
    }
}
