/*
 * Places label views over a live camera preview so each label follows its point of interest as the
 * device turns. onSurfaceCreated builds a fixed pool of POI textures and starts the camera preview
 * on an OES texture. setFindArSensorState runs on each sensor update with orientation values and
 * POIs grouped in buckets. For each POI, moveItem feeds the projected location and a per-bucket
 * azimuth offset into the texture at the POI's running index, then posts a UI-thread task that
 * creates the matching label on demand and positions it with setMargin. Textures and labels are
 * paired by that shared index, and labels beyond the current POI count are hidden afterwards.
 */
package com.huawei.huaweilens.findar;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import map.baidu.ar.ArPageListener;
import map.baidu.ar.camera.CamGLRender;
import map.baidu.ar.camera.GLCameraTexture;
import map.baidu.ar.camera.GLException;
import map.baidu.ar.camera.GLPOITexture;
import map.baidu.ar.camera.POIItem;
import map.baidu.ar.init.ArSdkManager;
import map.baidu.ar.model.PoiInfoImpl;
import map.baidu.ar.utils.ArBDLocation;
import map.baidu.ar.utils.CoordinateConverter;

public class FindArCamGLRender extends CamGLRender implements GLSurfaceView.Renderer {

    /**
     * Spacing that getAzimuthX adds for each child index.
     */
    private static final int INTERVAL_SIZE = 6;

    /**
     * Base offset for buckets with fewer than SMALL_SIZE POIs; it is positive for even keys and
     * negative for odd keys.
     */
    private static final int GROUP_SIZE = 5;

    /**
     * Base offset for larger buckets: applied once for even keys and twice (-20) for odd keys.
     */
    private static final int ANGLE_DOWN = -10;

    private static final int SMALL_SIZE = 3;

    /**
     * Number of POI textures created in onSurfaceCreated; FindArRadarHelper.getPoiList keeps at
     * most seven POIs in each of seven buckets, 49 in all, which fits this pool.
     */
    private static final int MAX_SIZE = 70;

    /**
     * Maps fixed text keys, matched against a POI's city field, to icon resources; only
     * setPoiDefaultIcon reads it, and only for POI_TYPE_NORMAL.
     */
    private static final Map<String, Integer> POI_ITEM_ICON_MAP = new HashMap<String, Integer>();

    /**
     * Static, so every renderer instance shares it; PoiClickListener sets it true when a label is
     * tapped, and nothing in this class sets it back.
     */
    private static boolean isLabelEnable = false;

    /**
     * Label views indexed like the textures in mPoiList; grown, filled and hidden from UI-thread
     * tasks, and cleared on the caller's thread when the POI type changes.
     */
    private List<POIItem> mPoiItems = new ArrayList<>();

    /**
     * Reset before each update pass, then latched true once any placed label lands within the
     * extended bounds of isShowInWindow.
     */
    private boolean isPoiInScreen = false;

    /**
     * Type of the labels currently inflated; a change triggers a full rebuild in
     * setFindArSensorState.
     */
    private PoiType mPoiType = PoiType.POI_TYPE_NORMAL;

    static {
        POI_ITEM_ICON_MAP.put("美食", R.mipmap.ic_meishi_poi);
        POI_ITEM_ICON_MAP.put("娱乐", R.mipmap.ic_yule_poi);
        POI_ITEM_ICON_MAP.put("购物", R.mipmap.ic_shop_poi);
        POI_ITEM_ICON_MAP.put("丽人", R.mipmap.ic_liren_poi);
        POI_ITEM_ICON_MAP.put("运动", R.mipmap.ic_sport_poi);
        POI_ITEM_ICON_MAP.put("银行", R.mipmap.ic_bank_poi);
        POI_ITEM_ICON_MAP.put("酒店", R.mipmap.ic_hotel_poi);
        POI_ITEM_ICON_MAP.put("景点", R.mipmap.ic_attractions_poi);
        POI_ITEM_ICON_MAP.put("楼宇", R.mipmap.ic_floor_poi);
        POI_ITEM_ICON_MAP.put("厕所", R.mipmap.ic_wc_poi);
    }

    /**
     * Camera frame callbacks go to the listener handed to the base renderer.
     */
    FindArCamGLRender(Context mContext, SurfaceTexture.OnFrameAvailableListener mListener) {
        super(mContext, mListener);
    }

    boolean getLabelEnable() {
        return isLabelEnable;
    }

    void setFindArSensorState(float[] values, LayoutInflater inflater, RelativeLayout mPoiLayout,
            ArPageListener onSelectNodeListener, SparseArray<List<PoiInfoImpl>> poiList,
            final FragmentActivity fragmentActivity, PoiType poiType) {
        // Each type uses a different label layout, so existing views are discarded and moveItem
        // recreates them lazily with the new layout.
        if (poiType != mPoiType) {
            mPoiItems.clear();
            mPoiLayout.removeAllViews();
            mPoiType = poiType;
        }
        // Nothing is placed until the base renderer knows the camera size.
        if (mCameraWidth > 0) {
            try {
                // Location is read on every update; without it the pass is skipped and labels keep
                // their last position.
                ArBDLocation bdLocation = ArSdkManager.listener.onGetBDLocation();
                if (bdLocation == null) {
                    return;
                }
                // Longitude and latitude become the observer position that moveItem passes to each
                // texture's setAzimuth.
                mX = bdLocation.getLongitude();
                mY = bdLocation.getLatitude();
                if (poiList.size() < 0) {
                    return;
                }
                isPoiInScreen = false;
                int poiIndex = 0;
                // Orientation is held in a static on the texture class, so it is set once before
                // any POI moves; values 1, 2 and 0 are passed in that order.
                HwFindArGLPOITexture.setRotation(values[1], values[2], values[0]);
                // poiIndex counts POIs across all buckets, so the texture and label at index n
                // belong to the nth POI of this pass; the bucket index i and in-bucket index j
                // only shape the azimuth offset.
                for (int i = 0; i < poiList.size(); i++) {
                    List<PoiInfoImpl> arPoiInfoList = poiList.valueAt(i);
                    if (arPoiInfoList == null) {
                        continue;
                    }
                    for (int j = 0; j < arPoiInfoList.size(); j++) {
                        moveItem(i, poiIndex, j, mPoiLayout, onSelectNodeListener, inflater, arPoiInfoList, fragmentActivity);
                        poiIndex++;
                    }
                }

                // Tells the listener whether no placed label fell within the extended screen
                // bounds.
                if (onSelectNodeListener != null) {
                    onSelectNodeListener.noPoiInScreen(!isPoiInScreen);
                }

                final FindArCamGLRender render = this;
                final int finalPOINum = poiIndex;

                // Queued after the moveItem tasks, this hides labels left over from a pass with
                // more POIs; for example, 12 POIs last pass and 9 now hides items 9 to 11.
                fragmentActivity.runOnUiThread(() -> {
                    try {
                        for (int i = 0; i < render.mPoiItems.size(); i++) {
                            if (finalPOINum <= i) {
                                render.mPoiItems.get(i).setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.w("set poi hide error: " + e.getMessage());
                    }
                });
            } catch (Exception e) {
                LogUtil.w("set poi layout error: " + e.getMessage());
            }
        }
    }

    /**
     * Once one label is in view, the flag stays true for the rest of the pass.
     */
    private void setLoadingLayout(int x, int y) {
        if (!isPoiInScreen) {
            isPoiInScreen = isShowInWindow(x, y);
        }
    }

    /**
     * Accepts positions from 50 units before each surface edge to 100 units past it; with width
     * 1080, x = 1150 passes and x = -60 fails.
     */
    private boolean isShowInWindow(int w, int h) {
        boolean showInWindowX;
        boolean showInWindowY;
        showInWindowX = (w > -50) && (w < mSurfaceWidth + 100);
        showInWindowY = (h > -50) && (h < mSurfaceHeight + 100);
        return showInWindowX && showInWindowY;
    }

    /**
     * key is the bucket index, refIndex is the global POI index that selects both the texture and
     * the label, and childIndex is the POI's position in its bucket.
     */
    private void moveItem(int key, int refIndex, int childIndex, RelativeLayout mPoiLayout,
            ArPageListener onSelectNodeListener, LayoutInflater inflater, List<PoiInfoImpl> arPoiInfoList,
            final FragmentActivity fragmentActivity) {
        HwFindArGLPOITexture glpoiTexture = (HwFindArGLPOITexture) mPoiList.get(refIndex);
        int listSize = arPoiInfoList.size();
        final PoiInfoImpl arPoi = arPoiInfoList.get(childIndex);
        // Converts the POI's longitude and latitude into Mercator x/y with the SDK converter; the
        // values are truncated to long for setLoc.
        Map<String, Double> location = CoordinateConverter.convertLL2MC(arPoi.getPoiInfo().location.longitude,
                arPoi.getPoiInfo().location.latitude);
        long poiX = location.get("x").longValue();
        long poiY = location.get("y").longValue();
        glpoiTexture.setLoc(poiX, poiY, 100);
        glpoiTexture.setAzimuth(mX, mY, "");
        glpoiTexture.setmAzimuthX(getAzimuthX(key, listSize, childIndex));
        final FindArCamGLRender fglrender = this;
        // The texture is updated on the caller's thread, but view changes must wait for the UI
        // thread.
        fragmentActivity.runOnUiThread(() -> {
            try {
                // A label is created only the first time this index is reached; addPoiItem inserts
                // at refIndex, which works because indices arrive in rising order from 0, so the
                // list then holds refIndex entries.
                if (fglrender.mPoiItems.size() < refIndex + 1) {
                    mPoiLayout.addView(fglrender.getPoiItemByPoiType(mPoiType, refIndex, inflater));
                }
                setMargin(glpoiTexture, fglrender.mPoiItems, refIndex, arPoi, onSelectNodeListener);
            } catch (Exception e) {
                LogUtil.w("add poi error: " + e.getMessage());
            }
        });
    }

    /**
     * Any value other than POI_TYPE_NCP gets the normal layout.
     */
    private POIItem getPoiItemByPoiType(PoiType mPoiType, int refIndex, LayoutInflater inflater) {
        POIItem item;
        switch (mPoiType) {
            case POI_TYPE_NORMAL:
                item = addPoiItem(refIndex, inflater);
                break;
            case POI_TYPE_NCP:
                item = addNCPPoiItem(refIndex, inflater);
                break;
            default:
                item = addPoiItem(refIndex, inflater);
                break;
        }
        return item;
    }

    /**
     * Math.pow(-1, key) is positive for even keys. Small buckets (under 3) give 5 or -5 plus 6 per
     * child, e.g. key 2, child 1 gives 11. Larger buckets give -10 for even keys or -20 for odd
     * keys, plus 6 per child, e.g. key 3, child 2 gives -8.
     */
    private float getAzimuthX(int key, int listSize, int childIndex) {
        float azimuthX;
        if (listSize < SMALL_SIZE) {
            azimuthX = (float) ((GROUP_SIZE * Math.pow(-1, key)) + ((double) childIndex * INTERVAL_SIZE));
        } else {
            azimuthX = ((Math.pow(-1, key) > 0 ? 1 : 2) * ANGLE_DOWN) + childIndex * INTERVAL_SIZE;
        }
        return azimuthX;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        LogUtil.i("onSurfaceCreated");
        // Without a camera there is nothing to preview, so no textures are created.
        if (mCamera == null) {
            return;
        }
        try {
            // One texture per slot, addressed by moveItem through the global POI index.
            for (int i = 0; i < MAX_SIZE; ++i) {
                HwFindArGLPOITexture glpoiTexture = newPOI();
                mPoiList.add(glpoiTexture);
            }
            // The camera texture is built only once; its OES texture id is then wrapped in a
            // SurfaceTexture that signals new frames to mListener.
            if (mGLCameraTexture == null) {
                mGLCameraTexture = new GLCameraTexture(mSurfaceWidth, mSurfaceHeight, mCameraWidth, mCameraHeight);
            }
            mCameraTexId = mGLCameraTexture.setUpTexOES();

            mSurfaceTexture = new SurfaceTexture(mCameraTexId);
            mSurfaceTexture.setOnFrameAvailableListener(mListener);

            mCamera.setPreviewTexture(mSurfaceTexture);
            mCamera.startPreview();
        } catch (Exception e) {
            LogUtil.w("init surface error: " + e.getMessage());
        }
    }

    /**
     * Builds a POI texture sized to the current surface.
     */
    private HwFindArGLPOITexture newPOI() throws GLException {
        HwFindArGLPOITexture t = new HwFindArGLPOITexture(mSurfaceWidth, mSurfaceHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        return t;
    }

    /**
     * Binds the label at index to arPoi's text, icon and click handler, then centres it on the
     * texture's projected point.
     */
    private void setMargin(GLPOITexture point, List<POIItem> mPoiItems, int index, PoiInfoImpl arPoi,
            ArPageListener onSelectNodeListener) {

        POIItem item = mPoiItems.get(index);
        item.setOnClickListener(new PoiClickListener(onSelectNodeListener, arPoi));
        TextView poiName = item.findViewById(R.id.poi_item_name);
        TextView poiDistance = item.findViewById(R.id.poi_distance);
        ImageView poiIcon = item.findViewById(R.id.poi_item_icon);
        poiName.setText(arPoi.getPoiInfo().name);
        poiDistance.setText(arPoi.getDistanceText());
        setPoiDefaultIcon(arPoi.getPoiInfo().city, poiIcon);
        // Views are reused by index, so NCP labels reset the phone row's visibility on every pass
        // and show it only when a number exists.
        if (mPoiType == PoiType.POI_TYPE_NCP) {
            TextView poiLine = item.findViewById(R.id.poi_line);
            TextView poiNum = item.findViewById(R.id.poi_num);
            String phoneNum = arPoi.getPoiInfo().phoneNum;
            if (phoneNum == null) {
                poiLine.setVisibility(View.GONE);
                poiNum.setVisibility(View.GONE);
            } else {
                poiLine.setVisibility(View.VISIBLE);
                poiNum.setVisibility(View.VISIBLE);
                poiNum.setText(phoneNum);
            }
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.getLayoutParams();
        // The POI's projected screen point, taken from the texture.
        int marginLeft = (int) point.getPointXY()[0];
        int marginTop = (int) point.getPointXY()[1];
        // Width is at least the value stored in vertex on an earlier pass, so a label not yet laid
        // out (width 0) still uses a remembered size.
        int marginRight = Math.max(item.getWidth(), item.getVertex()[2]);
        int marginBottom = item.getHeight();
        int[] vertex = new int[] { marginLeft, marginTop, marginRight, marginBottom };
        // right/bottom margins are clamped to [-2 * size, 0]
        int rightMargin = Math.max(-2 * marginRight, Math.min(0, -marginLeft + mSurfaceWidth - 2 * marginRight));
        int downMargin = Math.max(-2 * marginBottom, Math.min(0, -marginTop + mSurfaceHeight - 2 * marginBottom));
        // Left and top margins put the label's centre on the point; e.g. x = 1000 and width 200
        // give a left margin of 900, and with surface width 1080 the right margin is max(-400,
        // min(0, -320)) = -320.
        params.setMargins(marginLeft - marginRight / 2, marginTop - marginBottom / 2, rightMargin, downMargin);
        item.setVertex(vertex);
        item.setLayoutParams(params);
        // A coordinate of 0 on either axis leaves the label's visibility as it was; otherwise the
        // label is shown, rotated to the texture class's Y rotation plus 180, and counted toward
        // isPoiInScreen.
        if (marginLeft != 0 && marginTop != 0) {
            item.setVisibility(View.VISIBLE);
            item.setRotation(HwFindArGLPOITexture.getRotationY() + 180);
            setLoadingLayout(marginLeft, marginTop);
        }
    }

    /**
     * Only normal labels carry an icon; keys that are not in the map clear the image, so a reused
     * view shows no stale icon.
     */
    private void setPoiDefaultIcon(String origin, ImageView poiIcon) {
        if (mPoiType != PoiType.POI_TYPE_NORMAL) {
            return;
        }
        Integer icon = POI_ITEM_ICON_MAP.get(origin);
        if (icon != null) {
            poiIcon.setImageResource(icon);
        } else {
            poiIcon.setImageBitmap(null);
        }
    }

    /**
     * Inflated without a parent and kept hidden until setMargin receives a non-zero point; the
     * caller adds it to the layout.
     */
    private POIItem addPoiItem(int poiNum, LayoutInflater inflater) {
        POIItem item = (POIItem) inflater.inflate(R.layout.ar_layout_find_poi_item, null);
        item.setVisibility(View.GONE);
        mPoiItems.add(poiNum, item);
        return item;
    }

    /**
     * Same as addPoiItem but with the NCP layout, which also holds the phone line and number views
     * used by setMargin.
     */
    private POIItem addNCPPoiItem(int poiNum, LayoutInflater inflater) {
        POIItem item = (POIItem) inflater.inflate(R.layout.ar_layout_find_poi_ncp_item, null);
        item.setVisibility(View.GONE);
        mPoiItems.add(poiNum, item);
        return item;
    }

    /**
     * Each listener keeps its own POI, so a tap reports the POI bound by the latest setMargin pass
     * for that label.
     */
    private static class PoiClickListener implements View.OnClickListener {

        ArPageListener onSelectNodeListener;

        PoiInfoImpl arPoi;

        PoiClickListener(ArPageListener onSelectNodeListener, PoiInfoImpl arPoi) {
            this.onSelectNodeListener = onSelectNodeListener;
            this.arPoi = arPoi;
        }

        @Override
        public void onClick(View v) {
            // With no listener, a tap does nothing and the label flag is left unchanged.
            if (onSelectNodeListener != null) {
                onSelectNodeListener.selectItem(arPoi);
                isLabelEnable = true;
            }
        }
    }

    /**
     * Selects the label layout and the icon and phone handling here, and the search radius in
     * FindArRadarHelper.
     */
    public enum PoiType {

        POI_TYPE_NORMAL,

        POI_TYPE_NCP
    }

}
