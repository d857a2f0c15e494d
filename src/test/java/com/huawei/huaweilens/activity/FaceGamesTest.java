/*
 * Plays both face games reachable from the fun tab's props list, feeding generated camera frames
 * that contain a test face at a chosen height. startGame opens the camera screen, picks a prop by
 * its position and lets the game start; frame builds the bitmaps and play pushes them, advances
 * the main looper and draws the game until a condition holds. The submarine test reads the
 * submarine's rectangle through a probe element, the expression test watches the score until the
 * result shows, and the recording test counts microphone reads from a shadow audio source.
 * tearDown stops the face analyzer thread of the MLKitFaceManager singleton after every test.
 */
package com.huawei.huaweilens.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.game.facesubmarine.BaseDrawElement;
import com.huawei.huaweilens.game.facesubmarine.PresentationView;
import com.huawei.huaweilens.mlkit.MLKitFaceManager;
import com.huawei.huaweilens.model.MyFunction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The two face games on the camera screen, played with camera frames of the test face.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceGamesTest {

    @After
    public void tearDown() {
        // The manager is a singleton, so its analyzer thread is stopped here rather than left
        // running into the next test.
        MLKitFaceManager.getInstance().stopFaceAnalyzerThread();
    }

    @Test
    public void theFaceSteersTheSubmarineAndACollisionShowsTheScoreBoard() throws Exception {
        ClassifierActivity camera = startGame(1);
        RelativeLayout container = camera.findViewById(R.id.rl_game_container);
        PresentationView game = (PresentationView) container.getChildAt(0);
        int height = game.getHeight();
        // The probe stores the submarine's rectangle each time collideCheck hands it over, so the
        // conditions below can read its centre.
        SubmarinePlace place = new SubmarinePlace();

        // frame(0) puts the face at the top row and frame(160) puts it 160 rows lower; with a
        // 1000-pixel-high game view the first phase waits for a centre above 350 and the second
        // for one below 450.
        Bitmap high = frame(0);
        Bitmap low = frame(160);
        play(camera, game, high, () -> game.collideCheck(place) && place.sub.centerY() < height * 0.35);
        play(camera, game, low, () -> game.collideCheck(place) && place.sub.centerY() > height * 0.45);
        // The low face is kept until the score board's number view exists, which ends the game.
        play(camera, game, low, () -> camera.findViewById(R.id.tv_sub_score_number) != null);

        TextView score = camera.findViewById(R.id.tv_sub_score_number);
        // The board must show exactly the score the game holds.
        assertEquals(String.valueOf(game.getScore()), score.getText().toString());
        // performClick returns true only when a click listener handled it; the again button then
        // removes the board.
        assertTrue(camera.findViewById(R.id.bt_sub_score_again).performClick());
        assertNull(camera.findViewById(R.id.tv_sub_score_number));
    }

    @Test
    public void aSmilingFaceScoresTheSmileCardsOnly() throws Exception {
        // Position 2 in the props list is the expression game.
        ClassifierActivity camera = startGame(2);
        TextView score = camera.findViewById(R.id.expression_game_score);
        View result = camera.findViewById(R.id.expression_game_result);
        // A single frame with the face at row 80 is pushed, then real time passes for the
        // background detection before the main looper runs its results.
        CameraTestHelper.pushFrame(camera, frame(80));
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();

        // Each card waits for a comparison with the face; a card it does not match runs out of time.
        while (result.getVisibility() != View.VISIBLE) {
            String before = score.getText().toString();
            Thread.sleep(500);
            shadowOf(getMainLooper()).idle();
            // If half a second brought no score change, the current card is taken as unmatched and
            // the clock is moved 5.7 seconds so its time runs out.
            if (before.equals(score.getText().toString())) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5700));
            }
        }
        // Two of the thirteen cards are smiles.
        assertEquals("2", score.getText().toString());
    }

    @Test
    public void theRecordButtonRecordsTheGameOnThePreviewFrames() throws Exception {
        // Counts reads from the shadow microphone; each read reports the full requested size as
        // filled.
        AtomicInteger microphoneReads = new AtomicInteger();
        // The audio source is global shadow state, so it is cleared in the finally block even when
        // the test fails.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                microphoneReads.incrementAndGet();
                return size;
            }
        });
        try {
            ClassifierActivity camera = startGame(1);
            // Audio and storage permissions are granted before the record button is pressed.
            shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            TextureView preview = camera.findViewById(R.id.texture);
            View record = camera.findViewById(R.id.cbv_game_take_video);
            record.performClick();

            // The preview's next frame starts the encoder, which records the microphone (its
            // MediaCodec and GL side are the device's).
            preview.getSurfaceTextureListener().onSurfaceTextureUpdated(preview.getSurfaceTexture());
            // The first microphone read shows that recording has really started.
            ModePictures.await(() -> microphoneReads.get() > 0, 20);

            // Two seconds of main-looper time pass before the second click stops the recording.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            record.performClick();
            // A further preview frame follows the stop, after which the save toast is expected.
            preview.getSurfaceTextureListener().onSurfaceTextureUpdated(preview.getSurfaceTexture());
            assertEquals(camera.getString(R.string.save_image_ok), ShadowToast.getTextOfLatestToast());
        } finally {
            ShadowAudioRecord.clearSource();
        }
    }

    @Test
    public void leavingAGameAsksFirst() {
        ClassifierActivity camera = startGame(1);
        // Tapping another tab during a game does not switch mode yet: the mode stays GAME and a
        // leave popup is shown.
        camera.findViewById(R.id.rb_identify).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(MyFunction.GAME, camera.localFunction);

        // Confirming in that popup switches to identify mode and hides the game layout.
        shadowOf(camera.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_true_leave_game).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(MyFunction.NORMAL, camera.localFunction);
        assertEquals(View.GONE, camera.findViewById(R.id.include_home_game_layout).getVisibility());
    }

    /**
     * Opens the fun bar of the camera screen and checks the game at the given place of the props list.
     */
    private static ClassifierActivity startGame(int prop) {
        // The helper sets up the camera itself, since this class has no setUp method.
        CameraTestHelper.addBackCamera();
        ClassifierActivity camera = CameraTestHelper.startCameraScreen(null);
        // The ML application is initialised with the app context before any game asks for face
        // analysis.
        MLApplication.initialize(camera.getApplication());
        camera.findViewById(R.id.rb_ar_fun).performClick();
        shadowOf(getMainLooper()).idle();
        camera.findViewById(R.id.iv_props_button).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView props = camera.findViewById(R.id.rv_entertain_props);
        // Robolectric runs no layout pass by itself, so the list is measured and laid out at 1080
        // by 300 to create the item views that getChildAt reads.
        props.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        props.layout(0, 0, 1080, 300);
        // prop is a child index among the laid-out items, so it must be lower than the number of
        // items that fit in 1080 pixels.
        props.getChildAt(prop).performClick();
        camera.findViewById(R.id.tv_check_props).performClick();
        // The game host starts the game half a second later.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        return camera;
    }

    /**
     * A camera frame with the test face, its top at the given row.
     */
    private static Bitmap frame(int top) throws Exception {
        // The face image is read from the test resources each time a frame is built.
        Bitmap face;
        try (InputStream in = FaceGamesTest.class.getResourceAsStream("/mlkit/face.png")) {
            face = BitmapFactory.decodeStream(in);
        }
        // All pixels of the face image are copied so they can be pasted into a larger bitmap.
        int[] pixels = new int[face.getWidth() * face.getHeight()];
        face.getPixels(pixels, 0, face.getWidth(), 0, 0, face.getWidth(), face.getHeight());
        // The frame has the size CameraTestHelper declares for camera frames.
        Bitmap frame = Bitmap.createBitmap(CameraTestHelper.WIDTH, CameraTestHelper.HEIGHT, Bitmap.Config.ARGB_8888);
        // The background takes the face image's top-left pixel colour, so the pasted picture has
        // no visible edge against it.
        frame.eraseColor(pixels[0]);
        // The face is pasted 200 pixels from the left edge; for example top 160 puts its first row
        // at 160 and its last at 160 plus the image height minus one.
        frame.setPixels(pixels, 0, face.getWidth(), 200, top, face.getWidth(), face.getHeight());
        return frame;
    }

    /**
     * Pushes the frame every 100 ms, runs the main thread and draws the game (Robolectric renders
     * no frames itself) until the condition holds.
     */
    private static void play(ClassifierActivity camera, View game, Bitmap frame, BooleanSupplier condition)
            throws InterruptedException {
        // The game is drawn into an offscreen bitmap of its own size, since no window draws it
        // here.
        Canvas canvas = new Canvas(Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888));
        // A 30-second wall-clock deadline; the assert in the loop fails the test once it passes.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            CameraTestHelper.pushFrame(camera, frame);
            // Real sleep lets the background face detection finish, then the main looper is moved
            // the same 100 ms so timed game work runs.
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // Drawing the game each round is part of the condition check, since the submarine and
            // collisions are updated through draw here.
            game.draw(canvas);
        }
    }

    /**
     * An element the submarine is checked against: it keeps the submarine's place (and "collides"
     * once the submarine exists).
     */
    private static class SubmarinePlace extends BaseDrawElement {
        /**
         * Null until the game first calls checkCollision.
         */
        Rect sub;

        @Override
        public void draw(Canvas canvas, Paint paint) {
        }

        @Override
        public void refreshSelf() {
        }

        @Override
        public boolean isDetachFromParent() {
            // Never detaching keeps the probe in every collision check.
            return false;
        }

        @Override
        public boolean checkCollision(Rect subRect) {
            // Recording the rectangle exposes the submarine's current position; returning true
            // makes collideCheck report a hit once a submarine exists.
            sub = subRect;
            return true;
        }
    }
}
