package com.huawei.huaweilens.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view with elastic edges: dragged past an edge, its content follows the
 * finger at half the distance and springs back when released.
 */
public class BounceScrollView extends HorizontalScrollView {
    /**
     * Share of the finger's move past an edge that the content follows.
     */
    private static final float DAMPING = 0.5f;

    private static final long BOUNCE_BACK_MS = 300;

    private float lastX;

    private boolean isDragging;

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            isDragging = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = ev.getX() - lastX;
                lastX = ev.getX();
                if (isAtEdge(content, deltaX)) {
                    isDragging = true;
                    content.setTranslationX(content.getTranslationX() + deltaX * DAMPING);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging || content.getTranslationX() != 0) {
                    content.animate().translationX(0).setDuration(BOUNCE_BACK_MS).start();
                    isDragging = false;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Whether a move by deltaX pulls past the start or the end, or the content is already pulled.
     */
    private boolean isAtEdge(View content, float deltaX) {
        if (content.getTranslationX() != 0) {
            return true;
        }
        int maxScroll = Math.max(0, content.getWidth() - getWidth());
        return (deltaX > 0 && getScrollX() <= 0) || (deltaX < 0 && getScrollX() >= maxScroll);
    }
}
