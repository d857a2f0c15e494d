/*
 * Shows a two-column grid of products in a bottom sheet, with a star rating that collects feedback
 * on the results. The list comes from newInstance or later setProducts, and each load resets the
 * rating area. A user rating hides the stars, shows a result message for one second, then shows
 * the "no more" label. The rating goes to the host CameraActivity, or to the ShoppingCallback if
 * the host is not one.
 */
package com.huawei.huaweilens.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.baselibrary.model.ContentDef;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.CameraActivity;
import com.huawei.huaweilens.adapter.ProductGridAdapter;
import com.huawei.huaweilens.customview.SpacesItemDecoration;
import com.huawei.huaweilens.listener.OnItemClickListener;
import com.huawei.huaweilens.listener.ShoppingCallback;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class BottomShoppingFragment extends Fragment implements RatingBar.OnRatingBarChangeListener {

    /**
     * The same list object is passed to the adapter at view creation, and setProducts replaces it.
     */
    List<ContentDef> products = new ArrayList<>();
    ProductGridAdapter productAdapterGrid;
    RecyclerView recyclerView;
    NestedScrollView mNestedScrollView;
    RelativeLayout rlParent;
    private TextView noData;
    private TextView noMoreTextView;
    private RelativeLayout feedbackRelativeLayout;
    private TextView feedbackResultTextView;
    private RatingBar ratingBar;
    /**
     * Created in onViewCreated on the UI thread, so its delayed message runs there and may touch
     * views.
     */
    private TimeHandler timeHandler;
    /**
     * Null when the host is not a CameraActivity; rating uploads then use callbak.
     */
    private CameraActivity cameraActivity;
    ShoppingCallback<ContentDef> callbak;
    OnItemClickListener<ContentDef> onItemClickListener;

    public static BottomShoppingFragment newInstance() {
        return new BottomShoppingFragment();
    }

    public static BottomShoppingFragment newInstance(List<ContentDef> products) {
        return new BottomShoppingFragment(products);
    }

    private BottomShoppingFragment() {
    }

    @SuppressLint("ValidFragment")
    private BottomShoppingFragment(List<ContentDef> products) {
        this.products = products;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_bottom_shopping, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeHandler = new TimeHandler();
        // The host activity is checked each time the view is created, so a recreated view picks up
        // the current host.
        if (getActivity() instanceof CameraActivity) {
            cameraActivity = (CameraActivity) getActivity();
        } else {
            cameraActivity = null;
        }
        initView(view);
    }

    private void initView(View view) {
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.common_mNestedScrollView);
        rlParent = (RelativeLayout) view.findViewById(R.id.jd_bottom_sheet_layout_grid);
        noData = (TextView) view.findViewById(R.id.shopping_no_data);
        rlParent.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_products_grid);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        SpacesItemDecoration decoration = new SpacesItemDecoration();
        recyclerView.addItemDecoration(decoration);
        productAdapterGrid = new ProductGridAdapter(getActivity(), products);
        // The listener is read only here, so setOnItemClickListener must be called before the view
        // is created for taps to be handled.
        productAdapterGrid.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(productAdapterGrid);
        ratingBar = (RatingBar) view.findViewById(R.id.common_shopping_feedback_rating);
        ratingBar.setOnRatingBarChangeListener(this);
        feedbackRelativeLayout = (RelativeLayout) view.findViewById(R.id.common_shopping_feedback_relative_start);
        feedbackResultTextView = (TextView) view.findViewById(R.id.common_shopping_feedback_result);
        noMoreTextView = (TextView) view.findViewById(R.id.tvNoMore);
        initFeedBackView(products);
    }

    /**
     * Requires the view to exist. It shows the list again after noData, scrolls back to the top,
     * and re-arms the rating for the new products.
     */
    public void setProducts(List<ContentDef> products) {
        mNestedScrollView.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        this.products = products;
        productAdapterGrid.setDatas(products);
        productAdapterGrid.notifyDataSetChanged();
        mNestedScrollView.fullScroll(View.FOCUS_UP);
        initFeedBackView(products);
    }

    public void noData() {
        mNestedScrollView.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
    }

    /**
     * 反馈view初始化
     */
    private void initFeedBackView(List<ContentDef> models) {
        // A non-empty list resets the stars to 0 and shows them; a null or empty list shows only
        // the "no more" label. setRating here reaches onRatingChanged with fromUser false, so it
        // uploads nothing.
        if (models != null && models.size() > 0) {
            ratingBar.setRating(0);
            feedbackRelativeLayout.setVisibility(View.VISIBLE);
            feedbackResultTextView.setVisibility(View.GONE);
            noMoreTextView.setVisibility(View.GONE);
        } else {
            noMoreTextView.setVisibility(View.VISIBLE);
            feedbackRelativeLayout.setVisibility(View.GONE);
            feedbackResultTextView.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<ContentDef> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setCallBack(ShoppingCallback<ContentDef> callBack) {
        callbak = callBack;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The network check applies only to changes made by the user.
        if (fromUser && !SysUtil.isNetAvailable()) {
            ToastUtil.showToast(getContext(), R.string.net_error_link);
        } else if (fromUser) {
            feedbackRelativeLayout.setVisibility(View.GONE);
            feedbackResultTextView.setVisibility(View.VISIBLE);
            // After 1000 ms TimeHandler swaps the result message for the "no more" label; the
            // message code 0 is not checked.
            timeHandler.sendEmptyMessageDelayed(0, 1000);
            if (cameraActivity != null) {
                // The rating is sent as text with a "分" suffix, so 4 stars become "4.0分". If there
                // is no host activity and no callback, nothing is sent.
                cameraActivity.uploadGarbageInfo(rating + "分", "airlens-normal");
            } else if (callbak != null) {
                callbak.feedbackClick(rating + "分", "airlens-normal");
            }
        }
    }

    /**
     * Inner class, so it can reach the fragment's views; it handles every message the same way.
     */
    private class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            feedbackResultTextView.setVisibility(View.GONE);
            noMoreTextView.setVisibility(View.VISIBLE);
        }
    }

}
