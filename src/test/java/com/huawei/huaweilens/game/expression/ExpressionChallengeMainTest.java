package com.huawei.huaweilens.game.expression;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.face.MLFace;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.game.FaceFrames;
import com.huawei.huaweilens.game.GameUtils;
import com.huawei.huaweilens.game.interfaces.IGameInterface;
import com.huawei.huaweilens.mlkit.MLKitFaceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The expression challenge driven by face results of camera frames, as the game host feeds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpressionChallengeMainTest {
    private final MLKitFaceManager faces = MLKitFaceManager.getInstance();

    @After
    public void tearDown() {
        faces.stopFaceAnalyzerThread();
    }

    @Test
    public void aSmilingFaceScoresTheSmileCardsOnly() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        controller.start().resume().visible();

        IGameInterface game = (IGameInterface) Class.forName(GameUtils.NAME_FACE_EXPRESSION).newInstance();
        AtomicBoolean seen = new AtomicBoolean();
        game.init(activity, container);
        game.start();
        shadowOf(getMainLooper()).idle();

        MLApplication.initialize(activity.getApplication());
        faces.setFaceAnalyzerTransactor(new MLKitFaceManager.FaceAnalyzerTransactor() {
            @Override
            public void displaySuccess(MLFace face) {
                game.controlCommand(ExpressionManager.getEmotionInfo(face));
                seen.set(true);
            }

            @Override
            public void displayFailure(String errMsg) {
            }
        });
        faces.setFaceAnalyzer(GameUtils.NAME_FACE_EXPRESSION);
        faces.startFaceAnalyzerThread();
        faces.submitFrameForRecognise(FaceFrames.frame(true), FaceFrames.WIDTH, FaceFrames.HEIGHT, 17);
        // The face reaches the game before any card runs out, as with a camera that sends frames
        // all along: else a smile card dealt first would time out unseen.
        for (int i = 0; i < 200 && !seen.get(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }

        TextView score = container.findViewById(R.id.expression_game_score);
        View result = container.findViewById(R.id.expression_game_result);
        // Each card waits for its comparison; a card the face does not match runs out of time.
        while (result.getVisibility() != View.VISIBLE) {
            String before = score.getText().toString();
            Thread.sleep(500);
            shadowOf(getMainLooper()).idle();
            if (before.equals(score.getText().toString())) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5700));
            }
        }
        // Two of the thirteen cards are smiles.
        assertEquals("2", score.getText().toString());
        game.quitGame();
    }
}
