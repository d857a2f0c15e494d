/*
 * Runs an expression-matching game as an overlay view: a shuffled horizontal carousel of target
 * expression cards, a five-second countdown per card drawn near the detected head, and a running
 * score. A background SignalThread checks every 200 ms whether the name of the card at mPosition
 * equals the name in the latest face info passed to setFaceInfo. On a match it raises the score
 * and posts a message. All view work runs in InnerHandler on the main looper: advancing the
 * carousel, restarting the countdown, and showing the result icon. isNeedSkip, guarded by
 * mSkipLock, keeps a match and a timeout from both resolving the same card. start may only begin
 * play once, since it calls Thread.start on the same thread object.
 */
package com.huawei.huaweilens.game.expression;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.game.interfaces.IGameInterface;
import com.huawei.huaweilens.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Expression game custom view
 */
public class ExpressionChallengeView extends RelativeLayout {

    /**
     * Score thresholds for getResultIcon: a score above 20, from 11 to 20, from 6 to 10, and 5 or
     * less each select a different result icon.
     */
    private static final int GAME_RESULT_SCORE_20 = 20;

    private static final int GAME_RESULT_SCORE_10 = 10;

    private static final int GAME_RESULT_SCORE_5 = 5;

    /**
     * Message codes handled by InnerHandler. sendMessage drops any queued copy of a code first, so
     * at most one of each is pending.
     */
    private static final int HANDLER_COUNT_TIME_DOWN = 1001;

    private static final int HANDLER_EXPRESSION_CHALLENGE_SUCCESS = 1002;

    private static final int HANDLER_UPDATE_INFO = 1003;

    private static final int HANDLER_UPDATE_TIMER = 1004;

    private static final int HANDLER_GAME_OVER = 1005;

    private static final int HANDLER_UPDATE_TIME_LAYOUT = 1006;

    private static final int HANDLER_GAME_START = 1007;

    /**
     * Each card gets a 5000 ms countdown that ticks once a second; every advance to a new card
     * restarts it from the full 5000 ms.
     */
    private static final long TOTAL_TIME_COUNT = 5000;

    private static final long TIME_COUNT_INTERVAL = 1000;

    /**
     * Sleep time between two match checks in SignalThread.
     */
    private static final long TIME_THREAD_INTERVAL = 200;

    /**
     * Parallel to RESOURCE_LIST by index, so NAME_LIST[i] names the picture RESOURCE_LIST[i].
     * Matching compares these names for equality with the names ExpressionManager produces, so the
     * spelling must agree exactly.
     */
    private static final String[] NAME_LIST = new String[] {
            "Neutral", "Smiling", "Smiling", "Angry", "Angry", "Fear", "Sad", "Disgust", "Surprise", "Neutral", "Fear",
            "Surprise", "Sad"
    };

    private static final int[] RESOURCE_LIST = new int[] {
            R.mipmap.expression_game_neutral_1, R.mipmap.expression_game_smiling_1,
            R.mipmap.expression_game_smiling_2, R.mipmap.expression_game_angry_1,
            R.mipmap.expression_game_angry_2, R.mipmap.expression_game_fear_1,
            R.mipmap.expression_game_sad_1, R.mipmap.expression_game_disgust_1,
            R.mipmap.expression_game_surprise_1, R.mipmap.expression_game_neutral_2,
            R.mipmap.expression_game_fear_2, R.mipmap.expression_game_surprise_2, R.mipmap.expression_game_sad_2
    };

    private RecyclerView mRecycleView;

    private TimeCountDown mTimer;

    private Context mContext;

    private RelativeLayout mTimerLayout;

    private List<ExpressionInfo> mExpressionList;

    /**
     * Index of the current target card. Only scrollToRight changes it, on the main thread.
     * SignalThread reads it without the lock and rechecks the card under mSkipLock before scoring.
     */
    private int mPosition = 0;

    /**
     * Milliseconds left on the current card as reported by onTick. It is set to 0 on timeout and
     * stays -1 before the first tick, which displays as "0".
     */
    private long mCurrentTime = -1;

    private TextView mScoreText;

    private TextView mTimerText;

    private ImageView mHeartView;

    private ImageView mResultView;

    private InnerHandler mHandler = new InnerHandler(Looper.getMainLooper());

    private SignalThread mThread;

    private int mScore = 0;

    private IGameInterface.IGameCallback mGameStateCallback;

    /**
     * Latest face result, replaced on each setFaceInfo call. While it is null, the overlays are
     * centred in this view.
     */
    private ExpressionInfo mCurrentInfo;

    /**
     * Set by SignalThread when the last card is matched. The success message that normally writes
     * the score is then skipped, so showGameOver writes it instead.
     */
    private boolean isNeedUpdateInfo = false;

    private boolean isGameOver = false;

    /**
     * True from the moment the current card is resolved, by a match or a timeout, until the
     * carousel has moved on. tryClaimMatch refuses to score while it is set.
     */
    private boolean isNeedSkip = false;

    private boolean isGamePause = false;

    private final Object mSkipLock = new Object();

    /**
     * Constructor
     *
     * @param context context
     */
    public ExpressionChallengeView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public ExpressionChallengeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyle
     */
    public ExpressionChallengeView(Context context, @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Set callback
     *
     * @param callback callback
     */
    public void setGameStateCallback(IGameInterface.IGameCallback callback) {
        mGameStateCallback = callback;
    }

    /**
     * Set current face info
     *
     * @param info expression info
     */
    public void setFaceInfo(ExpressionInfo info) {
        // May be called from any thread. The handler then moves the timer or result overlay to the
        // new head point on the main thread.
        mCurrentInfo = info;
        sendMessage(HANDLER_UPDATE_INFO);
    }

    /**
     * Start game
     */
    public void start() {
        // After a pause this resumes instead of starting again. A second call while not paused
        // would call Thread.start again, which throws IllegalThreadStateException.
        if (isGamePause) {
            restart();
        } else {
            mTimer.start();
            mThread.start();
            sendMessage(HANDLER_GAME_START);
        }
    }

    /**
     * Restart game
     */
    public void restart() {
        // CountDownTimer.start runs the full duration again, so resuming gives the current card a
        // fresh 5 seconds.
        isGamePause = false;
        mTimer.start();
        mThread.resumeThread();
    }

    /**
     * Pause
     */
    public void pause() {
        // The timer is cancelled outright and the thread parks in onPause after finishing its
        // current loop pass.
        isGamePause = true;
        mTimer.cancel();
        mThread.pauseThread();
    }

    /**
     * Stop
     */
    public void stop() {
        // Ends both the timer and the polling loop. The thread exits after its current sleep and
        // is not joined.
        mTimer.cancel();
        mThread.stopSignal();
    }

    private void init(Context context) {
        mContext = context;
        // Order matters: initResource must fill mExpressionList before initRecycleView hands the
        // list to the adapter.
        mThread = new SignalThread(TIME_THREAD_INTERVAL);
        mTimer = new TimeCountDown(TOTAL_TIME_COUNT, TIME_COUNT_INTERVAL);
        View mView = inflate(mContext, R.layout.layout_expression_game_expression, this);
        mRecycleView = mView.findViewById(R.id.expression_game_recycle);
        mTimerLayout = mView.findViewById(R.id.expression_time_layout);
        mScoreText = mView.findViewById(R.id.expression_game_score);
        mHeartView = mView.findViewById(R.id.expression_time_heart);
        mTimerText = mView.findViewById(R.id.expression_time_timer);
        mResultView = mView.findViewById(R.id.expression_game_result);
        mResultView.setVisibility(GONE);
        mScoreText.setText("0");
        initResource();
        initRecycleView();
    }

    private void initResource() {
        mExpressionList = new ArrayList<>();
        for (int i = 0; i < RESOURCE_LIST.length; i++) {
            ExpressionInfo info = new ExpressionInfo();
            info.setName(NAME_LIST[i]);
            info.setIconId(RESOURCE_LIST[i]);
            mExpressionList.add(info);
        }
        // Card order is random for each new view instance.
        Collections.shuffle(mExpressionList);
    }

    private void initRecycleView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecycleView.setLayoutManager(manager);
        ExpressionAdapter adapter = new ExpressionAdapter(mContext, mExpressionList);
        mRecycleView.setAdapter(adapter);
        CardScaleHelper mCardScaleHelper = new CardScaleHelper();
        mCardScaleHelper.attachToRecyclerView(mRecycleView);
    }

    /**
     * Send Message
     *
     * @param message message
     */
    private void sendMessage(int message) {
        // Removing a pending copy first collapses bursts, such as a face update on every camera
        // frame, into one handler pass.
        if (mHandler != null) {
            mHandler.removeMessages(message);
            mHandler.sendEmptyMessage(message);
        }
    }

    private class InnerHandler extends Handler {

        InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Once the game is over, the result icon follows the head. Otherwise the countdown
                // overlay follows it.
                case HANDLER_UPDATE_INFO:
                    if (isGameOver) {
                        setResultViewPosition();
                    } else {
                        setTimerLayoutPosition();
                    }
                    break;
                case HANDLER_EXPRESSION_CHALLENGE_SUCCESS:
                    // Advancing and clearing isNeedSkip happen under one lock, so SignalThread
                    // cannot claim the old card after it is cleared. The countdown is then
                    // restarted at 5 seconds for the new card.
                    synchronized (mSkipLock) {
                        isNeedSkip = false;
                        scrollToRight();
                    }
                    mTimer.cancel();
                    mTimer.start();
                    mScoreText.setText(String.valueOf(mScore));
                    break;
                case HANDLER_COUNT_TIME_DOWN:
                    // Timeout: the card is marked resolved so a late match cannot score it, and
                    // the overlay shows 0.
                    mCurrentTime = 0;
                    synchronized (mSkipLock) {
                        isNeedSkip = true;
                    }
                    sendEmptyMessage(HANDLER_UPDATE_TIME_LAYOUT);
                    // With 13 cards, index 12 is the last. The game ends after 200 ms there;
                    // otherwise the carousel advances after 400 ms.
                    if (mPosition >= mExpressionList.size() - 1) {
                        sendMessageToDelayed(HANDLER_GAME_OVER, 200);
                    } else {
                        sendMessageToDelayed(HANDLER_UPDATE_TIMER, 400);
                    }
                    break;
                case HANDLER_UPDATE_TIMER:
                    // Same advance as on success, but without a score change.
                    synchronized (mSkipLock) {
                        scrollToRight();
                        isNeedSkip = false;
                    }
                    mTimer.start();
                    break;
                case HANDLER_GAME_OVER:
                    showGameOver();
                    break;
                case HANDLER_UPDATE_TIME_LAYOUT:
                    setTimerLayoutPosition();
                    break;
                case HANDLER_GAME_START:
                    if (mGameStateCallback != null) {
                        mGameStateCallback.onGameStart();
                    }
                    break;
                default:
                    break;
            }
        }

        private void showGameOver() {
            // Sets isGameOver first, so later face updates move the result icon instead of the
            // timer.
            isGameOver = true;
            stop();
            if (isNeedUpdateInfo) {
                mScoreText.setText(String.valueOf(mScore));
            }
            mResultView.setImageResource(getResultIcon());
            setResultViewPosition();
            if (mGameStateCallback != null) {
                mGameStateCallback.onGameStop(256);
            }
        }

        private void setResultViewPosition() {
            Point point;
            if (mCurrentInfo == null) {
                // No face seen yet, so the centre of this view is used.
                point = new Point(getWidth() / 2, getHeight() / 2);
            } else {
                PointF pointF = mCurrentInfo.getHeadPoint();
                point = new Point((int) pointF.x, (int) pointF.y);
            }
            mResultView.setVisibility(VISIBLE);
            mTimerLayout.setVisibility(GONE);
            setViewPosition(point, mResultView);
        }

        private void setTimerLayoutPosition() {
            Point point;
            if (mCurrentInfo == null) {
                point = new Point(getWidth() / 2, getHeight() / 2);
            } else {
                PointF pointF = mCurrentInfo.getHeadPoint();
                point = new Point((int) pointF.x, (int) pointF.y);
            }
            mTimerLayout.setVisibility(VISIBLE);
            mResultView.setVisibility(GONE);
            // The heart breaks at 2500 ms or less left. For example, a tick at 3000 ms shows a
            // full heart and "3", and one at 2000 ms shows a broken heart and "2".
            if (mCurrentTime <= 2500) {
                mHeartView.setImageResource(R.mipmap.expression_time_heart_broken);
            } else {
                mHeartView.setImageResource(R.mipmap.expression_time_heart_full);
            }
            mTimerText.setText(String.valueOf(Math.round(mCurrentTime / 1000.00)));
            setViewPosition(point, mTimerLayout);
        }

        private void setViewPosition(Point point, View view) {
            // Centres the view horizontally on the point and places its bottom edge 10 dp above
            // it. The width and height come from the layout params, so they must be exact pixel
            // sizes. The right and bottom margins are clamped to between minus twice the size and
            // 0. For example, with width 100 on a 1080-pixel screen and point.x 1050, the right
            // margin is 1080 - 1050 - 200 = -170.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
            int viewWidth = params.width;
            int viewHeight = params.height;
            int offsetX = point.x - viewWidth / 2;
            int offsetY =
                    point.y - viewHeight - DensityUtil.dip2px(mContext, 10f);
            int rightMargin =
                    Math.max(-viewWidth * 2, Math.min(0, getScreenWidth() - point.x - viewWidth * 2));
            int bottomMargin =
                    Math.max(-viewHeight * 2, Math.min(0, getScreenHeight() - point.y - viewHeight * 2));
            params.setMargins(offsetX, offsetY, rightMargin, bottomMargin);
            // LayoutParams here resolves to RelativeLayout.LayoutParams and copies the computed
            // margins.
            view.setLayoutParams(new LayoutParams(params));
        }

        private void scrollToRight() {
            // Clamped at the last index, so extra calls leave the final card shown.
            mPosition = mPosition + 1;
            if (mPosition >= mExpressionList.size()) {
                mPosition = mExpressionList.size() - 1;
            }
            mRecycleView.smoothScrollToPosition(mPosition);
        }

        private int getScreenWidth() {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            return metrics.widthPixels;
        }

        private int getScreenHeight() {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            return metrics.heightPixels;
        }

        /**
         * For example, a score of 8 falls in the second-lowest band and gives result_2.
         */
        private int getResultIcon() {
            if (mScore > GAME_RESULT_SCORE_20) {
                return R.mipmap.expression_game_result_4;
            } else if (mScore > GAME_RESULT_SCORE_10 && mScore <= GAME_RESULT_SCORE_20) {
                return R.mipmap.expression_game_result_3;
            } else if (mScore > GAME_RESULT_SCORE_5 && mScore <= GAME_RESULT_SCORE_10) {
                return R.mipmap.expression_game_result_2;
            } else {
                return R.mipmap.expression_game_result_1;
            }
        }

        private void sendMessageToDelayed(int message, long delayMillis) {
            if (mHandler != null) {
                // Dropping the queued copy means a new request restarts the delay rather than
                // adding a second message.
                mHandler.removeMessages(message);
                mHandler.sendEmptyMessageDelayed(message, delayMillis);
            }
        }
    }

    /**
     * Feeds remaining time to the overlay on every tick and reports a timeout through
     * HANDLER_COUNT_TIME_DOWN when the countdown ends.
     */
    private class TimeCountDown extends CountDownTimer {

        /**
         * Count down tick
         *
         * @param millisInFuture total count
         * @param countDownInterval interval count
         */
        TimeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mCurrentTime = millisUntilFinished;
            sendMessage(HANDLER_UPDATE_TIME_LAYOUT);
        }

        @Override
        public void onFinish() {
            sendMessage(HANDLER_COUNT_TIME_DOWN);
        }
    }

    private class SignalThread extends Thread {

        private long mSignalInterval;

        /**
         * Monitor that the paused thread waits on and resumeThread notifies.
         */
        private final Object mObject = new Object();

        /**
         * Volatile because the UI thread writes these flags while the polling thread reads them.
         */
        private volatile boolean isPause = false;

        private volatile boolean isStart = true;

        /**
         * Thread that periodically compares the current face expression with the expected one.
         *
         * @param signalInterval signal interval
         */
        SignalThread(long signalInterval) {
            mSignalInterval = signalInterval;
        }

        @Override
        public void run() {
            // Each pass waits while paused, sleeps 200 ms, and then compares the current card with
            // the latest face name.
            while (isStart) {
                try {
                    while (isPause) {
                        onPause();
                    }
                    sleep(mSignalInterval);
                    // mPosition may change during the comparison. tryClaimMatch confirms the same
                    // card object is still current before the score changes.
                    ExpressionInfo info = mExpressionList.get(mPosition);
                    if (mCurrentInfo != null) {
                        if (info.getName().equals(mCurrentInfo.getName()) && tryClaimMatch(info)) {
                            // The score is changed on this thread and displayed later by the
                            // handler on the main thread.
                            mScore++;
                            // On the last card the game ends directly, instead of advancing.
                            if (mPosition >= mExpressionList.size() - 1) {
                                isNeedUpdateInfo = true;
                                sendMessage(HANDLER_GAME_OVER);
                            } else {
                                sendMessage(HANDLER_EXPRESSION_CHALLENGE_SUCCESS);
                            }
                        }
                    }
                } catch (InterruptedException ex) {
                    LogUtil.w("InterruptedException error!");
                    Thread.currentThread().interrupt();
                }
            }
        }

        void pauseThread() {
            isPause = true;
        }

        void resumeThread() {
            // The flag is cleared before notifying, so onPause's recheck under the monitor cannot
            // miss the resume.
            isPause = false;
            synchronized (mObject) {
                mObject.notifyAll();
            }
        }

        void stopSignal() {
            // The thread is also resumed so a paused thread leaves its wait, sees isStart false
            // and exits.
            isStart = false;
            resumeThread();
        }

        private boolean tryClaimMatch(ExpressionInfo info) {
            // Checks and sets isNeedSkip as one step, so a timeout and a match, or two quick
            // polls, cannot both resolve the same card.
            synchronized (mSkipLock) {
                if (isNeedSkip || info != mExpressionList.get(mPosition)) {
                    return false;
                }
                isNeedSkip = true;
                return true;
            }
        }

        private void onPause() {
            // isPause is rechecked inside the monitor so a resume that lands just before wait is
            // not lost. The caller's loop handles spurious wakeups.
            synchronized (mObject) {
                try {
                    if (isPause) {
                        mObject.wait();
                    }
                } catch (InterruptedException ex) {
                    LogUtil.w("InterruptedException error!");
                    Thread.currentThread().interrupt();
                }
            }
        }

    }
}
