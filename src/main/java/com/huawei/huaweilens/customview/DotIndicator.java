package com.huawei.huaweilens.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page; the dot of the page shown is highlighted.
 */
public class DotIndicator extends View {

    private static final int DOT_DP = 6;

    private static final int GAP_DP = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float dotSize;

    private final float gap;

    /**
     * Number of dots: the pager's page count.
     */
    int count;

    /**
     * Index of the highlighted dot.
     */
    int selected;

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotSize = DOT_DP * density;
        gap = GAP_DP * density;
    }

    /**
     * Shows one dot per page of the pager, which must have its adapter, and follows its page.
     */
    public void setViewPager(ViewPager viewPager) {
        count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        selected = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * dotSize + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) dotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowWidth = count * dotSize + Math.max(0, count - 1) * gap;
        float x = (getWidth() - rowWidth) / 2 + dotSize / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.parseColor("#4276FF") : Color.parseColor("#33000000"));
            canvas.drawCircle(x, y, dotSize / 2, paint);
            x += dotSize + gap;
        }
    }
}
