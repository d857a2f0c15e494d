/*
 * Shows a dialog with a place's name, distance, address and publication date. newInstance keeps
 * the NcpPlace in a field, and onViewCreated fills the views from it. The distance is measured
 * from the map center cached in CacheManager.
 */
package com.huawei.huaweilens.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.huawei.ar.arscansdk.utils.DateUtils;
import com.huawei.baselibrary.model.NcpPlace;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.utils.SysUtil;

import java.util.Locale;

import map.baidu.ar.utils.CoordinateConverter;
import map.baidu.ar.utils.Point;

public class NcpPoiDetailDialogFragment extends DialogFragment {
    private NcpPlace mPoiResult;
    private TextView mPoiName;
    private TextView mDistance;
    private TextView mAddress;
    private TextView mUpdateTimeTxtView;
    private ImageView mDefaultIcon;
    private OnClickWalkButton mClickWalkListener;

    public static NcpPoiDetailDialogFragment newInstance(NcpPlace poiDetailResult) {
        NcpPoiDetailDialogFragment poiDetailDialogFragment = new NcpPoiDetailDialogFragment();
        // Stored as a plain field rather than in the arguments Bundle, so it is not restored if
        // the system recreates the fragment.
        poiDetailDialogFragment.mPoiResult = poiDetailResult;
        return poiDetailDialogFragment;
    }

    public void setClickWalkListener(OnClickWalkButton clickWalkListener) {
        mClickWalkListener = clickWalkListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is turned off here, before DialogFragment attaches this view to its
        // dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_ncp_poi, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View view) {
        mDefaultIcon = view.findViewById(R.id.poi_detail_default_icon);

        mPoiName = view.findViewById(R.id.poi_detail_name);
        mDistance = view.findViewById(R.id.poi_detail_distance);
        mAddress = view.findViewById(R.id.poi_detail_address);
        mUpdateTimeTxtView = view.findViewById(R.id.poi_detail_time);
        // This dialog has no panorama, so the default icon is always shown.
        mDefaultIcon.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // Without a cached map center no distance can be computed, and without a place (as after
        // recreation) there is nothing to show, so the dialog closes.
        LatLng mapLatLng = CacheManager.getInstance().center;
        if (mapLatLng == null || mPoiResult == null) {
            dismiss();
            return;
        }
        // The cached center is converted with convertMC2LLp. The returned point's y is used as
        // latitude and its x as longitude.
        Point point = CoordinateConverter.convertMC2LLp(mapLatLng.longitude, mapLatLng.latitude);
        LatLng mapLatLng1 = new LatLng(point.y, point.x);
        mPoiName.setText(mPoiResult.getName());
        float[] coordinates = mPoiResult.getGeometry().getCoordinates();
        // The pair is read as longitude then latitude, matching getDistance's argument order. With
        // any other length the distance view keeps its layout text.
        if (coordinates.length == 2) {
            double distance = SysUtil.getDistance(coordinates[0], coordinates[1], mapLatLng1.longitude, mapLatLng1.latitude);
            // At 1000 or more the value is shown in kilometres to one decimal, so 1534.2 becomes
            // "1.5km". Below that the raw double is printed, so 250.0 becomes "250.0m".
            // Locale.ENGLISH fixes the decimal point.
            if (distance >= 1000) {
                mDistance.setText(String.format(Locale.ENGLISH, "%.1fkm", distance / 1000));
            } else {
                mDistance.setText(String.format(Locale.ENGLISH, "%sm", distance));
            }
        }

        mAddress.setText(mPoiResult.getAddress());
        // The update time is formatted with a year-month-day pattern, and a fixed suffix is
        // appended.
        String updateTime = DateUtils.getDateToString(mPoiResult.getUpdateTime(), "yyyy年MM月dd日") + "公布";
        mUpdateTimeTxtView.setText(updateTime);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background means only the inflated layout draws.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface OnClickWalkButton {
        void onClickWalk(LatLng location);
    }
}
