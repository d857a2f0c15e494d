/*
 * Subclasses UnityPlayer only to replace kill() with an empty body, so the base implementation
 * never runs.
 */
package com.huawei.huaweilens.unity;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerNew extends UnityPlayer {
    //重写UnityPlayer，防止杀进程
    public UnityPlayerNew(Context context) {
        super(context);
    }

    @Override
    protected void kill() {

    }
}
