package com.huawei.huaweilens.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round record button of the games. A tap asks to start recording; once the host calls
 * {@link #startRecordAnimation()} a ring fills in one minute. The progress is the ring's angle,
 * 0 to 360, i.e. 6 per second. A second tap, or the full ring, finishes the recording; the host
 * then calls {@link #recordOver()}.
 */
public class CircleButtonView extends View {

    /**
     * Hears the record button.
     */
    public interface OnRecoderListener {
        /**
         * A tap asks to start recording.
         */
        void onStartRecordListener();

        /**
         * The ring's angle while recording, 0 to 360 (6 per second).
         */
        void onFreshProgress(float progress);

        /**
         * A tap came before the shortest recording; recording goes on.
         *
         * @param seconds the shortest recording in seconds
         */
        void onNoMinRecord(int seconds);

        /**
         * A tap or the full ring ends the recording.
         */
        void onRecordFinishedListener();
    }

    private static final long MAX_RECORD_MILLIS = 60_000L;

    private static final float FULL_CIRCLE = 360f;

    private static final int MIN_RECORD_SECONDS = 1;

    private static final long TICK_MILLIS = 100L;

    private static final float PROGRESS_PER_SECOND = FULL_CIRCLE * 1000 / MAX_RECORD_MILLIS;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF oval = new RectF();

    private OnRecoderListener onRecoderListener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private long recordStartMillis;

    /**
     * Moves the ring with the clock while recording.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long elapsed = SystemClock.uptimeMillis() - recordStartMillis;
            progress = Math.min(FULL_CIRCLE, FULL_CIRCLE * elapsed / MAX_RECORD_MILLIS);
            if (onRecoderListener != null) {
                onRecoderListener.onFreshProgress(progress);
            }
            invalidate();
            if (progress < FULL_CIRCLE) {
                handler.postDelayed(this, TICK_MILLIS);
            } else if (onRecoderListener != null) {
                onRecoderListener.onRecordFinishedListener();
            }
        }
    };

    boolean recording;

    float progress;

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor("#4276FF"));
        centerPaint.setColor(Color.parseColor("#F44336"));
        setOnClickListener(v -> onTap());
    }

    public void setOnRecoderListener(OnRecoderListener listener) {
        onRecoderListener = listener;
    }

    private void onTap() {
        if (onRecoderListener == null) {
            return;
        }
        if (!recording) {
            onRecoderListener.onStartRecordListener();
        } else if (progress < MIN_RECORD_SECONDS * PROGRESS_PER_SECOND) {
            onRecoderListener.onNoMinRecord(MIN_RECORD_SECONDS);
        } else {
            onRecoderListener.onRecordFinishedListener();
        }
    }

    /**
     * Starts filling the ring; the full ring finishes the recording. The ring follows the clock,
     * not an animator, so it keeps time even where the system turns animations off.
     */
    public void startRecordAnimation() {
        if (recording) {
            return;
        }
        recording = true;
        progress = 0;
        recordStartMillis = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    /**
     * Empties the ring after a recording has ended.
     */
    public void recordOver() {
        recording = false;
        handler.removeCallbacks(tick);
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, FULL_CIRCLE, false, ringPaint);
        canvas.drawArc(oval, -90, progress, false, progressPaint);
        float radius = Math.min(getWidth(), getHeight()) / (recording ? 5f : 3f);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, centerPaint);
    }
}
