/*
 * Builds object analyzers for an application and its settings and turns their detection requests
 * into calls on the shared RemoteObjectDecoder singleton. create caches one analyzer per
 * application key and setting in a static map, then prepares and initialises the decoder engine.
 * Each analysis call builds an options parcel from the settings and passes the frame to the
 * decoder. It then converts the returned parcels into MLObject values, remapping category codes
 * and dropping tracking ids or confidences where the mode or category rules them out. stop
 * releases the decoder, which every analyzer shares, so it ends detection for all of them until
 * the engine is initialised again.
 */
package com.huawei.hms.mlsdk.objects;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.ml.common.object.ObjectDetectorOptionsParcel;
import com.huawei.hms.ml.common.object.ObjectDetectorParcel;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.common.internal.client.AppSettingHolder;
import com.huawei.hms.mlsdk.objects.internal.client.RemoteObjectDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Object detector, which is used to detect objects in pictures or video streams.<br>
 * The asyncAnalyseFrame or analyseFrame method performs asynchronous or synchronous detection.<br>
 * After the execution of the stop method, the detector releases its resources.<br>
 */
public class MLObjectAnalyzer extends MLAnalyzer<MLObject> {
    private static final String TAG = "MLObjectAnalyzer";
    /**
     * Cache keyed by application unique key plus setting; create is synchronized so the lookup and
     * insert happen as one step, and stop leaves the entry in place, so a later create with the
     * same key returns the same instance.
     */
    private static Map<AppSettingHolder<MLObjectAnalyzerSetting>, MLObjectAnalyzer> appOptionDetectMap = new HashMap<AppSettingHolder<MLObjectAnalyzerSetting>, MLObjectAnalyzer>();

    private MLApplication app;
    private MLObjectAnalyzerSetting options;

    /**
     * Returns the <code>MLObjectAnalyzer</code> cached for the given application and settings, creating it if needed.
     * @param app Application whose settings are used by the analyzer.
     * @param options Parameter for customized detection policies.
     * @return A detector object of the <code>MLObjectAnalyzer</code> type.
     */
    public static synchronized MLObjectAnalyzer create(MLApplication app, MLObjectAnalyzerSetting options) {
        // The holder pairs the key and the setting, so two apps with equal settings get separate
        // analyzers.
        AppSettingHolder<MLObjectAnalyzerSetting> optionsHolder = AppSettingHolder.create(app.getUniqueKey(), options);
        MLObjectAnalyzer localDetector = appOptionDetectMap.get(optionsHolder);
        if (localDetector == null) {
            localDetector = new MLObjectAnalyzer(app, options);
            appOptionDetectMap.put(optionsHolder, localDetector);
        }

        //initialize the engine based on the input parameter.
        RemoteObjectDecoder.getInstance().prepare(app.getAppContext());
        // Analyzer type 0 becomes detector mode 2 and any other type becomes mode 1; convert keeps
        // tracking ids only in mode 1.
        ObjectDetectorOptionsParcel optionsParcel =
                new ObjectDetectorOptionsParcel(
                        options.getAnalyzerType() == 0 ? 2 : 1,
                        options.isMultipleResultsAllowed(),
                        options.isClassificationAllowed(),
                        app.toBundle());
        RemoteObjectDecoder.initial(app.getAppContext(), optionsParcel);
        return localDetector;
    }

    private MLObjectAnalyzer(MLApplication app, MLObjectAnalyzerSetting options) {
        this.app = app;
        this.options = options;
    }

    public Task<List<MLObject>> asyncAnalyseFrame(MLFrame mlFrame) {
        // The frame and the options parcel are fixed here, before the task is scheduled, and the
        // callable uses the values captured now rather than reading the settings later.
        mlFrame.initialize();
        final MLFrame frame = mlFrame.getFrame(false, true);

        // asynchronous call parameter.
        final ObjectDetectorOptionsParcel optionsParcel =
                new ObjectDetectorOptionsParcel(
                        options.getAnalyzerType() == 0 ? 2 : 1,
                        options.isMultipleResultsAllowed(),
                        options.isClassificationAllowed(),
                        app.toBundle());

        return Tasks.call(new Callable<List<MLObject>>() {
            @Override
            public List<MLObject> call() throws Exception {
                Bundle parcel = app.toBundle();
                // The decoder returns an empty list when the engine is unavailable, uninitialised
                // or throws, so the task then completes with an empty list rather than failing.
                List<ObjectDetectorParcel> list = RemoteObjectDecoder.getInstance().detect(app.getAppContext(), parcel, frame, optionsParcel);
                return convert(list, optionsParcel);
            }
        });
    }

    @Override
    public SparseArray<MLObject> analyseFrame(MLFrame mlFrame) {
        // Only the synchronous path rejects a null frame explicitly.
        if (null == mlFrame) {
            throw new IllegalArgumentException("No frame found.");
        }
        mlFrame.initialize();
        final MLFrame frame = mlFrame.getFrame(false, true);

        // synchronous call parameter.
        final ObjectDetectorOptionsParcel optionsParcel =
                new ObjectDetectorOptionsParcel(
                        options.getAnalyzerType() == 0 ? 2 : 1,
                        options.isMultipleResultsAllowed(),
                        options.isClassificationAllowed(),
                        app.toBundle());
        Bundle parcel = app.toBundle();
        List<ObjectDetectorParcel> list =
                RemoteObjectDecoder.getInstance().detect(app.getAppContext(), parcel, frame, optionsParcel);

        List<MLObject> mlList = convert(list, optionsParcel);

        // Keys run 0, 1, 2 … in the order convert produced, so three detections give keys 0 to 2.
        SparseArray<MLObject> sparseArray = new SparseArray<MLObject>();
        int i = 0;
        for (MLObject mlObject : mlList) {
            sparseArray.put(i++, mlObject);
        }

        return sparseArray;
    }

    private static final List<MLObject> convert(List<ObjectDetectorParcel> detectedObjects, ObjectDetectorOptionsParcel optionsParcel) {
        List<MLObject> results = new ArrayList<MLObject>();
        for (ObjectDetectorParcel detectedObject : detectedObjects) {
            Rect border = detectedObject.rect;
            // Tracking ids survive only in detector mode 1; in mode 2 every MLObject gets a null
            // id.
            Integer trackingId =
                    optionsParcel.detectorMode == 1
                            ? detectedObject.trackingId
                            : null;
            // Category 0 means no confidence is reported, so the confidence is null; for example a
            // parcel with category 2 and confidence 0.8 keeps 0.8 and becomes type 1.
            Float confidence =
                    detectedObject.category == 0 ? null : detectedObject.confidence;
            MLObject mlObject =
                    new MLObject(
                            border,
                            trackingId,
                            confidence,
                            convertCategoryTo(detectedObject.category));
            results.add(mlObject);
        }
        return results;
    }

    /**
     * Releases the detector resources once the detection is complete.
     * @throws IOException
     */
    public void stop() throws IOException {
        // Releases the shared decoder, which clears its initialised flag; the next detect from any
        // analyzer re-initialises with that analyzer's own options.
        RemoteObjectDecoder.getInstance().release(app.getAppContext());
    }

    // Maps the engine's category codes to MLObject type values.
    private static final int convertCategoryTo(int category) {
        int returnCategory = 0;
        // Engine codes map 1→3, 2→1, 3→2, 4→5, 5→4 and 6→6; any other code, including 0, yields 0.
        switch (category) {
            case 1:
                returnCategory = 3;
                break;
            case 2:
                returnCategory = 1;
                break;
            case 3:
                returnCategory = 2;
                break;
            case 4:
                returnCategory = 5;
                break;
            case 5:
                returnCategory = 4;
                break;
            case 6:
                returnCategory = 6;
                break;
            default:
                break;
        }
        return returnCategory;
    }
}
