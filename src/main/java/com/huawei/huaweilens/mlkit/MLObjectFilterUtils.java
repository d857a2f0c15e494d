/*
 * Removes detected objects whose box is mostly covered by another box: for every pair, the smaller
 * box is dropped when the overlap exceeds half of its area.
 */
package com.huawei.huaweilens.mlkit;

import android.graphics.Rect;

import com.huawei.hms.mlsdk.objects.MLObject;

import java.util.ArrayList;
import java.util.List;

public class MLObjectFilterUtils {
    /**
     * Compares each unordered pair once. The smaller objects are collected and removed together,
     * so the input list itself is changed and returned. Example: boxes of area 100 and 16, with
     * the smaller fully inside, overlap by 16, which is more than 8, so the 16 one goes.
     */
    public static List<MLObject> filterTheConflictRect(List<MLObject> mlObjects) {
        List<MLObject> filterList = new ArrayList<>();

        int size = mlObjects.size();
        for (int i = 0; i < size; i++) {
            for (int j = i + 1; j < size; j++) {
                MLObject resultObject = compareTwoRectAndJudge(mlObjects.get(i), mlObjects.get(j));
                if (resultObject != null) {
                    filterList.add(resultObject);
                }
            }
        }
        if (filterList.size() > 0) {
            mlObjects.removeAll(filterList);
        }
        return mlObjects;
    }

    private static MLObject compareTwoRectAndJudge(MLObject object1, MLObject object2) {
        Rect rect1 = object1.getBorder();
        Rect rect2 = object2.getBorder();
        MLObject littleObject;

        // When the areas are equal, object1 counts as the smaller.
        if (calcRectArea(rect1) > calcRectArea(rect2)) {
            littleObject = object2;
        } else {
            littleObject = object1;
        }
        Rect intersectRect = new Rect();
        boolean isIntersect = intersectRect.setIntersect(rect1, rect2);
        if (isIntersect) {
            // Integer halving: a smaller area of 15 gives 7, so an overlap of 8 is already enough
            // to drop it.
            if (calcRectArea(intersectRect) > calcRectArea(littleObject.getBorder())/2) {
                return littleObject;
            }
        }
        return null;
    }

    private static int calcRectArea(Rect rect) {
        return (rect.bottom - rect.top) * (rect.right - rect.left);
    }
}
