package com.huawei.huaweilens.game.interfaces;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 游戏与外部交互接口，所有游戏初始化成功后需要实现该接口方法
 * 以便暴露给sdk管理相关生命周期
 *
 */
public interface IGameInterface {
    /**
     * 游戏需要使用前置摄像头
     */
    int CODE_CAMERA_NEED_FRONT = 0;

    /**
     * 游戏需要使用后置摄像头
     */
    int CODE_CAMERA_NEED_BACK = 1;

    /**
     * SDK初始化错误
     */
    int CODE_MODULE_INIT_ERROR = -1;

    /**
     * 游戏结束类型，结束回调时，作为参数传入
     */
    int CODE_MODULE_GAME_OVER = 0x100;

    /**
     * 游戏图片压缩倍数
     */
    int VALUE_GAME_IMAGE_COMPRESSED_TIMES = 4;

    /**
     * 初始化，开发者需要在该方法完成耗时操作
     *
     * @param context 上下文引用，使用完毕后不要保持一直引用
     * @param ve 根容器引用
     * @return 返回0 初始化成功, 否则返回其他整形数
     */
    int init(Context context, RelativeLayout ve);

    /**
     * 启动接口
     *
     * @return 错误码
     */
    int start();

    /**
     * 停止接口
     *
     * @return 错误码
     */
    int stop();

    /**
     * 游戏期望使用的摄像头
     *
     * @return 默认 1，后置摄像头
     */
    default int getWantedCameraID() {
        // Returns the value of CODE_CAMERA_NEED_BACK, so by default the game gets the rear camera.
        // A game that needs the front camera overrides this to return CODE_CAMERA_NEED_FRONT (0).
        // At runtime it can also ask for a switch through IGameCallback.onRequestCameraSwitch.
        return 1;
    }

    /**
     * 暂停接口
     *
     * @return 错误码
     */
    int pause();

    /**
     * 退出接口
     *
     * @return 错误码
     */
    int quitGame();

    /**
     * 游戏名称
     *
     * @return 游戏名称
     */
    String getGameName();

    /**
     * 设置回调函数
     *
     * @param callback 回到函数引用
     */
    void setCallback(IGameCallback callback);

    /**
     * 控制命令
     *
     * @param obj 命令内容
     * @return 错误码
     */
    int controlCommand(Object obj);

    /**
     * 与游戏交互，进行回调的接口
     */
    interface IGameCallback {
        /**
         * 游戏初始化之后回调该函数
         *
         * @param resultCode 初始化结果。0：成功 非0失败
         */
        void onInit(int resultCode);

        /**
         * 游戏开始调用的接口
         */
        void onGameStart();

        /**
         * 游戏暂停后调用的接口
         */
        void onGamePause();

        /**
         * 游戏结束后调用的接口
         */
        void onGameStop(int type);

        /**
         * 游戏退出后调用的接口
         */
        void onGameQuit();

        /**
         * 游戏控制指令成功后调用的接口
         */
        void onControlSuccess(Object obj);

        /**
         * 游戏请求切换摄像头
         */
        int onRequestCameraSwitch(int wantedCameraID);
    }
}
