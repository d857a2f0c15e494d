/*
 * Animates white dots that appear at random spots, grow while fading, vanish for several frames
 * and reappear elsewhere. onDraw creates 15 InnerPoints on first draw, when the view size is
 * known. It then draws the visible ones, advances each by one step via refreshSelf, and schedules
 * the next frame 100ms later while isShowAnim is true. stopObjectRecogAnim only clears the flag;
 * the next onDraw then draws nothing and stops rescheduling, and startObjectRecogAnim restarts the
 * loop.
 */
package com.huawei.huaweilens.customview;

import android.animation.IntEvaluator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MLObjectRecognisingView extends View {

    private static final int VALUE_HIND_TIMES = 8;
    /**
     * Horizontal margin in pixels kept clear on each side when placing dots.
     */
    private static final int VALUE_MARGIN_PX = 100;
    private static final int VALUE_POINT_COLOR = 0xffffffff;
    private static final int VALUE_TOTAL_POINT_NUMBER = 15;

    /**
     * Field initialisers run after the super constructor, so getContext() is already available
     * here.
     */
    public int VALUE_MAX_RADIUS = dip2px(getContext(), 5F);

    public int VALUE_MIN_RADIUS = dip2px(getContext(), 3F);

    /**
     * Alpha at minimum radius; it fades toward VALUE_FINAL_ALPHA as the radius reaches the
     * maximum.
     */
    public int VALUE_START_ALPHA = 255;

    public int VALUE_FINAL_ALPHA = 100;


    private Paint mPaint;
    private Random mRandom = new Random();

    private TypeEvaluator<Integer> mEvaluator = new IntEvaluator();
    private List<InnerPoint> mPointList = new ArrayList<>();
    private boolean isShowAnim = true;

    public MLObjectRecognisingView(Context context) {
        super(context);
        init();
    }

    public MLObjectRecognisingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MLObjectRecognisingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("NewApi")
    public MLObjectRecognisingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(VALUE_POINT_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isShowAnim) {
            return;
        }
        initPoint();
        for (InnerPoint p : mPointList) {
            if (!p.isHind) {
                mPaint.setAlpha(p.mCurrentAlpha);
                canvas.drawCircle(p.mCurrentPoint.x, p.mCurrentPoint.y, p.mCurrentRadius, mPaint);
            }
            p.refreshSelf();
        }
        // Self-rescheduling frame loop, about ten frames a second.
        postInvalidateDelayed(100);
    }

    private void initPoint() {
        // The list is filled once, so positions come from the view size at the first draw and
        // later from respawns.
        if (mPointList == null || mPointList.size() == 0) {
            for (int i = 0; i < VALUE_TOTAL_POINT_NUMBER; i++) {
                Point point = genLocPoint();
                mPointList.add(new InnerPoint(point));
            }
        }
    }

    public void startObjectRecogAnim() {
        isShowAnim = true;
        postInvalidate();
    }

    public void stopObjectRecogAnim() {
        isShowAnim = false;
    }

    /**
     * 随机生成一个点
     * @return point
     */
    private Point genLocPoint() {
        int width = getWidth();
        int height = getHeight();
        width = width - VALUE_MARGIN_PX * 2;
        width = width <= 0 ? 1 : width;
        // Keeps 400px clear at top and bottom: on a 1080x1920 view, x falls in 100..979 and y in
        // 400..1519. A view too small collapses each range to 1, so every dot lands at (100, 400).
        height = height - 800;
        height = height <= 0 ? 1 : height;
        return new Point(mRandom.nextInt(width) + VALUE_MARGIN_PX, mRandom.nextInt(height) + 400);
    }


    /**
     * 聚拢圆点
     */
    private class InnerPoint {

        /**
         * Pixel radius; it grows from the minimum until the next step would reach the maximum,
         * then the dot hides.
         */
        protected int mCurrentRadius;

        protected int mCurrentAlpha;

        protected int mHintTimes = 0;

        protected boolean isHind = false;

        protected Point mCurrentPoint;

        boolean isAdd = false;

        protected int mRadiusStep;
        protected int mMaxHintTimes;

        public InnerPoint(Point point) {
            mCurrentPoint = point;
            mRadiusStep = 1;
            // Hidden frames: a dot stays undrawn for mMaxHintTimes + 1 frames, so 7 or 8, before
            // respawning.
            mMaxHintTimes = mRandom.nextInt(2) + 6;
            // Start radius in [min, 2*min): at density 3, min 9px and max 15px give 9..17px, and
            // any start of 14px or more hides on the first refresh.
            mCurrentRadius = mRandom.nextInt(VALUE_MIN_RADIUS) + VALUE_MIN_RADIUS;
        }

        public void refreshSelf() {
            if (isHind) {
                if (mHintTimes == mMaxHintTimes) {
                    // Respawn at a fresh random spot with the smallest radius; mHintTimes ends at
                    // 1 after the increment below, but it is reset to 0 on the next hide.
                    mCurrentPoint = genLocPoint();
                    isHind = false;
                    mHintTimes = 0;
                    mCurrentRadius = VALUE_MIN_RADIUS;
                }
                mHintTimes++;
            } else {

                if (mCurrentRadius + mRadiusStep >= VALUE_MAX_RADIUS) {
                    isHind = true;
                    mHintTimes = 0;
                    mCurrentRadius = VALUE_MAX_RADIUS;
                } else {
                    // The radius grows 1px only every second frame, so at density 3 a dot goes
                    // from 9px to 14px in about ten frames before hiding.
                    if (isAdd) {
                        mCurrentRadius += mRadiusStep;
                    }
                    isAdd = !isAdd;
                }
                // Alpha is interpolated over the radius range: at 12px with 9..15px, the fraction
                // is 0.5 and the alpha is (int)(255 + 0.5 * -155) = 177.
                mCurrentAlpha = mEvaluator.evaluate((float) (mCurrentRadius - VALUE_MIN_RADIUS) / (VALUE_MAX_RADIUS - VALUE_MIN_RADIUS), VALUE_START_ALPHA, VALUE_FINAL_ALPHA);
            }
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 5dp at density 2.625 gives 13.125 + 0.5, truncated to 13.
        return (int) (dpValue * scale + 0.5f);
    }
}
