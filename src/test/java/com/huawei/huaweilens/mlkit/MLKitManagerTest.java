/*
 * Runs object detection on a picture through the shared MLKitManager and then labels one detected
 * object from its cropped pixels. The listeners store results in atomic references that the test
 * thread polls with MlKitTestSupport.await. Labels are checked by looking their names up in the
 * map that MLKitModel.initMLKitModel builds, so the expected numbers come from that map.
 */
package com.huawei.huaweilens.mlkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.hms.mlsdk.classification.MLImageClassification;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.objects.MLObject;
import com.huawei.huaweilens.mlkit.interfaces.OnMLKitLabelerListener;
import com.huawei.huaweilens.mlkit.interfaces.OnMLKitObjectListener;
import com.huawei.huaweilens.mlkit.model.MLKitModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Objects of a picture and the label of one of them, as the identify mode asks for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MLKitManagerTest {
    private final AtomicReference<List<MLObject>> objects = new AtomicReference<>();
    private final AtomicReference<MLImageClassification> label = new AtomicReference<>();
    /**
     * The same instance serves every test, so setUp replaces both listeners each time.
     */
    private final MLKitManager manager = MLKitManager.getInstance();

    @Before
    public void setUp() {
        MLApplication.initialize(RuntimeEnvironment.getApplication());
        manager.setOnMLKitObjectListener(new OnMLKitObjectListener() {
            @Override
            public void onObjectSuccess(List<MLObject> result) {
                objects.set(result);
            }

            // Failures are left unrecorded; a failed call then shows up as an await time-out.
            @Override
            public void onObjectFailure() {
            }
        });
        manager.setOnMLKitLabelerListener(new OnMLKitLabelerListener() {
            @Override
            public void onLabelerSuccess(MLObject object, MLImageClassification result) {
                label.set(result);
            }

            @Override
            public void onLabelerFailure() {
            }
        });
    }

    /**
     * Returns the first object whose type identity matches, or fails the test with an
     * AssertionError naming the missing type.
     */
    private static MLObject ofType(List<MLObject> objects, int type) {
        for (MLObject object : objects) {
            if (object.getTypeIdentity() == type) {
                return object;
            }
        }
        throw new AssertionError("no object of type " + type);
    }

    /**
     * Copies the rectangle's pixels into a new bitmap of the rectangle's size: a rect of (180, 40,
     * 290, 150) gives a 110 x 110 bitmap, read with a row stride of 110 starting at (180, 40). The
     * rect must lie inside the picture, or getPixels throws.
     */
    private static Bitmap crop(Bitmap picture, Rect rect) {
        int[] pixels = new int[rect.width() * rect.height()];
        picture.getPixels(pixels, 0, rect.width(), rect.left, rect.top, rect.width(), rect.height());
        Bitmap crop = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        crop.setPixels(pixels, 0, rect.width(), 0, 0, rect.width(), rect.height());
        return crop;
    }

    @Test
    public void findsTheObjectsOfAPictureAndLabelsOne() throws Exception {
        Bitmap picture = MlKitTestSupport.picture("objects.png");
        manager.initMLKitObject(picture);

        MlKitTestSupport.await(() -> objects.get() != null, 20);
        // Exactly two objects are expected, one of food type and one of plant type.
        assertEquals(2, objects.get().size());
        Rect redBox = ofType(objects.get(), MLObject.TYPE_FOOD).getBorder();
        // The box must fall inside (20, 50, 140, 190) and be wider than 80 pixels, so a box
        // covering only part of the object fails.
        assertTrue(redBox.toString(), new Rect(20, 50, 140, 190).contains(redBox) && redBox.width() > 80);
        MLObject disc = ofType(objects.get(), MLObject.TYPE_PLANT);
        assertTrue(new Rect(180, 40, 290, 150).contains(disc.getBorder()));

        // The labeler receives the object and only its crop, not the whole picture.
        manager.initMLKitLabeler(disc, crop(picture, disc.getBorder()));
        MlKitTestSupport.await(() -> label.get() != null, 20);
        assertEquals(Integer.valueOf(103), new MLKitModel().initMLKitModel().get(label.get().getName()));
    }

    @Test
    public void anObjectWithoutLabelIsNamedAfterItsType() {
        // An object with only a border and a type; setMLObject2Label returns its classification
        // directly, with no callback.
        MLImageClassification named = manager.setMLObject2Label(new MLObject(new Rect(0, 0, 9, 9), null, null,
                MLObject.TYPE_FACE));

        // Zero possibility and a name that the model map links to 0.
        assertEquals(0f, named.getPossibility(), 0f);
        assertNotNull(named.getName());
        assertEquals(Integer.valueOf(0), new MLKitModel().initMLKitModel().get(named.getName()));
    }
}
