/*
 * Checks BitmapUtil's crops on a blank 300x200 bitmap, its luminance conversion on four known
 * colours, and ImageCompressUtils' NV21 downscale on a hand-built 4x4 frame. Each expected size
 * and byte is worked out by hand from the inputs.
 */
package com.huawei.huaweilens.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;

/**
 * The picture rules recognition rests on: the crop around a found object, the luminance handed
 * to the AR scan, and the scaled-down camera frame handed to face detection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapUtilTest {

    @Test
    public void cropsAreCutToThePictureAndSmallOnesWidenedAroundTheirCentre() {
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // The rect 290..320 by 190..230 is clipped to 290..300 by 190..200, which leaves 10x10.
        Bitmap edge = BitmapUtil.imageCrop(picture, new Rect(290, 190, 320, 230));
        assertEquals(10, edge.getWidth());
        assertEquals(10, edge.getHeight());
        // A rect lying wholly right of the 300-wide picture gives null, not an empty bitmap.
        assertNull(BitmapUtil.imageCrop(picture, new Rect(400, 0, 450, 50)));

        // The 20x20 rect centred on (150,100) grows to the 100 minimum around that centre, which
        // gives 100..200 by 50..150.
        Bitmap widened = BitmapUtil.imageCropAndExpand(picture, new Rect(140, 90, 160, 110), 100);
        assertEquals(100, widened.getWidth());
        assertEquals(100, widened.getHeight());
        // widened past the corner, then cut to the picture
        Bitmap corner = BitmapUtil.imageCropAndExpand(picture, new Rect(0, 0, 20, 20), 100);
        // Centred on (10,10), widening to 100 gives -40..60, and cutting that to the picture
        // leaves 0..60, a width of 60.
        assertEquals(60, corner.getWidth());
        // A 240x180 rect is already larger than 100 on both sides, so it is kept as it is.
        Bitmap large = BitmapUtil.imageCropAndExpand(picture, new Rect(10, 10, 250, 190), 100);
        assertEquals(240, large.getWidth());
        assertEquals(180, large.getHeight());
    }

    @Test
    public void luminanceIsTheCameraYOfEachPixel() {
        Bitmap picture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        picture.setPixels(new int[] {Color.WHITE, Color.BLACK, Color.RED, Color.rgb(128, 128, 128)}, 0, 2, 0, 0, 2, 2);
        byte[] y = BitmapUtil.getYChannelFromImageView(picture);
        // These bytes agree with the integer BT.601 video-range form ((66R + 129G + 25B + 128) >>
        // 8) + 16. White gives 235, black 16, pure red 82, and grey 128 gives 126.
        assertArrayEquals(new byte[] {(byte) 235, 16, 82, (byte) 126}, y);
    }

    @Test
    public void nv21FramesScaleDownPlaneByPlane() {
        // 4x4 frame: Y values 0..15, then 2x2 V/U pairs (v, u)
        ByteBuffer frame = ByteBuffer.allocate(24);
        for (int i = 0; i < 16; i++) {
            frame.put((byte) i);
        }
        frame.put(new byte[] {100, 101, 102, 103, 104, 105, 106, 107});
        ByteBuffer half = ByteBuffer.allocate(6);
        // Halving 4x4 to 2x2 keeps every second Y of every second row, which are indices 0, 2, 8
        // and 10. The chroma shrinks to one V/U pair, the first one (100, 101).
        ImageCompressUtils.handleByteBuffer(frame, half, 4, 4, 2, 2);
        assertArrayEquals(new byte[] {0, 2, 8, 10, 100, 101}, half.array());
    }
}
