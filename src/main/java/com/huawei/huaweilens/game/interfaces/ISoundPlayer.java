package com.huawei.huaweilens.game.interfaces;

/**
 * SDK管理背景音接口类，需要在游戏生命状态变换回调对应处理接口
 *
 */
public interface ISoundPlayer {
    /**
     * 播放游戏背景音乐
     */
    void play();

    /**
     * 停止游戏背景音乐并从头播放
     */
    void restart();

    /**
     * 暂停游戏背景音乐
     */
    void pause();

    /**
     * 游戏背景音乐静音
     */
    void mute();
}
