package com.huawei.huaweilens.mlkit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.huaweilens.mlkit.interfaces.MLASRCallback;

/**
 * Holds a single callback, so a second startASRCall replaces the first caller's callback. It is
 * cleared once a result has been delivered to it.
 */
public class MLASRManager {

    public static final String LANGUAGE_KEY = "language";
    public static final String LANGUAGE_ZH = "zh";
    public static final String LANGUAGE_EN_US = "en-US";

    private static MLASRManager instance = new MLASRManager();
    MLASRCallback callback;

    private MLASRManager(){}

    public static MLASRManager getInstance(){
        return instance;
    }

    /**
     * @param activity
     * @param languageType zh en-US
     * @param callback
     */
    public void startASRCall(Activity activity, String languageType, MLASRCallback callback){
        this.callback = callback;
        Intent intent = new Intent(activity, MLASRLauncherActivity.class);
        // The key must match the "language" extra that MLASRLauncherActivity reads.
        intent.putExtra(LANGUAGE_KEY,languageType);
        activity.startActivity(intent);
    }

    public void onASROnSuccess(String asrResult){
        // With no callback set, results are dropped silently.
        MLASRCallback cb = callback;
        callback = null;
        if(cb != null){
            cb.onSuccess(asrResult);
        }
    }

    public void onASROnFailure(String asrCaptureError){
        MLASRCallback cb = callback;
        callback = null;
        if(cb != null){
            cb.onFailure(asrCaptureError);
        }
    }
}
