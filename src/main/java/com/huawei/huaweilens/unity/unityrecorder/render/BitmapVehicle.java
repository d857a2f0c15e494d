/*
 * Carries one bitmap to its consumer along with a completion action; ending() recycles the bitmap
 * if it is still live, then runs the action when one is present.
 */
package com.huawei.huaweilens.unity.unityrecorder.render;

import android.graphics.Bitmap;

public class BitmapVehicle {
    private Bitmap mBitmap;
    private Runnable mCallback;

    public BitmapVehicle(Bitmap bitmap, Runnable callback) {
        mBitmap = bitmap;
        mCallback = callback;
    }

    public Bitmap getCargo() {
        return mBitmap;
    }

    public void ending() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        if (mCallback != null) {
            mCallback.run();
        }
    }
}
