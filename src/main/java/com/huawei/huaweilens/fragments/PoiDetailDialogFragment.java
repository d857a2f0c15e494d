/*
 * Shows a dialog for a map place with a street panorama, name, rating, comment count, address,
 * distance from a given position, and a walk button. newInstance packs the place, the current
 * position and a type string into the arguments, and onViewCreated reads them back to fill the
 * views. PanoramaListener watches the panorama load. On failure it hides the panorama and shows a
 * category image chosen from POI_DEFAULT_ICON_MAP by the type string. onDestroyView releases the
 * panorama view.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.pano.platform.plugin.indooralbum.IndoorAlbumPlugin;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.utils.PropertiesUtil;
import com.huawei.huaweilens.utils.SysUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PoiDetailDialogFragment extends DialogFragment {
    private static final String KEY_POI_DETAIL = "poi_detail";
    private static final String KEY_CURRENT_POSITION = "current_position";
    private static final String KEY_POI_TYPE = "poi_type";

    //做一个默认的背景图的索引
    private static final Map<String, Integer> POI_DEFAULT_ICON_MAP = new HashMap<>();

    static {
        POI_DEFAULT_ICON_MAP.put("美食", R.mipmap.poi_detail_food);
        POI_DEFAULT_ICON_MAP.put("娱乐", R.mipmap.poi_detail_fun);
        POI_DEFAULT_ICON_MAP.put("购物", R.mipmap.poi_detail_shop);
        POI_DEFAULT_ICON_MAP.put("丽人", R.mipmap.poi_detail_beauty);
        POI_DEFAULT_ICON_MAP.put("运动", R.mipmap.poi_detail_sports);
        POI_DEFAULT_ICON_MAP.put("银行", R.mipmap.poi_detail_bank);
        POI_DEFAULT_ICON_MAP.put("酒店", R.mipmap.poi_detail_hotel);
        POI_DEFAULT_ICON_MAP.put("景点", R.mipmap.poi_detail_attractions);
        POI_DEFAULT_ICON_MAP.put("楼宇", R.mipmap.poi_detail_building);
        POI_DEFAULT_ICON_MAP.put("厕所", R.mipmap.poi_detail_toilet);
    }

    private TextView mPoiName;
    private RatingBar mScore;
    private TextView mCommentNumber;
    private TextView mDistance;
    private TextView mAddress;
    private Button mWalk;
    private ImageView mDefaultIcon;
    private PanoramaView mPanoramaView;
    private OnClickWalkButton mClickWalkListener;

    public static PoiDetailDialogFragment newInstance(PoiDetailResult poiDetailResult, String poiType, LatLng currentPosition) {
        PoiDetailDialogFragment poiDetailDialogFragment = new PoiDetailDialogFragment();
        Bundle bundle = new Bundle();
        // The data goes into the arguments Bundle, so it survives fragment recreation, unlike the
        // walk listener, which is a plain field.
        bundle.putParcelable(KEY_POI_DETAIL, poiDetailResult);
        bundle.putParcelable(KEY_CURRENT_POSITION, currentPosition);
        bundle.putString(KEY_POI_TYPE, poiType);
        poiDetailDialogFragment.setArguments(bundle);
        return poiDetailDialogFragment;
    }

    public void setClickWalkListener(OnClickWalkButton clickWalkListener) {
        mClickWalkListener = clickWalkListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_poi, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View view) {
        mPanoramaView = view.findViewById(R.id.poi_detail_panorama_view);
        mDefaultIcon = view.findViewById(R.id.poi_detail_default_icon);

        mWalk = view.findViewById(R.id.poi_detail_guide);
        mScore = view.findViewById(R.id.poi_detail_star);
        mPoiName = view.findViewById(R.id.poi_detail_name);
        mDistance = view.findViewById(R.id.poi_detail_distance);
        mAddress = view.findViewById(R.id.poi_detail_address);
        mCommentNumber = view.findViewById(R.id.poi_detail_comment);
        // The panorama starts visible and the default image hidden. Only onLoadPanoramaError swaps
        // them.
        mPanoramaView.setVisibility(View.VISIBLE);
        mDefaultIcon.setVisibility(View.GONE);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            dismiss();
            return;
        }
        PoiDetailResult poiDetailResult = bundle.getParcelable(KEY_POI_DETAIL);
        LatLng currentPosition = bundle.getParcelable(KEY_CURRENT_POSITION);
        // A missing place or position closes the dialog before any view is filled.
        if (poiDetailResult == null || currentPosition == null) {
            dismiss();
            return;
        }

        String poiType = bundle.getString(KEY_POI_TYPE);
        mPoiName.setText(poiDetailResult.name);
        // The listener is given the views and the type directly, not the fragment.
        mPanoramaView.setPanoramaViewListener(new PanoramaListener(mDefaultIcon, mPanoramaView, poiType));
        String poiUid = poiDetailResult.getUid();

        // The indoor album plugin is initialised before the panorama settings are applied and the
        // panorama is requested by the place uid.
        IndoorAlbumPlugin.getInstance().init();
        mPanoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        mPanoramaView.setPanoramaZoomLevel(5);
        mPanoramaView.setArrowTextureByUrl(PropertiesUtil.getValue("PANOVIEW_URL"));
        mPanoramaView.setPanoramaByUid(poiUid, 65538);
        // Arguments go longitude then latitude for each point. The result is formatted as in the
        // other dialog, so 2049.7 shows as "2.0km" and 830.5 shows as "830.5m".
        double distance = SysUtil.getDistance(poiDetailResult.getLocation().longitude, poiDetailResult.getLocation().latitude,
                currentPosition.longitude, currentPosition.latitude);
        if (distance >= 1000) {
            mDistance.setText(String.format(Locale.ENGLISH, "%.1fkm", distance / 1000));
        } else {
            mDistance.setText(String.format(Locale.ENGLISH, "%sm", distance));
        }

        mAddress.setText(poiDetailResult.address);
        mScore.setRating((float) poiDetailResult.overallRating);
        mCommentNumber.setText(String.valueOf(poiDetailResult.commentNum));

        // Dismisses first, then passes the place's location to the listener if one is set. After
        // recreation the listener is null unless it is set again.
        mWalk.setOnClickListener(v -> {
            dismiss();
            if (mClickWalkListener != null) {
                mClickWalkListener.onClickWalk(poiDetailResult.getLocation());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view that was never created. destroy releases the panorama view.
        if (mPanoramaView != null) {
            mPanoramaView.destroy();
        }
    }

    public interface OnClickWalkButton {
        void onClickWalk(LatLng location);
    }

    /**
     * As a static nested class, it holds only the two views and the type it is given, not the
     * fragment. Every callback except the error one is empty.
     */
    private static class PanoramaListener implements PanoramaViewListener {
        PanoramaView panoramaView;
        ImageView imageDefault;
        String currentType;

        PanoramaListener(ImageView imageDefault, PanoramaView panoramaView, String currentType) {
            this.imageDefault = imageDefault;
            this.panoramaView = panoramaView;
            this.currentType = currentType;
        }

        @Override
        public void onLoadPanoramaBegin() {

        }

        @Override
        public void onLoadPanoramaEnd(String s) {

        }

        @Override
        public void onLoadPanoramaError(String s) {
            panoramaView.setVisibility(View.GONE);
            imageDefault.setVisibility(View.VISIBLE);
            // A null or unknown type gives null here, so the image keeps its layout source.
            Integer integer = POI_DEFAULT_ICON_MAP.get(currentType);
            if (integer != null) {
                imageDefault.setImageResource(integer);
            }
        }

        @Override
        public void onDescriptionLoadEnd(String s) {

        }

        @Override
        public void onMessage(String s, int i) {

        }

        @Override
        public void onCustomMarkerClick(String s) {

        }

        @Override
        public void onMoveStart() {

        }

        @Override
        public void onMoveEnd() {

        }
    }
}
