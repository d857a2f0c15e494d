package com.huawei.huaweilens.constant;

/**
 * RecycleView 的状态
 */
public class RecycleStae {

    /**
     * 普通状态
     */
    public static final int  STATE_NORMAL = 0;

    /**
     * 刷新
     */
    public static final int  STATE_REFRESH = 1;

    /**
     * 刷新失败
     */
    public static final int  STATE_REFRESH_FAILED = -2;

    /**
     * 加载更多
     */
    public static final int  STATE_LOAD_MORE = 2;

    /**
     * 加载更多完成
     */
    public static final int  STATE_LOAD_MORE_COMPLETE = 3;

    /**
     * 全部加载完成
     */
    public static final int  STATE_LOAD_MORE_ALL_COMPLETE = 4;

    /**
     * 加载更多错误
     */
    public static final int  STATE_LOAD_MORE_FAILED = -1;
}
