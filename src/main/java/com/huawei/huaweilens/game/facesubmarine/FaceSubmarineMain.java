/*
 * Adapts the submarine game to the host's game interface. init places a full-size PresentationView
 * in the given container, and start resets it to level 0 and runs it. controlCommand turns Integer
 * commands into fixed up or down steps and Float commands into an absolute submarine position.
 * This object is also the view's callback, so every game event is relayed to the host callback
 * when one is set, and a stop with code 256 also shows a score board. Every view added to the
 * container is queued in mAttachedViewList, so quitGame can remove them all in one pass. init must
 * run before the other lifecycle calls, because they use the view and container it stores.
 */
package com.huawei.huaweilens.game.facesubmarine;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.game.interfaces.IGameInterface;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class FaceSubmarineMain implements IGameInterface, IGameInterface.IGameCallback {

    /**
     * The step passed to submarineUp and submarineDown for each Integer command. Divided by 5, it
     * also scales the score shown on the finish board.
     */
    private static final int VALUE_MOVE_INTERVAL = 50;
    private PresentationView pvGameView;
    private Context mContext;
    private RelativeLayout rlContainer;
    private View viewChooseLevel;
    private View viewFinished;
    /**
     * Views this class has put into the container. The queue holds at most 20, and add throws
     * IllegalStateException once it is full, so each view must leave this queue when it leaves the
     * container.
     */
    private BlockingQueue<View> mAttachedViewList = new ArrayBlockingQueue<>(20);
    private IGameInterface.IGameCallback mGameCallback;

    /**
     * Starts true, so a stop reported before the first start, or after quitGame, shows no score
     * board.
     */
    private boolean isGameQuit = true;

    @Override
    public int init(Context context, RelativeLayout container) {
        // On null input, returns -1 without touching any state; 0 means the view was attached.
        if (context == null || container == null) {
            return -1;
        }
        LogUtil.e("SUBMAR1 initGame() " + mAttachedViewList.size() + (container == null));
        this.mContext = context;
        this.rlContainer = container;
        // Clears whatever the container held, so the game view is its only child.
        this.rlContainer.removeAllViews();
        pvGameView = new PresentationView(mContext);
        // Routes the view's events back through this object's IGameCallback methods.
        pvGameView.setGameCallback(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        container.addView(pvGameView, params);
        mAttachedViewList.add(pvGameView);
        return 0;
    }

    @Override
    public int start() {
        LogUtil.e("SUBMAR1 startGame() " + mAttachedViewList.size());

        // The host is told the game started before the view begins running.
        onGameStart();

        // The width is read from the container on every start, so it follows the container's size
        // at that moment.
        SubParams.setScreenWidth(rlContainer.getWidth());
        pvGameView.setLevel(0);
        pvGameView.start();
        isGameQuit = false;
        return 0;
    }

    @Override
    public int pause() {
        pvGameView.pause();
        return 0;
    }

    @Override
    public int stop() {
        pvGameView.stop();
        return 0;
    }

    @Override
    public int quitGame() {
        LogUtil.e("SUBMAR1 quitGame() " + mAttachedViewList.size());
        if (pvGameView != null) {
            pvGameView.stop();
            pvGameView.release();
        }
        // Removes every tracked view, including an open score board. It then empties the queue, so
        // a later init starts with an empty list.
        for (View view : mAttachedViewList) {
            rlContainer.removeView(view);
        }
        mAttachedViewList.clear();
        // Blocks popGameFinish until start runs again.
        isGameQuit = true;
        return 0;
    }

    @Override
    public int controlCommand(Object control) {
        LogUtil.e("Game command: " + control);
        // Any other control type is ignored, and 0 is returned in every case.
        if (control instanceof Integer) {
            parseCommand((Integer) control);
        } else if (control instanceof Float) {
            parseCommandF((Float) control);
        }

        return 0;
    }

    @Override
    public void setCallback(IGameCallback callback) {
        this.mGameCallback = callback;
    }


    private void parseCommandF(float ff) {
        if (pvGameView != null)
            pvGameView.submarineLocSet(ff);
    }

    private void parseCommand(int command) {

        // Only 1 means up. Every other integer, including 0 and negative values, moves the
        // submarine down by the same 50.
        if (command == 1) {
            pvGameView.submarineUp(VALUE_MOVE_INTERVAL);
        } else {
            pvGameView.submarineDown(VALUE_MOVE_INTERVAL);
        }
    }

    @Override
    public void onInit(int code) {
        if (mGameCallback != null)
            mGameCallback.onInit(code);
    }

    @Override
    public void onGameStart() {
        if (mGameCallback != null)
            mGameCallback.onGameStart();
    }

    @Override
    public void onGamePause() {
        if (mGameCallback != null)
            mGameCallback.onGamePause();
    }

    @Override
    public void onGameStop(int code) {
        if (mGameCallback != null)
            mGameCallback.onGameStop(code);
        // 256: game stopped because the submarine struck something
        if (code == 256)
            popGameFinish();
    }

    @Override
    public void onGameQuit() {
        if (mGameCallback != null)
            mGameCallback.onGameQuit();
    }

    @Override
    public int onRequestCameraSwitch(int cameraId) {
        if (mGameCallback != null)
            mGameCallback.onRequestCameraSwitch(cameraId);
        // The host's answer is discarded; 0 is returned whether or not a callback is set.
        return 0;
    }

    @Override
    public void onControlSuccess(Object result) {
        if (mGameCallback != null)
            mGameCallback.onControlSuccess(result);
    }

    @Override
    public String getGameName() {
        return FaceSubmarineMain.class.getSimpleName();
    }

    private void popLevelChoose() {
        LogUtil.e("LEVEL_TAG  --> popLevelChoose");
        viewChooseLevel = View.inflate(mContext, R.layout.include_submarine_level_choose, null);
        TextView tv1 = viewChooseLevel.findViewById(R.id.tv_include_submarine_choose_level_lv1);
        TextView tv2 = viewChooseLevel.findViewById(R.id.tv_include_submarine_choose_level_lv2);
        TextView tv3 = viewChooseLevel.findViewById(R.id.tv_include_submarine_choose_level_lv3);
        SubParams.setScreenWidth(rlContainer.getWidth());
        View.OnClickListener levelClickListener = v -> {
            String level_tag = (String) v.getTag();
            int level = Integer.parseInt(level_tag);

            rlContainer.removeView(viewChooseLevel);
            mAttachedViewList.remove(viewChooseLevel);

            pvGameView.setLevel(level);
            pvGameView.start();
        };
        tv1.setOnClickListener(levelClickListener);
        tv2.setOnClickListener(levelClickListener);
        tv3.setOnClickListener(levelClickListener);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        rlContainer.addView(viewChooseLevel, params);
        mAttachedViewList.add(viewChooseLevel);
    }

    private void popGameFinish() {
        // No score board appears after quitGame, since the container's tracked views have already
        // been removed.
        if (isGameQuit) return;
        // The first value is the score divided by 10 (50 / 5) using integer division, so a score
        // of 125 passes 12 and 125.
        viewFinished = ScoreBordHelper.genScoreBord(mContext, pvGameView.getScore() / (VALUE_MOVE_INTERVAL/5), pvGameView.getScore());

        Button btnQuit = viewFinished.findViewById(R.id.bt_sub_score_quit);
        Button btnAgain = viewFinished.findViewById(R.id.bt_sub_score_again);

        btnQuit.setOnClickListener(this::onFinishBack);
        btnAgain.setOnClickListener(this::onFinishAgain);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        rlContainer.addView(viewFinished, params);
        mAttachedViewList.add(viewFinished);
    }

    private void onFinishBack(View view) {
        rlContainer.removeView(viewFinished);
        mAttachedViewList.remove(viewFinished);
        // quitGame stops and releases the view before the host is told the game quit.
        quitGame();
        onGameQuit();
    }

    private void onFinishAgain(View view) {
        // The host is notified of a new start first, and the board is removed before the view
        // restarts.
        onGameStart();
        rlContainer.removeView(viewFinished);
        mAttachedViewList.remove(viewFinished);
        pvGameView.restart();
    }

    @Override
    public int getWantedCameraID()
    {
        // The game asks the host for the rear-facing camera.
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }


}
