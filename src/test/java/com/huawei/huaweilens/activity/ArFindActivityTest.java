package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.customview.FindArRadarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

/**
 * AR find's radar: every place within 500 m of the device is a dot, placed by its bearing and
 * distance; a move of 10 to 40 m fetches the places again around the new position.
 */
@RunWith(RobolectricTestRunner.class)
public class ArFindActivityTest {
    private static final double LAT = 22.5431;

    private static final double LNG = 114.0579;

    private static Location at(double northMeters, double eastMeters) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT + northMeters / 111320);
        location.setLongitude(LNG + eastMeters / (111320 * Math.cos(Math.toRadians(LAT))));
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void radarShowsThePlacesWithin500mByBearingAndDistance() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(0, 0));
        ArFindActivity activity = Robolectric.buildActivity(ArFindActivity.class).setup().get();
        FindArRadarView radar = activity.findViewById(R.id.poi_radar_item);
        // the radar places dots only once it has been drawn and knows its centre
        radar.draw(new Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));

        shadowOf(manager).simulateLocation(at(0, 15));
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
        radar.draw(canvas);

        ShadowCanvas dots = shadowOf(canvas);
        // 18 of the 22 places of the data file lie within 500 m of the new position
        assertEquals(18, dots.getCirclePaintHistoryCount());
        // the 30 dp radar stands for 500 m; the cinema is 268 m away to the northeast (53 deg)
        double x = radar.getWidth() / 2 + 30 * 268.0 / 500 * Math.sin(Math.toRadians(53.3));
        double y = radar.getHeight() / 2 - 30 * 268.0 / 500 * Math.cos(Math.toRadians(53.3));
        boolean found = false;
        for (int i = 0; i < dots.getCirclePaintHistoryCount(); i++) {
            found |= Math.abs(dots.getDrawnCircle(i).centerX - x) < 0.5 && Math.abs(dots.getDrawnCircle(i).centerY - y) < 0.5;
        }
        assertEquals("dot at " + x + ", " + y, true, found);
    }

    @Test
    public void losingTheNetworkShowsTheNoNetworkSheet() {
        ArFindActivity activity = Robolectric.buildActivity(ArFindActivity.class).setup().get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.net_error_now),
                ((TextView) sheet.findViewById(R.id.dialog_title)).getText().toString());
    }
}
