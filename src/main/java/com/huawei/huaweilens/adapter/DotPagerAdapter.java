/*
 * Builds the home-screen banner pages once, in the constructor, as a list of inflated views and
 * serves them to a ViewPager. instantiateItem adds the stored view to the container and returns
 * that same view as the page key, so isViewFromObject is an identity check and destroyItem removes
 * that view again. The page count is six, or seven when the map banner is included.
 */
package com.huawei.huaweilens.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.findar.HwSensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 华为识图的首页，圆点adapter。
 */

public class DotPagerAdapter extends PagerAdapter {
    /**
     * List order is the swipe order; the same view objects are added back whenever a page is shown
     * again.
     */
    private List<View> datas = new ArrayList<>();

    public DotPagerAdapter(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        datas.add(inflater.inflate(R.layout.layout_banner_scan, null));
        datas.add(inflater.inflate(R.layout.layout_banner_waste, null));
        // The map banner is added only when the sensor check passes and the device is in China; if
        // either fails there are six pages.
        if (HwSensorManager.isSupportSensor(context)) {
            if (BaseUtils.isInChina()) {
                datas.add(inflater.inflate(R.layout.layout_banner_shijingditu, null));
            }
        }
        datas.add(inflater.inflate(R.layout.layout_banner_paizhaogou, null));
        datas.add(inflater.inflate(R.layout.layout_banner_quwan, null));
        datas.add(inflater.inflate(R.layout.layout_banner_arscan, null));
        datas.add(inflater.inflate(R.layout.layout_banner_translation, null));
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity holds because instantiateItem returns the page view itself as the key object.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position < datas.size()) {
            container.removeView(datas.get(position));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < datas.size()) {
            container.addView(datas.get(position));
        }
        return datas.get(position);
    }
}
