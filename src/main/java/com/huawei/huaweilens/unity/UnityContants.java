/*
 * Process-wide holder whose public mUnityPlayer field must be assigned before UnityFragment or
 * UnityUtil use it, because neither checks it for null.
 */
package com.huawei.huaweilens.unity;

import android.support.v7.app.AppCompatActivity;

public class UnityContants extends AppCompatActivity {
    public UnityPlayerNew mUnityPlayer;
    private static final UnityContants INSTANCE = new UnityContants();

    private UnityContants() {
    }

    public static UnityContants getInstance() {
        return INSTANCE;
    }
}
