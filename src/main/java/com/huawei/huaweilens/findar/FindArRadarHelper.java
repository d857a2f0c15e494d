/*
 * Turns POI positions and device orientation into radar and compass values. getPoiList filters
 * POIs by a type-dependent distance limit and groups them into seven bearing sectors, each holding
 * at most seven of the nearest POIs; this is the SparseArray that
 * FindArCamGLRender.setFindArSensorState consumes. getPoiLatLngList flattens those sectors into
 * locations. getPointInCoordinates turns a bearing and radius into a point around a centre, while
 * normalizeDegree and formatAzimuthToString turn a sensor azimuth into a heading and a direction
 * string resource. All members are static, and no state is kept between calls.
 */
package com.huawei.huaweilens.findar;

import android.util.SparseArray;

import com.baidu.mapapi.model.LatLng;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.utils.SysUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import map.baidu.ar.exception.LocationGetFailException;
import map.baidu.ar.model.ArLatLng;
import map.baidu.ar.model.ArPoiInfo;
import map.baidu.ar.model.PoiInfoImpl;
import map.baidu.ar.utils.CoordinateConverter;
import map.baidu.ar.utils.Point;

public class FindArRadarHelper {
    /**
     * Number of bearing sectors in getPoiList; per getMapIndex, each spans about 51.43 degrees.
     */
    private static final int MAP_SIZE = 7;

    /**
     * Distance limit for POI_TYPE_NCP, ten times the normal limit.
     */
    private static final float ACTUAL_NCP_RADAR_RADIUS = 5000f;

    private static final float ACTUAL_RADAR_RADIUS = 500f;

    /**
     * Cap on POIs per sector; across seven sectors, at most 49 are returned.
     */
    private static final int MAP_LIST_SIZE = 7;

    /**
     * Bearing from bdLatLng to arLatLng, folded into [0, 360); e.g. -30 becomes 330.
     */
    public static double getDegrees(ArLatLng arLatLng, LatLng bdLatLng) {
        return (SysUtil.getAngle(bdLatLng.longitude, bdLatLng.latitude, arLatLng.longitude, arLatLng.latitude) + 360) % 360;
    }

    /**
     * Angles 0-90 go to the first helper, 180-270 to the third and 270-360 to the second.
     * Everything else (90-180 and anything outside 0-360) falls to getPointInFourthQuad, which
     * returns the centre unchanged for out-of-range angles.
     */
    public static Point getPointInCoordinates(Point center, double angle, double r) {
        if (center == null) {
            return new Point(0, 0);
        }
        if (angle >= 0 && angle <= 90) {
            return getPointInFirstQuad(center, angle, r);
        } else if (angle >= 270 && angle <= 360) {
            return getPointInSecondQuad(center, angle, r);
        } else if (angle >= 180 && angle < 270) {
            return getPointInThirdQuad(center, angle, r);
        } else {
            return getPointInFourthQuad(center, angle, r);
        }
    }

    /**
     * Angle 0 moves up (y minus r) and 90 moves right; in between, x grows by r·sin and y shrinks
     * by r·cos, e.g. centre (100, 100), r 10 and angle 30 give about (105, 91.34).
     */
    private static Point getPointInFirstQuad(Point center, double angle, double r) {
        if (center == null) {
            return new Point(0, 0);
        }
        Point b = new Point(center.x, center.y);
        if (angle < 0 || angle > 90) {
            return b;
        }
        if (angle == 0) {
            double tempY = center.getY() - r;
            b.setY(tempY);
            return b;
        } else if(angle==90) {
            double tempX = center.getX()+r;
            b.setX(tempX);
            return b;
        } else {
            double tempA = angleConverToDegree(angle);
            double tempX = Math.abs(r*Math.sin(tempA));
            b.setX(center.getX()+tempX);
            double tempY = Math.abs(r*Math.cos(tempA));
            b.setY(center.getY()-tempY);
            return b;
        }
    }

    /**
     * Measures from 270: x shrinks by r·cos and y by r·sin, e.g. angle 300 with centre (100, 100)
     * and r 10 gives about (91.34, 95).
     */
    private static Point getPointInSecondQuad(Point center, double angle, double r) {
        if (center == null) {
            return new Point(0, 0);
        }
        Point b = new Point(center.x, center.y);
        if (angle < 270 || angle > 360) {
            return b;
        }
        if (angle == 360) {
            double tempY = center.getY()+r;
            b.setY(tempY);
            return b;
        } else if(angle==270) {
            double tempX = center.getX()-r;
            b.setX(tempX);
            return b;
        } else {
            double tempA = angle - 270;
            tempA = angleConverToDegree(tempA);
            double tempX = Math.abs(r*Math.cos(tempA));
            b.setX(center.getX()-tempX);
            double tempY = Math.abs(r*Math.sin(tempA));
            b.setY(center.getY()-tempY);
            return b;
        }
    }

    /**
     * Measures from 180: x shrinks by r·sin and y grows by r·cos, e.g. angle 225 with centre (100,
     * 100) and r 10 gives about (92.93, 107.07).
     */
    private static Point getPointInThirdQuad(Point center, double angle, double r) {
        if (center == null) {
            return new Point(0, 0);
        }
        Point b = new Point(center.x, center.y);
        if (angle < 180 || angle > 270) {
            return b;
        }
        if (angle == 270) {
            double tempX = center.getX()-r;
            b.setX(tempX);
            return b;
        } else if(angle == 180) {
            double tempY = center.getY()+r;
            b.setY(tempY);
            return b;
        } else {
            double tempA = angle - 180;
            tempA = angleConverToDegree(tempA);
            double tempX = Math.abs(r*Math.sin(tempA));
            b.setX(center.getX()-tempX);
            double tempY = Math.abs(r*Math.cos(tempA));
            b.setY(center.getY()+tempY);
            return b;
        }
    }

    /**
     * Measures from 90: x grows by r·cos and y by r·sin, e.g. angle 120 with centre (100, 100) and
     * r 10 gives about (108.66, 105).
     */
    private static Point getPointInFourthQuad(Point center, double angle, double r) {
        if (center == null) {
            return new Point(0, 0);
        }
        Point b = new Point(center.x, center.y);
        if (angle < 90 || angle > 180) {
            return b;
        }
        if (angle == 90) {
            double tempX = center.getX()+r;
            b.setX(tempX);
            return b;
        } else if (angle == 180) {
            double tempY = center.getY()-r;
            b.setY(tempY);
            return b;
        } else {
            double tempA = angle - 90;
            tempA = angleConverToDegree(tempA);
            double tempX = Math.abs(r*Math.cos(tempA));
            b.setX(center.getX()+tempX);
            double tempY = Math.abs(r*Math.sin(tempA));
            b.setY(center.getY()+tempY);
            return b;
        }
    }

    /**
     * Within 5 degrees of 0 is north; the east helper covers up to 115, the south helper up to 185
     * and the west helper up to 275; the rest is northwest. For example, 50 gives northeast, 100
     * east and 300 northwest.
     */
    public static int formatAzimuthToString(float x) {
        if (x <= 5 || x >= 355) {
            return R.string.normal_north;
        } else if (5 < x && x <= 115) {
            return getEastString(x);
        } else if (115 < x && x <= 185) {
            return getSouthString(x);
        } else if (185 < x && x <= 275) {
            return getWestString(x);
        } else {
            return R.string.normal_northwest;
        }
    }

    /**
     * Only values[0] is used: radians become degrees, negatives move into [0, 360), then 180 is
     * added and wrapped; e.g. -π/2 gives -90, then 270, then 450, then 90.
     */
    public static float normalizeDegree(float[] values) {
        float[] degrees = new float[3];
        degrees[0] = (float) Math.toDegrees(values[0]);
        if (degrees[0] < 0) {
            degrees[0] += 360;
        }
        degrees[0] = degrees[0] + 180;
        if (degrees[0] > 360) {
            degrees[0] = degrees[0] - 360;
        }
        return degrees[0];
    }

    /**
     * Seven lists keyed 0-6 are returned even for null input. curPos goes through convertMC2LLp,
     * whose Point is read as x = longitude and y = latitude.
     */
    public static SparseArray<List<PoiInfoImpl>> getPoiList(List<PoiInfoImpl> pois, LatLng curPos,
            FindArCamGLRender.PoiType poiType) {
        SparseArray<List<PoiInfoImpl>> poiMapList = new SparseArray<>();
        for (int i = 0; i < MAP_SIZE; i++) {
            poiMapList.put(i, new ArrayList<PoiInfoImpl>());
        }
        if (pois == null || curPos == null) {
            return poiMapList;
        }
        // Sorting nearest first in place (reordering the caller's list) means each sector keeps
        // its seven nearest valid POIs, because farther ones arrive after it is full.
        Collections.sort(pois, new FindArRadarHelper.PoiComparator(false));
        Point point = CoordinateConverter.convertMC2LLp(curPos.longitude, curPos.latitude);
        LatLng curBdLatLng = new LatLng(point.y, point.x);

        for (int i = 0; i < pois.size(); i++) {
            PoiInfoImpl findArPoi = pois.get(i);
            if (!isValidPoi(findArPoi, poiType)) {
                continue;
            }
            ArPoiInfo poiInfo = findArPoi.getPoiInfo();
            double angle = SysUtil.getAngle(curBdLatLng.latitude, curBdLatLng.longitude, poiInfo.location.latitude,
                    poiInfo.location.longitude);
            if (angle < 0) {
                angle = angle + 360;
            }
            // Keys 0-6 were inserted in order, so valueAt(index) returns that sector's list.
            List<PoiInfoImpl> poiInfoList = poiMapList.valueAt(getMapIndex(angle));
            if (poiInfoList == null) {
                continue;
            }
            if (poiInfoList.size() < MAP_LIST_SIZE) {
                poiInfoList.add(findArPoi);
            }
        }
        return poiMapList;
    }

    /**
     * Rejects null POIs and POIs whose distance lookup fails; otherwise the distance must be
     * strictly below the type's limit.
     */
    private static boolean isValidPoi(PoiInfoImpl findArPoi, FindArCamGLRender.PoiType poiType) {
        if (findArPoi == null) {
            return false;
        }
        boolean isValid = false;
        try {
            float maxDistance = getMaxDistanceByPoiType(poiType);
            isValid = findArPoi.getDistance() < maxDistance;
        } catch (LocationGetFailException e) {
            LogUtil.e(e.getMessage());
        }
        return isValid;
    }

    private static float getMaxDistanceByPoiType(FindArCamGLRender.PoiType poiType) {
        switch (poiType) {
            case POI_TYPE_NCP:
                return ACTUAL_NCP_RADAR_RADIUS;
            case POI_TYPE_NORMAL:
            default:
                return ACTUAL_RADAR_RADIUS;
        }
    }

    /**
     * Sector i covers [i·51.43, (i+1)·51.43); e.g. 100 falls in sector 1. Angles at or past the
     * last bound land in sector 0.
     */
    private static int getMapIndex(double angle) {
        for (int i = 0; i < MAP_SIZE; i++) {
            if (angle >= i * 51.42856979370117d && angle < (i + 1) * 51.42856979370117d) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Each sector is sorted farthest first in place, then locations are appended sector by sector.
     */
    public static List<ArLatLng> getPoiLatLngList(SparseArray<List<PoiInfoImpl>> poiMapList) {
        List<ArLatLng> outList = new ArrayList<>();
        for (int i = 0; i < poiMapList.size(); i++) {
            List<PoiInfoImpl> arPoiInfoList = poiMapList.valueAt(i);
            Collections.sort(arPoiInfoList, new FindArRadarHelper.PoiComparator(true));
            for (PoiInfoImpl poiInfo : arPoiInfoList) {
                outList.add(poiInfo.getPoiInfo().location);
            }
        }
        return outList;
    }

    /**
     * Multiplies by π/180, turning degrees into the radians that Math.sin and Math.cos expect.
     */
    private static double angleConverToDegree(double angle) {
        return 0.017453292519943295d * angle;
    }

    /**
     * Within the east range, (5, 85) is northeast and 85-115 is east.
     */
    private static int getEastString(float angle) {
        if (5 < angle && angle < 85) {
            return R.string.normal_northeast;
        }
        return R.string.normal_east;
    }

    /**
     * Within the south range, (115, 175) is southeast and 175-185 is south.
     */
    private static int getSouthString(float angle) {
        if (115 < angle && angle < 175) {
            return R.string.normal_southeast;
        }
        return R.string.normal_south;
    }

    /**
     * Within the west range, (185, 265) is southwest and 265-275 is west.
     */
    private static int getWestString(float angle) {
        if (185 < angle && angle < 265) {
            return R.string.normal_southwest;
        }
        return R.string.normal_west;
    }

    /**
     * Orders POIs by getDistance, nearest first unless farthestFirst is set; a failed distance
     * lookup makes the pair compare as equal.
     */
    private static class PoiComparator implements Serializable, Comparator<PoiInfoImpl> {

        private static final long serialVersionUID = 1L;

        private boolean farthestFirst = false;

        PoiComparator(boolean farthestFirst) {
            this.farthestFirst = farthestFirst;
        }

        @Override
        public int compare(PoiInfoImpl a, PoiInfoImpl b) {
            if (farthestFirst) {
                try {
                    return Double.compare(b.getDistance(), a.getDistance());
                } catch (LocationGetFailException e) {
                    return 0;
                }
            }
            try {
                return Double.compare(a.getDistance(), b.getDistance());
            } catch (LocationGetFailException e) {
                return 0;
            }
        }
    }

}
