/*
 * Checks two things about the MyFunction modes: which ordinals belong to the modes that attach the
 * camera fragment, and how IntentUtil.getFunction turns a deep link into a start mode. The ordinal
 * test compares every enum constant, so adding, removing or reordering constants can make it fail
 * even when no camera code changes.
 */
package com.huawei.huaweilens.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.huawei.huaweilens.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyFunctionTest {

    /**
     * CameraActivity.initCameraFragment shows the public UI once the camera is attached only for
     * ordinals 0, 1, 3, 5 and 6: those must be the modes that attach the camera fragment.
     */
    @Test
    public void cameraAttachingModesHoldTheOrdinalsTheCameraSwitchReads() {
        List<Integer> publicUiOrdinals = Arrays.asList(0, 1, 3, 5, 6);
        Set<MyFunction> attachCamera = EnumSet.of(MyFunction.NORMAL, MyFunction.SCAN, MyFunction.GARBAGE,
                MyFunction.ARSCAN, MyFunction.FUN);
        for (MyFunction function : MyFunction.values()) {
            // For each constant, membership in the camera set must equal membership in the ordinal
            // list, so both a missing and an extra mode fail, with the constant's name as the
            // message.
            assertEquals(function.name(), attachCamera.contains(function),
                    publicUiOrdinals.contains(function.ordinal()));
        }
    }

    @Test
    public void deepLinkTypePicksTheStartMode() {
        // The type value is matched exactly as written: "Scan" gives SCAN while lowercase "scan"
        // gives NORMAL.
        assertEquals(MyFunction.SCAN, IntentUtil.getFunction(link("lens://open?type=Scan")));
        assertEquals(MyFunction.GARBAGE, IntentUtil.getFunction(link("lens://open?type=Garbage")));
        assertEquals(MyFunction.ARSCAN, IntentUtil.getFunction(link("lens://open?type=ArScan")));
        assertEquals(MyFunction.NORMAL, IntentUtil.getFunction(link("lens://open?type=scan")));
        // No type, a link of another scheme and an intent with no data all fall back to NORMAL.
        assertEquals(MyFunction.NORMAL, IntentUtil.getFunction(link("lens://open")));
        assertEquals(MyFunction.NORMAL, IntentUtil.getFunction(link("mailto:someone")));
        assertEquals(MyFunction.NORMAL, IntentUtil.getFunction(new Intent()));
    }

    /**
     * A VIEW intent carrying the parsed URI as its data, as a tapped link would send.
     */
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }
}
