/*
 * Scenery bitmaps that enter from the bottom-right corner, scroll left at the game's current step
 * and sway with the shared wave angle; they never collide with the submarine. setBitmaps wraps
 * each bitmap and its full-size rect in a static table. genARandomDecorateItem picks one of them
 * at random and places it just past the right edge, with its bottom on the window bottom.
 * setBitmaps with a non-empty array and setWindowLoc must both run before the first item is
 * generated.
 */
package com.huawei.huaweilens.game.facesubmarine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.huawei.baselibrary.utils.LogUtil;

import java.security.SecureRandom;

/**
 * created to draw some decorate bitmaps lines the land mine.
 */
public class DecorateItem extends BaseDrawElement{

    private  Bitmap mCurrentBitmap = null;
    private Rect mLocRect ;
    private int mRotateBias;

    private static DecorateBmpDesc[] sDecorateBitmapsDesc;
    private static int sBitmapNumber;
    private static SecureRandom sRandom = new SecureRandom();

    public DecorateItem(Bitmap bitmap, Rect locRect) {
        mCurrentBitmap = bitmap;
        mLocRect = locRect;
        // This extra tilt of 0, 1 or 2 degrees is added to the wave angle, so each item's sway
        // differs by up to 2 degrees.
        mRotateBias = sRandom.nextInt(3);
    }

    static void setBitmaps(Bitmap[] bitmaps){
        sBitmapNumber = bitmaps.length;
        sDecorateBitmapsDesc = new DecorateBmpDesc[sBitmapNumber];
        for (int i = 0 ; i < bitmaps.length; i ++){
            Bitmap bitmap = bitmaps[i];
            Rect loc = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
            sDecorateBitmapsDesc[i] = new DecorateBmpDesc(bitmap, loc);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        LogUtil.e("DECORATE LOC , onDraw() ");
        canvas.save();
        // The pivot is the bottom centre, so the bitmap swings about its base. save and restore
        // keep this rotation from affecting later draws on the same canvas.
        canvas.rotate(SubParams.getWaveAngle()+mRotateBias, mLocRect.centerX(),mLocRect.bottom);
        canvas.drawBitmap(mCurrentBitmap, null, mLocRect, paint);
        canvas.restore();
    }

    @Override
    public void refreshSelf() {
        int stepBy = SubParams.getCurrentStepValue();
        // Only x changes, so the item keeps resting on the bottom edge while it scrolls.
        mLocRect.offset(-stepBy, 0);
    }

    @Override
    public boolean checkCollision(Rect subRect) {
        return false;
    }

    @Override
    public boolean isDetachFromParent() {
        return isBeyondScreenLeft();
    }

    private boolean isBeyondScreenLeft() {
        // The item stays attached until its right edge reaches 0, so it is removed only once it is
        // fully off screen.
        return mLocRect.right <= 0;
    }


    public static DecorateItem genARandomDecorateItem(){
        SecureRandom r = new SecureRandom();
        // nextInt throws if sBitmapNumber is 0, so setBitmaps must have been given at least one
        // bitmap.
        int bitmapIndex = r.nextInt(sBitmapNumber);
        DecorateBmpDesc desc = sDecorateBitmapsDesc[bitmapIndex];
        Rect locRect = new Rect(0,0,desc.mBitmapSize.width(),desc.mBitmapSize.height());

        refitSelfLoc(locRect, desc.mBitmapSize);

        return new DecorateItem(desc.mBitmap, locRect);
    }

    private static void refitSelfLoc(Rect locRect, Rect bitmapLoc) {
        //move to outside of bottom right.
        locRect.offsetTo(sCurrentWindowLoc.width(), sCurrentWindowLoc.height());
        LogUtil.e("DECORATE LOC , WinLoc: w: "+sCurrentWindowLoc.width()+", h: "+sCurrentWindowLoc.height());

        //adjust a little bit location.
        SecureRandom r = new SecureRandom();
        // Example with a 1080x1920 window and a 100x200 bitmap: offsetTo gives
        // (1080,1920)-(1180,2120). This line then shifts x by 0..19 and y by -200, giving top 1720
        // and bottom 1920. The item therefore sits on the bottom edge, just off the right side.
        locRect.offset(r.nextInt(20),-bitmapLoc.height());
        LogUtil.e("DECORATE LOC: "+locRect+", WinLoc: "+sCurrentWindowLoc);
    }


    /**
     * Pairs a bitmap with a rect of its full pixel size; the rect's width and height become the
     * new item's draw size.
     */
    public static class DecorateBmpDesc{
        Bitmap mBitmap ;
        Rect mBitmapSize;
        DecorateBmpDesc(Bitmap bitmap, Rect bitmapSize){
            mBitmap = bitmap ;
            mBitmapSize = bitmapSize;
        }
    }
}
