/*
 * Draws one small dot per AR location on a radar centred in the view, placed by its bearing and
 * distance from the cached current location. setPointsArr converts the cached Mercator centre to
 * latitude/longitude, finds each location's bearing and distance, scales the distance from real
 * radar range to view pixels, and stores screen points; onDraw records the view centre and paints
 * them. setPointsArr needs a prior onDraw, because until mCenterPoint exists it only clears the
 * list. The POI type picks both the dot colour and the real-world range mapped to the radar edge.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.huawei.huaweilens.findar.FindArCamGLRender;
import com.huawei.huaweilens.findar.FindArRadarHelper;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.SysUtil;

import java.util.ArrayList;
import java.util.List;

import map.baidu.ar.model.ArLatLng;
import map.baidu.ar.utils.CoordinateConverter;
import map.baidu.ar.utils.Point;

public class FindArRadarView extends View {

    /**
     * Radius of each dot in canvas pixels, fixed regardless of screen density.
     */
    private static final float SUB_RADAR_RADIUS = 1.8f;
    /**
     * Real-world distance, in the units SysUtil.getDistance returns, that maps to the radar edge
     * for non-NCP types; NCP uses the larger range below.
     */
    private static final float ACTUAL_RADAR_RADIUS = 500f;
    private static final float ACTUAL_NCP_RADAR_RADIUS = 5000f;

    private ArrayList<Point> mPointsArr = new ArrayList<Point>();
    private Paint mPaint = new Paint();
    private FindArCamGLRender.PoiType mPoiType;

    /**
     * Radar radius in pixels, from 30dp, so distances are scaled against this many pixels.
     */
    private float mRadarRadius;
    private static final float ACTUAL_RADAR_RADIUS_SCALE_RATIO = 30;
    /**
     * Null until the first onDraw; setPointsArr plots nothing while it is null.
     */
    private Point mCenterPoint;

    public FindArRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadarRadius = DensityUtil.dip2px(context, ACTUAL_RADAR_RADIUS_SCALE_RATIO);

    }

    public FindArRadarView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mCenterPoint = new Point(getWidth() / 2, getHeight() / 2);

        drawPoint(canvas);
    }

    private void drawPoint(Canvas canvas) {
        if (mPointsArr.isEmpty()) {
            return;
        }
        mPaint.reset();
        mPaint.setAntiAlias(true);
        int color = getRadarColorByPoiType(mPoiType);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(3);
        mPaint.setStyle(Paint.Style.FILL);
        for (Point points : mPointsArr) {
            canvas.drawCircle((float) points.x, (float) points.y, SUB_RADAR_RADIUS, mPaint);
        }
    }

    /**
     * 根据预测点计算圆点绘制点
     */
    public void setPointsArr(List<ArLatLng> list, FindArCamGLRender.PoiType type) {
        this.mPoiType = type;
        /* 清除原来位置信息，添加新的位置信息 */
        mPointsArr.clear();
        LatLng centerMc = CacheManager.getInstance().center;
        /* 没有定位 */
        if (centerMc == null) {
            invalidate();
            return;
        }

        // With no measured centre yet, the list stays cleared and the redraw shows no dots.
        if (mCenterPoint == null) {
            invalidate();
            return;
        }
        // The converter returns longitude as x and latitude as y, hence the swapped arguments to
        // LatLng(lat, lng).
        Point centerPoint = CoordinateConverter.convertMC2LLp(centerMc.longitude, centerMc.latitude);
        LatLng centerLatLng = new LatLng(centerPoint.y, centerPoint.x);

        for (ArLatLng arPoint : list) {
            double degrees = FindArRadarHelper.getDegrees(arPoint, centerLatLng);
            double distance = SysUtil.getDistance(arPoint.longitude, arPoint.latitude, centerLatLng.longitude, centerLatLng.latitude);
            // 按雷达实际半径将距离缩放到雷达视图半径
            float radarR = getActualRadarRadiusByPoiType(mPoiType);
            // Pixel distance from centre: with a 90px radar (30dp at density 3), a non-NCP point
            // 250 away gives 90 * 250 / 500 = 45px; no clamping is applied here.
            final double MAGIC_KEY = 1.0d * mRadarRadius * distance / radarR;
            Point pointInCoordinates = FindArRadarHelper.getPointInCoordinates(mCenterPoint, degrees, MAGIC_KEY);
            mPointsArr.add(pointInCoordinates);
        }

        invalidate();

    }

    private float getActualRadarRadiusByPoiType(FindArCamGLRender.PoiType poiType) {
        // poiType must be non-null, since switching on a null enum throws NullPointerException.
        switch (poiType) {
            case POI_TYPE_NCP: {
                return ACTUAL_NCP_RADAR_RADIUS;
            }
            default: {
                return ACTUAL_RADAR_RADIUS;
            }
        }
    }

    private int getRadarColorByPoiType(FindArCamGLRender.PoiType poiType) {
        switch (poiType) {
            case POI_TYPE_NCP: {
                return Color.RED;
            }
            default: {
                return Color.WHITE;
            }
        }
    }

}
