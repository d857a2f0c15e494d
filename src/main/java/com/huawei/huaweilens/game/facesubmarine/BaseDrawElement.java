package com.huawei.huaweilens.game.facesubmarine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * all elements which could be painted on screen should extends this class.
 */
public abstract class BaseDrawElement
{
    /**
     * Shared by all elements. Its origin stays at (0,0), so width() and height() equal the window
     * size.
     */
    protected static Rect sCurrentWindowLoc = new Rect();

    /**
     * Call before creating items that read the window size. Until then the rect is empty.
     */
    public static void setWindowLoc(int width, int height)
    {
        sCurrentWindowLoc.set(0,0,width,height);
    }
    /**
     * drawing self images.
     * @param canvas canvas for drawn.
     * @param paint  paint for drawn
     */
    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * use pre-defined algorithm to change self Rect, make self move.
     */
    public abstract void refreshSelf();

    /**
     * check whether self has moved out of the screen.
     * @return true if self should be detached.
     */
    public abstract boolean isDetachFromParent();

    /**
     * check whether submarine has struck the object.
     * @param subRect the location of sub.
     * @return true if striking happen.
     */
    public abstract  boolean checkCollision(Rect subRect);
}
