/*
 * Singleton that runs local object detection and image classification on bitmaps and passes the
 * results to registered listeners. initMLKitObject creates the detector on first use, analyses
 * asynchronously, drops conflicting rectangles through MLObjectFilterUtils and keeps at most three
 * objects. initMLKitLabeler creates the classifier on first use and reports the most probable
 * label, or one built from the object's type when classification finds nothing. stop() stops both
 * analyzers and clears them, so the next init call creates new ones.
 */
package com.huawei.huaweilens.mlkit;

import android.graphics.Bitmap;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.classification.MLImageClassification;
import com.huawei.hms.mlsdk.classification.MLImageClassificationAnalyzer;
import com.huawei.hms.mlsdk.classification.MLLocalClassificationAnalyzerSetting;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.objects.MLObject;
import com.huawei.hms.mlsdk.objects.MLObjectAnalyzer;
import com.huawei.hms.mlsdk.objects.MLObjectAnalyzerSetting;
import com.huawei.huaweilens.mlkit.interfaces.BaseMLKit;
import com.huawei.huaweilens.mlkit.interfaces.OnMLKitLabelerListener;
import com.huawei.huaweilens.mlkit.interfaces.OnMLKitObjectListener;
import com.huawei.huaweilens.mlkit.interfaces.OnObjectStableJudgeListener;
import com.huawei.huaweilens.mlkit.model.MLKitObject2Label;
import com.huawei.huaweilens.utils.SysUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MLKitManager implements BaseMLKit {
    private MLObjectAnalyzer detector;
    private MLImageClassificationAnalyzer labeler;

    private OnMLKitObjectListener objectListener;
    private OnMLKitLabelerListener labelerListener;
    OnObjectStableJudgeListener objectStableJudgeListener;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MLKitManager sInstance;

    public static MLKitManager getInstance() {
        if (sInstance == null) {
            synchronized (MLKitManager.class) {
                if (sInstance == null) {
                    sInstance = new MLKitManager();
                }
            }
        }
        return sInstance;
    }

    public void setOnMLKitObjectListener(OnMLKitObjectListener listener) {
        objectListener = listener;
    }

    public void setOnMLKitLabelerListener(OnMLKitLabelerListener listener) {
        labelerListener = listener;
    }


    public void setOnObjectStableJudgeListener(OnObjectStableJudgeListener listener) {
        objectStableJudgeListener = listener;
    }

    /**
     * 图片物体识别
     */
    public void initMLKitObject(Bitmap bitmap) {
        // The settings are built on every call but take effect only when the detector is first
        // created.
        MLObjectAnalyzerSetting settings =
                new MLObjectAnalyzerSetting.Factory()
                        .allowMultiResults()
                        .allowClassification()
                        .setAnalyzerType(0)
                        .create();
        // The detector is created once and reused until stop() releases it.
        if (detector == null) {
            detector = MLAnalyzerFactory.getInstance().getLocalObjectAnalyzer(settings);
        }
        MLFrame frame = MLFrame.fromBitmap(bitmap);
        setMLKitObjectResult(detector, frame);
    }

    private void setMLKitObjectResult(MLObjectAnalyzer detector, MLFrame frame) {
        try {
            // An IllegalStateException thrown on submission is reported to the listener as a plain
            // failure, just like an asynchronous failure.
            detector.asyncAnalyseFrame(frame)
                    .addOnSuccessListener(objects -> {
                        if (objectListener != null) {
                            objectListener.onObjectSuccess(getObjectResult(MLObjectFilterUtils.filterTheConflictRect(objects)));
                        }
                    })
                    .addOnFailureListener(e -> {
                                if (objectListener != null) {
                                    objectListener.onObjectFailure();
                                }
                                LogUtil.e(e.getMessage());
                            }
                    );
        } catch (IllegalStateException e) {
            if (objectListener != null) {
                objectListener.onObjectFailure();
            }
        }

    }

    /**
     * Sorts by possibility, highest first. With five objects at 0.9, 0.8, 0.7, 0.6 and 0.5, the
     * top two are kept and the largest of the other three is added; with three or fewer, all are
     * kept.
     */
    private List<MLObject> getObjectResult(List<MLObject> objects) {
        LogUtil.e("MLKitManager image objects:" + objects.size());
        // Sorts in place, most probable first. Objects with a null possibility rank as 0.
        Collections.sort(objects, (o1, o2) -> Float.compare(possibilityOf(o2), possibilityOf(o1)));
        List<MLObject> listResults = new ArrayList<>();
        if (objects.size() > 3) {
            listResults.addAll(objects.subList(0, 2));
            listResults.add(getMaxAreaObject(objects.subList(2, objects.size())));
        } else {
            listResults.addAll(objects);
        }

        return listResults;
    }

    private static float possibilityOf(MLObject object) {
        return (object.getTypePossibility() == null) ? 0f : object.getTypePossibility();
    }

    private static double areaOf(MLObject object) {
        // A missing border gives -1, so such objects rank below any measured area.
        return (object.getBorder() == null) ? -1 : SysUtil.getRectArea(object.getBorder());
    }


    private MLObject getMaxAreaObject(List<MLObject> objects) {
        // Sorts the subList in place, which also reorders the tail of the list getObjectResult
        // holds; the largest area ends up at index 0.
        Collections.sort(objects, (o1, o2) -> Double.compare(areaOf(o2), areaOf(o1)));
        return objects.get(0);
    }

    /**
     * 标签识别
     */
    public void initMLKitLabeler(MLObject object, Bitmap bitmap) {
        // A minimum possibility of 0 lets every class through, so any result list is filtered only
        // by the sort below.
        MLLocalClassificationAnalyzerSetting setting =
                new MLLocalClassificationAnalyzerSetting.Factory().setMinAcceptablePossibility(0.0f).create();
        if (labeler == null) {
            labeler = MLAnalyzerFactory.getInstance().getLocalImageClassificationAnalyzer(setting);
        }
        MLFrame frame = MLFrame.fromBitmap(bitmap);
        setMLKitLabeler(object, frame);
    }

    /**
     * MLKit可能识别不出物体
     */
    private void setMLKitLabeler(MLObject object, MLFrame frame) {
        // Uses the labeler set by initMLKitLabeler, which must have run first.
        labeler.asyncAnalyseFrame(frame).addOnSuccessListener(classifications -> {
            // Highest possibility first, so index 0 is the best label.
            Collections.sort(classifications, (o1, o2) -> Float.compare(o2.getPossibility(), o1.getPossibility()));
            MLImageClassification imageLabel = classifications.isEmpty() ? setMLObject2Label(object) : classifications.get(0);
            if (labelerListener != null) {
                labelerListener.onLabelerSuccess(object, imageLabel);
            }
        }).addOnFailureListener(e -> {
            if (labelerListener != null) {
                labelerListener.onLabelerFailure();
            }
            LogUtil.e(e.getMessage());
        });
    }

    public MLImageClassification setMLObject2Label(MLObject object) {
        // A missing possibility is reported as 0, as in possibilityOf.
        float possibility = (object.getTypePossibility() == null) ? 0f : object.getTypePossibility();
        return new MLImageClassification(MLKitObject2Label.object2Label(object.getTypeIdentity()), possibility, "");
    }

    @Override
    public void stop() {
        // Each analyzer is stopped only if it exists; an IOException from either one is logged,
        // not rethrown.
        try {
            if (detector != null) {
                detector.stop();
            }
            if (labeler != null) {
                labeler.stop();
            }
        } catch (IOException e) {
            LogUtil.e("MLKitManager stop error:" + e.getMessage());
        } finally {
            // Cleared even after a failed stop, so the next init call always builds fresh
            // analyzers.
            detector = null;
            labeler = null;
        }
    }
}
