/*
 * Runs a face-controlled mini game inside the camera activity's game layout and can record the
 * game view to a video file. activate shows the layout and, after 500 ms, loads a game by class
 * name through reflection, initializes it into the container, picks the front or back camera and
 * starts it with this object as its callback. Face results then arrive through getCommandFromOuter
 * and become a control command for whichever game type is running. Recording needs runtime
 * permissions: requestStartGameRecord asks for missing ones, the activity's permission results
 * come back through onPermissionsGranted or onPermissionsDenied, and isGameRecording keeps start
 * and stop paired. inactivate cancels any pending switch, stops and drops the game and ends any
 * recording.
 */
package com.huawei.huaweilens.component;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hms.mlsdk.face.MLFace;
import com.huawei.hms.mlsdk.face.MLFaceKeyPoint;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.CameraActivity;
import com.huawei.huaweilens.activity.HwLenApplication;
import com.huawei.huaweilens.customview.CircleButtonView;
import com.huawei.huaweilens.fragments.AbstractCameraConnectionFragment;
import com.huawei.huaweilens.game.expression.ExpressionChallengeMain;
import com.huawei.huaweilens.game.expression.ExpressionInfo;
import com.huawei.huaweilens.game.expression.ExpressionManager;
import com.huawei.huaweilens.game.facesubmarine.FaceSubmarineMain;
import com.huawei.huaweilens.game.interfaces.IGameInterface;
import com.huawei.huaweilens.unity.unityrecorder.render.GameRecorderSingleton;
import com.huawei.huaweilens.utils.DialogUtil;
import com.huawei.huaweilens.utils.FaceLocReviseUtil;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GameComponent implements IGameInterface.IGameCallback {

    /**
     * Current game. switchGame replaces it, and inactivate clears it; if reflection fails, getGame
     * falls back to this instance.
     */
    private IGameInterface mGame;

    CameraActivity mAct;

    private AbstractCameraConnectionFragment.CameraSwitcher mCameraSwitcher;

    private ViewGroup vgRootView;

    /**
     * Kept so inactivate can cancel the delayed switch with the same Runnable reference before it
     * runs.
     */
    private Runnable mPendingSwitch;

    /**
     * Camera chosen by the running game, with 0 meaning front. getCommandFromOuter passes
     * mCameraId == 0 to reversePoint. The value is -1 until a game has started.
     */
    private int mCameraId = -1;

    /**
     * When true, startGame keeps the current camera instead of asking the game. It is reset to
     * false after every start.
     */
    private boolean isSwitchCamera = false;

    private RelativeLayout rlContainer;

    private CircleButtonView cbvGameTakeVideo;  // 开始录屏按钮
    private ImageView ivGameTakeVideoStart; // 开始录屏
    private ImageView ivGameTakeVideoStop; // 结束录屏
    /**
     * Guards both startGameRecord and stopGameRecord, so a second start or a stop without a start
     * only logs.
     */
    private boolean isGameRecording = false;

    private RelativeLayout rlGameTakeVideoCount;    // 录屏计时
    private String gameVideoFileName;
    private ImageView ivRedPoint;   // 闪烁红点
    private AlphaAnimation redPointAni; // 红点闪烁动画
    TextView tvTakeVideoCount;
    /**
     * Passed to requestPermissions and matched in onPermissionsGranted and onPermissionsDenied to
     * recognise this component's request.
     */
    public static final int PERMISSIONS_GAME_AUDIO_CODE = 5;
    private static final String[] PERMISSION_RECORD_ARRAY = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Static scratch list that requestStartGameRecord fills with missing permissions and empties
     * at the end of every call, so it is shared by all instances.
     */
    private static List<String> permissionsList = new ArrayList<>();

    /**
     * initView must run first because inactivate uses vgRootView. The component therefore starts
     * hidden, with no game.
     */
    public GameComponent(CameraActivity act, AbstractCameraConnectionFragment.CameraSwitcher camSwitcher) {
        mAct = act;
        mCameraSwitcher = camSwitcher;
        initView();
        inactivate();
    }

    public void activate(String gameName){
        vgRootView.setVisibility(View.VISIBLE);
        mPendingSwitch = () -> {
            //游戏启动预览时，不执行息屏
            mAct.stopPowerDetectKeepScreen();
            switchGame(gameName);
        };
        // The switch runs 500 ms after the layout becomes visible. Posting it on vgRootView lets
        // inactivate remove it through the same view.
        vgRootView.postDelayed(mPendingSwitch, 500);
    }

    /**
     * The game is initialized into rlContainer before the camera choice. The callback is set
     * before start so that onGameStart, which starts face analysis, reaches this component.
     */
    private void startGame(IGameInterface game) {
        if (game == null) {
            return;
        }
        game.init(mAct, rlContainer);
        if (!isSwitchCamera) {
            mCameraId = game.getWantedCameraID();
            // 0 为前置摄像头
            if (mCameraId == 0) {
                mCameraSwitcher.switchToFront();
            } else {
                mCameraSwitcher.switchToBack();
            }
        }
        game.setCallback(this);
        game.start();
        LogUtil.i("game switchGame: start " + game.getGameName());
        isSwitchCamera = false;
    }

    /**
     * Each game is stopped before quitGame. The view is hidden before any recording is stopped,
     * and recording still ends even when no game is set.
     */
    public void inactivate() {
        vgRootView.removeCallbacks(mPendingSwitch);
        mPendingSwitch = null;
        if (null != mGame) {
            mGame.stop();
            mGame.quitGame();
            mGame = null;
        }
        vgRootView.setVisibility(View.GONE);
        if (isGameRecording) {
            stopGameRecord();
        }
    }

    /**
     * Only the two known game types react to a face. The submarine game gets only the y coordinate
     * of key point 7, mirrored through reversePoint for the front camera. The expression game gets
     * the emotion info computed from the whole face. Any other game, or none, ignores the call.
     */
    public void getCommandFromOuter(MLFace face) {
        if (mGame instanceof FaceSubmarineMain) {
            MLFaceKeyPoint faceKeyPoint = face.getFaceKeyPoint(7);
            // Skips frames in which this key point was not detected.
            if (null == faceKeyPoint) {
                return;
            }
            PointF pos = FaceLocReviseUtil.reversePoint(faceKeyPoint.getCoordinatePoint(),
                    mCameraId == 0);
            mGame.controlCommand(pos.y);
        } else if (mGame instanceof ExpressionChallengeMain) {
            ExpressionInfo ei = ExpressionManager.getEmotionInfo(face);
            mGame.controlCommand(ei);
        }
    }

    /**
     * Binds views from the activity's layout and sets the idle recording UI: start icon shown and
     * stop icon hidden. It then wires the circle button's recording events to start, progress and
     * stop.
     */
    private void initView() {
        vgRootView = mAct.findViewById(R.id.include_home_game_layout);
        rlContainer = mAct.findViewById(R.id.rl_game_container);
        cbvGameTakeVideo = mAct.findViewById(R.id.cbv_game_take_video);
        ivGameTakeVideoStart = mAct.findViewById(R.id.iv_game_take_video_start);
        ivGameTakeVideoStop = mAct.findViewById(R.id.iv_game_take_video_stop);
        rlGameTakeVideoCount = mAct.findViewById(R.id.rl_game_take_video_count);
        ivRedPoint = mAct.findViewById(R.id.game_take_video_count_redpoint);
        tvTakeVideoCount = mAct.findViewById(R.id.tv_game_take_video_count);

        ivGameTakeVideoStart.setVisibility(View.VISIBLE);
        ivGameTakeVideoStop.setVisibility(View.INVISIBLE);

        cbvGameTakeVideo.setOnRecoderListener(new CircleButtonView.OnRecoderListener() {
            @Override
            public void onStartRecordListener() {
                requestStartGameRecord();
            }

            @Override
            public void onFreshProgress(float progress) {
                // The counter text is updated on the UI thread.
                mAct.runOnUiThread(() -> {
                    // Example: progress 61 gives ceil(10.17) = 11 and shows "00:11", and progress
                    // 360 gives 60 and shows "01:00". Rounds of 70 or more match no branch, so the
                    // text keeps its last value.
                    int round = (int) Math.ceil(progress / 6);
                    LogUtil.i("tester progress:" + progress);
                    LogUtil.i("tester round:" + round);

                    if (round >= 0 && round < 10) {
                        tvTakeVideoCount.setText("00:0" + round);
                    } else if (round >= 10 && round < 60){
                        tvTakeVideoCount.setText("00:" + round);
                    } else if (round >= 60 && round < 70) {
                        tvTakeVideoCount.setText("01:0" + (round - 60));
                    }

                });

            }

            @Override
            public void onNoMinRecord(int seconds) {
            }

            @Override
            public void onRecordFinishedListener() {
                // A finished button recording ends the game recording through the same path as
                // inactivate.
                stopGameRecord();
            }
        });
    }

    /**
     * Collects each permission not yet granted. If any are missing it only asks for them, and
     * recording starts later from onPermissionsGranted; otherwise it starts at once. The list is
     * cleared afterwards, so every call checks again from scratch.
     */
    public void requestStartGameRecord() {
        for (String permission : PERMISSION_RECORD_ARRAY) {
            if (ContextCompat.checkSelfPermission(mAct, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        if (!permissionsList.isEmpty()) {
            ActivityCompat.requestPermissions(mAct, permissionsList.toArray(new String[permissionsList.size()]),
                    PERMISSIONS_GAME_AUDIO_CODE);
        } else {
            startGameRecord();
        }
        permissionsList.clear();
    }

    /**
     * startGameRecord checks all three permissions again and returns silently if any is still
     * missing.
     */
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == PERMISSIONS_GAME_AUDIO_CODE) {
            startGameRecord();
        }
    }

    public void onPermissionsDenied(int requestCode) {
        if (requestCode == PERMISSIONS_GAME_AUDIO_CODE) {
            DialogUtil.getInstance().showNoPermissionAndSetDialog(mAct,
                    mAct.getResources().getString(R.string.dialog_no_permission_title_record));
        }
    }

    /**
     * A failed reflection returns the current game, which may be null.
     */
    private IGameInterface getGame(String packageName) {
        IGameInterface instant = reflectToGetAGame(null, packageName);
        if (instant != null) {
            return instant;
        }
        return mGame;
    }

    /**
     * The class needs an accessible no-argument constructor. Any exception, such as an unknown
     * class, a failed instantiation or a failed cast to IGameInterface, is logged and gives null.
     */
    private IGameInterface reflectToGetAGame(Context context, String packageName) {
        IGameInterface instant;
        try {
            Class cls = Class.forName(packageName);
            instant = (IGameInterface) cls.newInstance();
        } catch (Exception e) {
            LogUtil.e("getService exception:" + e.getMessage());
            instant = null;
        }
        return instant;
    }

    /**
     * The old game is stopped and quit before the name is checked, so an empty name leaves nothing
     * running. mGame is not cleared in that case.
     */
    public void switchGame(String packageName) {
        if (mGame != null) {
            mGame.stop();
            mGame.quitGame();
        }

        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        IGameInterface newGame = getGame(packageName);
        if (newGame == null) {
            return;
        }
        mGame = newGame;
        startGame(mGame);
    }

    /**
     * Checks run in order: already recording, permissions, then output path. If the path cannot be
     * created, a toast is shown and the UI and flag stay unchanged. After the UI switches to
     * recording mode, the recorder gets the path and rlContainer as the view to capture before
     * startRecord.
     */
    public void startGameRecord() {
        if (isGameRecording) {
            LogUtil.e("The game recorder is not stop yet.");
            return;
        }

        for (String permission : PERMISSION_RECORD_ARRAY) {
            if (ContextCompat.checkSelfPermission(mAct, permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        gameVideoFileName = "";
        try {
            gameVideoFileName = FileUtil.getVideoOutPath("entertain_game");
        } catch (IOException e) {
            ToastUtil.showToast(HwLenApplication.getInstance(), R.string.create_video_file_failed);
            return;
        }
        rlGameTakeVideoCount.setVisibility(View.VISIBLE);
        startRedPointFlash();
        cbvGameTakeVideo.startRecordAnimation();
        ivGameTakeVideoStart.setVisibility(View.INVISIBLE);
        ivGameTakeVideoStop.setVisibility(View.VISIBLE);

        GameRecorderSingleton.getInstance().setFilePath(gameVideoFileName);
        GameRecorderSingleton.getInstance().setShotView(rlContainer);
        GameRecorderSingleton.getInstance().startRecord();
        isGameRecording = true;
    }

    /**
     * Alpha goes from 0.1 to 1.0 over 600 ms and reverses on every repeat without end, so one full
     * blink takes 1200 ms. A new animation is created each time, and stopGameRecord cancels it.
     */
    private void startRedPointFlash() {
        redPointAni = new AlphaAnimation(0.1f, 1.0f);
        redPointAni.setInterpolator(new AccelerateDecelerateInterpolator());
        redPointAni.setDuration(600);
        redPointAni.setRepeatCount(Animation.INFINITE);
        redPointAni.setRepeatMode(Animation.REVERSE);
        ivRedPoint.setAnimation(redPointAni);
        redPointAni.start();
    }

    /**
     * The flag is cleared before stopRecord. The UI reset, the toast and the media scan, which
     * makes the new video visible to gallery apps, run only when a file name was set. The name is
     * cleared at the end in every case.
     */
    public void stopGameRecord() {
        if (!isGameRecording) {
            LogUtil.e("The game recorder is not start yet.");
            return;
        }

        isGameRecording = false;
        GameRecorderSingleton.getInstance().stopRecord();

        if (!TextUtils.isEmpty(gameVideoFileName)) {
            cbvGameTakeVideo.recordOver();
            if (redPointAni != null) {
                redPointAni.cancel();
            }
            rlGameTakeVideoCount.setVisibility(View.INVISIBLE);
            tvTakeVideoCount.setText("00:00");
            ivGameTakeVideoStart.setVisibility(View.VISIBLE);
            ivGameTakeVideoStop.setVisibility(View.INVISIBLE);
            mAct.runOnUiThread(() -> ToastUtil.showToast(mAct, R.string.save_image_ok));

            // 刷新相册
            String[] filepaths = {gameVideoFileName};
            MediaScannerConnection.scanFile(mAct, filepaths, null, (path, uri) -> {
                LogUtil.i("刷新相册完成");
            });
        }
        gameVideoFileName = "";
    }


    @Override
    public void onInit(int result) {

    }

    /**
     * Face analysis runs only while a game reports itself started. onGameStop stops the analyzer
     * thread again.
     */
    @Override
    public void onGameStart() {
        mAct.createFaceAnalyzer();
        mAct.startFaceAnalyzerThread();
    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameStop(int result) {
        mAct.stopFaceAnalyzerThread();
    }

    @Override
    public int onRequestCameraSwitch(int id) {
        // Returns 0 without changing the camera.
        return 0;
    }

    @Override
    public void onControlSuccess(Object info) {
    }

    @Override
    public void onGameQuit() {
        // Gives control back to the activity when the game quits itself.
        mAct.backFromGamePage();
    }
}
