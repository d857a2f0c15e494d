/*
 * Connects a host to the expression racing game. init builds an ExpressionChallengeView, adds it
 * full-size to the host's RelativeLayout and records it for later removal. start, pause and stop
 * forward to that view, and commands carrying an ExpressionInfo reach it as face data. The class
 * is also the view's game-state callback and passes only the start event on to the callback the
 * host registered. init must run first; before it, lifecycle calls do nothing and quitGame removes
 * nothing.
 */
package com.huawei.huaweilens.game.expression;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.huaweilens.game.GameUtils;
import com.huawei.huaweilens.game.interfaces.IGameInterface;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 动态表情竞速游戏的入口类，实现了 {@link IGameInterface} 接口，包含对游戏的控制
 *
 * 游戏在此定义了一个 {@link ExpressionChallengeView}，并加载到 RelativeLayout 中
 */
public class ExpressionChallengeMain implements IGameInterface, IGameInterface.IGameCallback {

    private RelativeLayout mParentContainer;

    private ExpressionChallengeView mExpressionView;

    /**
     * Holds views this game added to the host container. add throws IllegalStateException once ten
     * are held without a quitGame in between.
     */
    private BlockingQueue<View> mAttachedViewList = new ArrayBlockingQueue<>(10);

    private IGameCallback mGameCallback;

    /**
     * 初始化游戏
     *
     * @param mainContainer   上层传递给游戏的主容器
     * @param context         上下文
     */
    @Override
    public int init(Context context, RelativeLayout mainContainer) {
        if (context == null || mainContainer == null) {
            // -1 reports a missing argument; nothing is created or attached.
            return -1;
        }

        mParentContainer = mainContainer;
        mExpressionView = new ExpressionChallengeView(context);
        // The outer params copy the inner MATCH_PARENT width and height, so the view fills the
        // container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mainContainer.addView(mExpressionView, layoutParams);

        //设置游戏状态的回调接口
        mExpressionView.setGameStateCallback(this);

        // Recording the view lets quitGame remove it from the container later.
        mAttachedViewList.add(mExpressionView);
        return 0;
    }

    /**
     * 启动游戏
     */
    @Override
    public int start() {
        if (mExpressionView != null) {
            mExpressionView.start();
        }
        return 0;
    }

    /**
     * 暂停游戏
     */
    @Override
    public int pause() {
        if (mExpressionView != null) {
            mExpressionView.pause();
        }
        return 0;
    }

    /**
     * 停止游戏
     */
    @Override
    public int stop() {
        if (mExpressionView != null) {
            mExpressionView.stop();
        }
        return 0;
    }

    /**
     * 退出游戏
     */
    @Override
    public int quitGame() {
        // Removes each recorded view from the container saved by init. Clearing afterwards makes a
        // repeated quitGame do nothing.
        for (View view : mAttachedViewList) {
            mParentContainer.removeView(view);
        }

        mAttachedViewList.clear();
        return 0;
    }

    /**
     * 传递上层的控制命令给游戏，入参是上层给下游定义的接口格式
     *
     * 本游戏中上层传递过来的是 ExpressionInfo
     */
    @Override
    public int controlCommand(Object ctrlCmd) {
        // Other command types are ignored but still return 0.
        if (ctrlCmd instanceof ExpressionInfo) {
            //通知界面改变人脸信息
            if (mExpressionView != null) {
                ExpressionInfo challengeInfo = (ExpressionInfo) ctrlCmd;
                mExpressionView.setFaceInfo(challengeInfo);
            }
        }
        return 0;
    }

    /**
     * 设置回调接口，游戏内部需要通知上层时，直接调用次接口的实现方法
     */
    @Override
    public void setCallback(IGameCallback callback) {
        mGameCallback = callback;
    }

    /**
     * 返回游戏名称
     */
    @Override
    public String getGameName() {
        return GameUtils.NAME_FACE_EXPRESSION;
    }

    /**
     * 返回当前游戏需要使用的摄像头信息，前置 or 后置
     */
    @Override
    public int getWantedCameraID() {
        return 0;
    }

    /**
     * 被上层调用，请求切换下游使用的摄像头
     */
    @Override
    public int onRequestCameraSwitch(int cameraID) {
        // The request is not acted on; 0 is returned regardless.
        return 0;
    }

    /**
     * 游戏开始回调
     */
    @Override
    public void onGameStart() {
        // The host callback may be unset. Only the start event is relayed; the other callbacks are
        // empty.
        if (mGameCallback != null) {
            mGameCallback.onGameStart();
        }
    }

    /**
     * 游戏暂停回调
     */
    @Override
    public void onGamePause() {

    }

    /**
     * 游戏停止回调
     */
    @Override
    public void onGameStop(int hintType) {

    }

    /**
     * 游戏退出回调
     */
    @Override
    public void onGameQuit() {

    }

    /**
     * 游戏初始化完成回调
     */
    @Override
    public void onInit(int ret) {

    }

    /**
     * 游戏控制成功回调
     */
    @Override
    public void onControlSuccess(Object payLoad) {

    }

}
