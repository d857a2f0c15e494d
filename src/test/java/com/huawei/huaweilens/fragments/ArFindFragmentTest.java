/*
 * Exercises AR find's screen end to end. open seeds a GPS fix, a back camera and a rotation-vector
 * sensor, starts ArFindActivity and creates the camera view's GL surface by hand; look then turns
 * the phone towards a coordinate by sending rotation events and drawing frames, after which label
 * finds a visible label by name and centreX reads its position. Tests call open first, since look
 * relies on the position, sensor manager and renderer it stores in fields. Taps come after sleeps
 * past the screen's 1 s tap guard.
 */
package com.huawei.huaweilens.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.ArFindActivity;
import com.huawei.huaweilens.activity.WNaviGuideActivity;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import map.baidu.ar.camera.POIItem;

/**
 * AR find's screen: labels of the places around over the camera, the category chips, the detail
 * of a place and the walk to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ArFindFragmentTest {
    /** Shenzhen's civic centre, where the places of the search stand-in lie. */
    private static final double SHENZHEN_LAT = 22.5431;

    private static final double SHENZHEN_LNG = 114.0579;

    /**
     * Device position from the last open call; look measures bearings from it.
     */
    private double lat;

    private double lng;

    private ArFindActivity activity;

    /**
     * Kept from open so look can find the rotation-vector sensor added there and send events to
     * the screen's listeners.
     */
    private SensorManager sensors;

    /**
     * The camera view's GL renderer; the test calls onSurfaceCreated and onDrawFrame on it itself
     * in place of the GL thread.
     */
    private GLSurfaceView.Renderer renderer;

    /** Opens AR find with the device at the given position. */
    private void open(double latitude, double longitude) {
        lat = latitude;
        lng = longitude;
        Application app = RuntimeEnvironment.getApplication();
        // Camera is granted along with location so the screen opens without asking for either.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera under id 0 for the screen's camera view.
        ShadowCamera.addCameraInfo(0, back);
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The phone's direction comes from a rotation-vector sensor, which must exist before the
        // activity starts and registers its listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        activity = Robolectric.buildActivity(ArFindActivity.class).setup().get();
        // Lets start-up work posted to the main looper finish before the camera view is read.
        ShadowLooper.idleMainLooper();
        // the GL thread sets up the camera view's surface, as the display would
        GLSurfaceView camera = (GLSurfaceView) ((ViewGroup) activity.findViewById(R.id.cam_rl)).getChildAt(0);
        // mRenderer is GLSurfaceView's private field holding the renderer that was set on it.
        renderer = ReflectionHelpers.getField(camera, "mRenderer");
        renderer.onSurfaceCreated(null, null);
    }

    /** Holds the phone upright with its camera towards the place at poiLat, poiLng; the labels follow. */
    private void look(double poiLat, double poiLng) throws InterruptedException {
        // Bearing to the place in radians, clockwise from north, with the longitude difference
        // scaled by cos(latitude). From the centre to 22.544537, 114.060137: atan2(0.002237 ×
        // 0.9236, 0.001437) = atan2(0.002066, 0.001437) ≈ 0.963 rad, about 55°, northeast.
        double bearing = Math.atan2((poiLng - lng) * Math.cos(Math.toRadians(lat)), poiLat - lat);
        // s = √0.5 is both sin 45° and cos 45°, the half angle of the 90° tilt that stands the
        // phone upright.
        float s = (float) Math.sqrt(0.5);
        float w = (float) Math.cos(bearing / 2);
        // w and z are cos and −sin of half the bearing, a turn about the vertical axis; the sign
        // is negative because a clockwise compass turn is a negative rotation about the up axis.
        float z = (float) -Math.sin(bearing / 2);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        for (int i = 0; i < 2; i++) {
            // the screen takes the phone's direction at most every 100 ms
            Thread.sleep(110);
            // The quaternion is the bearing turn (0, 0, z, w) times the 90° tilt about x (s, 0, 0,
            // s), giving x = w·s, y = z·s, z = z·s, w = w·s; a rotation-vector event lists x, y, z
            // first and w last.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(new float[] {w * s, z * s, z * s, w * s}).setTimestamp(1).build());
            ShadowLooper.idleMainLooper();
            // Each round handles the direction event on the main looper and then draws a frame,
            // which places the labels for that direction.
            renderer.onDrawFrame(null);
        }
    }

    /** The label of the named place, or null. */
    private View label(String name) {
        // Labels are children of ar_poi_item_rl; hidden ones are skipped so only labels on screen
        // can match.
        ViewGroup labels = activity.findViewById(R.id.ar_poi_item_rl);
        for (int i = 0; i < labels.getChildCount(); i++) {
            View item = labels.getChildAt(i);
            if (item.getVisibility() == View.VISIBLE
                    && name.equals(((TextView) item.findViewById(R.id.poi_item_name)).getText().toString())) {
                return item;
            }
        }
        // Callers dereference the result directly, so a missing label fails the test at that
        // point.
        return null;
    }

    /** Horizontal centre of a label on the screen: the point the label is centred on. */
    private int centreX(View label) {
        // Element 0 of the vertex is the x in pixels that the tests compare with half the display
        // width.
        return ((POIItem) label).getVertex()[0];
    }

    @Test
    public void labelsFollowThePhonesDirection() throws Exception {
        open(SHENZHEN_LAT, SHENZHEN_LNG);
        // A label the phone points straight at should be centred here, within 2 px.
        int middle = activity.getResources().getDisplayMetrics().widthPixels / 2;
        look(22.544537, 114.060137);
        View cinema = label("福田影城");
        // The cinema lies about 160 m north and 230 m east of the centre: √(160² + 230²) ≈ 280 m,
        // shown rounded to whole metres.
        assertEquals("280m", ((TextView) cinema.findViewById(R.id.poi_distance)).getText().toString());
        assertEquals(middle, centreX(cinema), 2);

        // turned towards the karaoke bar to the southwest, the phone shows it in the middle
        look(22.540405, 114.055177);
        View karaoke = label("欢歌KTV");
        // About 299 m south and 280 m west: √(299² + 280²) ≈ 410 m.
        assertEquals("410m", ((TextView) karaoke.findViewById(R.id.poi_distance)).getText().toString());
        assertEquals(middle, centreX(karaoke), 2);
    }

    @Test
    public void aTappedLabelShowsThePlaceAndWalksThere() throws Exception {
        open(SHENZHEN_LAT, SHENZHEN_LNG);
        look(22.544537, 114.060137);
        // a user's pause before the tap (the screen ignores taps within 1 s of the last)
        Thread.sleep(1100);
        label("福田影城").performClick();
        ShadowLooper.idleMainLooper();

        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.ArFindFragment);
        // The detail is a child DialogFragment of the AR find fragment, added under the tag
        // showPoiDetail.
        DialogFragment detail = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("showPoiDetail");
        Dialog dialog = detail.getDialog();
        assertEquals("福田影城", ((TextView) dialog.findViewById(R.id.poi_detail_name)).getText().toString());
        assertEquals(4.6f, ((RatingBar) dialog.findViewById(R.id.poi_detail_star)).getRating(), 0.05f);
        assertEquals("1204", ((TextView) dialog.findViewById(R.id.poi_detail_comment)).getText().toString());
        String distance = ((TextView) dialog.findViewById(R.id.poi_detail_distance)).getText().toString();
        // The dialog shows the distance with decimals, 280.x m, where the label rounds to whole
        // metres.
        assertTrue(distance, distance.startsWith("280.") && distance.endsWith("m"));

        dialog.findViewById(R.id.poi_detail_guide).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric only records the started Intent, so the test builds the guide activity from
        // it itself.
        Intent walk = shadowOf(activity).getNextStartedActivity();
        assertEquals(WNaviGuideActivity.class.getName(), walk.getComponent().getClassName());
        WNaviGuideActivity guide = Robolectric.buildActivity(WNaviGuideActivity.class, walk).setup().get();
        ShadowLooper.idleMainLooper();
        TextView guidance = (TextView) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        // the cinema lies 280 m to the northeast
        assertTrue(guidance.getText().toString(), guidance.getText().toString().contains("280米"));
    }

    @Test
    public void aCategoryChipLeavesOnlyItsPlaces() throws Exception {
        open(SHENZHEN_LAT, SHENZHEN_LNG);
        // Waits out the 1 s tap guard before the first tap.
        Thread.sleep(1100);
        activity.findViewById(R.id.tv_all).performClick();
        // The category chips open in a PopupWindow, and Robolectric keeps the latest one shown.
        PopupWindow chips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = chips.getContentView().findViewById(R.id.lst_poi);
        // The popup list is measured and laid out by hand at 400 × 2000 px so its chip views exist
        // to be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        String food = activity.getString(R.string.food);
        // Only the chip whose text is the food string gets clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View chip = list.getChildAt(i);
            if (food.equals(((TextView) chip.findViewById(R.id.tv_poi_edit)).getText().toString())) {
                chip.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // The chosen category replaces the text of the tv_all button.
        assertEquals(food, ((TextView) activity.findViewById(R.id.tv_all)).getText().toString());

        // Turns the phone towards a point about 120 m south and 40 m east of the centre, among the
        // food places.
        look(22.542022, 114.058289);
        ViewGroup labels = activity.findViewById(R.id.ar_poi_item_rl);
        // A TreeSet, so the comparison ignores label order and duplicate names.
        Set<String> shown = new TreeSet<>();
        for (int i = 0; i < labels.getChildCount(); i++) {
            if (labels.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(((TextView) labels.getChildAt(i).findViewById(R.id.poi_item_name)).getText().toString());
            }
        }
        // the four food places within 500 m; the park cafe 1 km away is left out
        assertEquals(new TreeSet<>(Arrays.asList("福中路粤菜馆", "市民广场咖啡馆", "莲花面馆", "中心书城美食街")), shown);
    }

    @Test
    public void theEpidemicModeShowsThePlacesOfTheServer() throws Exception {
        LocalServer.start();
        // a few hundred metres from Renmin Park, one of the server's places
        open(31.2290, 121.4720);
        View ncpSwitch = activity.findViewById(R.id.include_layout_ncp_switch);
        // Polls up to 50 × 100 ms, 5 s, for the epidemic switch, idling the looper each time so
        // the server's reply is handled.
        for (int i = 0; i < 50 && ncpSwitch.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, ncpSwitch.getVisibility());

        Thread.sleep(1100);
        activity.findViewById(R.id.poi_ncp_switch_btn).performClick();
        // Up to 20 look rounds until the park's label is visible; each round sleeps over 220 ms.
        for (int i = 0; i < 20 && label("Renmin Park") == null; i++) {
            look(31.2304, 121.4737);
        }
        // the risk panel of the nearest place: one tip
        View risk = activity.findViewById(R.id.include_layout_poi_ncp_one_bottom);
        assertEquals(View.VISIBLE, risk.getVisibility());
        assertEquals("Crowded place nearby", ((TextView) risk.findViewById(R.id.poi_ncp_tip_nearby)).getText().toString());
        View park = label("Renmin Park");
        assertEquals("2人", ((TextView) park.findViewById(R.id.poi_num)).getText().toString());

        Thread.sleep(1100);
        park.performClick();
        ShadowLooper.idleMainLooper();
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.ArFindFragment);
        Dialog dialog = ((DialogFragment) screen.getChildFragmentManager().findFragmentByTag("showPoiDetail")).getDialog();
        assertEquals("Renmin Park community", ((TextView) dialog.findViewById(R.id.poi_detail_name)).getText().toString());
        assertEquals("231 Nanjing West Road", ((TextView) dialog.findViewById(R.id.poi_detail_address)).getText().toString());
        String distance = ((TextView) dialog.findViewById(R.id.poi_detail_distance)).getText().toString();
        assertTrue(distance, distance.startsWith("224.") && distance.endsWith("m"));
    }
}
