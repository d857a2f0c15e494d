/*
 * Demo component that inflates its own layout once in init and, while active, attaches it full
 * size to the common container, removing it again on inactivation. One button toggles a bottom
 * sheet between collapsed and hidden, and two others call showMenu and hideMenu, the latter also
 * logging the preview size. Camera frames and messages are ignored.
 */
package com.huawei.huaweilens.component;

import android.content.Intent;
import android.media.Image;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.BaseActivity;
import com.huawei.huaweilens.interfaces.IBase;

public class Test1Component extends BaseComponent{
    private View viewRoot;
    public Test1Component(BaseActivity baseActivity, IBase IBaseImpl) {
        super(baseActivity, IBaseImpl);
        isAlternative=true;
    }
    @Override
    protected void init() {
        // Inflated without a parent so activeComponent can attach it later.
        viewRoot=View.inflate(getActivity(), R.layout.include_demo1_layout,null);
        BottomSheetBehavior bottomSheetBehavior=BottomSheetBehavior.from(viewRoot.findViewById(R.id.design_bottom_sheet1));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        viewRoot.findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only hidden and collapsed are toggled, so a click while the sheet is expanded or
                // moving does nothing.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        });
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {

            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });

        viewRoot.findViewById(R.id.bt_start).setOnClickListener(v -> showMenu());
        viewRoot.findViewById(R.id.bt_stop).setOnClickListener(v -> {
            hideMenu();
            LogUtil.e("PreviewSize  --- > "+mBaseFunc.getPreviewSize());
        });
    }

    @Override
    public ComponentIdEnum initComponentID() {
        return ComponentIdEnum.COMP_ID_TEST1;
    }

    @Override
    protected void activeComponent() {
        ViewGroup container=getActivity().findViewById(R.id.rl_activity_lens_common_container);
        RelativeLayout.LayoutParams relLayoutParam = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(
                 ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));
        // Added on every activation and removed in inactiveComponent, so the two calls must
        // alternate. Android refuses to add a view that already has a parent.
        container.addView(viewRoot,relLayoutParam);
        viewRoot.setVisibility(View.VISIBLE);
    }

    @Override
    protected void inactiveComponent() {
        viewRoot.setVisibility(View.GONE);
        ViewGroup container=getActivity().findViewById(R.id.rl_activity_lens_common_container);
        container.removeView(viewRoot);
    }

    @Override
    protected void localProcessCameraData(Image image, byte[] data) {

    }

    @Override
    boolean setUIExclusive() {
        return false;
    }

    @Override
    public int onReceiveMsg(ComponentIdEnum fromComp, Intent msg) {
        return 0;
    }
}
