/*
 * A ViewPager that ignores all touch input, so pages change only through code.
 * setViewPagerScroller uses reflection to fix the duration of programmatic page scrolls.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.huawei.baselibrary.utils.LogUtil;

import java.lang.reflect.Field;

/**
 * 该类禁止ViewPager的手势滑动，以及滚动逻辑的
 * 继承重写而来。
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The pager neither intercepts nor consumes any touch, so touches reach its children and
        // then go back up to the parent unused.
        return false;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * 控制页面滚动的时间
     * @param duration    时间
     */
    public void setViewPagerScroller(int duration) {
        try {
            final int newDuration = duration;
            // Relies on the private fields mScroller and sInterpolator of the support ViewPager.
            // If either field is missing, the error is logged and the default scroller stays in
            // place.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Scroller scroller = new Scroller(getContext(),
                    // 这里使用的是 ViewPager 的插补器
                    (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy,
                                        int duration) {
                    super.startScroll(startX, startY, dx, dy, newDuration);
                }
            };
            field.set(this, scroller);
        } catch (NoSuchFieldException e) {
            LogUtil.e(e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.e(e.getMessage());
        }
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
}
