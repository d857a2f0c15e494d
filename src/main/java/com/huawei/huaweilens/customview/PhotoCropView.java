/*
 * Keeps a crop rectangle in this view's pixels and lets the user change it by touch. onSizeChanged
 * places the frame; a down event picks a drag mode, each move shifts the frame by the offset since
 * the previous event through drag, and up or cancel ends the drag. dragMode, lastX and lastY carry
 * state from one touch event to the next, so a move depends on the down before it. The listener
 * hears the frame after layout, when it is set, and at the end of each drag, but not during moves.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop frame over a photo. Dragging a corner resizes the frame, dragging inside moves it;
 * outside the frame the photo is dimmed. The frame, in this view's pixels, is reported to the
 * {@link LocationListener} when the view is laid out and after each drag.
 */
public class PhotoCropView extends View {

    /**
     * Hears the crop frame: left, top, right and bottom in this view's pixels.
     */
    public interface LocationListener {
        void locationRect(int startX, int startY, int endX, int endY);
    }

    /**
     * Distance from a frame edge that still counts as touching it, in pixels: 72 px at density 3.
     */
    private static final int TOUCH_DP = 24;

    /**
     * Smallest side the frame may shrink to, in pixels.
     */
    private static final int MIN_SIZE_DP = 48;

    /**
     * Drag modes. findDragMode picks one on each down event, and drag reads it on each move.
     */
    private static final int NONE = 0;

    private static final int MOVE = 1;

    private static final int LEFT_TOP = 2;

    private static final int RIGHT_TOP = 3;

    private static final int LEFT_BOTTOM = 4;

    private static final int RIGHT_BOTTOM = 5;

    private final Paint maskPaint = new Paint();

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float touchSize;

    private final float minSize;

    /**
     * The crop frame in this view's pixels.
     */
    final RectF frame = new RectF();

    private int dragMode = NONE;

    private float lastX;

    private float lastY;

    private LocationListener locationListener;

    public PhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSize = TOUCH_DP * density;
        minSize = MIN_SIZE_DP * density;
        maskPaint.setColor(Color.parseColor("#99000000"));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
        reportLocation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame starts over the middle of the photo, an eighth in from each side.
        frame.set(w / 8f, h / 8f, w * 7 / 8f, h * 7 / 8f);
        reportLocation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = findDragMode(x, y);
                lastX = x;
                lastY = y;
                // A touch that hits neither a corner nor the inside returns false, which declines
                // the gesture, so no moves follow.
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                // The offset is taken from the previous event, not the down point. When the frame
                // is clamped, the finger can move ahead of it.
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode != NONE) {
                    dragMode = NONE;
                    // The frame is reported once, when the drag ends, and only if a drag was
                    // actually under way.
                    reportLocation();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int findDragMode(float x, float y) {
        // Corners are tested before the inside, so a touch near a corner resizes even when it also
        // lies inside the frame. When the frame is small, the left-top corner wins ties.
        boolean nearLeft = Math.abs(x - frame.left) < touchSize;
        boolean nearRight = Math.abs(x - frame.right) < touchSize;
        boolean nearTop = Math.abs(y - frame.top) < touchSize;
        boolean nearBottom = Math.abs(y - frame.bottom) < touchSize;
        if (nearLeft && nearTop) {
            return LEFT_TOP;
        } else if (nearRight && nearTop) {
            return RIGHT_TOP;
        } else if (nearLeft && nearBottom) {
            return LEFT_BOTTOM;
        } else if (nearRight && nearBottom) {
            return RIGHT_BOTTOM;
        } else if (frame.contains(x, y)) {
            return MOVE;
        }
        return NONE;
    }

    /**
     * Moves the dragged corner, or the whole frame, keeping the frame inside the view and no
     * smaller than the minimum size.
     */
    private void drag(float dx, float dy) {
        switch (dragMode) {
            case MOVE:
                // The offset is clamped so the frame stays in the view at its size: with left at
                // 10 and dx at -30, dx becomes -10 and left ends at 0.
                dx = Math.max(-frame.left, Math.min(getWidth() - frame.right, dx));
                dy = Math.max(-frame.top, Math.min(getHeight() - frame.bottom, dy));
                frame.offset(dx, dy);
                break;
            case LEFT_TOP:
                // Left may go no further than 0 and no closer than minSize to right: with right at
                // 500 and minSize at 144, left stops at 356.
                frame.left = clamp(frame.left + dx, 0, frame.right - minSize);
                frame.top = clamp(frame.top + dy, 0, frame.bottom - minSize);
                break;
            case RIGHT_TOP:
                frame.right = clamp(frame.right + dx, frame.left + minSize, getWidth());
                frame.top = clamp(frame.top + dy, 0, frame.bottom - minSize);
                break;
            case LEFT_BOTTOM:
                frame.left = clamp(frame.left + dx, 0, frame.right - minSize);
                frame.bottom = clamp(frame.bottom + dy, frame.top + minSize, getHeight());
                break;
            case RIGHT_BOTTOM:
                frame.right = clamp(frame.right + dx, frame.left + minSize, getWidth());
                frame.bottom = clamp(frame.bottom + dy, frame.top + minSize, getHeight());
                break;
            default:
                break;
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private void reportLocation() {
        // Before the first layout the frame is empty, so nothing is reported. The casts truncate
        // each coordinate toward zero.
        if (locationListener != null && !frame.isEmpty()) {
            locationListener.locationRect((int) frame.left, (int) frame.top, (int) frame.right, (int) frame.bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The strips above and below span the full width, and the side strips run only between top
        // and bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }
}
