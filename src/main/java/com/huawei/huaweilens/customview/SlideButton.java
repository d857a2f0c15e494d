/*
 * A two-state slider switch drawn entirely on a canvas: a rounded track, a rounded thumb 60 dp
 * wide that sits at the left when unchecked and at the right when checked, and two labels whose
 * colors swap with the state. During a drag, actionMove moves the thumb directly. On release,
 * isMoveUp picks the final state and starts a Scroller animation, which computeScroll plays back
 * frame by frame into mStartX. mStartX is the shared position that onDraw reads; onSizeChanged and
 * setChecked reset it from isChecked, and a registered listener is told the state on every
 * release.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.utils.SysUtil;

public class SlideButton extends View{
    /**
     * Horizontal movement, in pixels, that a drag must exceed before it moves the thumb and counts
     * as a drag rather than a tap.
     */
    private static final int MOVE_DISTANCE = 10;
    private float circleRadius;
    private String mOutColor = "#CCD8D8D8";
    private String mInnerColor = "#007DFF";
    private int mWidth;
    private int mHeight;
    private int mViewHeight;
    public static final int VIEW_HEIGHT = 28;
    private RectF mBackgroundRect;
    /**
     * Left x of the thumb, kept between 0 and mWidth - mThumbsWidth.
     */
    private float mStartX;

    private Paint mPaint;
    private Paint mTextPaint;
    private int mInnerColorInt;
    private int mOutColorInt;
    private boolean isChecked = false;
    private int mCenterX;
    private Scroller mScroller;
    /**
     * x of the last ACTION_DOWN, or of the last move step that passed MOVE_DISTANCE.
     */
    private float preX = 0;
    private boolean isMove;
    private SlideButtonOnCheckedListener mListener;
    private int mThumbsWidth;

    public SlideButton(Context context) {
        super(context);
        init(context);
    }

    public SlideButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnCheckedListener(SlideButtonOnCheckedListener listener) {
        this.mListener = listener;
    }

    /**
     * Places the thumb without animation and without notifying the listener. Before the first
     * layout mWidth is 0, and onSizeChanged later recomputes the position from isChecked.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        if (this.isChecked) {
            mStartX = mWidth - mThumbsWidth;
        } else {
            mStartX = 0;
        }
        invalidate();
    }

    private void init(Context context) {
        setEnabled(true);
        setClickable(true);
        mPaint = new Paint();
        mTextPaint = new Paint();
        if (SysUtil.isEnglish(getContext())) {
            mTextPaint.setTextSize(dip2px(context, 12f));
        } else {
            mTextPaint.setTextSize(dip2px(context, 14f));
        }

        mScroller = new Scroller(context);
        // 28 dp converted to pixels, used as the height when the layout gives only an upper bound.
        mViewHeight = dip2px(context, VIEW_HEIGHT);
        mOutColorInt = Color.parseColor(mOutColor);
        mInnerColorInt = Color.parseColor(mInnerColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 当高为wrap_content的时候
        if (modeHeight == MeasureSpec.AT_MOST) {
            sizeHeight = mViewHeight;
        }

        // 当宽为wrap_content的时候
        if (modeWidth == MeasureSpec.AT_MOST) {
            // With a wrap_content width the switch is twice as wide as it is tall; for example, 56
            // px tall gives 112 px wide.
            sizeWidth = sizeHeight * 2;
        }
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;
        mBackgroundRect = new RectF(0, 0, mWidth, mHeight);
        // Integer division happens before the value is widened, so an odd height of 57 px gives a
        // 28 px corner radius, which both the track and the thumb use.
        circleRadius = mHeight / 2;
        mThumbsWidth = dip2px(getContext(), 60);
        // 开关块居中的坐书坐标
        mCenterX = mWidth / 2 - mThumbsWidth / 2;
        if (isChecked) {
            mStartX = mWidth - mThumbsWidth;
        } else {
            mStartX = 0;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画背景
        drawRoundRect(canvas, mOutColorInt, mBackgroundRect);

        // 画方形背景
        drawInnerRoundRect(canvas);

        // 画文字
        drawText(canvas);
    }

    private void drawInnerRoundRect(Canvas canvas) {
        RectF rectF = new RectF(mStartX, 0, mStartX + mThumbsWidth, mHeight);
        drawRoundRect(canvas, mInnerColorInt, rectF);
    }

    private void drawText(Canvas canvas) {
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float textWidth = mTextPaint.measureText(getContext().getString(R.string.translate_scan_new));
        // Centers the text vertically: half of the height plus the text size, minus the descent.
        // For height 56, size 28 and descent 7, the baseline is 35.
        float baseLine = (mHeight + mTextPaint.getTextSize()) / 2 - fontMetrics.descent;
        // The label under the thumb is drawn white and the other black, so when checked (thumb at
        // the right) the right label is white. The right label ends mHeight / 2 from the right
        // edge, mirroring where the left label starts.
        if (isChecked) {
            mTextPaint.setColor(Color.BLACK);
            canvas.drawText(getContext().getString(R.string.translate_immediate_new), mHeight / 2, baseLine, mTextPaint);
            mTextPaint.setColor(Color.WHITE);
            canvas.drawText(getContext().getString(R.string.translate_scan_new), mWidth - mHeight / 2.0f - textWidth, baseLine, mTextPaint);
        } else {
            mTextPaint.setColor(Color.WHITE);
            canvas.drawText(getContext().getString(R.string.translate_immediate_new), mHeight / 2, baseLine, mTextPaint);
            mTextPaint.setColor(Color.BLACK);
            canvas.drawText(getContext().getString(R.string.translate_scan_new), mWidth - mHeight / 2.0f - textWidth, baseLine, mTextPaint);
        }
    }

    private void drawRoundRect(Canvas canvas, int color, RectF rect) {
        // One Paint serves both the track and the thumb, so reset clears whatever state the
        // previous call left.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(color);
        canvas.drawRoundRect(rect, circleRadius, circleRadius, mPaint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preX = event.getX();
                isMove = false;
                break;

            case MotionEvent.ACTION_MOVE:
                actionMove(event);
                break;

            case MotionEvent.ACTION_UP:
                isMoveUp();
                break;
            default:
                break;
        }
        // Delegating keeps the View's default click handling active.
        return super.onTouchEvent(event);
    }

    private void actionMove(MotionEvent event) {
        float x = event.getX();
        float moveDistance = Math.abs(x - preX);
        // Small moves are ignored without updating preX, so jitter adds up until it passes the
        // threshold. For example, moves of 6 px and then 12 px from the down point produce a
        // single 12 px step.
        if (moveDistance > MOVE_DISTANCE) {
            isMove = true;
            float mDX = x - preX;
            preX = x;
            // The cast truncates each step to whole pixels before the thumb is clamped to the
            // track.
            mStartX = (int) (mStartX + mDX);
            if (mStartX < 0) {
                mStartX = 0;
            }

            if (mStartX > mWidth - mThumbsWidth) {
                mStartX = mWidth - mThumbsWidth;
            }
            invalidate();
        }
    }

    private void isMoveUp() {
        if (isMove) {
            // A drag snaps according to where the thumb is, while a tap (the next branch) uses the
            // side of the view that was touched.
            if (mStartX >= mCenterX) {
                // The distance is the full track length added to the current x, so the end point
                // passes the track end whenever the thumb is not at 0; computeScroll clamps it.
                // For width 400 and thumb width 180, starting from x 150 the scroll targets 370
                // and is held at 220.
                mScroller.startScroll((int) mStartX, 0, mWidth - mThumbsWidth, 0);
                isChecked = true;
            } else {
                // Scrolls back by exactly mStartX, so the thumb ends at 0.
                mScroller.startScroll((int) mStartX, 0, (int) (-mStartX), 0);
                isChecked = false;
            }
        } else {
            // Tapping the side opposite the current state toggles it. Tapping the same side leaves
            // the state as it is and starts no scroll.
            if (!isChecked && preX >= mWidth / 2.0f) {
                mScroller.startScroll((int) mStartX, 0, mWidth - mThumbsWidth, 0);
                isChecked = true;
            }

            if (isChecked && preX < mWidth / 2.0f) {
                mScroller.startScroll((int) mStartX, 0, (int) (-mStartX), 0);
                isChecked = false;
            }
        }

        // Called on every release, including taps and drags that leave the state unchanged.
        if (mListener != null) {
            mListener.onCheckedChangeListener(isChecked);
        }

        // This invalidate triggers a draw, during which the framework calls computeScroll and the
        // animation begins.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Returns true while the animation runs. Each frame writes the current x and invalidates
        // again, which keeps frames coming until the animation finishes.
        if (mScroller.computeScrollOffset()) {
            mStartX = mScroller.getCurrX();
            if (mStartX > mWidth - mThumbsWidth) {
                mStartX = mWidth - mThumbsWidth;
            }

            invalidate();
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel for positive values; for example, 28 dp at density 2.75
        // gives 77.5, truncated to 77.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 监听
     */
    public interface SlideButtonOnCheckedListener {
        void onCheckedChangeListener(boolean isChecked);
    }
}
