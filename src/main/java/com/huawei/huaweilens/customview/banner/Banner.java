/*
 * Shows a list of data items as swipeable image pages. execute copies the items and installs a new
 * adapter. The adapter builds one centre-cropped image view per page when the pager asks for it,
 * passes it to the bind callback, and connects its tap to the click listener. The bind callback is
 * read when a page is built, so pages built before it is set stay unbound.
 */
package com.huawei.huaweilens.customview.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.huaweilens.customview.banner.callback.BindViewCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * A swipeable row of picture banners: one image page per data item. The caller fills each
 * image through {@link #bindView} and hears taps through {@link #setOnClickBannerListener}.
 *
 * @param <T> the data of one banner
 */
public class Banner<T> extends FrameLayout {

    /**
     * Hears a tap on a banner page.
     */
    public interface OnClickBannerListener<T> {
        void onClickBanner(AppCompatImageView view, T data, int position);
    }

    private final ViewPager viewPager;

    private final List<T> data = new ArrayList<>();

    private BindViewCallBack<AppCompatImageView, T> bindViewCallBack;

    private OnClickBannerListener<T> onClickBannerListener;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns this banner so that setup calls can be chained.
     */
    public Banner<T> bindView(BindViewCallBack<AppCompatImageView, T> callBack) {
        bindViewCallBack = callBack;
        return this;
    }

    public Banner<T> setOnClickBannerListener(OnClickBannerListener<T> listener) {
        onClickBannerListener = listener;
        return this;
    }

    /**
     * Adds a listener rather than replacing one. Listeners stay on the pager across calls to
     * execute.
     */
    public Banner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
        return this;
    }

    /**
     * Shows the given banners from the first one.
     */
    public void execute(List<T> banners) {
        // Copying the items means later changes to the caller's list cannot change the page count.
        // A null list shows no pages.
        data.clear();
        if (banners != null) {
            data.addAll(banners);
        }
        // A new adapter makes the pager rebuild its pages and start again at the first one.
        viewPager.setAdapter(new BannerAdapter());
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is keyed by its own image view, which instantiateItem returns.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            AppCompatImageView imageView = new AppCompatImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The item and position are captured when the page is built, so a tap reports the data
            // that page was bound with.
            T item = data.get(position);
            if (bindViewCallBack != null) {
                bindViewCallBack.bindView(imageView, item, position);
            }
            imageView.setOnClickListener(v -> {
                if (onClickBannerListener != null) {
                    onClickBannerListener.onClickBanner(imageView, item, position);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
