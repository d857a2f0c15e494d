/*
 * Single callback invoked when an animation finishes.
 */
package com.huawei.huaweilens.listener;

/**
 * 执行Animation callback
 */

public interface AnimationCallback {

    void onAnimationEnd();

}
