package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.fragments.Camera2ConnectionFragment;
import com.huawei.huaweilens.fragments.IdentifyRecommendFragment;
import com.huawei.huaweilens.model.MyFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: consent screen, then the camera screen in its default mode with its camera.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifierActivityTest {

    @Before
    public void setUp() {
        CameraTestHelper.addBackCamera();
    }

    @Test
    public void agreeingOpensCameraScreenInIdentifyMode() {
        SettingInfo.getInstance().setAgree(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.tv_complete).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ClassifierActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        ClassifierActivity camera = Robolectric.buildActivity(ClassifierActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        CameraTestHelper.openPreview(camera);
        assertEquals(MyFunction.NORMAL, camera.localFunction);
        assertTrue(camera.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Camera2ConnectionFragment);
        assertNotNull(camera.getSupportFragmentManager().findFragmentById(R.id.identify_recommend_fragment));
    }
}
