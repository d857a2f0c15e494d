/*
 * A RelativeLayout that holds ring markers (RingView) over detected objects or scanned codes and
 * keeps at most one of them selected. Each add call builds a RingView from a source rectangle,
 * stores it in mRingData and adds it as a child. onLayout then places every child by scaling its
 * rectangle, using either the CacheManager ratios in camera mode or the set scale in picture mode,
 * and centering a fixed-size ring on it. Selection goes through refreshRingView, which tracks the
 * selected ring in ringView and calls refreshData on the old and new rings; refreshChildState also
 * informs the click listener.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.mlsdk.classification.MLImageClassification;
import com.huawei.hms.mlsdk.objects.MLObject;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SplitView extends RelativeLayout {
    private List<RingView> mRingData = new ArrayList<>();
    /**
     * The currently selected ring, or null when none is selected.
     */
    private RingView ringView;
    private Context mContext;
    private int mRingWidth;
    private int mRingRadius;
    private OnSplitViewItemClickListener itemClickListener;
    /**
     * Coordinate scale used for both axes in picture mode, in place of the CacheManager ratios.
     */
    private double scale = 1.0d;
    private boolean isPicture;

    public SplitView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRingWidth = DensityUtil.dip2px(context, 35);
        mRingRadius = DensityUtil.dip2px(context, 16);
    }

    public SplitView(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, final int l, final int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int childCount = getChildCount();
        double heightRatio = CacheManager.getInstance().heightPercent;
        double widthRatio = CacheManager.getInstance().widthPercent;
        if (isPicture) {
            heightRatio = scale;
            widthRatio = scale;
        }
        for (int idx = 0; idx < childCount; idx++) {
            // Every child is cast to RingView, so only RingView children may be added.
            RingView childView = (RingView) getChildAt(idx);
            int left;
            int top;
            int right;
            int bottom;
            Rect border = childView.getRect();
            Point point = getCenter(border, mRingRadius, widthRatio, heightRatio);
            left = point.x;
            top = point.y;
            right = left + mRingWidth;
            // Each child is a fixed mRingWidth square, whatever the size of its rectangle.
            bottom = top + mRingWidth;
            childView.layout(left, top, right, bottom);
        }
    }

    /**
     * Returns the top-left corner that puts a point of radius pointRadius at the center of the
     * scaled rectangle. For example, rectangle 100,200,300,400 at ratio 1 with radius 48 gives
     * (152, 252).
     */
    private Point getCenter(Rect border, int pointRadius, double widthPercent, double heightPercent) {
        int startX = (int) (border.left * widthPercent);
        int startY = (int) (border.top * heightPercent);
        int endX = (int) (border.right * widthPercent);
        int endY = (int) (border.bottom * heightPercent);
        int widthSpace = (endX - startX) / 2 - pointRadius;
        int heightSpace = (endY - startY) / 2 - pointRadius;
        return new Point(startX + widthSpace, startY + heightSpace);
    }

    public void refreshChildState(RingView tempRingView, boolean isOpenMenu) {
        refreshRingView(tempRingView, isOpenMenu);
        // The listener is called after the refresh in every case, including when refreshRingView
        // returned early for null or for the same ring with isOpenMenu set.
        if (itemClickListener != null) {
            itemClickListener.onItemClickListener(tempRingView);
        }
    }

    private void refreshRingView(RingView tempRingView, boolean isOpenMenu) {
        if (tempRingView == null) {
            LogUtil.e("refreshChildState ringView is null");
            return;
        }
        if (ringView == null) {
            ringView = tempRingView;
            ringView.refreshData(true);
        } else {
            // Selecting the already selected ring with isOpenMenu leaves it as it is. Without that
            // flag, the ring is refreshed off and then on again below.
            if (ringView.equals(tempRingView)) {
                if (isOpenMenu) {
                    return;
                }
            }

            ringView.refreshData(false);
            tempRingView.refreshData(true);
            ringView = tempRingView;
        }
    }

    public void setDefaultRingView(int position) {
        // getChildAt returns null for an index outside the children, and refreshRingView logs and
        // ignores that.
        RingView ringView = (RingView) getChildAt(position);
        refreshRingView(ringView, false);
    }

    public boolean isChildSelected() {
        return ringView != null;
    }

    public void clearALLView() {
        mRingData.clear();
        removeAllViews();
        // Clearing the selection means the next refresh selects a ring without deselecting a
        // removed view.
        ringView = null;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setOnSplitViewItemClickListener(OnSplitViewItemClickListener onSplitViewItemClickListener) {
        this.itemClickListener = onSplitViewItemClickListener;
    }

    public RingView addData(MLObject visionObject, MLImageClassification label, boolean isPicture) {
        // Object rings are capped at three in total. Scan rings also go into mRingData, so they
        // count toward the cap.
        if (mRingData.size() >= 3) {
            return null;
        }

        if (visionObject == null || label == null) {
            return null;
        }
        this.isPicture = isPicture;
        if (!isPicture) {
            // In camera mode the view is stretched to the parent's full height. The cast assumes
            // the view sits in a RelativeLayout.
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            layoutParams.height = LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);
        }
        return addRingView(visionObject, label);
    }

    /**
     * Unlike addData, this adds a scan ring with no count limit and no null check.
     */
    public RingView addScanData(HmsScan hmsScan, boolean isPicture) {
        this.isPicture = isPicture;
        if (!isPicture) {
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            layoutParams.height = LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);
        }
        return addScanRingView(hmsScan);
    }

    private RingView addScanRingView(HmsScan hmsScan) {
        Point[] points = hmsScan.getCornerPoints();
        // Expects four corner points, since the bounding box is built from indices 0 to 3.
        Integer[] arrX = new Integer[] {points[0].x, points[1].x, points[2].x, points[3].x};
        Integer[] arrY = new Integer[] {points[0].y, points[1].y, points[2].y, points[3].y};
        int[] borderX = getMinAndMax(arrX);
        int[] borderY = getMinAndMax(arrY);
        // Axis-aligned bounding box of the corners; for example, corners (10,20), (50,15),
        // (55,60), (8,65) give Rect(8,15,55,65).
        Rect border = new Rect(borderX[0], borderY[0], borderX[1], borderY[1]);
        RingView tempRingView = new RingView(mContext);
        // Scan rings are made unclickable and skip initUnSelected, unlike object rings.
        tempRingView.canClick = false;
        tempRingView.setRect(border);
        notifyRingViewChanged(tempRingView);
        return tempRingView;
    }

    private int[] getMinAndMax(Integer[] arr) {
        List<Integer> list = Arrays.asList(arr);
        return new int[] {Collections.min(list), Collections.max(list)};
    }

    public int getRingViewSize() {
        return mRingData.size();
    }

    private RingView addRingView(MLObject visionObject, MLImageClassification label) {
        RingView tempRingView = new RingView(mContext);
        tempRingView.setRect(visionObject.getBorder());
        tempRingView.setMLKitLabel(label);
        tempRingView.initUnSelected();
        notifyRingViewChanged(tempRingView);
        return tempRingView;
    }

    private void notifyRingViewChanged(RingView tempRingView) {
        // Adds the ring both to the list, which is used for the count cap, and to the view tree,
        // which onLayout reads.
        mRingData.add(tempRingView);
        addView(tempRingView);
    }

    public void removeItemSelected(RingView tempRingView) {
        // Only the view is refreshed. ringView still points at it, so isChildSelected stays true.
        tempRingView.refreshData(false);
    }

    public void setItemSelected(RingView itemView) {
        refreshChildState(itemView, false);
    }

    public interface OnSplitViewItemClickListener {
        void onItemClickListener(RingView ringView);
    }
}
