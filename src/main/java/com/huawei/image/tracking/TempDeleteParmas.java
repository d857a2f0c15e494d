/*
 * Keeps the first frame width, height and stride reported, in static fields, for reads through the
 * getters.
 */
package com.huawei.image.tracking;

import com.huawei.baselibrary.utils.LogUtil;

public class TempDeleteParmas {
    private static int width = 0;
    private static int height = 0;
    private static int stride = 0;

    public static void setValue(int width, int height, int stride){
        // A width of 0 means unset, so later calls are ignored; a first call with width 0 leaves
        // the values open to the next call.
        if(TempDeleteParmas.width == 0){
            LogUtil.e("TempDeleteParmas " + width + " " +
                    height + " " + stride);
            TempDeleteParmas.width = width;
            TempDeleteParmas.height = height;
            TempDeleteParmas.stride = stride;
        }
    }

    public static int getWidth(){
        return width;
    }

    public static int getHeight(){
        return height;
    }

    public static int getStride() {
        return stride;
    }
}
