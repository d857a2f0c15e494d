/*
 * Drives PoiSearchController through a nearby search and then the walking route to one of its
 * results, with Robolectric supplying the device position, the main looper and the toasts. setUp
 * builds a fresh activity and controller for each test and installs a listener that records each
 * PoiResult in results and sets routePlanned when a route plan succeeds; the other callbacks are
 * ignored. Each test first feeds a position through devicePosition, runs searchNearbyProcess and
 * idles the main looper so the result is delivered, then asserts on results or goes on to
 * initWalkEngine with the first place found.
 */
package com.huawei.huaweilens.findar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.WNaviGuideActivity;
import com.huawei.huaweilens.service.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import map.baidu.ar.utils.ArBDLocation;

/**
 * AR find's search and walking route: places of a category around the device's position, and the
 * walk to one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchControllerTest {
    /**
     * Every PoiResult the listener receives, in arrival order; the tests index results.get(0), so
     * a search must have delivered one before that.
     */
    private final List<PoiResult> results = new ArrayList<>();

    /**
     * Set only by onRoutePlanSuccess, so it stays false unless initWalkEngine plans a route.
     */
    private boolean routePlanned;

    private Activity activity;

    private PoiSearchController controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted before any position is read, for the location lookups in
        // devicePosition.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new PoiSearchController(activity);
        // The listener only records: search results go to results and a successful route plan sets
        // routePlanned; detail results and engine start-up are ignored.
        controller.setPoiSearchControllerListener(new PoiSearchController.PoiSearchControllerListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult, String type) {
                results.add(poiResult);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            }

            @Override
            public void onRoutePlanSuccess() {
                routePlanned = true;
            }

            @Override
            public void engineInitSuccess() {
            }
        });
    }

    /** The device stands at Shenzhen's civic centre; the position goes through LocationService. */
    private LatLng devicePosition(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time, as a fresh fix would be.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Seeded as the last known GPS fix; LocationService is then started and read back, so the
        // returned LatLng is the position the app itself reports rather than the raw arguments.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        LocationService service = new LocationService(activity);
        service.start();
        ArBDLocation here = service.getLocation();
        // A null location means the service could not read the seeded fix, and the test stops here
        // before any search.
        assertNotNull(here);
        return new LatLng(here.getLatitude(), here.getLongitude());
    }

    @Test
    public void findsTheFoodPlacesWithin500mNearestFirst() {
        controller.searchNearbyProcess("美食", devicePosition(22.5431, 114.0579), 0);
        // Runs the queued main-looper work so onGetPoiResult has fired before results is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one callback: one search yields one PoiResult.
        assertEquals(1, results.size());
        List<String> names = new ArrayList<>();
        for (PoiInfo info : results.get(0).getAllPoi()) {
            names.add(info.getName());
        }
        // about 100 m, 126 m, 334 m and 418 m away; the park cafe 1 km away is left out
        assertEquals("[福中路粤菜馆, 市民广场咖啡馆, 莲花面馆, 中心书城美食街]", names.toString());
        // The controller keeps the position it searched from as its centre, which matches the
        // seeded fix to within 1e-6 degrees.
        assertEquals(22.5431, controller.getCenterPosition().latitude, 1e-6);
        assertEquals(114.0579, controller.getCenterPosition().longitude, 1e-6);
    }

    @Test
    public void walksToAPlaceWithGuidanceUntilArrival() {
        controller.searchNearbyProcess("影城", devicePosition(22.5431, 114.0579), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The first place of the cinema search becomes the walk's destination.
        LatLng cinema = results.get(0).getAllPoi().get(0).getLocation();

        controller.initWalkEngine(cinema);
        // Checked right after the call with no looper idle, so the plan must complete within
        // initWalkEngine itself.
        assertTrue(routePlanned);

        // Started with an empty Intent: the guidance it shows can only come from the route planned
        // above.
        WNaviGuideActivity guide = Robolectric.buildActivity(WNaviGuideActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = guide.findViewById(android.R.id.content);
        // The guidance text is the first child of the screen's content view.
        TextView view = (TextView) content.getChildAt(0);
        String text = view.getText().toString();
        // the cinema lies 160 m north and 230 m east: 280 m to the northeast
        assertTrue(text, text.contains("向东北步行280米"));

        Location there = new Location(LocationManager.GPS_PROVIDER);
        there.setLatitude(cinema.latitude);
        there.setLongitude(cinema.longitude);
        LocationManager manager = (LocationManager) guide.getSystemService(Context.LOCATION_SERVICE);
        // Moving the device onto the destination's coordinates changes the guidance to its arrival
        // text once the looper runs.
        shadowOf(manager).simulateLocation(there);
        shadowOf(Looper.getMainLooper()).idle();
        text = view.getText().toString();
        assertTrue(text, text.contains("已到达目的地"));
    }

    @Test
    public void arModeWithoutTheCameraTellsItIsNeeded() {
        controller.searchNearbyProcess("影城", devicePosition(22.5431, 114.0579), 0);
        shadowOf(Looper.getMainLooper()).idle();
        controller.initWalkEngine(results.get(0).getAllPoi().get(0).getLocation());
        WNaviGuideActivity guide = Robolectric.buildActivity(WNaviGuideActivity.class, new Intent()).setup().get();
        ViewGroup content = guide.findViewById(android.R.id.content);

        // a tap on the navigation view asks for AR mode, which asks for the camera
        content.getChildAt(0).performClick();
        // 3001 is the request code the guide screen uses for the camera; the answer below passes
        // -1, PackageManager.PERMISSION_DENIED, so the screen explains that the camera is needed.
        assertEquals(3001, shadowOf(guide).getLastRequestedPermission().requestCode);
        guide.onRequestPermissionsResult(3001, new String[] {Manifest.permission.CAMERA}, new int[] {-1});

        assertEquals(guide.getString(R.string.navigation_need_open_camera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesARouteShorterThan30m() {
        controller.searchNearbyProcess("市民中心", devicePosition(22.5431, 114.0579), 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The civic centre search finds a place at the device's own position, so the walk is under
        // 30 m; no route is planned and the normal_service18 toast is shown instead.
        controller.initWalkEngine(results.get(0).getAllPoi().get(0).getLocation());

        assertEquals(activity.getString(R.string.normal_service18), ShadowToast.getTextOfLatestToast());
    }
}
