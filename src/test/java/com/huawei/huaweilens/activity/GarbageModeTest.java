package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.ConfigResult;
import com.huawei.baselibrary.model.PostRequestBody;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.device.PixelCanvas;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.ServiceManager;
import com.huawei.huaweilens.model.CacheStatus;

import com.huawei.huaweilens.server.LocalServer;
import com.huawei.huaweilens.service.ClassifyService;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.SysUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Waste-sorting mode of the camera screen: camera frames are cropped and classified on the device,
 * a result is shown once the confidence and time rules allow it, named and sorted by the chosen
 * city's table from the server (the device's location picks the city), and the user's feedback
 * is uploaded where the plan allows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PixelCanvas.class})
public class GarbageModeTest {
    /** A banana peel's yellow: the classifier is sure of it (above 0.7). */
    private static final int BANANA = Color.rgb(230, 200, 50);

    private final Locale locale = Locale.getDefault();
    private ActivityController<ClassifierActivity> controller;
    private ClassifierActivity camera;

    @Before
    public void openGarbageMode() throws Exception {
        LocalServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // app singletons keep an earlier test's city, plan choice and fused classifier results
        ConfigResult.ConfigList shanghai = new ConfigResult.ConfigList();
        shanghai.setItem("shanghai");
        shanghai.setItemDesc("上海");
        SettingInfo.getInstance().setCacheCity(shanghai);
        SettingInfo.getInstance().setCheckSecleted(false);
        ((ClassifyService) ServiceManager.getService(ServiceManager.CLASSIFY_SERVICE, app)).cleanRecordBuffer();
        CameraTestHelper.addBackCamera();
        controller = CameraTestHelper.cameraScreen(Uri.parse("lens://open?type=Garbage"));
        camera = controller.get();
        // the camera reports its focus
        camera.focused = true;
        // results are given only once the city's table is in
        ModePictures.await(() -> camera.garbageComponent.cacheStatus() == CacheStatus.FINISH, 20);
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
        CacheManager.getInstance().localCity = null;
        SettingInfo.getInstance().setCheckSecleted(false);
    }

    /** A view of the screen's result card (the identify card's sorting page reuses its ids). */
    private <T extends View> T card(int id) {
        View view = camera.findViewById(R.id.detected_item);
        while (view.getId() != R.id.bottom_sheet_layout) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /**
     * Shows the picture to the camera every 100 ms until the result card comes up; returns the
     * time of the frame that brought it, in ms after the first frame.
     */
    private long showUntilResult(Bitmap picture) {
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < 80; i++) {
            long frameTime = SystemClock.uptimeMillis() - start;
            CameraTestHelper.pushFrame(camera, picture);
            if (!camera.garbageComponent.isHidden()) {
                return frameTime;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("no result within 8 s");
    }

    /** The colour of the icon the server serves for a sorting category. */
    private static int iconOf(String type) throws Exception {
        try (InputStream in = new URL(LocalServer.BASE + "icons/" + type + ".png").openStream()) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    /** Waits until the card shows the category icon of that colour. */
    private void awaitIcon(int colour) throws InterruptedException {
        ImageView icon = card(R.id.wasteImage);
        ModePictures.await(() -> {
            Drawable shown = icon.getDrawable();
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) == colour;
        }, 10);
    }

    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) camera.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void sureItemIsNamedAndSortedByTheCitysTable() throws Exception {
        showUntilResult(ModePictures.squares(BANANA));
        assertEquals(camera.getString(R.string.garbage_hint_maybe_is) + "香蕉皮",
                ((TextView) card(R.id.detected_item)).getText().toString());
        assertEquals("shanghai", ((TextView) camera.findViewById(R.id.tv_left)).getText().toString());
        // Shanghai sorts a banana peel as wet waste
        awaitIcon(iconOf("kitchen"));
    }

    @Test
    public void anotherCitySortsTheSameItemByItsOwnTable() throws Exception {
        ReflectionHelpers.setStaticField(SysUtil.class, "lastClickTime", 0L);
        camera.findViewById(R.id.tv_left).performClick();
        Intent[] next = new Intent[1];
        ModePictures.await(() -> (next[0] = shadowOf(camera).getNextStartedActivity()) != null, 10);
        controller.pause().stop();
        SettingCityActivity picker = Robolectric.buildActivity(SettingCityActivity.class, next[0]).setup().get();
        RecyclerView list = picker.findViewById(R.id.city_layout);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if ("beijing".equals(name.getText().toString())) {
                ReflectionHelpers.setStaticField(SysUtil.class, "lastClickTime", 0L);
                list.getChildAt(i).performClick();
                break;
            }
        }
        assertTrue(picker.isFinishing());
        controller.restart().resume();
        assertEquals("beijing", ((TextView) camera.findViewById(R.id.tv_left)).getText().toString());
        ModePictures.await(() -> camera.garbageComponent.cacheStatus() == CacheStatus.FINISH, 20);

        showUntilResult(ModePictures.squares(BANANA));
        assertEquals(camera.getString(R.string.garbage_hint_maybe_is) + "香蕉皮",
                ((TextView) card(R.id.detected_item)).getText().toString());
        // Beijing sorts it as kitchen waste (Shanghai: wet waste): the card shows that category
        assertNotEquals(iconOf("kitchen"), iconOf("household_food"));
        awaitIcon(iconOf("household_food"));
    }

    @Test
    public void unsureItemWaitsForTheTimeRule() {
        // a sure item shows at the first judged frame, one second into the cycle
        long sure = showUntilResult(ModePictures.squares(BANANA));
        assertTrue("sure at " + sure, sure >= 1000 && sure < 1300);
        card(R.id.recognition_close).performClick();
        ShadowLooper.idleMainLooper();

        // between banana peel and apple core, about 0.6 for the peel: only after two seconds
        long fair = showUntilResult(ModePictures.squares(Color.rgb(217, 187, 82)));
        assertTrue("fair at " + fair, fair > 2000 && fair < 2300);
        card(R.id.recognition_close).performClick();
        ShadowLooper.idleMainLooper();

        // between peel, apple core and cigarette, none above 0.5: only after five seconds
        long unsure = showUntilResult(ModePictures.squares(Color.rgb(210, 163, 73)));
        assertTrue("unsure at " + unsure, unsure > 5000 && unsure < 5300);
    }

    @Test
    public void feedbackIsUploadedOnlyOnWifiInChinaWithThePlan() throws Exception {
        Locale.setDefault(Locale.CHINA);
        SettingInfo.getInstance().setCheckSecleted(true);
        shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Set<String> before = new HashSet<>(LocalServer.uploads().keySet());
        // earlier camera screens in this JVM leave their pictures in the cache, which a Wi-Fi connect sends
        for (File old : new File(FileUtil.CACHE_PATH).listFiles()) {
            old.delete();
        }

        // off Wi-Fi: the picture stays on the phone and the feedback waits in the cache
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        showUntilResult(ModePictures.squares(BANANA));
        giveFeedback("旧报纸");
        PostRequestBody kept = CacheManager.getInstance().infos.get(camera.filePath);
        assertEquals("旧报纸,3", kept.getTagInfo());
        assertEquals(before, LocalServer.uploads().keySet());
        String waiting = camera.filePath;

        // on Wi-Fi: the picture goes to the upload address the server hands out
        setNetwork(ConnectivityManager.TYPE_WIFI);
        showUntilResult(ModePictures.squares(BANANA));
        String[] flag = new String[1];
        ModePictures.await(() -> {
            for (String key : LocalServer.uploads().keySet()) {
                if (!before.contains(key)) {
                    flag[0] = key;
                }
            }
            return flag[0] != null;
        }, 20);
        byte[] picture = LocalServer.uploads().get(flag[0]);
        assertEquals((byte) 0xFF, picture[0]);
        assertEquals((byte) 0xD8, picture[1]);
        // ... and the sent picture is removed: the next Wi-Fi connect sends only the one that waited
        String sent = camera.filePath;
        ModePictures.await(() -> !new File(sent).exists(), 20);
        int uploads = LocalServer.uploads().size();
        camera.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED)));
        ModePictures.await(() -> !new File(waiting).exists(), 20);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(uploads + 1, LocalServer.uploads().size());
        giveFeedback("旧报纸");
        // ... and the feedback on it is sent (with the picture's flag), not kept
        assertNull(CacheManager.getInstance().infos.get(camera.filePath));
    }

    @Test
    @Config(shadows = {PixelCanvas.class, BeijingGeocoder.class})
    public void deviceLocationPicksItsCity() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        // the camera screen asks for the city when it starts, and sorts by it on entering the mode
        controller = CameraTestHelper.cameraScreen(null);
        camera = controller.get();
        ModePictures.await(() -> "Beijing".equals(CacheManager.getInstance().localCity)
                && !CacheManager.getInstance().cityList.isEmpty(), 10);
        camera.toGarbage();
        ShadowLooper.idleMainLooper();
        assertEquals("beijing", SettingInfo.getInstance().getCacheCity().getItem());
        assertEquals("beijing", ((TextView) camera.findViewById(R.id.tv_left)).getText().toString());
    }

    @Test
    @Config(shadows = {PixelCanvas.class, BeijingGeocoder.class})
    public void aLocationAllowedInTheModePicksItsCity() throws Exception {
        // the city was not offered today; the geocoder names it without the 市 suffix
        SettingInfo.getInstance().setShowTime("");
        shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) camera.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        camera.onRequestPermissionsResult(3, new String[0], new int[0]);
        ModePictures.await(() -> "beijing".equals(((TextView) camera.findViewById(R.id.tv_left)).getText().toString()), 10);
        assertEquals("beijing", SettingInfo.getInstance().getCacheCity().getItem());
    }

    /** The device's geocoder: this test's location lies in Beijing. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setLocality("Beijing");
            return Collections.singletonList(address);
        }
    }

    /** Types the feedback into the card's feedback box and completes it. */
    private void giveFeedback(String text) {
        card(R.id.correction).performClick();
        ((EditText) card(R.id.feedbackContent)).setText(text);
        card(R.id.feedback_complete).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }
}
