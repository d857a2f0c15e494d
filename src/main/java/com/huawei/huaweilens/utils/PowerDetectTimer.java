/*
 * Counts down for the given duration and, when it finishes, opens CameraSleepActivity from the
 * stored context; the ticks do nothing.
 */
package com.huawei.huaweilens.utils;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.huawei.huaweilens.activity.CameraSleepActivity;

public class PowerDetectTimer extends CountDownTimer {
    private Context context;

    public PowerDetectTimer(long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.context = context;
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        // Runs once, after millisInFuture has elapsed, unless cancel() was called first.
        Intent intent = new Intent(context, CameraSleepActivity.class);
        context.startActivity(intent);
    }
}
