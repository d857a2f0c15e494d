/*
 * Bottom navigation bar with three tabs and a "more" bottom sheet, placed in the activity's bottom
 * container. init inflates the layout, wires the radio group, the more button and the sheet
 * callback, and attaches MoreMenuFragment with this component as its item listener;
 * activeComponent and inactiveComponent add the inflated root to the container and remove it
 * again. A tab change moves the underline, resizes the tab labels and dispatches code 97 to the
 * matching component. Expanding the sheet hides the top menu and stops the preview, and leaving
 * the expanded state restores both; each sheet item closes the sheet before opening its component.
 */
package com.huawei.huaweilens.component;

import android.content.Intent;
import android.media.Image;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.BaseActivity;
import com.huawei.huaweilens.fragments.MoreMenuFragment;
import com.huawei.huaweilens.interfaces.IBase;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.SysUtil;

/**
 * 底部菜单管理组件
 */
public class BottomMenuComponent extends BaseComponent implements RadioGroup.OnCheckedChangeListener,
        MoreMenuFragment.OnMoreMenuItemClickListener {
    private RelativeLayout mNavigationLayout;
    private View mRlNavigationLayout;
    private View mBottomLineLayout;
    private RadioButton mRbArFun;
    private RadioButton mRbIdentify;
    private RadioButton mRbTranslate;
    private View mRlMoreMenu;
    private View mViewMoreMenuSpace;
    private View mViewNavigationBar;
    private BottomSheetBehavior mVpBottomBehavior;

    private MoreMenuFragment fragment;

    public BottomMenuComponent(BaseActivity act, IBase baseFunc) {
        super(act, baseFunc);
        isAlternative = true;
    }

    private View viewRoot;

    @Override
    protected void init() {
        viewRoot = View.inflate(getActivity(), R.layout.component_bottommenu, null);
        initView();
        // Posted so that initData runs later on the UI thread, after the view has been attached;
        // before layout, getWidth returns 0 and the underline would sit at the bare left margin.
        viewRoot.post(this::initData);
    }

    @Override
    public ComponentIdEnum initComponentID() {
        return ComponentIdEnum.COMP_ID_BOTTOM_MENU;
    }

    @Override
    boolean setUIExclusive() {
        return false;
    }

    @Override
    protected void activeComponent() {
        ViewGroup container = getActivity().findViewById(R.id.rl_activity_lens_bottom_container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // addView requires viewRoot to have no parent, so this depends on inactiveComponent having
        // removed it; the base active() calls this only after isActive has gone from false to
        // true.
        container.addView(viewRoot, params);
        viewRoot.setVisibility(View.VISIBLE);
    }

    @Override
    protected void inactiveComponent() {
        viewRoot.setVisibility(View.GONE);
        ((ViewGroup) getActivity().findViewById(R.id.rl_activity_lens_bottom_container)).
                removeView(viewRoot);
    }

    private void initView() {
        mNavigationLayout = viewRoot.findViewById(R.id.navigation_layout);
        mBottomLineLayout = viewRoot.findViewById(R.id.rl_menu_bg);
        mRlNavigationLayout = viewRoot.findViewById(R.id.rl_navigation);
        RadioGroup rgNavigation = viewRoot.findViewById(R.id.rb_navigation);
        mRbArFun = viewRoot.findViewById(R.id.rb_ar_fun);
        mRbIdentify = viewRoot.findViewById(R.id.rb_identify);
        mRbTranslate = viewRoot.findViewById(R.id.rb_translator);
        ImageButton ibMore = viewRoot.findViewById(R.id.ib_more);
        mViewMoreMenuSpace = viewRoot.findViewById(R.id.view_more_menu_space);
        mRlMoreMenu = viewRoot.findViewById(R.id.rl_more_menu);
        mViewNavigationBar = viewRoot.findViewById(R.id.view_navigation_bar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewMoreMenuSpace.getLayoutParams();
        // Spacer height is 80 * 0.3 = 24 dp converted to pixels, plus the status bar height.
        layoutParams.height = DensityUtil.dip2px(getActivity(), 80 * 0.3f) + SysUtil.getStatusBarHeight(getActivity());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewNavigationBar.getLayoutParams();
        params.height = SysUtil.getNavigationBarHeight(getActivity());

        rgNavigation.setOnCheckedChangeListener(this);
        ibMore.setOnClickListener(v -> showMoreMenuLayout());

        // BottomSheetBehavior.from requires mRlMoreMenu to be a direct child of a
        // CoordinatorLayout that carries this behavior.
        mVpBottomBehavior = BottomSheetBehavior.from(mRlMoreMenu);
        mVpBottomBehavior.setBottomSheetCallback(bottomSheetCallback);
        setMoreMenuFragment();
    }

    private void initData() {
        // Tab index 1 (identify) is the one highlighted at start; the indexes are 0 ar_fun, 1
        // identify, 2 translator.
        resetBottomLine(1);
    }

    private void resetBottomLine(int checkedPosition) {
        int leftMargin = ((RelativeLayout.LayoutParams) mRlNavigationLayout.getLayoutParams()).leftMargin;
        // The bar is split into three equal slots, and the line is centred in the chosen slot.
        // Example: a width of 900, a left margin of 30 and a line width of 60 give a slot of 300,
        // so position 1 yields 30 + (300 - 60) / 2 + 300 = 450.
        int checkedLength = mRlNavigationLayout.getWidth() / 3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomLineLayout.getLayoutParams();
        layoutParams.leftMargin = leftMargin + (checkedLength - mBottomLineLayout.getWidth()) / 2 + checkedLength * checkedPosition;
        mBottomLineLayout.setLayoutParams(layoutParams);
    }

    private void showMoreMenuLayout() {
        mRlMoreMenu.setVisibility(View.VISIBLE);
        mVpBottomBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // The event ID is passed unchanged to the analytics manager.
        HiAnalyticToolsManager.getInstance().uploadEvent("1201");
    }

    private void hideMoreMenuLayout() {
        mRlMoreMenu.setVisibility(View.GONE);
        mVpBottomBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // Resumes the preview that the expanded sheet stopped in onStateChanged.
        startPreview();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // In each case the checked tab label is set to 16 dip and the other two to 12 dip, the
        // underline moves to that tab's index, and code 97 is dispatched to the matching
        // component.
        switch (checkedId) {
            case R.id.rb_ar_fun:
                resetBottomLine(0);
                mRbArFun.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                mRbIdentify.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                mRbTranslate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                showArFun();
                break;
            case R.id.rb_identify:
                resetBottomLine(1);
                mRbArFun.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                mRbIdentify.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                mRbTranslate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                showIdentify();
                break;
            case R.id.rb_translator:
                resetBottomLine(2);
                mRbArFun.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                mRbIdentify.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                mRbTranslate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                showTranslate();
                break;
            default:
                break;
        }
    }

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        // Last offset reported by onSlide, where 1.0 means fully expanded; it stays 0 until the
        // first slide.
        float slideOffset;

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                hideTopMenu();
                mViewMoreMenuSpace.setVisibility(View.VISIBLE);
                mNavigationLayout.setVisibility(View.GONE);
                mViewNavigationBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white95));
                stopPreview();
            } else if (newState != BottomSheetBehavior.STATE_SETTLING && slideOffset != 1.0f) {//展开半屏后，点击空白处拖动和展开全屏中点击空白处拖动展开半屏后再折叠时均进此逻辑
                showTopMenu();
                mViewMoreMenuSpace.setVisibility(View.GONE);
                mNavigationLayout.setVisibility(View.VISIBLE);
                mViewNavigationBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white80));
                startPreview();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            this.slideOffset = slideOffset;
        }
    };

    private void setMoreMenuFragment() {
        fragment = MoreMenuFragment.newInstance();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_more_menu, fragment)
                .commit();
        // The listener is set on the fragment instance right after commit, so item clicks are
        // routed back to the three click handlers below.
        fragment.setOnMoreMenuItemClickListener(this);
    }

    private void showArFun() {
        toDstComponent(ComponentIdEnum.COMP_ID_AR_FUN, 97, null);
    }

    private void showIdentify() {
        toDstComponent(ComponentIdEnum.COMP_ID_IDENTIFY, 97, null);
    }

    private void showTranslate() {
        toDstComponent(ComponentIdEnum.COMP_ID_TRANSLATE, 97, null);
    }

    @Override
    protected void localProcessCameraData(Image yuvImg, byte[] img) {

    }

    @Override
    public int onReceiveMsg(final ComponentIdEnum srcId, final Intent msg) {
        // Ignores all incoming messages and returns 0.
        return 0;
    }


    private void toDstComponent(ComponentIdEnum compId, final int msgCode, final Intent intent) {
        mBaseFunc.dispatchMsg(this, compId, msgCode, intent);
    }

    @Override
    public void arFindClick() {
    }

    @Override
    public void arScanClick() {
        hideMoreMenuLayout();
        Intent intent = new Intent();
        // The flag reflects whether the navigation bar spacer is visible, and onSizeChanged
        // toggles that spacer.
        intent.putExtra("default_flag", mViewNavigationBar.getVisibility() == View.VISIBLE);
        intent.setAction("default_flag");
        toDstComponent(ComponentIdEnum.COMP_ID_AR_SCAN, 97, intent);
    }

    @Override
    public void garbageClick() {
        // Each sheet item first hides the sheet, which also restarts the preview, before
        // dispatching code 97 to its target.
        hideMoreMenuLayout();
        //跳转至垃圾分类
        toDstComponent(ComponentIdEnum.COMP_ID_GARBAGE_CLASSIFY, 97, null);
    }

    @Override
    public void scanCodeClick() {
        hideMoreMenuLayout();
        toDstComponent(ComponentIdEnum.COMP_ID_SCAN_CODE, 97, null);
    }

    @Override
    public void onSizeChanged(boolean isShow, int keyboardHeight) {
        super.onSizeChanged(isShow, keyboardHeight);
        if (isShow) {
            mViewNavigationBar.setVisibility(View.VISIBLE);
        } else {
            mViewNavigationBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        LogUtil.e("onBackPressed()");
        // An expanded sheet is hidden and the press consumed. Otherwise the base check runs, and
        // because setUIExclusive returns false it returns false.
        if (mVpBottomBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mVpBottomBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
        return super.onBackPressed();
    }
}
