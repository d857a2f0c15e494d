/*
 * Provides a bottom-sheet menu with three buttons that switch between test components. The layout
 * is inflated once in init and added to the menu container only on the first activation. Later
 * activations and deactivations just toggle its visibility. The first two buttons call
 * toComponent, and the third sends message code 97 to the garbage-classify component.
 */
package com.huawei.huaweilens.component;

import android.content.Intent;
import android.media.Image;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.BaseActivity;
import com.huawei.huaweilens.interfaces.IBase;

/**
 * demo0
 */
public class TestMenuComponent extends BaseComponent implements View.OnClickListener {

    private View viewRoot;
    private Button btToTest1;
    private Button btToTest2;
    private Button btToTest3;

    public TestMenuComponent(BaseActivity activity, IBase base) {
        super(activity, base);
        isAlternative = true;
    }

    @Override
    protected void init() {
        // Inflated with a null parent, so the view is not in the hierarchy until activeComponent
        // adds it.
        viewRoot = View.inflate(getActivity(), R.layout.include_demo0_layout, null);
        btToTest1 = (Button) viewRoot.findViewById(R.id.bt_include_menu_to_test1);
        btToTest2 = (Button) viewRoot.findViewById(R.id.bt_include_menu_to_test2);
        btToTest3 = (Button) viewRoot.findViewById(R.id.bt_include_menu_to_test3);
        btToTest1.setOnClickListener(this);
        btToTest2.setOnClickListener(this);
        btToTest3.setOnClickListener(this);
        // The sheet starts collapsed, and both callback methods are empty, so state changes and
        // slides trigger nothing further.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(viewRoot.findViewById(R.id.design_bottom_sheet1));
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    @Override
    public ComponentIdEnum initComponentID() {
        return ComponentIdEnum.COMP_ID_BOTTOM_MENU;
    }

    @Override
    protected void activeComponent() {
        // The flag guards addView so that repeated activations do not add the same view twice.
        // addView throws for a view that already has a parent.
        if (!isAttachToParent) {
            ViewGroup vg = (ViewGroup) getActivity().findViewById(R.id.rl_activity_lens_common_menu);
            // The outer LayoutParams is copied from a MATCH_PARENT by MATCH_PARENT one, so the
            // menu fills the container.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            vg.addView(viewRoot, lp);
            isAttachToParent = true;
        }
        viewRoot.setVisibility(View.VISIBLE);
    }

    @Override
    protected void inactiveComponent() {
        // Hidden with GONE rather than removed, so it stays in the container and the next
        // activation only has to show it.
        viewRoot.setVisibility(View.GONE);
    }

    @Override
    protected void localProcessCameraData(Image image, byte[] data) {

    }

    @Override
    public int onReceiveMsg(ComponentIdEnum from, Intent msg) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_include_menu_to_test1:
                toComponent(ComponentIdEnum.COMP_ID_TEST1);
                break;
            case R.id.bt_include_menu_to_test2:
                toComponent(ComponentIdEnum.COMP_ID_TEST2);
                break;
            case R.id.bt_include_menu_to_test3:
                mBaseFunc.dispatchMsg(this, ComponentIdEnum.COMP_ID_GARBAGE_CLASSIFY, 97, null);
                break;
            default:
                break;
        }
    }

    @Override
    boolean setUIExclusive() {
        return false;
    }
}
