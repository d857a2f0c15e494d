package com.huawei.huaweilens.game.facesubmarine;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.face.MLFace;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.game.FaceFrames;
import com.huawei.huaweilens.game.GameUtils;
import com.huawei.huaweilens.game.interfaces.IGameInterface;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.mlkit.MLKitFaceManager;
import com.huawei.huaweilens.utils.FaceLocReviseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The submarine game driven by face results of camera frames, as the game host feeds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaceSubmarineMainTest {
    private final MLKitFaceManager faces = MLKitFaceManager.getInstance();

    @After
    public void tearDown() {
        faces.stopFaceAnalyzerThread();
    }

    @Test
    public void theFaceSteersTheSubmarineAndACollisionShowsTheScoreBoard() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        controller.start().resume().visible();
        shadowOf(getMainLooper()).idle();

        IGameInterface game = (IGameInterface) Class.forName(GameUtils.NAME_FACE_SUBMARINE).newInstance();
        List<Integer> stops = new CopyOnWriteArrayList<>();
        game.init(activity, container);
        game.setCallback(new HostCallback(stops));
        game.start();
        shadowOf(getMainLooper()).idle();
        PresentationView view = (PresentationView) container.getChildAt(0);
        // The frame's rows map onto the view's height, as the camera screen sets the ratio.
        CacheManager.getInstance().heightPercent = view.getHeight() / (FaceFrames.HEIGHT * 4.0);

        MLApplication.initialize(activity.getApplication());
        faces.setFaceAnalyzerTransactor(new MLKitFaceManager.FaceAnalyzerTransactor() {
            @Override
            public void displaySuccess(MLFace face) {
                PointF nose = FaceLocReviseUtil.reversePoint(face.getFaceKeyPoint(7).getCoordinatePoint(), true);
                game.controlCommand(nose.y);
            }

            @Override
            public void displayFailure(String errMsg) {
            }
        });
        faces.setFaceAnalyzer(GameUtils.NAME_FACE_SUBMARINE);
        faces.startFaceAnalyzerThread();

        Probe probe = new Probe();
        byte[] high = FaceFrames.frame(true);
        byte[] low = FaceFrames.frame(false);
        int height = view.getHeight();
        play(view, high, () -> view.collideCheck(probe) && probe.sub.centerY() < height * 0.4);
        play(view, low, () -> view.collideCheck(probe) && probe.sub.centerY() > height * 0.6);
        play(view, low, () -> !stops.isEmpty());

        assertEquals(IGameInterface.CODE_MODULE_GAME_OVER, (int) stops.get(0));
        TextView score = container.findViewById(R.id.tv_sub_score_number);
        assertNotNull(score);
        assertEquals(String.valueOf(view.getScore()), score.getText().toString());
        assertTrue(container.findViewById(R.id.bt_sub_score_again).performClick());
        assertNull(container.findViewById(R.id.tv_sub_score_number));
        game.quitGame();
    }

    /**
     * Sends the frame every 100 ms, runs the main thread and draws the view (Robolectric renders
     * no frames itself) until the condition holds.
     */
    private void play(View view, byte[] frame, BooleanSupplier condition) throws InterruptedException {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            faces.submitFrameForRecognise(frame, FaceFrames.WIDTH, FaceFrames.HEIGHT, 17);
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            view.draw(canvas);
        }
    }

    /**
     * An element the submarine is checked against: it keeps the submarine's place.
     */
    private static class Probe extends BaseDrawElement {
        Rect sub;

        @Override
        public void draw(Canvas canvas, Paint paint) {
        }

        @Override
        public void refreshSelf() {
        }

        @Override
        public boolean isDetachFromParent() {
            return false;
        }

        @Override
        public boolean checkCollision(Rect subRect) {
            sub = subRect;
            return true;
        }
    }

    private static class HostCallback implements IGameInterface.IGameCallback {
        private final List<Integer> stops;

        HostCallback(List<Integer> stops) {
            this.stops = stops;
        }

        @Override
        public void onInit(int resultCode) {
        }

        @Override
        public void onGameStart() {
        }

        @Override
        public void onGamePause() {
        }

        @Override
        public void onGameStop(int type) {
            stops.add(type);
        }

        @Override
        public void onGameQuit() {
        }

        @Override
        public void onControlSuccess(Object obj) {
        }

        @Override
        public int onRequestCameraSwitch(int wantedCameraID) {
            return 0;
        }
    }
}
