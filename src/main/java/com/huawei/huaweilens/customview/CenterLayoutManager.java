/*
 * A LinearLayoutManager whose smooth scrolls aim an item at the middle of the visible area, and
 * whose vertical scrolling can be turned off. smoothScrollToPosition hands each request to
 * CenterSmoothScroller, which reads three dimensions through the CacheManager singleton's context.
 * That context must therefore be set before any smooth scroll.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.manager.CacheManager;

/**
 * 中心显示
 */
public class CenterLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollVerticallyEnabled(boolean flag) {
        isScrollEnabled = flag;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    /**
     * Returns the flag whatever the orientation, so enabling it in a horizontal layout reports
     * vertical scrolling as possible.
     */
    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled;
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            LogUtil.i("viewStart: " + viewStart);
            LogUtil.i("viewEnd: " + viewEnd);
            LogUtil.i("boxStart: " + boxStart);
            LogUtil.i("boxEnd: " + boxEnd);
            int leftDistance = (int) CacheManager.getInstance().context.getResources().getDimension(R.dimen.dp_14);
            // start is only logged and plays no part in the result.
            int start = (int) CacheManager.getInstance().context.getResources().getDimension(R.dimen.dp_154);
            int viewWidth = (int) CacheManager.getInstance().context.getResources().getDimension(R.dimen.dp_52);
            LogUtil.i("margin: " + leftDistance + "start: " + start + "viewWidth: " + viewWidth);
            int position = 0;
            // Suppose the dimensions resolve to 14 and 52 px and the box runs from 0 to 1000. Then
            // viewStart 300 gives position 314, an item center of 340, and a return of 500 - 340 =
            // 160.
            if (viewStart <= 0) { // 向上滑动到最大值
                position = viewEnd - viewWidth; // 当前滑动位置

            } else {
                position = viewStart + leftDistance;
            }
            return (boxStart + (boxEnd - boxStart) / 2) - (position + viewWidth / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel fall as density rises: at 480 dpi the scroll moves one pixel
            // every 0.625 ms.
            return 300f / displayMetrics.densityDpi;
        }

    }
}
