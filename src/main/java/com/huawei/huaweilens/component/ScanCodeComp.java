/*
 * Scans preview frames or a picked gallery image and shows the result in one of two bottom sheets:
 * a product list or a "no product" card. While frames are not stopped, each frame is turned into a
 * bitmap on a shared single-thread executor and decoded asynchronously. Most fields, including
 * mStopFrame, mKeepFrame, the views and the handler, come from ScanBaseComponent. This class binds
 * the views, wires clicks and sheet callbacks, and decides how back presses, resume and hidden
 * sheets reset those flags so scanning can go on.
 */
package com.huawei.huaweilens.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.BaseActivity;
import com.huawei.huaweilens.adapter.ProductAdapter;
import com.huawei.huaweilens.constant.ActReqCode;
import com.huawei.huaweilens.interfaces.IBase;
import com.huawei.huaweilens.utils.BaseSingleThreadExecutor;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.SysUtil;

public class ScanCodeComp extends ScanBaseComponent {


    ScanCodeComp(BaseActivity baseActivity, IBase IBaseImpl) {
        super(baseActivity, IBaseImpl);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    boolean setUIExclusive() {
        // Returns true, unlike Test1Component, which returns false.
        return true;
    }

    @Override
    ComponentIdEnum initComponentID() {
        return ComponentIdEnum.COMP_ID_SCAN_CODE;
    }

    /**
     * Clearing mStopFrame lets frames be processed again. The handler is created on first
     * activation and again after inactiveComponent has cleared it.
     */
    @Override
    protected void activeComponent() {
        mRootView.setVisibility(View.VISIBLE);
        mStopFrame=false;
        mRecognisingView.setVisibility(View.VISIBLE);
        if(mMainHandler==null){
            mMainHandler=new Handler();
        }
    }

    @Override
    protected void inactiveComponent() {
        // The stop flag is set before the views are hidden. The picture bitmap is recycled and the
        // shared executor is shut down, so the next activation depends on getInstance for a
        // working executor.
        mStopFrame=true;
        mRootView.setVisibility(View.GONE);
        mRecognisingView.setVisibility(View.GONE);
        mPictureContainer.setVisibility(View.GONE);
        BitmapUtil.recycleBitmap(mPictureView);
        mMainHandler=null;
        BaseSingleThreadExecutor.getInstance().shutDown();
    }

    @Override
    void dealStreamData(final Image image) {
        // The camera image is closed at once, before work is queued. The bitmap comes from
        // getBitmapFromRgbBytes, not from this image.
        image.close();
        BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getBitmapFromRgbBytes();
                if (bitmap == null) {//为空说明有些参数没有初始化完成
                    // Clearing the flag lets a later frame be tried again.
                    mStopFrame=false;
                    return;
                }
                decodeAsyn(bitmap);
            }
        });
    }

    //初始化UI界面，使用相应的RecyclerView
    @Override
    void initView(LinearLayoutManager layoutManager) {
        mRootView = (CoordinatorLayout) getActivity().findViewById(R.id.scan_view);
        mRecognisingView = getActivity().findViewById(R.id.recognising_view);
        mJdScanResultLayout = getActivity().findViewById(R.id.jd_bottom_sheet_layout);
        mProductsView = BottomSheetBehavior.from(mJdScanResultLayout);
        mJdScanRV = getActivity().findViewById(R.id.rv_products);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mJdScanRV.setLayoutManager(layoutManager);
        mJdProductAdapter = new ProductAdapter(getActivity(),mProducts);
        mJdProductAdapter.setOnItemClickListener(itemClickListener);
        mJdScanRV.setAdapter(mJdProductAdapter);

        mProductsView.setHideable(true);
        mProductsView.setState(BottomSheetBehavior.STATE_HIDDEN);
        mProductsView.setPeekHeight(NORMAL_CARD_SHOW_PEEKHIGHT_NORMAL);
        mProductsView.setBottomSheetCallback(bottomSheetCallback);

        mPictureView = (ImageView) getActivity().findViewById(R.id.select_picture_display);
        mPictureContainer = (RelativeLayout) getActivity().findViewById(R.id.display_image_parent_view);
        mSplitView = getActivity().findViewById(R.id.split_view);

        initJdNoResult();

        getActivity().findViewById(R.id.back_from_scan).setOnClickListener(clickListener);
        getActivity().findViewById(R.id.open_photo).setOnClickListener(clickListener);
    }

    //初始化没有找到商品界面
    private void initJdNoResult() {
        RelativeLayout jdNoResultLayout = getActivity().findViewById(R.id.layout_jd_no_product_sheet);
        // The layout is made visible, but its behavior is set to hidden, so it stays off screen
        // until its state changes.
        jdNoResultLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.confirm_none).setOnClickListener(clickListener);

        getActivity().findViewById(R.id.jd_products_close).setOnClickListener(clickListener);

        mNoProducts = BottomSheetBehavior.from(jdNoResultLayout);
        mNoProducts.setHideable(true);
        mNoProducts.setState(BottomSheetBehavior.STATE_HIDDEN);

        mNoProducts.setBottomSheetCallback(bottomSheetCallback);
        mVirtualView = getActivity().findViewById(R.id.bottom_view_no);
    }


    @Override
    void dealPictureFromGallery(Bitmap bitmap) {
        // Gallery images go through scanFromGallery rather than the frame path.
        scanFromGallery(bitmap);
    }

    @Override
    void dismissDialog() {

    }

    /**
     * Order of handling: an open choose dialog first, then the no-result sheet, then the product
     * sheet, then the base class. Each handled step returns true. Closing a sheet clears
     * mKeepFrame and mStopFrame and hides any shown picture so scanning goes on.
     */
    @Override
    public boolean onBackPressed() {
        if(mChooseDialog!=null && mChooseDialog.isShowing()){
            mChooseDialog.dismiss();
            mChooseDialog=null;
            return true;
        }
        if(mNoProducts.getState()!=BottomSheetBehavior.STATE_HIDDEN){
            mNoProducts.setState(BottomSheetBehavior.STATE_HIDDEN);
            mKeepFrame=0;
            mStopFrame=false;
            if(mPictureContainer.getVisibility()==View.VISIBLE){
                invisiblePicture();
            }
            return true;
        }
        if(mProductsView.getState()!=BottomSheetBehavior.STATE_HIDDEN){
            // Set before hiding, as the close button also does.
            mIsNormalCardCloseState=true;
            mProductsView.setState(BottomSheetBehavior.STATE_HIDDEN);
            mKeepFrame=0;
            mStopFrame=false;
            if(mPictureContainer.getVisibility()==View.VISIBLE){
                invisiblePicture();
            }
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A mKeepFrame of 1 keeps the current result and disables camera auto-start. Any other
        // value is reset to 0, the picture is hidden and the recognising view is shown again.
        // Frames are allowed again in both cases.
        if(mKeepFrame==1){
            mBaseFunc.disableCameraAutoStart(this);
        }else{
            mKeepFrame=0;
            if(mPictureContainer.getVisibility()==View.VISIBLE){
                invisiblePicture();
            }
            mRecognisingView.setVisibility(View.VISIBLE);
        }
        mStopFrame=false;
    }

    private View.OnClickListener clickListener = view -> {
        int id = view.getId();
        if (id == R.id.back_from_scan) {
            backImageClick();
        } else if (id == R.id.confirm_none) {
            mNoProducts.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (id == R.id.jd_products_close) {
            mIsNormalCardCloseState=true;
            mProductsView.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (id == R.id.open_photo) {
            // The chosen image comes back to the activity under ACT_REQ_CODE_CHOOSE_IMAGE.
            SysUtil.openPicturePicker(getActivity(), ActReqCode.ACT_REQ_CODE_CHOOSE_IMAGE);
        }
    };

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =  new BottomSheetBehavior.BottomSheetCallback() {
        // Both fields are shared by the two sheets, because one callback instance serves both.
        float slideOffset;
        int newStateshow;
        @Override
        public void onStateChanged(@NonNull View view, int i) {
            newStateshow = i;
            if (view.getId() == R.id.layout_jd_no_product_sheet) {
                // Hiding the no-result sheet restarts recognition and the preview. State changes
                // of the product sheet go to processScanNewState.
                if (newStateshow == BottomSheetBehavior.STATE_HIDDEN) {
                    mStopFrame=false;
                    mRecognisingView.setVisibility(View.VISIBLE);
                    startPreview();
                }
            } else {
                processScanNewState(view, i);
            }
        }

        @Override
        public void onSlide(@NonNull View view, float v) {
            slideOffset=v;
            // Peek heights are left alone while a sheet is settling.
            if (newStateshow == BottomSheetBehavior.STATE_SETTLING) {
                return;
            }
            int  peek = NORMAL_CARD_SHOW_PEEKHIGHT_NORMAL;
            // Example: a slideOffset of -0.7 selects the minimum peek height, while -0.5 keeps the
            // normal one.
            if (slideOffset < -0.6) {
                peek = NOMAL_CARD_SHOW_PEEKHIGHT_MIN;
            }
            if (view.getId() == R.id.layout_jd_no_product_sheet) {
                mNoProducts.setPeekHeight(peek);
            } else {
                mProductsView.setPeekHeight(peek);
            }
        }
    };

    @Override
    public void onSizeChanged(boolean haveVirtualKey, int h) {
        super.onSizeChanged(haveVirtualKey,h);
        // Shows the spacer view under the no-result sheet only when virtual navigation keys are
        // present.
        if (haveVirtualKey) {
            mVirtualView.setVisibility(View.VISIBLE);
        } else {
            mVirtualView.setVisibility(View.GONE);
        }
    }

    @Override
    public int onReceiveMsg(ComponentIdEnum fromComp, Intent msg) {
        // Messages from other components are ignored, and 0 is returned.
        return 0;
    }
}
