/*
 * Represents the player's submarine as a bitmap stretched over a rectangle. Each refreshSelf tick
 * alternates between the lit and unlit bitmaps every 20 ticks and moves the rectangle's center a
 * fifth of the way toward a target Y set by setVerticalY, at least one pixel when not already
 * there. It never reports a collision or detachment itself; the view instead tests other elements
 * against the inner area from getCoreLoc.
 */
package com.huawei.huaweilens.game.facesubmarine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Summary of the submarine class
 */
public class Submarine extends BaseDrawElement {
    /**
     * A full cycle is 40 ticks: 20 lit, 20 unlit, about 0.4 s each at 20 ms ticks.
     */
    private static final int VALUE_LIGHT_SWITCH_COUNT = 40;
    private Rect mRectLoc;
    private int mRefreshCount;
    private int mTargetYLoc;
    private Bitmap mLightOnBmp;
    private Bitmap mLightOffBmp;
    private Bitmap mCurrentBmp;

    public Submarine(Rect initLoc, Bitmap bmpOn, Bitmap bmpOff) {
        // The given Rect is kept and mutated in place by every offset.
        mRectLoc = initLoc;
        mLightOnBmp = bmpOn;
        mLightOffBmp = bmpOff;
        mCurrentBmp = mLightOffBmp;
        // The target starts at the current center, so the submarine holds still until setVerticalY
        // is called.
        mTargetYLoc = mRectLoc.centerY();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(mCurrentBmp, null, mRectLoc, paint);
    }

    @Override
    public void refreshSelf() {
        // Timed off mode switch
        mRefreshCount++;
        // Counts 1 to 19 and 40 select the lit bitmap, and 20 to 39 the unlit one.
        if (mRefreshCount % VALUE_LIGHT_SWITCH_COUNT < VALUE_LIGHT_SWITCH_COUNT / 2) {
            mCurrentBmp = mLightOnBmp;
        } else {
            mCurrentBmp = mLightOffBmp;
        }
        // Keeps the counter within 0..39 between ticks.
        mRefreshCount %= VALUE_LIGHT_SWITCH_COUNT;

        int locBias = calcLocBias();
        mRectLoc.offset(0, locBias);
    }

    @Override
    public boolean checkCollision(Rect rect) {
        return false;
    }

    @Override
    public boolean isDetachFromParent() {
        return false;
    }

    /**
     * Submarine location
     * 
     * @return the mRectLoc
     */
    public Rect getCurrentLoc() {
        // Returns the live rectangle, so changing it moves the submarine.
        return mRectLoc;
    }

    /**
     * @return inner area used for collision checks
     */
    public Rect getCoreLoc() {
        Rect temp = new Rect(mRectLoc);
        // Example: rect (180,810,480,1110), 300 wide, gives inset 37. Insetting yields
        // (217,847,443,1073), and shifting right by 37 yields (254,847,480,1073), a core that
        // keeps the original right edge.
        int inset = mRectLoc.width() / 8;
        temp.inset(inset, inset);
        int dx = inset;
        int dy = 0;
        temp.offset(dx, dy);
        return temp;
    }

    /**
     * Ascent
     * 
     * @param rate pixels to move
     */
    protected void diveUp(int rate) {
            // Canvas y grows downward, so a negative offset moves up; refreshSelf then keeps
            // easing the center back toward the target.
            mRectLoc.offset(0, -rate);
    }

    /**
     * Descent
     * 
     * @param rate pixels to move
     */
    protected void diveDown(int rate) {
            mRectLoc.offset(0, rate);
    }

    /**
     * Set the target coordinates of the submarine
     * 
     * @param y target center y
     */
    public void setVerticalY(int y) {
        mTargetYLoc = y;
    }

    /**
     * Calculating submarine movement speed
     * 
     * @return offset in y direction
     */
    private int calcLocBias() {
        int offset;
        int y = mRectLoc.centerY();
        // Example: target 500, center 400 gives offset 100, so the submarine moves 20 px this
        // tick. An offset of 3 moves 1 px, and 0 stays put.
        offset = mTargetYLoc - y;
        int direction = 5;
        if (offset != 0 && Math.abs(offset) < direction) {
            offset = offset > 0 ? 1 : -1;
        } else {
            if (Math.abs(offset) >= direction) {
                // Integer division truncates toward zero, so an offset of -7 moves -1.
                offset = offset / direction;
            } else {
                offset = 0;
            }
        }
        return offset;
    }
}
