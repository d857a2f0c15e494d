// Stand-in for the ML SDK's client of the on-device image-labelling engine.
package com.huawei.hms.mlsdk.classification.internal.client;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.ml.common.label.ImageLabelParcel;
import com.huawei.hms.ml.common.label.ImageLabelerFrameParcel;
import com.huawei.hms.ml.common.label.ImageLabelerOptionsParcel;
import com.huawei.hms.mlsdk.classification.MLImageClassification;
import com.huawei.hms.mlsdk.classification.MLLocalClassificationAnalyzerSetting;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands a frame to the labelling engine through RemoteOnDeviceImageLabeler and converts its labels.
 */
public class NativeOnDeviceImageLabeler {
    private final Context context;
    private final MLLocalClassificationAnalyzerSetting setting;
    private final Bundle appBundle;

    public NativeOnDeviceImageLabeler(Context context, MLLocalClassificationAnalyzerSetting setting, Bundle appBundle) {
        this.context = context;
        this.setting = setting;
        this.appBundle = appBundle;
    }

    public Task<List<MLImageClassification>> asyncAnalyseFrame(MLFrame frame) {
        return Tasks.callInBackground(() -> detect(frame));
    }

    public SparseArray<MLImageClassification> analyseFrame(MLFrame frame) {
        SparseArray<MLImageClassification> results = new SparseArray<>();
        List<MLImageClassification> labels = detect(frame);
        for (int i = 0; i < labels.size(); i++) {
            results.put(i, labels.get(i));
        }
        return results;
    }

    private List<MLImageClassification> detect(MLFrame frame) {
        MLFrame.Property property = frame.acquireProperty();
        ByteBuffer buffer = frame.getByteBuffer();
        ImageLabelerFrameParcel frameParcel = new ImageLabelerFrameParcel(buffer == null ? null : buffer.array(),
                property.getWidth(), property.getHeight(), property.getQuadrant(),
                buffer == null ? frame.readBitmap() : null);
        ImageLabelerOptionsParcel options = new ImageLabelerOptionsParcel(setting.getMinAcceptablePossibility(),
                appBundle);
        List<MLImageClassification> results = new ArrayList<>();
        for (ImageLabelParcel label : RemoteOnDeviceImageLabeler.getInstance()
                .detectWithBitmap(context, appBundle, frameParcel, options)) {
            results.add(new MLImageClassification(label.name, label.confidence, label.identity));
        }
        return results;
    }

    public void close() {
        RemoteOnDeviceImageLabeler.getInstance().release(context);
    }
}
