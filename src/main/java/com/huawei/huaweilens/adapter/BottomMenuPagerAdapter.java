package com.huawei.huaweilens.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * MainActivity下底部的Menu的页面Fragment的适配器
 *
 */
public class BottomMenuPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager mFragmentManager;
    /**
     * Stays empty when the constructor receives null.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * fragments是默认显示的fragment
     *
     * @param fragmentManager fragmentManager
     * @param fragments fragments
     */
    public BottomMenuPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        mFragmentManager = fragmentManager;
        if (fragments == null) {
            return;
        }
        mFragments.addAll(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragments that are not added or no longer in the list report POSITION_NONE, so the pager
        // destroys and rebuilds that page.
        if (((Fragment) object).isAdded() && mFragments.contains(object)) {
            return mFragments.indexOf(object);
        } else {
            return POSITION_NONE;
        }
    }

    /**
     * 已有实例不是列表中该位置的fragment时，添加列表中的实例
     */
    @NotNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns the fragment the manager already holds for this page, or one from getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        Fragment newFragment = mFragments.get(position);
        // When the manager's instance is not the list's, it is removed and the list's fragment is added.
        // commitNow attaches it before returning, and allowing state loss keeps it from throwing
        // after state is saved.
        if (fragment == newFragment) {
            return fragment;
        } else {
            // add the new fragment to the container
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.remove(fragment);
            ft.add(container.getId(), newFragment);
            ft.commitNowAllowingStateLoss();
            return newFragment;
        }
    }

    /**
     * destroyItem remove fragment
     *
     * @param container container
     * @param position position
     * @param object object
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // List fragments take the default path and stay in the manager; any other fragment is
        // removed outright.
        if (mFragments.contains(fragment)) {
            super.destroyItem(container, position, fragment);
        } else {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.remove(fragment);
            ft.commitNowAllowingStateLoss();
        }
    }
}
