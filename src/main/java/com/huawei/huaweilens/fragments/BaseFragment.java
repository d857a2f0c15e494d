/*
 * Template for the app's fragments: onCreateView inflates the setLayout resource without attaching
 * it, then onViewCreated calls initView before getData, so views are bound before any data loading
 * uses them.
 */
package com.huawei.huaweilens.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment{
    protected abstract int setLayout();
    protected abstract void initView(View v);
    protected abstract void getData();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(setLayout(), container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        getData();
    }
}
