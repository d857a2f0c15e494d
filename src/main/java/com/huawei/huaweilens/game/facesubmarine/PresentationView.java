/*
 * Runs the submarine game as a custom view. A background SignalThread ticks about every 20 ms. On
 * each tick it advances every element in two bounded queues, removes the ones that report they
 * have left, counts score, spawns the submarine, pillars, decorations and bubbles, and requests a
 * redraw. onDraw on the UI thread paints both queues. Scroll speed and spawn intervals come from
 * the static SubParams state, which start and restart reset before the thread begins. When a
 * draw-queue element collides with the submarine's core area, the thread stops itself and a
 * main-looper handler reports game over (what 256) to the registered callback.
 */
package com.huawei.huaweilens.game.facesubmarine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.game.GameUtils;
import com.huawei.huaweilens.game.interfaces.IGameInterface;
import com.huawei.huaweilens.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Summary of the submarine screen main class
 */
public class PresentationView extends View {
    private static final String TAG = "PresentationView";
    private static final float VALUE_SUBMARINE_LOCATION_RATIO_H = 0.25F;

    /**
     * Bound to the main looper so the game-over callback runs on the UI thread even though
     * SignalThread sends the message.
     */
    private InnerHandler mHandler;
    /**
     * Holds the submarine and the pillars, at most 20 elements; only this queue is
     * collision-checked, and each element leaving it adds a point.
     */
    private BlockingQueue<BaseDrawElement> mDrawElementsQueue;
    /**
     * Decorations and bubbles, at most 50; they are refreshed, drawn and dropped when detached,
     * but never scored or collision-checked.
     */
    private BlockingQueue<BaseDrawElement> mDecorateItemsQueue;
    // High light blink
    private Bitmap mSubmarineLightOnBmp;
    // High light go out
    private Bitmap mSubmarineLightOffBmp;

    private int mScore;
    private Submarine mSubmarine;
    private SignalThread mSignalThread;
    /**
     * Set by pause() and by focus changes; while true, SignalThread keeps sleeping but skips every
     * update and redraw request.
     */
    private boolean isGamePause;

    private Random mRandom;
    private Paint mPaint;
    private int mLevel;
    private Context mContext;

    /**
     * Set by SignalThread on collision; afterwards diveUp, diveDown and target updates are
     * ignored.
     */
    private boolean isGameOver;
    private IGameInterface.IGameCallback mGameStateCallback;

    // Same instance for register and unregister
    private final ViewTreeObserver.OnWindowFocusChangeListener mFocusChangeListener =
            hasFocus -> onFocusStateChange(hasFocus);

    public PresentationView(Context context) {
        super(context);
        // Used only for the bubble spawn odds and bubble count in checkToAddDrawElements.
        mRandom = new Random(this.hashCode());
        mHandler = new InnerHandler(Looper.getMainLooper());
        init(context);
    }

    public PresentationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRandom = new Random(this.hashCode());
        mHandler = new InnerHandler(Looper.getMainLooper());
        init(context);
    }

    public PresentationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRandom = new Random(this.hashCode());
        mHandler = new InnerHandler(Looper.getMainLooper());
        mContext = context;
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PresentationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mRandom = new Random(this.hashCode());
        mHandler = new InnerHandler(Looper.getMainLooper());
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        // Capacities cap how many elements each queue can hold at once.
        mDrawElementsQueue = new ArrayBlockingQueue<BaseDrawElement>(20);
        mDecorateItemsQueue = new ArrayBlockingQueue<BaseDrawElement>(50);
        Context con = getContext();
        mSubmarineLightOnBmp = GameUtils.decodeBitmap(con, R.mipmap.sub_fish);
        mSubmarineLightOffBmp = GameUtils.decodeBitmap(con, R.mipmap.sub_fish);
        // A Thread can be started only once, so restart runs init again to get a fresh, unstarted
        // SignalThread before calling start.
        mSignalThread = new SignalThread(50);
        initBitmaps();
    }

    /**
     * Set difficulty level
     * 
     * @param level set hardness Grade
     */
    protected void setLevel(int level) {
        mLevel = level;
        SubParams.setHardLevel(getContext(), mLevel);
    }

    /**
     * Obtaining the difficulty level
     * 
     * @return current difficulty
     */
    public int getLevel() {
        return mLevel;
    }

    /**
     * Loading all icons
     */
    private void initBitmaps() {
        Context con = getContext();
        DecorateItem.setBitmaps(new Bitmap[] {GameUtils.decodeBitmap(con, R.mipmap.sub_decorate1),
                GameUtils.decodeBitmap(con, R.mipmap.sub_decorate2), GameUtils.decodeBitmap(con, R.mipmap.sub_decorate3)});
        PillarPair.setBarrierBitmaps(new Bitmap[] {GameUtils.decodeBitmap(con, R.mipmap.sub_sea_grass1),
                GameUtils.decodeBitmap(con, R.mipmap.sub_sea_grass2)});
        Bubble.setBitmap(GameUtils.decodeBitmap(con, R.mipmap.sub_bubble));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Publishes the measured view size to the static bounds shared by all draw elements.
        BaseDrawElement.setWindowLoc(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long startTime = System.currentTimeMillis();
        // ArrayBlockingQueue iterators are weakly consistent, so drawing while SignalThread adds
        // or removes elements does not throw ConcurrentModificationException. Decorations are
        // drawn after, and so over, the draw queue.
        for (BaseDrawElement baseDrawElement : mDrawElementsQueue) {
            baseDrawElement.draw(canvas, mPaint);
        }
        for (BaseDrawElement baseDrawElement : mDecorateItemsQueue) {
            baseDrawElement.draw(canvas, mPaint);
        }
        LogUtil.e(TAG + " Time cost: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Collision detection
     * 
     * @param value element to check against the submarine
     * @return whether the element collides with the submarine
     */
    public boolean collideCheck(BaseDrawElement value) {
        if (mSubmarine != null) {
            // The element decides whether it collides. Submarine.checkCollision returns false, so
            // the submarine, which sits in the same queue, never triggers game over against
            // itself.
            return value.checkCollision(new Rect(mSubmarine.getCoreLoc()));
        }
        return false;
    }

    /**
     * Called once per tick after both counters were incremented, so signalCount is 1 on the first
     * unpaused tick. A pillar spawns when addCount reaches the pillar interval, and the count then
     * restarts. The submarine spawns on tick 1 unless a pillar spawned on that same tick.
     */
    private void checkToAddDrawElements() {
        int signalCount = mSignalThread.getSignalCount();
        int addCount = mSignalThread.getAddCount();
        LogUtil.e(TAG + " signalCount: " + addCount);
        // Using >= rather than == still fires when auto-acceleration shrinks the interval below
        // the count already reached. Example: interval 120, count 100, interval drops to 90, so a
        // pillar spawns on the next tick.
        if (addCount != 0 && addCount >= SubParams.getGenPillarInterval()) {
            addAPillar();
            mSignalThread.clearAddCount();
        } else {
            if (signalCount == 1) {
                addASubmarine();
            }
        }
        // With the default interval of 59, ticks 59, 118, 177 and so on each add one decoration.
        if (signalCount % SubParams.getGenDecorateInterval() == 0) {
            addADecorateItem();
        } else {
            // On other ticks there is a 1-in-200 chance of spawning a burst of 2 to 4 bubbles.
            if (mRandom.nextInt(200) == 50) {
                int count = mRandom.nextInt(3) + 2;
                for (int i = 0; i < count; i++) {
                    addBubble();
                }
            }
        }
    }

    private void addADecorateItem() {
        BaseDrawElement item = DecorateItem.genARandomDecorateItem();
        mDecorateItemsQueue.add(item);
    }

    private void addASubmarine() {
        // Guard keeps a single submarine; reset clears it so restart can spawn a new one.
        if (mSubmarine == null) {
            // Example: a 1080x1920 view with 100 dp converting to 300 px gives left 180, top 810,
            // right 480, bottom 1110.
            int width = getWidth() / 6;
            int top = getHeight() / 2;
            int size = dip2px(SubParams.getSubmarineSizeInDP());
            int start = top - size / 2;
            Rect reactLoc = new Rect(width, start, width + size, top + size / 2);
            mSubmarine = new Submarine(reactLoc, mSubmarineLightOnBmp, mSubmarineLightOffBmp);
            mDrawElementsQueue.add(mSubmarine);
        }
    }

    private void addAPillar() {
        int barrierWidth = dip2px(SubParams.getPillarWidthInDP());
        // Starts just past the right edge and spans the full height; the pillar receives the
        // current per-tick step.
        Rect location = new Rect(getWidth(), 0, getWidth() + barrierWidth, getHeight());
        PillarPair pillar = new PillarPair(location, SubParams.getCurrentStepValue());
        mDrawElementsQueue.add(pillar);
    }

    private void addBubble() {
        // ArrayBlockingQueue.add throws IllegalStateException when full, so a bubble is skipped
        // when there is no room.
        if (mDecorateItemsQueue.remainingCapacity() > 0) {
            // A 30 px square at the bottom, placed half a view width beyond the right edge.
            Rect location = new Rect(getWidth() * 3 / 2, getHeight() - 30, getWidth() * 3 / 2 + 30, getHeight());
            Bubble bubble = new Bubble(location, null);
            mDecorateItemsQueue.add(bubble);
        }
    }

    /**
     * Move the submarine up
     * 
     * @param distance pixels to move
     */
    protected void submarineUp(int distance) {
        if (!isGameOver) {
            mSubmarine.diveUp(distance);
        }
    }

    /**
     * Move the submarine down
     * 
     * @param distance pixels to move
     */
    protected void submarineDown(int distance) {
        if (!isGameOver) {
            mSubmarine.diveDown(distance);
        }
    }

    /**
     * Setting vertical coordinates
     * 
     * @param value loc
     */
    public void submarineLocSet(float value) {
        if (!isGameOver && !isGamePause && mSubmarine != null) {
            // The float is truncated to int. It sets the center Y that Submarine eases toward in
            // refreshSelf; the submarine does not jump there.
            mSubmarine.setVerticalY((int) value);
        }
    }

    public int getScore() {
        return mScore;
    }

    public void start() {
        // Counters are cleared and the level is applied, which resets speed and pillar interval,
        // before the thread starts reading them.
        mScore = 0;
        isGameOver = false;
        SubParams.clear();
        setLevel(0);
        // Paired with the removals in stop and restart; the same listener instance is needed for
        // removal to match.
        getViewTreeObserver().addOnWindowFocusChangeListener(mFocusChangeListener);
        mSignalThread.start();
    }

    public void pause() {
        isGamePause = true;
    }

    /**
     * Unregister listener and end generation process
     */
    public void stop() {
        getViewTreeObserver().removeOnWindowFocusChangeListener(mFocusChangeListener);
        mSignalThread.stopSignal();
    }

    public void restart() {
        // Joining the old thread first ensures it no longer touches the queues or SubParams while
        // reset and init replace them.
        release();
        // Removed here because start registers it again.
        getViewTreeObserver().removeOnWindowFocusChangeListener(mFocusChangeListener);
        reset();
        SubParams.clear();
        setLevel(0);
        // Builds fresh queues, reloads the bitmaps and creates an unstarted SignalThread.
        init(mContext);
        start();
    }

    private void reset() {
        mDrawElementsQueue.clear();
        mSubmarine = null;
    }

    /**
     * Stop the signal thread and wait for it to finish
     */
    public void release() {
        try {
            mSignalThread.stopSignal();
            // Blocks the caller until run exits, which can take up to one sleep interval plus one
            // tick.
            mSignalThread.join();
        } catch (InterruptedException e) {
            LogUtil.e("ERROR " + e.getMessage());
        }
    }

    /**
     * @param listener game callback interface
     */
    public void setGameCallback(IGameInterface.IGameCallback listener) {
        mGameStateCallback = listener;
    }

    private void sendMessageToHandler(int what) {
        if (mHandler != null) {
            // Dropping any pending message with the same code first means repeated calls within 50
            // ms yield a single delivery.
            mHandler.removeMessages(what);
            mHandler.sendEmptyMessageDelayed(what, 50);
        }
    }

    /**
     * External application callback method
     */
    private class InnerHandler extends Handler {
        InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // 256: game over
            if (what == 256) {
                if (mGameStateCallback != null) {
                    mGameStateCallback.onGameStop(
                            what);
                }
            }
        }
    }

    private void onFocusStateChange(boolean hasFocus) {
        if (hasFocus) {
            isGamePause = false;
        } else {
            isGamePause = true;
        }
    }

    /**
     * Signal update thread
     */
    private class SignalThread extends Thread {
        /**
         * mSignalCount counts unpaused ticks since the thread started, and mAddCount counts ticks
         * since the last pillar. Both are read and written only inside run, through
         * checkToAddDrawElements.
         */
        int mSignalCount;
        int mAddCount;
        volatile boolean isStart = true;
        /**
         * A 20 ms sleep gives about 50 ticks per second, the rate SubParams.VALUE_FRAME_PER_SECOND
         * uses to time acceleration.
         */
        int mSignalInterval = 20;

        public SignalThread(int frameRate) {
        }

        private int getSignalCount() {
            return mSignalCount;
        }

        private int getAddCount() {
            return mAddCount;
        }

        private void clearAddCount() {
            mAddCount = 0;
        }

        @Override
        public void run() {
            while (isStart) {
                try {
                    Thread.sleep(mSignalInterval);
                    // While paused, the counters do not advance, so spawn timing and acceleration
                    // freeze along with movement.
                    if (isGamePause) {
                        continue;
                    }
                    // postInvalidate is used because this is not the UI thread.
                    postInvalidate();
                    mSignalCount++;
                    mAddCount++;
                    // Removals are collected and applied after each loop so the queue is not
                    // changed mid-iteration.
                    List<BaseDrawElement> removeGbage = new ArrayList<>();
                    boolean collide = false;
                    for (BaseDrawElement baseDrawElement : mDrawElementsQueue) {
                        baseDrawElement.refreshSelf();
                        if (baseDrawElement.isDetachFromParent()) {
                            removeGbage.add(baseDrawElement);
                            // The submarine never detaches, so points come only from the other
                            // draw-queue elements leaving.
                            mScore++;
                            continue;
                        }
                        // Once a collision is found, the short-circuit skips further checks, but
                        // the loop still refreshes and removes the remaining elements.
                        if (collide || collideCheck(baseDrawElement)) {
                            collide = true;
                        }
                    }
                    mDrawElementsQueue.removeAll(removeGbage);
                    removeGbage.clear();
                    for (BaseDrawElement baseDrawElement : mDecorateItemsQueue) {
                        baseDrawElement.refreshSelf();
                        if (baseDrawElement.isDetachFromParent()) {
                            removeGbage.add(baseDrawElement);
                        }
                    }
                    mDecorateItemsQueue.removeAll(removeGbage);
                    removeGbage.clear();
                    checkToAddDrawElements();
                    // Both run once per tick, advancing the wave phase and the acceleration clock.
                    SubParams.informToWaveAngle();
                    SubParams.autoAccelerate();
                    if (collide) {
                        isGameOver = true;
                        // Clears this thread's own loop flag, so run ends after this pass;
                        // isGameOver is set first so input is already ignored.
                        mSignalThread.stopSignal();
                        sendMessageToHandler(256);
                    }
                } catch (InterruptedException e) {
                    // An interrupt during sleep is only logged; the loop continues while isStart
                    // stays true.
                    LogUtil.e(TAG + " signalCount: ERROR " + e.getMessage());
                }
            }
        }

        /**
         * Stop Thread
         */
        void stopSignal() {
            isStart = false;
        }
    }

    /**
     * Density pixel to actual pixel
     * 
     * @param dpValue value in dp
     * @return value in px
     */
    public int dip2px(float dpValue) {
        // Uses the context stored by init.
        return DensityUtil.dip2px(mContext, dpValue);
    }
}
