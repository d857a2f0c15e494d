/*
 * Maps a face point into display coordinates, optionally mirroring it horizontally first. Scaling
 * multiplies x and y by 4 and by the CacheManager width and height percentages. Mirroring
 * subtracts x from TempDeleteParmas height divided by 4.
 */
package com.huawei.huaweilens.utils;

import android.graphics.PointF;

import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.image.tracking.TempDeleteParmas;

/**
 * 人脸坐标转换
 *
 */
public class FaceLocReviseUtil {
    /**
     * The same factor multiplies when scaling and divides when mirroring.
     */
    private static int sScaleTimes = 4;

    public static PointF reversePoint(PointF pointF, boolean isH) {
        if (!isH) {
            PointF pointF2 = new PointF();
            pointF2.set((float) (pointF.x * CacheManager.getInstance().widthPercent * sScaleTimes),
                    (float) (pointF.y * CacheManager.getInstance().heightPercent * sScaleTimes));
            return pointF2;
        }
        // Mirrors, then scales: e.g. with a height of 480 the mirror line is 120, so x=20 becomes
        // 100 before it is multiplied by 4 and by widthPercent.
        return reversePoint(getHConversePoint(pointF), false);
    }

    private static PointF getHConversePoint(PointF pointF) {
        return new PointF(TempDeleteParmas.getHeight() / sScaleTimes * 1f - pointF.x, pointF.y);
    }

}
