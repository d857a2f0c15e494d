package com.huawei.baselibrary.common;

/**
 * 播放设置类
 */
public class FunPlayConfiguration {

    // 整个更新的界面
    public final static int UPADATE_UI = 0x685;
    // 第一次启动动画
    public final static int FIRST_ANIMATION = 0x6a5;
    // 第一次启动动画结束
    public final static int FIRST_ANIMATION_FINISH = 0x6a6;
    // 隐藏左右提示
    public final static int HIDE_LEFT_OR_RIGHT = 0x6a4;

}
