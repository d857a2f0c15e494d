/*
 * Opens the camera screen against LocalServer, switches it to AR scan with toArScan and waits for
 * the course list and banner it loads from the server. The first test goes from the course list to
 * a course's detail and then to its picture, which a long press and the download action save
 * through MediaStore; the second taps the first banner page and checks the view Intent it fires.
 * The lists and pager are measured and laid out at fixed sizes so their item views exist, and
 * ModePictures.await polls for each asynchronous load.
 */
package com.huawei.huaweilens.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.ClassifierActivity;
import com.huawei.huaweilens.activity.ModePictures;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The AR scan course sheet of the camera screen lists the server's courses; a course's detail
 * opens with its text, and its picture to scan can be saved to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class ArScanRecommendFragmentTest {
    @Test
    public void courseListShowsTheServersCoursesAndTheirDetailWhosePictureIsSaved() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Camera and storage are granted so neither start-up nor the save asks for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        ClassifierActivity activity = Robolectric.buildActivity(ClassifierActivity.class).setup().get();
        // Switching to AR scan is what starts the course and banner loads.
        activity.toArScan();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits up to 10 for the adapter to fill; the server serves three courses.
        ModePictures.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10);
        assertEquals(3, list.getAdapter().getItemCount());
        // Laid out at 480 × 1600 px so the first course's view holder exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("How to scan", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());

        first.findViewById(R.id.tvMoreInfo).performClick();
        // Idles the looper so the detail layout is shown before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.htmlLayout).getVisibility());
        String detail = ((TextView) activity.findViewById(R.id.mWebView)).getText().toString();
        assertTrue(detail, detail.contains("until it is recognised"));

        // the course's picture to scan opens big; a long press saves it to the gallery
        RecyclerView pictures = activity.findViewById(R.id.arIdentifyRecyclerView);
        pictures.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 480, 400);
        ImageView big = activity.findViewById(R.id.identifyDetailLayout).findViewById(R.id.ivIdentify);
        // Given the same 480 × 400 px size as the picture list before the picture is opened.
        big.layout(0, 0, 480, 400);
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivIdentify).performClick();
        // The picture loads asynchronously; the long press only comes once it has a drawable.
        ModePictures.await(() -> big.getDrawable() != null, 10);
        big.performLongClick();
        // The long press opens a dialog whose download entry saves the picture and shows the
        // success toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDownload).performClick();
        assertEquals(activity.getString(R.string.arscan_class_scan_img_download_success),
            ShadowToast.getTextOfLatestToast());
        List<InsertStatement> saved = shadowOf(app.getContentResolver()).getInsertStatements();
        // The last insert went to the external images table, the gallery.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.get(saved.size() - 1).getUri());
    }

    @Test
    public void aBannerPageOpensItsLink() throws Exception {
        LocalServer.start();
        ClassifierActivity activity = Robolectric.buildActivity(ClassifierActivity.class).setup().get();
        activity.toArScan();
        // The banner's pages are its first child, a ViewPager.
        ViewPager pages = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        ModePictures.await(() -> pages.getAdapter() != null, 10);
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));

        pages.getChildAt(0).performClick();
        // Robolectric captures the ACTION_VIEW Intent instead of opening the banner link.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(LocalServer.BASE + "pages/arscan-banner1.html", opened.getDataString());
    }
}
