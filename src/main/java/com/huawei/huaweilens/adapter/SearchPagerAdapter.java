package com.huawei.huaweilens.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A fragment pager whose list can be replaced wholesale. Fragments dropped from the list are
 * removed, not just detached.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list is copied in, so later changes to that list have no effect here.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentManager mFragmentManager;

    public SearchPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragmentManager = fm;
        if (fragments == null){
            return;
        }
        mFragments.addAll(fragments);
    }

    /**
     * 更新数据重新加载
     */
    public void updateData(List<Fragment> fragments) {

        if (fragments == null){
            return;
        }
        mFragments.clear();
        mFragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * The manager's tag names the fragment, not its position, so a fragment that updateData moved
     * is found again under its own tag.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }

    /**
     * POSITION_NONE makes ViewPager destroy fragments that left the list after
     * notifyDataSetChanged. Fragments that stayed report their new index.
     */
    @Override
    public int getItemPosition(Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment.isAdded() && mFragments.contains(object)){
            return mFragments.indexOf(object);
        } else {
            return POSITION_NONE;
        }
    }

    @NotNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may hand back a fragment the manager already holds under this tag. If it is not
        // the one in the list, the list's fragment is added instead and committed immediately.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        Fragment targetFragment = mFragments.get(position);
        if (fragment == targetFragment){
            return fragment;
        } else {
            mFragmentManager.beginTransaction().add(container.getId(), targetFragment).commitNowAllowingStateLoss();
            return targetFragment;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Fragments still in the list are only detached through super. Fragments no longer in it
        // are removed from the manager.
        if (mFragments.contains(fragment)){
            super.destroyItem(container, position, fragment);
        } else {
            mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }
}
