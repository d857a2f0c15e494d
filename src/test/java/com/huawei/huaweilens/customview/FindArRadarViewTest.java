package com.huawei.huaweilens.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.util.SparseArray;

import com.baidu.mapapi.model.LatLng;
import com.huawei.huaweilens.findar.FindArCamGLRender;
import com.huawei.huaweilens.findar.FindArRadarHelper;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

import map.baidu.ar.init.ArSdkManager;
import map.baidu.ar.init.MKGeneralListener;
import map.baidu.ar.model.ArLatLng;
import map.baidu.ar.model.ArPoiInfo;
import map.baidu.ar.model.PoiInfoImpl;
import map.baidu.ar.utils.ArBDLocation;

/**
 * The radar of AR find: each place within 500 m is a dot placed by its bearing and distance from
 * the device; places farther away are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class FindArRadarViewTest {
    private static final double LAT = 22.5431;

    private static final double LNG = 114.0579;

    private static PoiInfoImpl place(String name, double northMeters, double eastMeters) {
        ArPoiInfo info = new ArPoiInfo();
        info.name = name;
        info.uid = name;
        info.location = new ArLatLng(LAT + northMeters / 111320,
                LNG + eastMeters / (111320 * Math.cos(Math.toRadians(LAT))));
        PoiInfoImpl impl = new PoiInfoImpl();
        impl.setPoiInfo(info);
        return impl;
    }

    @Test
    public void drawsEachPlaceWithin500mByBearingAndDistance() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // the device's position as AR find hands it on: LocationService to the AR SDK and the cache
        LocationService service = new LocationService(activity);
        service.start();
        ArSdkManager.getInstance().initApplication(activity.getApplication(), new MKGeneralListener() {
            @Override
            public void onGetPermissionState(int iError) {
            }

            @Override
            public ArBDLocation onGetBDLocation() {
                return service.getLocation();
            }
        });
        ArBDLocation position = service.getLocation();
        CacheManager.getInstance().center = new LatLng(position.getLatitude(), position.getLongitude());

        List<PoiInfoImpl> places = new ArrayList<>();
        places.add(place("far cafe", -900, 500));
        places.add(place("ktv", -300, -280));
        places.add(place("restaurant", 80, 60));
        SparseArray<List<PoiInfoImpl>> sectors = FindArRadarHelper.getPoiList(places,
                CacheManager.getInstance().center, FindArCamGLRender.PoiType.POI_TYPE_NORMAL);
        List<ArLatLng> dots = FindArRadarHelper.getPoiLatLngList(sectors);

        FindArRadarView radar = new FindArRadarView(activity);
        radar.layout(0, 0, 200, 200);
        radar.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        radar.setPointsArr(dots, FindArCamGLRender.PoiType.POI_TYPE_NORMAL);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        radar.draw(canvas);

        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(2, drawn.getCirclePaintHistoryCount());
        // the radar's 30 dp stand for 500 m; the restaurant is 100 m to the north-northeast (37 deg)
        assertDotAt(drawn, 100 + 6 * Math.sin(Math.toRadians(36.9)), 100 - 6 * Math.cos(Math.toRadians(36.9)));
        // the KTV is 410 m to the southwest (223 deg)
        assertDotAt(drawn, 100 - 24.6 * Math.sin(Math.toRadians(43)), 100 + 24.6 * Math.cos(Math.toRadians(43)));
    }

    private static void assertDotAt(ShadowCanvas drawn, double x, double y) {
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            if (Math.abs(drawn.getDrawnCircle(i).centerX - x) < 0.5 && Math.abs(drawn.getDrawnCircle(i).centerY - y) < 0.5) {
                return;
            }
        }
        throw new AssertionError("no dot at " + x + ", " + y);
    }
}
