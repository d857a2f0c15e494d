/*
 * Runs object detection through a TrackingMobile native wrapper and records setup progress as bits
 * in state. LABELS is set once the native library loads, LOADMODEL once a native instance exists,
 * and LOADSUCCESS once the model asset is loaded. initialize advances these steps in order and
 * skips any already done. detect returns an empty list until LABELS and LOADSUCCESS are both set,
 * and destroy undoes the steps in reverse. initialize, detect and destroy are synchronized, so the
 * flags and analytics fields change under one lock.
 */
package com.huawei.hms.mlkit.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.huawei.hms.ml.common.base.SmartLog;
import com.huawei.hms.ml.common.object.ObjectDetectorFrameParcel;
import com.huawei.hms.ml.common.object.ObjectDetectorOptionsParcel;
import com.huawei.hms.ml.common.object.ObjectDetectorParcel;
import com.huawei.hms.mlkit.classify.ImageData;
import com.huawei.hms.mlkit.classify.ModelAssetLoader;
import com.huawei.hms.mlkit.classify.MultiObjectResult;
import com.huawei.hms.mlkit.classify.TrackingMobile;
import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ObjectDetectorImpl {

    private static final String LOG_TAG = "a";
    /**
     * Each flag is a distinct power of two, so hasFlag can test each one independently within
     * state.
     */
    private static final int LABELS = 1, LOADMODEL = 2, LOADSUCCESS = 4;
    private final TrackingMobile mobile;
    private int state = 0;
    private HianalyticsLogProvider analyticsProvider = null;
    private HianalyticsLog analyticsLog = null;

    private ObjectDetectorImpl() {
        this.mobile = new TrackingMobile();
        boolean loaded = this.mobile.loadLibrary();
        // Sets the LABELS bit. Without it initialize and destroy return -1 and detect returns
        // nothing.
        if (loaded) {
            //添加Label
            this.addFlag(1);
        }
    }

    public static ObjectDetectorImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each map key packs three '_'-separated fields: typeId, categoryId and confidence. Its value
     * is the box. For key '3_12_0.87' the parcel gets typeId 3, categoryId 12 and confidence 0.87.
     * A key with fewer than three fields or a non-numeric field throws, and this runs outside
     * runDetection's try, so the exception leaves detect.
     */
    private static List<ObjectDetectorParcel> convertResults(MultiObjectResult multiObjectResult) {
        ObjectDetectorParcel output = null;
        List<ObjectDetectorParcel> listResults = new ArrayList<ObjectDetectorParcel>();

        Map<String, Rect> map = multiObjectResult.hashMap;
        if (map.isEmpty()) {
            return listResults;
        }
        for (Map.Entry<String, Rect> entry : map.entrySet()) {
            String label = entry.getKey();
            String detailLabel[] = label.split("_");
            Integer typeId = Integer.valueOf(detailLabel[0]);
            int categoryId = Integer.parseInt(detailLabel[1]);
            Float confidence = Float.valueOf(detailLabel[2]);
            Rect rect = entry.getValue();
            output = new ObjectDetectorParcel(rect, typeId, confidence, categoryId);
            listResults.add(output);
        }

        return listResults;
    }

    public final synchronized List<ObjectDetectorParcel> detect(Context context, Bundle bundle, ObjectDetectorFrameParcel frame,
                                             ObjectDetectorOptionsParcel mOptions) {
        List<ObjectDetectorParcel> lstResults1 = new ArrayList<ObjectDetectorParcel>();
        if (!this.hasFlag(LABELS)) {
            return lstResults1;
        }

        if (!this.hasFlag(LOADSUCCESS)) {
            return lstResults1;
        }

        // Begins a new log on every call, overwriting the one from initialize; because the method
        // is synchronized, logEnd below ends this same log.
        this.startAnalytics(context, bundle);

        byte[] data = frame.bytes;
        Bitmap bitmap = frame.bitmap;
        int width = frame.width;
        int height = frame.height;
        int angle = 0;
        // Codes 1 to 3 become 90, 180 and 270 degrees; code 0 falls to the default branch and
        // stays 0.
        switch (frame.rotation) {
            case 1:
                angle = 90;
                break;
            case 2:
                angle = 180;
                break;
            case 3:
                angle = 270;
                break;
            default:
                // values other than 0..3 are passed through unchanged
                angle = frame.rotation;
                break;
        }
        ImageData warpInput = new ImageData(data, bitmap, width, height, angle);
        this.runDetection(warpInput, lstResults1, mOptions);
        // Reached even when detection failed or found nothing, so each call's log is ended.
        this.analyticsProvider.logEnd(this.analyticsLog);

        return lstResults1;
    }

    private void runDetection(ImageData frame, List<ObjectDetectorParcel> lstResults, ObjectDetectorOptionsParcel mOptions) {
        MultiObjectResult multiObjectResult = new MultiObjectResult();

        int result;
        try {
            // A null options parcel throws inside this try while the arguments are read. Like any
            // exception from native code, it leaves the result list empty.
            result = this.mobile.multiObjDet(frame, multiObjectResult, 1,
                    mOptions.detectorMode, mOptions.isMultipleObjects ? 1 : 0,
                    mOptions.isClassification ? 1 : 0);
        } catch (Exception e) {
            return;
        }

        // Only a native return of 0 counts as success; any other code leaves the list empty.
        if (result == 0) {
            lstResults.addAll(convertResults(multiObjectResult));
        }
    }

    private void startAnalytics(Context context, Bundle bundle) {
        //kit ha
        this.analyticsProvider = HianalyticsLogProvider.getInstance();
        this.analyticsLog = analyticsProvider.logBegin(context, bundle)
                .setApiName("MLKitObject").setModuleName("MLKitObject").setApkVersion("1.0.4.300");
    }

    /**
     * Returns the native loadAssets code, or -1 when reading the asset or the native call throws.
     */
    private int loadModel(Context context, String modelName) {
        int result = -1;

        try {
            ModelAssetLoader.getInstance();
            ByteBuffer model = ModelAssetLoader.readAsset(context, modelName);
            result = this.mobile.loadAssets(context.getAssets(), model, 500, 1);
        } catch (RuntimeException e) {
            return result;
        } catch (Exception e) {
            return result;
        }

        return result;
    }

    public final synchronized int initialize(Context context, ObjectDetectorOptionsParcel mOptions) {
        HianalyticsLogProvider.getInstance().initTimer("MLKitObject");
        // Analytics start here only when the options carry a bundle; mOptions itself must be
        // non-null or this line throws.
        if (mOptions.bundle != null) {
            this.startAnalytics(context, mOptions.bundle);
            SmartLog.i(LOG_TAG, "Ha initialed.");
        } else {
            SmartLog.i(LOG_TAG, "Bundle is null.");
        }

        if (!this.hasFlag(LABELS)) {
            return -1;
        } else {
            if (this.hasFlag(LOADMODEL)) {
                //是加载模型
            } else {
                //尝试加载模型
                int instanceResult = this.mobile.getInstance();
                if (instanceResult != 0) {
                    return -1;
                } else {
                    this.addFlag(LOADMODEL);
                }
            }

            if (this.hasFlag(LOADSUCCESS)) {
                //模型文件已经加载，不需要重复加载
            } else {
                String modelPath = "model" + File.separator + "MLKitObject.mslite";
                // A failed load leaves LOADSUCCESS unset, so detect keeps returning empty lists
                // and a later initialize tries again.
                int result = this.loadModel(context, modelPath);
                if (result != 0) {
                    return -1;
                } else {
                    this.addFlag(LOADSUCCESS);
                }
            }

            return 0;
        }
    }

    public final synchronized int destroy() {

        HianalyticsLogProvider.getInstance().reportAndCancelTimer("MLKitObject");

        if (!this.hasFlag(LABELS)) {
            return -1;
        }

        // The model is unloaded before the instance is destroyed. A flag is cleared only when its
        // native call returns 0, so a failed step stays flagged and the next destroy tries it
        // again. destroy still returns 0 in that case.
        if (this.hasFlag(LOADSUCCESS) && this.mobile.unloadModel() == 0) {
            this.removeFlag(LOADSUCCESS);
        }

        if (this.hasFlag(LOADMODEL) && this.mobile.destroyInstance() == 0) {
            this.removeFlag(LOADMODEL);
        }
        return 0;
    }

    private void addFlag(int flag) {
        this.state |= flag;
    }

    /**
     * True only when every bit of flag is set in state.
     */
    private boolean hasFlag(int flag) {
        return (this.state & flag) == flag;
    }

    private void removeFlag(int flag) {
        this.state &= ~flag;
    }

    static final class SingletonHolder {
        private static ObjectDetectorImpl INSTANCE = new ObjectDetectorImpl();
    }
}
