/*
 * Holds a bitmap together with its source height-to-width ratio and a separate draw size. Setting
 * one draw dimension can derive the other from that ratio.
 */
package com.huawei.huaweilens.game.facesubmarine;

import android.graphics.Bitmap;

public class BitmapDesc {
    // bitmap for the use.
    private Bitmap mBitmap;
    private int mWidth, mHeight ;
    private int mDrawWidth, mDrawHeight;
    //h / w
    private float mHWRatio;
    public BitmapDesc(Bitmap bitmap){
        mBitmap = bitmap;

        mWidth = mBitmap.getWidth();
        mHeight = mBitmap.getHeight();
        // A zero-width bitmap gets ratio 0, so a later setWidth with fitRatio gives a draw height
        // of 0.
        if (mWidth == 0 ){
            mHWRatio = 0 ;
        }else {
            mHWRatio = (mHeight*1.0f)/mWidth;
        }
    }

    public void setWidth(int w){
        setWidth(w, true);
    }

    public void setWidth(int w, boolean fitRatio){
        mDrawWidth = w ;
        // Example: a 200x100 bitmap has ratio 0.5, so setWidth(300) gives a draw height of 150.
        // With fitRatio false, the previous draw height is kept.
        if(fitRatio)
            mDrawHeight = (int)(mHWRatio*mDrawWidth);
    }

    public void setHeight(int h){
        setHeight(h, true);
    }

    public void setHeight(int h, boolean fitRatio){
        mDrawHeight = h ;
        // This is the inverse of setWidth: the same 200x100 bitmap with setHeight(150) gives a
        // draw width of 300. Both casts truncate toward zero.
        if(fitRatio)
            mDrawWidth = (int)(mDrawHeight/mHWRatio);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getDrawWidth() {
        return mDrawWidth;
    }

    public int getDrawHeight() {
        return mDrawHeight;
    }
}
