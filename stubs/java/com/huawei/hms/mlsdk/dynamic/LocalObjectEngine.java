// Stand-in for the phone's on-device object-detection engine (a native model): finds the
// foreground regions of the frame and keeps their tracking ids across similar video frames.
package com.huawei.hms.mlsdk.dynamic;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.ml.common.object.IRemoteObjectDecoderDelegate;
import com.huawei.hms.ml.common.object.ObjectDetectorFrameParcel;
import com.huawei.hms.ml.common.object.ObjectDetectorOptionsParcel;
import com.huawei.hms.ml.common.object.ObjectDetectorParcel;
import com.huawei.hms.mlsdk.common.internal.client.FramePixels;

import java.util.ArrayList;
import java.util.List;

/**
 * Object engine: boxes of the regions that differ from the background, a category from their
 * colour and size, and (video mode 1) tracking ids matched by overlap with the previous frame.
 */
public class LocalObjectEngine extends IRemoteObjectDecoderDelegate.Stub {
    /** Engine categories: 1 furniture, 2 goods, 3 food, 4 place, 5 plant, 6 face. */
    private static final int FURNITURE = 1;
    private static final int GOODS = 2;
    private static final int FOOD = 3;
    private static final int PLACE = 4;
    private static final int PLANT = 5;
    private static final int FACE = 6;

    /** Least overlap (intersection over union) for a box to keep the id of a previous one. */
    private static final float SAME_OBJECT_OVERLAP = 0.3f;

    private List<ObjectDetectorParcel> previous = new ArrayList<>();
    private int nextTrackingId = 1;

    @Override
    public synchronized int initial(IObjectWrapper context, ObjectDetectorOptionsParcel options) {
        previous = new ArrayList<>();
        return 0;
    }

    @Override
    public synchronized List<ObjectDetectorParcel> detect(Bundle bundle, ObjectDetectorFrameParcel frame,
            ObjectDetectorOptionsParcel options) throws RemoteException {
        if (bundle == null || frame == null || options == null) {
            throw new RemoteException("Arguments are mandatory");
        }
        FramePixels pixels = FramePixels.of(frame.bytes, frame.bitmap, frame.width, frame.height);
        int background = pixels.backgroundColor();
        List<ObjectDetectorParcel> results = new ArrayList<>();
        List<FramePixels.Blob> blobs = pixels.foreground();
        List<ObjectDetectorParcel> unmatched = new ArrayList<>(previous);
        int count = Math.min(blobs.size(), options.isMultipleObjects ? 5 : 1);
        for (int i = 0; i < count; i++) {
            FramePixels.Blob blob = blobs.get(i);
            Rect rect = upright(pixels.toFrame(blob.box), frame);
            float confidence = 0.5f + 0.5f * Math.min(1f, FramePixels.distance(blob.color, background) / 300f);
            int category = options.isClassification
                    ? category(blob, pixels.gridWidth * pixels.gridHeight) : 0;
            Integer trackingId = options.detectorMode == 1 ? track(rect, unmatched) : null;
            results.add(new ObjectDetectorParcel(rect, trackingId, confidence, category));
        }
        if (options.detectorMode == 1) {
            previous = results;
        }
        return results;
    }

    /**
     * The box in the upright picture, i.e. the frame turned clockwise by its rotation (quadrant
     * 0..3), as the engine reports boxes of a rotated camera frame.
     */
    private static Rect upright(Rect box, ObjectDetectorFrameParcel frame) {
        switch (frame.rotation) {
            case 1:
                return new Rect(frame.height - box.bottom, box.left, frame.height - box.top, box.right);
            case 2:
                return new Rect(frame.width - box.right, frame.height - box.bottom, frame.width - box.left,
                        frame.height - box.top);
            case 3:
                return new Rect(box.top, frame.width - box.right, box.bottom, frame.width - box.left);
            default:
                return box;
        }
    }

    private static int category(FramePixels.Blob blob, int gridArea) {
        int r = Color.red(blob.color);
        int g = Color.green(blob.color);
        int b = Color.blue(blob.color);
        if (FramePixels.isSkin(blob.color)) {
            return FACE;
        } else if (blob.area * 10 > gridArea * 6) {
            return PLACE;
        } else if (g > r + 20 && g > b + 20) {
            return PLANT;
        } else if (r > b + 60 && g > b) {
            return FOOD;
        } else if (blob.area * 4 > gridArea) {
            return FURNITURE;
        }
        return GOODS;
    }

    /**
     * The id of the previous frame's unmatched box that overlaps this one most, or a new id.
     */
    private int track(Rect rect, List<ObjectDetectorParcel> unmatched) {
        ObjectDetectorParcel best = null;
        float bestOverlap = SAME_OBJECT_OVERLAP;
        for (ObjectDetectorParcel object : unmatched) {
            float overlap = overlap(rect, object.rect);
            if (overlap >= bestOverlap) {
                best = object;
                bestOverlap = overlap;
            }
        }
        if (best == null) {
            return nextTrackingId++;
        }
        unmatched.remove(best);
        return best.trackingId;
    }

    private static float overlap(Rect first, Rect second) {
        Rect common = new Rect();
        if (!common.setIntersect(first, second)) {
            return 0f;
        }
        float intersection = (float) common.width() * common.height();
        float union = (float) first.width() * first.height() + (float) second.width() * second.height()
                - intersection;
        return union <= 0 ? 0f : intersection / union;
    }

    @Override
    public synchronized int destroy() {
        previous = new ArrayList<>();
        return 0;
    }
}
