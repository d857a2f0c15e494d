/*
 * Adds 8dp of space on both sides of every RecyclerView item, and 8dp above each item past the
 * first spanCount positions, so the first row gets no top gap.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huawei.huaweilens.utils.DensityUtil;

public class AiToolsSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private static final int OFFSETS_VALUE = 8;

    private int mSpanCount;

    private Context mContext;

    public AiToolsSpacingItemDecoration(Context context, int spanCount) {
        this.mContext = context;
        this.mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.left = DensityUtil.dip2px(mContext, OFFSETS_VALUE);
        outRect.right = DensityUtil.dip2px(mContext, OFFSETS_VALUE);
        // With spanCount 3, positions 0 to 2 get no top offset and position 3 onward gets 8dp. A
        // detached view that reports NO_POSITION (-1) is treated like the first row.
        if (parent.getChildAdapterPosition(view) >= mSpanCount) {
            outRect.top = DensityUtil.dip2px(mContext, OFFSETS_VALUE);
        }
    }
}
