/*
 * Runs a background thread that captures a View as a bitmap about every 25 ms while recording, and
 * feeds each capture to the bound GameRecorder as an overlay. startRecord enables recording and
 * starts or wakes the thread; stopRecord disables recording and sets the pause flag, which the
 * thread checks at the top of each loop. At most one capture is in flight at a time:
 * isBitmapWaitingForUse is set when a bitmap is handed over and cleared by the BitmapVehicle
 * callback once the consumer ends it. bindRecorder and setShotView have to come before the first
 * startRecord, which creates the thread with the view.
 */
package com.huawei.huaweilens.unity.unityrecorder.render;

import android.graphics.Bitmap;
import android.view.View;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.unity.unityrecorder.encoder.IRecordCallback;
import com.huawei.huaweilens.utils.BitmapUtil;

public class GameRecorderSingleton {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile GameRecorderSingleton sInstance;
    private static GameRecorder sGameRecorder;
    private static final Object LOCK_SCREEN_SHOT = new Object();

    private boolean isRecorderQuit;
    private volatile boolean isPause;
    private boolean isRecording;

    private View mScreenShotView;
    /**
     * Handshake flag that the capture thread sets and the consumer's callback clears. It is
     * volatile because the two run on different threads.
     */
    private volatile boolean isBitmapWaitingForUse = false;

    private ScreenShotThread mScreenShotThread;
    /**
     * Latest capture. It may be recycled by the thread before the next capture, by startRecord, or
     * by the consumer through BitmapVehicle.ending.
     */
    private Bitmap mScreenShot;

    private GameRecorderSingleton() {
    }

    public static GameRecorderSingleton getInstance() {
        if(sInstance == null) {
            synchronized (GameRecorderSingleton.class) {
                if(sInstance == null) {
                    sInstance = new GameRecorderSingleton();
                }
            }
        }
        return sInstance;
    }

    public static void bindRecorder(GameRecorder recorder) {
        sGameRecorder = recorder;
    }

    public void setFilePath(String path) {
        if (sGameRecorder != null) {
            sGameRecorder.setFileSavedPath(path);
        }
    }

    public void setShotView(View view) {
        mScreenShotView = view;
    }

    /**
     * Must follow bindRecorder, since the recorder is used here without a check.
     */
    public void setRecorderCallback(IRecordCallback callback) {
        sGameRecorder.setRecorderCallback(callback);
    }

    /**
     * Clears any leftover capture and the waiting flag, so a handshake left over from an earlier
     * session can't block the first new capture.
     */
    public boolean startRecord() {
        if (sGameRecorder != null) {
            if(mScreenShot != null && !mScreenShot.isRecycled()) {
                mScreenShot.recycle();
            }
            isBitmapWaitingForUse = false;
            sGameRecorder.enableRecordNew();
            startLocalThread();
            return true;
        }
        return false;
    }

    /**
     * Creates the thread only once. Later calls wake it if it is paused, and return false if it is
     * already running.
     */
    private boolean startLocalThread() {
        if(mScreenShotThread == null) {
            mScreenShotThread = new ScreenShotThread();
            mScreenShotThread.setScreenShotView(mScreenShotView);
            mScreenShotThread.start();
        } else if(isPause){
            resume();
        } else {
            return false;
        }
        return true;
    }

    /**
     * notifyAll runs under the same lock the thread waits on, so a waiting thread rechecks isPause
     * and leaves its wait loop.
     */
    public void resume() {
        synchronized (LOCK_SCREEN_SHOT) {
            isPause = false;
            LOCK_SCREEN_SHOT.notifyAll();
        }
    }

    public boolean stopRecord() {
        if (sGameRecorder != null) {
            sGameRecorder.disableRecordNew();
            pauseLocalThread();
            return true;
        }
        return false;
    }

    /**
     * Takes no lock and interrupts nothing, so the thread only notices on its next loop pass and
     * may finish one more capture.
     */
    public void pauseLocalThread() {
        isPause = true;
    }

    private void notifyBitmapReady() {
        if (sGameRecorder != null) {
            // The callback clears the waiting flag when the consumer ends the holder, which lets
            // the thread capture again.
            BitmapVehicle bitmapHolder = new BitmapVehicle(mScreenShot, () -> setBitmapUsed());
            sGameRecorder.refreshGameShot(bitmapHolder);
        }
    }

    private class ScreenShotThread extends Thread {
        private View mTargetView;
        private Bitmap mFormerBitmap;

        public void setScreenShotView(View view) {
            mTargetView = view;
        }

        @Override
        public void run() {
            while (!isRecorderQuit) {

                synchronized (LOCK_SCREEN_SHOT) {
                    // isPause is checked again after each wakeup, so a spurious wakeup just waits
                    // again.
                    while (isPause) {
                        lockWait(LOCK_SCREEN_SHOT);
                    }
                }

                // At most one capture per 25 ms, which is about 40 per second.
                sleepThis(25);

                // the previous shot has not been consumed by the encoder yet
                if (isBitmapWaitingForUse) {
                    continue;
                }

                // BitmapVehicle.ending may already have recycled this bitmap, which is why
                // isRecycled is checked first.
                if (mScreenShot != null && !mScreenShot.isRecycled()) {
                    mScreenShot.recycle();
                }

                if (mTargetView == null || !mTargetView.isShown()) {
                    continue;
                }

                mScreenShot = BitmapUtil.getBitmapFromView(mTargetView);

                if (mScreenShot == null) {
                    continue;
                }

                // This is set before the handoff because the consumer may end the holder
                // synchronously, as refreshGameShot does when no recorder exists. Setting it
                // afterwards would leave it stuck at true.
                isBitmapWaitingForUse = true;

                notifyBitmapReady();
            }
        }

        /**
         * An interrupt is only logged; the caller's loop waits again if still paused.
         */
        private void lockWait(Object syncLock) {
            try {
                synchronized (syncLock) {
                    syncLock.wait();
                }
            }catch (InterruptedException e) {
                LogUtil.e("ERROR: " + e.getMessage());
            }
        }

        /**
         * An interrupted sleep is logged and the loop carries on.
         */
        private void sleepThis(long time) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                LogUtil.e("ERROR: " + e.getMessage());
            }
        }
    }

    private void setBitmapUsed() {
        isBitmapWaitingForUse = false;
    }

    public String getFilePath() {
        return null;
    }
}
