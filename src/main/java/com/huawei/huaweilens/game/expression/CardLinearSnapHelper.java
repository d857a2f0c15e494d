/*
 * Snap helper for card scrolling in a RecyclerView. While mNoNeedToScroll is true it reports no
 * snap offset; otherwise the LinearSnapHelper centering distance is used.
 */
package com.huawei.huaweilens.game.expression;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 卡片效果的 helper，继承自 linearSnapHelper，增加是否需要对齐控制字段
 */
public class CardLinearSnapHelper extends LinearSnapHelper {

    public boolean mNoNeedToScroll = false;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (mNoNeedToScroll) {
            // Zero x and y offsets leave the target view where it is.
            return new int[]{0, 0};
        }
        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

}
