// Stand-in for the phone's on-device image-labelling engine (a native model): names what the
// picture shows from its colour statistics, with label names the app knows.
package com.huawei.hms.mlsdk.dynamic;

import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.ml.common.label.IRemoteImageLabelerDelegate;
import com.huawei.hms.ml.common.label.ImageLabelParcel;
import com.huawei.hms.ml.common.label.ImageLabelerFrameParcel;
import com.huawei.hms.ml.common.label.ImageLabelerOptionsParcel;
import com.huawei.hms.mlsdk.common.internal.client.FramePixels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Label engine: the share of skin, green, blue-sky, warm and grey pixels gives the confidence
 * of "Person", "Plant", "Sky", "Food" and "Building"; labels under the threshold are dropped.
 */
public class LocalLabelEngine extends IRemoteImageLabelerDelegate.Stub {
    @Override
    public int initialize(IObjectWrapper context, ImageLabelerOptionsParcel options) {
        return 0;
    }

    @Override
    public List<ImageLabelParcel> detect(Bundle bundle, ImageLabelerFrameParcel frame,
            ImageLabelerOptionsParcel options) throws RemoteException {
        if (bundle == null || frame == null) {
            throw new RemoteException("Arguments are mandatory");
        }
        float threshold = options == null ? 0.5f : options.confidenceThreshold;
        FramePixels pixels = FramePixels.of(frame.bytes, frame.bitmap, frame.width, frame.height);
        int skin = 0;
        int green = 0;
        int sky = 0;
        int warm = 0;
        int grey = 0;
        for (int i = 0; i < pixels.pixels.length; i++) {
            int color = pixels.pixels[i];
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            boolean upper = i / pixels.gridWidth < pixels.gridHeight / 2;
            if (FramePixels.isSkin(color)) {
                skin++;
            } else if (g > r + 20 && g > b + 20) {
                green++;
            } else if (upper && b > r + 30 && b > g) {
                sky++;
            } else if (r > b + 60 && g > b) {
                warm++;
            } else if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) < 25 && r > 60) {
                grey++;
            }
        }
        float total = pixels.pixels.length;
        List<ImageLabelParcel> labels = new ArrayList<>();
        add(labels, "Person", skin / total, threshold);
        add(labels, "Plant", green / total, threshold);
        add(labels, "Sky", sky / total, threshold);
        add(labels, "Food", warm / total, threshold);
        add(labels, "Building", grey / total, threshold);
        Collections.sort(labels, (first, second) -> Float.compare(second.confidence, first.confidence));
        return labels;
    }

    private static void add(List<ImageLabelParcel> labels, String name, float confidence, float threshold) {
        if (confidence > 0f && confidence >= threshold) {
            labels.add(new ImageLabelParcel("", name, confidence));
        }
    }

    @Override
    public int destroy() {
        return 0;
    }
}
