/*
 * A pair of obstacles, one hanging from above and one rising from below, that scroll left together
 * inside the bounding rect mLocRect. Each pair picks a random bitmap index and a random vertical
 * centre of 0.4, 0.5 or 0.6 of the height. draw derives the upper and lower pillar rects from that
 * centre, leaving a gap of 0.2 of the height, and caches them with the centre line for
 * checkCollision. setBarrierBitmaps must be called with a non-empty array before any pair is
 * built, and draw must run before checkCollision can report a hit.
 */
package com.huawei.huaweilens.game.facesubmarine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.huawei.baselibrary.utils.LogUtil;

import java.util.Random;

public class PillarPair extends BaseDrawElement {

    //the vertical location of the pillars. use half will be the center of the screen.
    private float mCenterVerticalLocRatio = 0.5f;
    //half of the gap between the pillars, as a ratio of the height.
    private float mCenterPointBiasRatioF = 0.1f;
    /**
     * The canvas y of the pair's centre line, set by draw. checkCollision uses it to choose
     * between the upper and lower pillar.
     */
    private int mMirrorCenterY;
    /**
     * mFloorPillarRect is the upper pillar and mBottomPillarRect the lower one. Both are rebuilt
     * on every draw and are null until then.
     */
    private Rect mLocRect, mFloorPillarRect, mBottomPillarRect;
    private Random mRandom = new Random();

    private Bitmap mCurrentRenderBitmap;
    private Bitmap mCurrentRenderReverseBitmap;

    /**
     * Overwritten with SubParams' current step on every refresh, so the constructor value lasts
     * only until the first refresh.
     */
    private int mStepInterval;
    //image resources array.
    private static Bitmap[] sBitmapArray;
    private static Bitmap[] sBitmapReverseArray;


    public PillarPair(Rect locRect, int stepLength){
        this.mLocRect = locRect;
        mStepInterval = stepLength;

        // nextInt(3) gives 0..2, so the ratio is 0.4, 0.5 or 0.6.
        mCenterVerticalLocRatio = (4+mRandom.nextInt(3))*1f/10;

        int index = mRandom.nextInt(sBitmapArray.length);

        // One index keeps the two bitmaps matched. The lower pillar draws the source bitmap and
        // the upper pillar its 180-degree rotation.
        mCurrentRenderReverseBitmap = sBitmapArray[index];
        mCurrentRenderBitmap = sBitmapReverseArray[index];
    }

    /**
     * Leaves the rect and bitmaps unset, so setLocRect must be called before draw or refreshSelf.
     */
    public PillarPair(int stepValue) {
        mStepInterval = stepValue;
    }

    public void setLocRect(Rect locRect) {
        this.mLocRect = locRect;
        // Bitmaps are picked only once, so a pair given a new rect keeps its look.
        if (mCurrentRenderBitmap == null) {
            int index = mRandom.nextInt(sBitmapArray.length);
            mCurrentRenderReverseBitmap = sBitmapArray[index];
            mCurrentRenderBitmap = sBitmapReverseArray[index];
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // This uses the canvas height, while the pillar rects use mLocRect's height. The two agree
        // when mLocRect spans the full canvas height from 0.
        mMirrorCenterY = (int)(canvas.getHeight()* mCenterVerticalLocRatio);
        Rect[] floorBottomText = getFloorAndBottomRect(mLocRect);
        drawUpper(canvas, paint, floorBottomText[0]);

        drawLower(canvas, paint, floorBottomText[1]);
    }

    private boolean isBeyondScreenLeft(){
        return mLocRect.right <= 0;
    }
    @Override
    public void refreshSelf() {
        mStepInterval = SubParams.getCurrentStepValue();
        mLocRect.offset(-mStepInterval, 0);
    }

    @Override
    public boolean checkCollision(Rect subRect) {
        // The bounding test runs first, and the circle-and-body checks run only when the sub
        // overlaps the pair's whole rect.
        boolean collide = CollisionCheckUtil.isRectCollide(subRect, mLocRect);
        if(!collide){
            return false;
        }else {
            // A sub centre above the centre line is checked against the upper pillar and one below
            // against the lower. A centre exactly on the line counts as no hit, and null rects
            // before the first draw also give no hit.
            if(subRect.centerY() < mMirrorCenterY){
                return CollisionCheckUtil.detailUpCheck(subRect, mFloorPillarRect);
            }else if(subRect.centerY() > mMirrorCenterY){
                return CollisionCheckUtil.detailBottomCheck(subRect, mBottomPillarRect);
            }
        }
        return false;
    }

    @Override
    public boolean isDetachFromParent() {
        return isBeyondScreenLeft();
    }



    private void drawLower(Canvas canvas, Paint paint, Rect r) {
        canvas.drawBitmap(mCurrentRenderReverseBitmap, null, r, paint);
    }

    private void drawUpper(Canvas canvas, Paint paint, Rect r) {
        canvas.drawBitmap(mCurrentRenderBitmap, null, r, paint);
    }
    /**
     *  given the whole location, show them real draw location.
     * @param originRect the whole location of the pillar pair.
     * @return the upper and the lower pillar rects.
     */
    private Rect[] getFloorAndBottomRect(Rect originRect) {
        int x1, x2, y1, y2;
        int y3, y4;
        x1 = originRect.left;
        x2 = originRect.right;
        // Example with height 1000 and ratio 0.5: y1 = 500 - 100 = 400, y2 = -1100, y3 = 600 and
        // y4 = 2100. The upper pillar spans -1100..400 and the lower 600..2100, leaving a 200 px
        // gap. Only originRect.height() is used, so its top is not added.
        y1 = (int) (originRect.height() * mCenterVerticalLocRatio)- (int)(mCenterPointBiasRatioF*originRect.height());
        // Each pillar extends a fixed 1500 px away from the gap.
        y2 = y1 - 1500;
        y3 = (int) (originRect.height() * mCenterVerticalLocRatio)+ (int)(mCenterPointBiasRatioF*originRect.height());
        y4 = y3 + 1500;
        mFloorPillarRect = new Rect(x1, y2, x2, y1);
        mBottomPillarRect = new Rect(x1, y3, x2, y4);
        return new Rect[]{mFloorPillarRect, mBottomPillarRect};
    }


    //offer the bitmaps for this class use.
    static void setBarrierBitmaps(Bitmap[] bitmapsReverse){
        // Stores the caller's array itself. The rotated copies are built once here and shared by
        // all pairs.
        sBitmapArray = bitmapsReverse;
        sBitmapReverseArray = new Bitmap[sBitmapArray.length];
        for (int i = 0 ;i < sBitmapArray.length; i++){
            Bitmap bitmap = sBitmapArray[i];
            sBitmapReverseArray[i] = adjustPhotoRotation(bitmap, 180);
        }
    }

    /**
     * 调整图片角度
     *
     * @param bm the source bitmap.
     * @param orientationDegree the rotation in degrees.
     * @return the rotated bitmap, or the source bitmap on failure.
     */
    private static Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {

        Matrix m = new Matrix();
        // Rotating about the bitmap centre means a 180-degree turn keeps the same width and
        // height.
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);

        Bitmap canvasBitmap = null;
        try {
            canvasBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        } catch (Exception | OutOfMemoryError e) {
            LogUtil.e("Error happened, OOM.");
            canvasBitmap = bm;
        }
        return canvasBitmap;
    }

}
