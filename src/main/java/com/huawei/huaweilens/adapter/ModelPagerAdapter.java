/*
 * Feeds a tabbed ViewPager with fragments and tab titles from two lists indexed by the same
 * position. The page count comes from the title list, so the fragment list must hold at least as
 * many entries. Returning POSITION_NONE for every object makes the pager drop and recreate all
 * pages whenever notifyDataSetChanged is called.
 */
package com.huawei.huaweilens.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.huawei.baselibrary.model.CatalogInfo;

import java.util.List;

/**
 * 模型页面，tab页adapter
 */

public class ModelPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;
    private List<CatalogInfo.Catalog> mTitles;

    public ModelPagerAdapter(FragmentManager fm, List<CatalogInfo.Catalog> titles, List<Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments == null ? null : mFragments.get(i);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title is the catalog name at the same index as the fragment.
        return mTitles == null ? null : mTitles.get(position).getCatalogName();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // With no title list there are no pages.
        return mTitles == null ? 0 : mTitles.size();
    }
}
