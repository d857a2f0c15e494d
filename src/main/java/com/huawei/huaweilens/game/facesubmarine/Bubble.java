/*
 * A bubble drawn from one shared bitmap that drifts up and to the left with random jitter each
 * frame. It is dropped once it passes the left or top edge and never collides with the submarine.
 * setBitmap must supply the bitmap before the first draw.
 */
package com.huawei.huaweilens.game.facesubmarine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Random;

public class Bubble extends BaseDrawElement {
    private static Bitmap sBubbleBmp;
    private Rect mCurrentRect;
    private int mBitmapAlpha = 254;
    private Random mRandom = new Random();

    protected Bubble(Rect initRect, Point center) {
        mCurrentRect = initRect;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // A null source rect scales the whole bitmap into mCurrentRect.
        canvas.drawBitmap(sBubbleBmp, null, mCurrentRect, paint);
    }

    @Override
    public void refreshSelf() {
        int stepBy = SubParams.getCurrentStepValue();
        // Each axis draws its own noise. addNoise gives 1 with chance 15/20, 0 with 3/20 and -1
        // with 2/20. With step 10, a noise of 1 on both axes moves the bubble by (-15, -11), and a
        // noise of -1 moves it by (-5, +1).
        mCurrentRect.offset(-stepBy - addNoise() * 5, -stepBy / 2 - addNoise() * 6);
    }

    private int addNoise() {
        int rand = mRandom.nextInt(20);
        if (rand < 15) return 1;
        else if (rand < 18) return 0;
        else return -1;
    }

    private void expandRadius() {

    }

    @Override
    public boolean isDetachFromParent() {
        return mCurrentRect.right < 0 || mCurrentRect.top < 0;
    }

    @Override
    public boolean checkCollision(Rect subRect) {
        return false;
    }

    public static void setBitmap(Bitmap bt) {
        sBubbleBmp = bt;
    }
}
