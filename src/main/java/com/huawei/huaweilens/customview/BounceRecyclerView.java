/*
 * A RecyclerView that stretches its own padding while the list is dragged past either end, and
 * restores the padding captured at construction when the gesture ends. Each move compares the
 * finger's Y with the previous move's Y, so the stretch builds up step by step. The firstTouch
 * flag makes the first move of every gesture only record a starting point.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.baselibrary.utils.LogUtil;

/**
 * 列表 RecyclerView
 */
public class BounceRecyclerView extends RecyclerView {

    private float downTouch;

    private int paddingTop;

    private int paddingBottom;

    private static final int DEFAULT_DEVIDE = 2;

    private static final int MOVE_VERTIFY = 5;

    private boolean firstTouch = true;

    public BounceRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
    }

    public BounceRecyclerView(Context context) {
        this(context, null);
    }

    public BounceRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                if (firstTouch) {
                    downTouch = ev.getY();
                    firstTouch = false;
                    // Returning here skips super.onTouchEvent, so the list itself does not act on
                    // this first move.
                    return false;
                }

                float y = ev.getY();

                // If canScrollVertically(-1) is false, the list is at its top; otherwise, if it
                // also cannot scroll down, it is at its bottom.
                if (canScrollVertically(-1)) {
                    if (canScrollVertically(1)) { // ok 两个都还能滑动
                        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
                    } // ok 下滑到底

                    else {
                        if (downTouch - y >= MOVE_VERTIFY) {
                            // The cast binds before the division: a 7.8 px upward drag gives (int)
                            // 7.8 = 7, then 7 / 2 = 3 px of extra bottom padding.
                            int bottomHeight = (int) (downTouch - y) / DEFAULT_DEVIDE;
                            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()
                                    + bottomHeight);
                        } else if (downTouch - y <= -MOVE_VERTIFY) {
                            setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
                        }
                    }

                } else {
                    if (y - downTouch >= MOVE_VERTIFY) {
                        // At the top, a downward move of 20 px (y from 100 to 120) adds 10 px of
                        // top padding; moves under 5 px change nothing.
                        int topHeight = (int) (y - downTouch) / DEFAULT_DEVIDE;
                        setPadding(getPaddingLeft(), getPaddingTop() + topHeight, getPaddingRight(),
                                getPaddingBottom());
                    } else if (y - downTouch <= -MOVE_VERTIFY) {
                        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
                    }
                }

                downTouch = y;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
                firstTouch = true;
                break;
            // getAction is not masked, so multi-touch actions that carry a pointer index end up
            // here and only log.
            default:
                LogUtil.i("default");
                break;
        }
        return super.onTouchEvent(ev);
    }
}
