/*
 * Drives the AR-fun screen against the local server's model catalog and checks three things: what
 * reaches Unity, what lands on disk and what the user is told. setUp clears the shared Unity
 * message list and the selected-product list, forces a Chinese locale, builds the screen and waits
 * until the strip shows the three models of the first catalog. Each test then taps strip or dialog
 * items, waits on messages, files or started intents, and asserts. The 1.1 s sleeps keep
 * successive taps outside the app's repeat-tap guard.
 */
package com.huawei.huaweilens.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hms.iap.PayingIapClient;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.server.LocalServer;
import com.huawei.huaweilens.utils.FileUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * The AR-fun screen with the local server's model catalog: free models, and paid ones without payment.
 */
@RunWith(RobolectricTestRunner.class)
public class QuWanActivityTest {
    /**
     * Captured before setUp changes it, so tearDown can put the JVM-wide default back for the
     * tests that run later.
     */
    private final Locale locale = Locale.getDefault();
    private ActivityController<QuWanActivity> controller;
    private QuWanActivity activity;
    private RecyclerView strip;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        Locale.setDefault(Locale.CHINA);
        // The message list and the selected-product list are static and survive between tests, so
        // they are emptied before each build; otherwise a message from an earlier test would
        // satisfy the waits below.
        UnityPlayer.MESSAGES.clear();
        CacheManager.getInstance().selectedProductIdList.clear();
        // setup() runs create, start and resume, so the catalog request is already under way when
        // the controller is returned.
        controller = Robolectric.buildActivity(QuWanActivity.class).setup();
        activity = controller.get();
        strip = activity.findViewById(R.id.rv_recommend_model);
        // The first catalog ("animals": cat and dog free, dragon paid) fills the strip.
        ModePictures.await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 3 && strip.getChildCount() == 3, 20);
        // The model items take no second tap within a second (also across screens).
        Thread.sleep(1100);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void aFreeModelDownloadsAndReachesUnityAsNameTanScale() throws Exception {
        strip.getChildAt(0).performClick();

        // Waits up to 20 s for the download to finish and the asset to be sent to Unity. The
        // argument has the form name:number:number:id, here cat with 0.2 and 1.0 and id cat01.
        ModePictures.await(() -> UnityPlayer.MESSAGES.contains("WorldAr.SetSelectedAsset(cat:0.2:1.0:cat01)"), 20);
        // With nobody signed in, the zip is looked for under the path built for an empty account
        // name. The paid test below uses the display name "buyer" instead.
        assertTrue(new File(FileUtil.getSDPath(activity, ""), "cat01.zip").exists());
        assertTrue(CacheManager.getInstance().selectedProductIdList.contains("cat01"));
    }

    @Test
    public void theArrowOpensEveryCatalogAndAModelOnALaterPageReachesUnity() throws Exception {
        activity.findViewById(R.id.iv_nav).performClick();
        shadowOf(getMainLooper()).idle();
        // Idling the looper lets the fragment transaction commit; without it the lookup by the
        // ModelListDialog tag would return null.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ModelListDialog");
        ViewPager pages = dialog.getView().findViewById(R.id.viewpager);
        // One page per catalog, and the server data has two.
        assertEquals(2, pages.getAdapter().getCount());

        // The second catalog ("toys": robot free, castle paid).
        pages.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        // Asks the adapter for the fragment at position 1, so that the grid on the second page can
        // be reached.
        View page = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView();
        RecyclerView grid = page.findViewById(R.id.recyclerview);
        // The grid fills asynchronously; its two children are the robot and the castle.
        ModePictures.await(() -> grid.getChildCount() == 2, 20);
        grid.getChildAt(0).performClick();
        ModePictures.await(() -> UnityPlayer.MESSAGES.contains("WorldAr.SetSelectedAsset(robot:0.1:0.8:robot01)"), 20);
        // Waits out the repeat-tap guard before the second item is tapped.
        Thread.sleep(1100);
        grid.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        // The castle is paid, so without sign-in the tap ends in the sign-in notice rather than a
        // download.
        assertEquals(activity.getString(R.string.setting_login_notice), ShadowToast.getTextOfLatestToast());

        // The handle closes the list and brings the strip back.
        Thread.sleep(1100);
        dialog.getView().findViewById(R.id.img_nav).performClick();
        shadowOf(getMainLooper()).idle();
        // The strip's container is visible again and the dialog fragment is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ModelListDialog"));
    }

    @Test
    public void theScreenComesBackAfterARotationWithTheListOpen() throws Exception {
        activity.findViewById(R.id.iv_nav).performClick();
        shadowOf(getMainLooper()).idle();

        // recreate() destroys and rebuilds the activity as a configuration change does. The old
        // activity and strip fields no longer point at the live screen, so the rest of the test
        // uses controller.get().
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        RecyclerView turned = controller.get().findViewById(R.id.rv_recommend_model);
        ModePictures.await(() -> turned.getAdapter() != null && turned.getChildCount() == 3, 20);
        // The list dialog is not restored after recreation; the user has to open it again.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("ModelListDialog"));

        // The arrow opens the list again, with every catalog.
        controller.get().findViewById(R.id.iv_nav).performClick();
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ModelListDialog");
        ViewPager pages = dialog.getView().findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void aPaidModelWithoutSignInShowsTheNoticeAndDownloadsNothing() throws Exception {
        // Child 2 is the dragon, the paid model of the first catalog.
        strip.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(activity.getString(R.string.setting_login_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(FileUtil.getSDPath(activity, ""), "dragon01.zip").exists());
        // The whole message list is the failure text, so any stray message shows up in the report.
        assertTrue(UnityPlayer.MESSAGES.toString(), UnityPlayer.MESSAGES.stream().noneMatch(m -> m.contains("dragon")));
    }

    @Test
    public void aSignedInAccountWithoutPaymentGetsNoModel() throws Exception {
        // With a token set, the tap goes past the sign-in notice and places an order.
        CacheManager.getInstance().setAccessToken("token-unpaid");
        strip.getChildAt(2).performClick();
        // The order is placed on the server; the payment service, not signed in, refuses to pay.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        // Nothing was started, so the payment screen did not open.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The payment screen, had it opened, answers "cancelled" through the unpaid stand-in.
        activity.onActivityResult(1004, Activity.RESULT_CANCELED, new Intent());
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertFalse(new File(FileUtil.getSDPath(activity, ""), "dragon01.zip").exists());
        assertTrue(UnityPlayer.MESSAGES.toString(), UnityPlayer.MESSAGES.stream().noneMatch(m -> m.contains("dragon")));
    }

    @Test
    public void aPaidModelDownloadsOnceThePaymentIsBooked() throws Exception {
        // Installs a payment client for dragon01 for this test only; the finally block uninstalls
        // it so it cannot reach other tests.
        PayingIapClient.install("dragon01");
        try {
            CacheManager.getInstance().setAccessToken("token-paying");
            CacheManager.getInstance().setDisplayName("buyer");
            strip.getChildAt(2).performClick();
            // peekNextStartedActivity leaves the intent in place, so the next line can still take
            // it with getNextStartedActivity.
            ModePictures.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 20);

            // The payment screen opens and answers that the account paid.
            assertEquals("test.PAYMENT_SCREEN", shadowOf(activity).getNextStartedActivity().getAction());
            activity.onActivityResult(1004, Activity.RESULT_OK, new Intent());

            ModePictures.await(() -> UnityPlayer.MESSAGES.contains("WorldAr.SetSelectedAsset(dragon:0.3:2.0:dragon01)"), 20);
            // Signed in, the model is stored under the path built for the display name "buyer".
            assertTrue(new File(FileUtil.getSDPath(activity, "buyer"), "dragon01.zip").exists());

            // The purchase history (from Settings) of the same account lists the order.
            BuysActivity history = Robolectric.buildActivity(BuysActivity.class).setup().get();
            RecyclerView rows = history.findViewById(R.id.buyRecyclerView);
            ModePictures.await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_buys1) != null, 20);
            assertEquals("Dragon", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_buys1)).getText().toString());
            // The first row's name and order fields must match the purchase just made.
            assertEquals("paid-dragon01", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_buys4)).getText().toString());
        } finally {
            PayingIapClient.uninstall();
        }
    }

    @Test
    public void aPhotoOfTheSceneIsPreviewedAndSharingWithoutWeChatSaysSo() throws Exception {
        // Storage permission is granted first, so that unityTakePhoto goes on to send the photo
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.unityTakePhoto();
        // The photo request is the last message, and its argument is the target file path.
        String message = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        assertTrue(message, message.startsWith("PhotoCamera.TakePhoto("));

        // The scene writes its picture to the path it was given and calls back, as Unity does.
        File photo = new File(message.substring("PhotoCamera.TakePhoto(".length(), message.length() - 1));
        photo.getParentFile().mkdirs();
        // A plain 64 by 48 PNG is enough for the preview.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        activity.photoGraphOver();
        shadowOf(getMainLooper()).idle();
        // After the callback, no file is left at the given path.
        assertFalse(photo.exists());

        // No chat app package is installed here, so the share button answers with the no-app
        // notice.
        activity.findViewById(R.id.share_weixin_friend).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.share_no_weixin_app), ShadowToast.getTextOfLatestToast());
    }
}
