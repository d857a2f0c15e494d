/*
 * Keeps the screen on and runs a countdown timer shared by all subclasses. The timer restarts from
 * full length when the user lifts a finger or the window gains focus, and it is cancelled while
 * the user touches the screen or the activity is paused. The timer is held in a static field so
 * only one counts at a time; each activity remembers the one it created and takes the shared slot
 * back when it restarts. Subclasses choose a 30- or 60-second length, and the stopPowerDetect
 * methods block restarts until startPowerDetect is called.
 */
package com.huawei.huaweilens.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.huawei.huaweilens.utils.PowerDetectTimer;

public class BaseActivity extends AppCompatActivity {
    private static final int MILLIS_IN_FUTURE_NORMAL = 30 * 1000;
    private static final int MILLIS_IN_FUTURE_LONG = 60 * 1000;
    private static final int COUNT_DOWN_INTERVAL = 1000;
    private boolean isActivityPause = false;
    private boolean isPowerDetectStop = false;
    /**
     * Static, so installing a timer in one activity cancels whatever timer another activity left
     * in the slot.
     */
    private static PowerDetectTimer powerDetectTimer;
    /** The timer this activity created last; it becomes the shared one whenever this activity restarts it. */
    private PowerDetectTimer ownPowerDetectTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initNormalTimer();
    }

    public void initNormalTimer(){
        if (powerDetectTimer != null) {
            powerDetectTimer.cancel();
            powerDetectTimer = null;
        }

        powerDetectTimer = new PowerDetectTimer(MILLIS_IN_FUTURE_NORMAL, COUNT_DOWN_INTERVAL, this);
        ownPowerDetectTimer = powerDetectTimer;
    }

    public void initLongTimer(){
        if (powerDetectTimer != null) {
            powerDetectTimer.cancel();
            powerDetectTimer = null;
        }

        powerDetectTimer = new PowerDetectTimer(MILLIS_IN_FUTURE_LONG, COUNT_DOWN_INTERVAL, this);
        ownPowerDetectTimer = powerDetectTimer;
    }

    private void stopPowerDetectTimer() {
        if (powerDetectTimer != null) { powerDetectTimer.cancel(); }
    }

    private void startPowerDetectTimer() {
        if (!isPowerDetectStop) {
            // If another activity installed the shared timer, that timer is cancelled and this
            // activity's own timer takes its place.
            if (powerDetectTimer != ownPowerDetectTimer) {
                stopPowerDetectTimer();
                powerDetectTimer = ownPowerDetectTimer;
            }
            if (powerDetectTimer != null) {
                // Cancel before start so the countdown begins again from its full length.
                powerDetectTimer.cancel();
                powerDetectTimer.start();
            }
        }
    }

    public void stopPowerDetect() {
        //停止息屏检测
        isPowerDetectStop = true;
        stopPowerDetectTimer();
        // Window flags are changed through runOnUiThread, so these methods may be called from a
        // thread other than the main one.
        runOnUiThread(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    public void stopPowerDetectKeepScreen() {
        //常亮
        isPowerDetectStop = true;
        stopPowerDetectTimer();
        runOnUiThread(() -> getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    public void startPowerDetect() {
        isPowerDetectStop = false;
        startPowerDetectTimer();
        runOnUiThread(() -> getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and move events cancel the countdown; only a finger lift restarts it, so it counts
        // only while the screen is untouched.
        if (ev.getAction() != MotionEvent.ACTION_UP) {
            //TouchDown和TouchMove事件
            stopPowerDetectTimer();
        } else {
            //TouchUp事件
            startPowerDetectTimer();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // isActivityPause is set in onPause, so focus changes while paused do not restart the
        // timer.
        if (!isActivityPause) {
            startPowerDetectTimer();
        }
        //获取输入焦点，认为用户在与app交互
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPowerDetectTimer();
        isActivityPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPowerDetectTimer();
        // The flag is cleared after the start call; it only affects onWindowFocusChanged.
        isActivityPause = false;
    }

    @Override
    protected void onDestroy() {
        // The shared timer is cleared only if this activity owns it, so a timer installed by
        // another activity survives this one's destruction.
        if (powerDetectTimer != null && powerDetectTimer == ownPowerDetectTimer) {
            powerDetectTimer.cancel();
            powerDetectTimer = null;
        }
        super.onDestroy();
    }
}
