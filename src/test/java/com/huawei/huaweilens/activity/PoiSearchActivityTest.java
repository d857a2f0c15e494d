/*
 * Runs place search against a fixed device position: setUp turns a faked GPS fix into
 * CacheManager's center through LocationService before the activity is built, each test types a
 * keyword into the search field, and the results are read from the list or from the latest toast.
 * Tapping the found row is expected to start the walking-guide screen.
 */
package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.customview.SearchEditText;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.service.LocationService;
import com.huawei.huaweilens.utils.SysUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import map.baidu.ar.utils.ArBDLocation;

import java.lang.reflect.Field;

/**
 * Keyword search for places around the device, and the walk to a found one.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchActivityTest {
    private PoiSearchActivity activity;

    @Before
    public void setUp() throws Exception {
        // lets the row tap through the app's 1 s double-click guard, as after a user's pause
        Field lastClick = SysUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the device stands at Shenzhen's civic centre; AR find keeps its position in the cache
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5431);
        here.setLongitude(114.0579);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Robolectric's shadow LocationManager returns this fix as the last known GPS location; no
        // real provider runs.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LocationService service = new LocationService(app);
        service.start();
        // The center is taken from what LocationService reports after start, not from the fix
        // directly, so the test goes through the app's own location path.
        ArBDLocation position = service.getLocation();
        CacheManager.getInstance().center = new LatLng(position.getLatitude(), position.getLongitude());
        activity = Robolectric.buildActivity(PoiSearchActivity.class).setup().get();
    }

    private void type(String text) {
        SearchEditText edit = activity.findViewById(R.id.poi_search_edit);
        edit.setText(text);
        // Idling the main looper lets anything the text change posted to it run before the results
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void findsTheCafeWithinReachAndWalksThere() {
        type("咖啡");

        RecyclerView list = activity.findViewById(R.id.poi_search_result_view);
        // Robolectric does not lay views out on its own; measuring and laying out the list at 1080
        // by 1920 makes it bind rows, so findViewByPosition(0) finds the first one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the park cafe 1 km away lies outside the 500 m; one row and the footer remain
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("市民广场咖啡馆", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        String distance = ((TextView) row.findViewById(R.id.txt_distance)).getText().toString();
        // Only the prefix and the metre suffix are fixed, leaving the decimals free; the text
        // itself is the failure message.
        assertTrue(distance, distance.startsWith("126.") && distance.endsWith("m"));

        row.performClick();
        Intent walk = shadowOf(activity).getNextStartedActivity();
        // Only the started component's class is checked, not the intent's extras.
        assertEquals(WNaviGuideActivity.class.getName(), walk.getComponent().getClassName());
    }

    @Test
    public void tellsWhenNoPlaceMatches() {
        type("机场");

        assertEquals(activity.getString(R.string.poi_search_for_no_result), ShadowToast.getTextOfLatestToast());
    }
}
