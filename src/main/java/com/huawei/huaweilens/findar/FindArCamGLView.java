/*
 * Camera preview view that creates a FindArCamGLRender, registers itself as that renderer's frame
 * listener and starts the camera with it. It then forwards POI updates and label state to the
 * renderer.
 */
package com.huawei.huaweilens.findar;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.huaweilens.R;

import java.util.List;

import map.baidu.ar.ArPageListener;
import map.baidu.ar.model.PoiInfoImpl;

public class FindArCamGLView extends CamGLView implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Both constructors build the renderer before startCam, which receives it.
     */
    public FindArCamGLView(Context context) {
        super(context);
        mContext = context;
        mRender = new FindArCamGLRender(context, this);
        super.startCam(mRender);
    }

    public FindArCamGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRender = new FindArCamGLRender(context, this);
        super.startCam(mRender);
    }

    public void setFindArSensorState(float[] values, LayoutInflater inflater, RelativeLayout mPoiLayout,
            ArPageListener onSelectNodeListener, SparseArray<List<PoiInfoImpl>> poiList,
            FragmentActivity fragmentActivity, FindArCamGLRender.PoiType poiType) {
        // The update is skipped when no renderer is set.
        if (mRender != null) {
            ((FindArCamGLRender) mRender).setFindArSensorState(values, inflater, mPoiLayout, onSelectNodeListener, poiList,
                    fragmentActivity, poiType);
        }
    }

    @Override
    public void showAlertDialog() {
        // Reports a missing camera permission with a short toast rather than a dialog.
        Toast.makeText(mContext, R.string.poi_check_camera_permission, Toast.LENGTH_SHORT).show();
    }

    public boolean getLabelEnable() {
        // Relies on mRender being the FindArCamGLRender set in the constructor.
        return ((FindArCamGLRender)mRender).getLabelEnable();
    }
}
