/*
 * Draws a white ring that first sweeps in as an arc. After that it shows either a selected state,
 * with a filled inner circle that bounces and an enlarged ring, or an unselected state that
 * shrinks the ring back. startAnimator drives the intro sweep through mPercent, and refreshData
 * ends the intro and chooses the state. Both later animations run by onDraw posting a delayed
 * handler message, which changes the radii and invalidates again until the targets are reached.
 * Releasing a tap passes the current selection state to a SplitView parent.
 */
package com.huawei.huaweilens.customview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hms.mlsdk.classification.MLImageClassification;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.utils.DensityUtil;

/**
 * 此view让MLImageClassification label和view绑定上，点击后通知父SplitView刷新选中状态
 */
public class RingView extends View {
    private Paint mPaint; // 画笔
    private Paint mInnerPaint; // 内部画笔
    private RectF mRectF;
    private float mPercent; //扫描百分比
    /**
     * Used as both x and y of the centre, since everything is drawn in a square area.
     */
    private float mCenter;

    /**
     * Current radius of the stroked ring. It moves between mOuterRadius and mMaxOuterRadius.
     */
    private int mOuterCircleRadius; //外圈圆的半径
    private int mInnerRadius = 0; //内圈圆的半径

    private boolean hasSelected = false; //是否进行了选择操作
    private int mMaxInnerRadius;
    private int mMaxOuterRadius;

    /**
     * Phase of the selected animation, from 1 to 5. onDraw advances it, and phase 5 stops posting
     * messages.
     */
    private int step = 1; //动画步骤
    private boolean isFirst = true;
    /**
     * Set once the inner circle passes mStepOneRadius in phase 1, so the ring starts growing
     * partway into the fill. Cleared at phase 5.
     */
    private boolean changeOuterCircle = false;  //是否改变外面的圆
    private int mStepTwoRadius;
    private float mStepOneRadius;
    private float mSmallDiameter;
    private int mSmallRadius;

    private Rect rect;
    private MLImageClassification label; //这个view对应的label

    private ValueAnimator mAnimator;
    /**
     * When false, a released tap falls through to the default View handling and the parent is not
     * notified.
     */
    protected boolean canClick = true;

    private static final int RING_WIDTH =2;
    private static final int DP_INNER_RADIUS = 12;
    private static final int MAX_RING_SIZE = 30;
    private static final int SMALL_RING_SIZE = 26;
    private static final int STEP_THREE_ADD = 2;
    private static final int STEP_FOUR_ADD = -2;
    private static final int STEP_ONE_ADD = 6;
    private static final int STEP_TWO_ADD = -2;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("RING_View", "Handler");
            if (msg.what == 0) {
                dealInnerCircle();

                if (changeOuterCircle) {
                    // The ring grows 6 per tick, capped at mMaxOuterRadius. It keeps growing
                    // through phases 2 to 4 while the flag stays set.
                    mOuterCircleRadius = mOuterCircleRadius + STEP_ONE_ADD;
                    if (mOuterCircleRadius > mMaxOuterRadius) {
                        mOuterCircleRadius = mMaxOuterRadius;
                    }
                }
                invalidate();
            } else {
                dealUnselected();
            }
        }
    };

    /**
     * Resting ring radius, computed by initRect. Deselecting shrinks the ring back to it, and
     * refreshData(true) restarts from it.
     */
    private int mOuterRadius;   //外圈圆半径

    /**
     * view构造方法
     *
     * @param context 这个相当于该view执行的环境（上下文）
     * @param attrs   这个相当于该view的属性
     */
    public RingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
        mSmallDiameter = DensityUtil.dip2px(context, SMALL_RING_SIZE);
        mSmallRadius = (int) (mSmallDiameter / 2);
        int ringWidth2Px = DensityUtil.dip2px(context, RING_WIDTH);
        mMaxInnerRadius = DensityUtil.dip2px(context, DP_INNER_RADIUS);

        int maxRingSizePx = DensityUtil.dip2px(context, MAX_RING_SIZE);

        DensityUtil.dip2px(context, MAX_RING_SIZE);

        mMaxOuterRadius = (int) (maxRingSizePx / 2);

        mPaint.setStrokeWidth(ringWidth2Px);

        initRect(ringWidth2Px, maxRingSizePx);

        // mStepOneRadius only marks when the ring starts growing. mStepTwoRadius is the low point
        // of phase 2. Both are truncated to whole pixels.
        mStepOneRadius = (int) (0.9f * mMaxInnerRadius);
        mStepTwoRadius = (int) (0.95f * mMaxInnerRadius);

        mAnimator = new ValueAnimator();
        startAnimator();
    }

    public RingView(Context context) {
        this(context, null);
    }

    private void initPaint(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);

        mInnerPaint = new Paint();
        mInnerPaint.setColor(context.getResources().getColor(R.color.color_blue));
        mInnerPaint.setStyle(Paint.Style.FILL);
        mInnerPaint.setStrokeWidth(0);
        mInnerPaint.setAntiAlias(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 重写onDraw()和onMeasure
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Until refreshData is called, only the intro arc is drawn and no handler messages are
        // posted. The arc is rotated 300 degrees and sweeps mPercent of a full turn.
        if (isFirst) {
            canvas.save();
            float value = mPercent * 360;
            canvas.rotate(30 * 10, mCenter, mCenter);
            canvas.drawArc(mRectF, 0, value, false, mPaint);
            canvas.restore();
            return;
        }


        if (hasSelected) {
            canvas.drawCircle(mCenter, mCenter, mInnerRadius, mInnerPaint);
            canvas.drawCircle(mCenter, mCenter, mOuterCircleRadius, mPaint);

            // Each phase ends only when the radius equals its target exactly, and the clamps in
            // dealInnerCircle make sure it lands there. For example, with mSmallRadius 13,
            // mStepTwoRadius 11 and mMaxInnerRadius 12, the radius runs 0, 6, 12, 13, then 11,
            // then 13, then 12.
            if (step == 1 && mInnerRadius == mSmallRadius) {
                step = 2;
            } else if (step == 2 && mInnerRadius == mStepTwoRadius) {
                step = 3;
            } else if (step == 3 && mInnerRadius == mSmallRadius) {
                step = 4;
            } else if (step == 4 && mInnerRadius == mMaxInnerRadius) {
                step = 5;
                changeOuterCircle = false;
                return;
            } else {
                LogUtil.d("onDraw : else");
            }

            if (step < 5) {
                handler.sendEmptyMessageDelayed(0, 30);
            }
        } else {
            canvas.drawCircle(mCenter, mCenter, mOuterCircleRadius, mPaint);

            // Shrinking stops once the ring is back at its resting size. If the ring never grew,
            // nothing is posted at all.
            if (mOuterCircleRadius == mOuterRadius) {
                return;
            }

            handler.sendEmptyMessageDelayed(1, 30);
        }

    }


    /**
     * Moves the inner radius one tick toward the current phase's target and clamps it there. The
     * moves are: up 6 to mSmallRadius, down 2 to mStepTwoRadius, up 2 to mSmallRadius, then down 2
     * to mMaxInnerRadius.
     */
    private void dealInnerCircle() {
        if (step == 1) {
            mInnerRadius = mInnerRadius + STEP_ONE_ADD;

            if (mInnerRadius >= mStepOneRadius) {
                changeOuterCircle = true;
            }

            if (mInnerRadius >= mSmallRadius) {
                mInnerRadius = mSmallRadius;
            }
        } else if (step == 2) {
            mInnerRadius = mInnerRadius + STEP_TWO_ADD;

            if (mInnerRadius <= mStepTwoRadius) {
                mInnerRadius = mStepTwoRadius;
            }
        } else if (step == 3) {
            mInnerRadius = mInnerRadius + STEP_THREE_ADD;

            if (mInnerRadius >= mSmallRadius) {
                mInnerRadius = mSmallRadius;
            }
        } else if (step == 4) {
            mInnerRadius = mInnerRadius + STEP_FOUR_ADD;

            if (mInnerRadius <= mMaxInnerRadius) {
                mInnerRadius = mMaxInnerRadius;
            }
        } else {
            LogUtil.d( "RING_VIEW: handleMessage other");
        }
    }

    /**
     * Shrinks the ring by 2 per tick, clamped at mOuterRadius, and redraws. onDraw keeps posting
     * message 1 until the ring reaches that size.
     */
    private void dealUnselected() {
        mOuterCircleRadius = mOuterCircleRadius + STEP_FOUR_ADD;

        if (mOuterCircleRadius < mOuterRadius) {
            mOuterCircleRadius = mOuterRadius;
        }

        invalidate();
    }

    /**
     * @param ringWidth   圆环宽度（px）
     * @param widthPixels 最大圆环尺寸（px）
     */
    private void initRect(int ringWidth,int widthPixels) {
        // Example, if dip2px returns 26, 2 and 30: bigRadius = (26 - 4) / 2 = 11 and mCenter = 30
        // / 2 + 2 = 17. The arc rect then spans 5 to 29 on both axes, and mOuterRadius = 12.
        float Diameters = mSmallDiameter;
        float bigRadius = (Diameters - (2.0f * ringWidth)) / 2.0f;

        mCenter = widthPixels / 2 + ringWidth;
        mRectF = new RectF();

        int width = ringWidth / 2;
        mRectF.left = (mCenter - bigRadius) - width;
        mRectF.top = (mCenter - bigRadius) - width;
        mRectF.right = mCenter + bigRadius + width;
        mRectF.bottom = (mCenter + bigRadius) + width;

        mOuterRadius = (int) ((mRectF.right - mRectF.left) / 2);
        mOuterCircleRadius = mOuterRadius;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtil.e( "FLOW onLayout() child");
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            // Consuming ACTION_DOWN is what lets this view receive the matching ACTION_UP.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:

                if (!canClick) {
                    return super.onTouchEvent(event);
                }
                ViewParent parent = this.getParent();
                // Passes the state from before this tap. This view does not change its own state
                // here.
                if (parent instanceof SplitView) {
                    ((SplitView) parent).refreshChildState(this, hasSelected);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }

    /**
     * Ends the intro permanently. Selecting resets the phase, inner radius and ring size, so the
     * animation replays from the start. Deselecting keeps the current ring size, so onDraw shrinks
     * the ring from there.
     */
    public void refreshData(boolean hasSelected) {
        isFirst = false;
        this.hasSelected = hasSelected;
        if (this.hasSelected) {
            step = 1;
            mInnerRadius = 0;
            mOuterCircleRadius = mOuterRadius;
        }

        invalidate();
    }

    private void startAnimator() {
        // Runs from 0 to 1 over 500 ms, storing each value in mPercent and redrawing the intro
        // arc.
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(animation -> {
            mPercent = (float) animation.getAnimatedValue();
            invalidate();
        });

        mAnimator.start();
    }

    public void setMLKitLabel(MLImageClassification label) {
        this.label = label;
    }

    public MLImageClassification getMLKitLabel() {
        return label;
    }

    /**
     * Only the flag changes. Phase and radii keep their values, and nothing is redrawn until
     * something else invalidates the view.
     */
    public void initUnSelected() {
        this.hasSelected = false;
    }
}
