package com.huawei.hms.mlsdk.classification;

import android.util.SparseArray;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.Preconditions;
import com.huawei.hms.ml.common.label.ImageLabelerOptionsParcel;
import com.huawei.hms.mlsdk.classification.internal.client.NativeCloudImageLabeler;
import com.huawei.hms.mlsdk.classification.internal.client.NativeOnDeviceImageLabeler;
import com.huawei.hms.mlsdk.classification.internal.client.RemoteOnDeviceImageLabeler;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.common.internal.client.AppSettingHolder;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The image classification detector detects objects in images and videos by using a Machine Learning (ML) algorithm
 * for creating an image classification detector and setting a detection result callback to process the detection
 * result.
 * <p>Create an {@link MLImageClassificationAnalyzer} object and call its methods to detect objects in the images or
 * frames by using the preset analyzer.
 * <p>See {@link MLImageClassification} for the detection result.
 *
 * @see MLApplication
 * @see MLLocalClassificationAnalyzerSetting
 * @see MLRemoteClassificationAnalyzerSetting
 */
public class MLImageClassificationAnalyzer extends MLAnalyzer<MLImageClassification> {

    /**
     * Object classification mode: on-device
     */
    public static final int TYPE_LOCAL = 0;

    /**
     * Object classification mode: cloud
     */
    public static final int TYPE_REMOTE = 1;

    /**
     * Analyzers are shared per application unique key and setting. Both maps are touched only
     * inside the static synchronized create methods.
     */
    private static Map<AppSettingHolder<MLLocalClassificationAnalyzerSetting>, MLImageClassificationAnalyzer> localClassificationMap = new HashMap<AppSettingHolder<MLLocalClassificationAnalyzerSetting>, MLImageClassificationAnalyzer>();

    private static Map<AppSettingHolder<MLRemoteClassificationAnalyzerSetting>, MLImageClassificationAnalyzer> remoteClassificationMap = new HashMap<AppSettingHolder<MLRemoteClassificationAnalyzerSetting>, MLImageClassificationAnalyzer>();

    private final NativeOnDeviceImageLabeler onDeviceImageLabeler;

    private final NativeCloudImageLabeler cloudImageLabeler;

    @ImageClassificationType
    private final int type;

    private MLImageClassificationAnalyzer(NativeOnDeviceImageLabeler onDeviceImageLabeler,
            NativeCloudImageLabeler cloudImageLabeler) {
        // At least one labeler must be present. Because both fields are final, the "Missing
        // analyzer" branches below are never reached.
        Preconditions.checkArgument((onDeviceImageLabeler != null || cloudImageLabeler != null),
                "One of on-device, cloud or on-device AutoML image labeler should be set.");
        this.onDeviceImageLabeler = onDeviceImageLabeler;
        this.cloudImageLabeler = cloudImageLabeler;
        // Any analyzer holding a cloud labeler reports TYPE_REMOTE.
        this.type = cloudImageLabeler != null ? TYPE_REMOTE : TYPE_LOCAL;
    }

    /**
     * Creates an on-device object classification detector based on an
     * {@link com.huawei.hms.mlsdk.common.MLApplication} and an {@link MLLocalClassificationAnalyzerSetting} setting.
     * An existing detector with the same application and setting is reused instead of creating a new one.
     *
     * @param application    Encapsulates application-related information.
     * @param analyzerSetting On-device classification analyzer setting. See {@link MLLocalClassificationAnalyzerSetting}
     * @return {@link MLImageClassificationAnalyzer} Return the on-device object classification detector.
     **/
    public static synchronized MLImageClassificationAnalyzer create(MLApplication application,
            MLLocalClassificationAnalyzerSetting analyzerSetting) {
        AppSettingHolder<MLLocalClassificationAnalyzerSetting> appSettingHolder = AppSettingHolder.create(
                application.getUniqueKey(), analyzerSetting);
        MLImageClassificationAnalyzer localClassificationAnalyzer = localClassificationMap.get(appSettingHolder);
        if (localClassificationAnalyzer == null) {
            NativeOnDeviceImageLabeler onDeviceImageLabeler = new NativeOnDeviceImageLabeler(application.getAppContext(),
                    analyzerSetting, application.toBundle());
            localClassificationAnalyzer = new MLImageClassificationAnalyzer(onDeviceImageLabeler, null);
            localClassificationMap.put(appSettingHolder, localClassificationAnalyzer);
        }
        // prepare and initialize run on every create call, including when a cached analyzer is
        // returned. The initialize result is ignored.
        RemoteOnDeviceImageLabeler.getInstance().prepare(application.getAppContext());
        ImageLabelerOptionsParcel options = new ImageLabelerOptionsParcel(
                analyzerSetting.getMinAcceptablePossibility(), application.toBundle());
        RemoteOnDeviceImageLabeler.getInstance().initialize(application.getAppContext(), options);
        return localClassificationAnalyzer;
    }

    /**
     * Creates an cloud object classification detector based on an
     * {@link com.huawei.hms.mlsdk.common.MLApplication} and an {@link MLRemoteClassificationAnalyzerSetting} setting.
     * An existing detector with the same application and setting is reused instead of creating a new one.
     *
     * @param application application associated settings. Encapsulates application-related information.
     * @param analyzerSetting Cloud classification setting. See {@link MLRemoteClassificationAnalyzerSetting}
     * @return {@link MLImageClassificationAnalyzer} Return the cloud object classification detector.
     **/
    public static synchronized MLImageClassificationAnalyzer create(MLApplication application,
            MLRemoteClassificationAnalyzerSetting analyzerSetting) {
        AppSettingHolder<MLRemoteClassificationAnalyzerSetting> appSettingHolder = AppSettingHolder.create(
                application.getUniqueKey(), analyzerSetting);
        MLImageClassificationAnalyzer remoteClassificationAnalyzer = remoteClassificationMap.get(appSettingHolder);
        if (remoteClassificationAnalyzer == null) {
            NativeCloudImageLabeler cloudImageLabeler = new NativeCloudImageLabeler(application, analyzerSetting);
            remoteClassificationAnalyzer = new MLImageClassificationAnalyzer(null, cloudImageLabeler);
            remoteClassificationMap.put(appSettingHolder, remoteClassificationAnalyzer);
        }
        return remoteClassificationAnalyzer;
    }

    /**
     * Classifies the content of a given image.
     * <p>It is called asynchronously to classify objects returned by a machine learning model.
     *
     * @param frame Image frame to be analyzed.
     * @return Asynchronous result of object classification. {@link MLImageClassification} The classification result is
     *     returned. If the recognition fails, an exception will be thrown in the callback method.
     * @throws IllegalArgumentException Throw exception when the input parameter is null.
     */
    public Task<List<MLImageClassification>> asyncAnalyseFrame(MLFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("Missing frame.");
        }
        frame.initialize();
        // Only the on-device path uses the derived frame. The cloud path reads the bitmap from the
        // original frame after initialize.
        MLFrame newFrame = frame.getFrame(false, true);
        if (cloudImageLabeler != null) {
            return this.cloudImageLabeler.asyncAnalyseFrame(frame.readBitmap());
        } else if (onDeviceImageLabeler != null) {
            return this.onDeviceImageLabeler.asyncAnalyseFrame(newFrame);
        } else {
            throw new IllegalArgumentException("Missing analyzer");
        }
    }

    /**
     * Synchronously classifies the content of a given image.
     *
     * @param frame Image frame to be analyzed.
     * @return The classification result is returned in synchronous mode. If the recognition fails, an exception will be
     *     thrown.
     * @throws IllegalArgumentException Throw exception when the input parameter is null.
     */
    @Override
    public SparseArray<MLImageClassification> analyseFrame(MLFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("Missing frame.");
        }
        frame.initialize();
        // This follows the same split as asyncAnalyseFrame: the cloud path gets the original
        // frame's bitmap, and the on-device path gets the derived frame.
        MLFrame newFrame = frame.getFrame(false, true);
        if (cloudImageLabeler != null) {
            return this.cloudImageLabeler.analyseFrame(frame.readBitmap());
        } else if (onDeviceImageLabeler != null) {
            return this.onDeviceImageLabeler.analyseFrame(newFrame);
        } else {
            throw new IllegalArgumentException("Missing analyzer");
        }
    }

    /**
     * Obtains the type of object classification detector.
     *
     * @return {@link #TYPE_LOCAL} and {@link #TYPE_REMOTE} are supported.
     */
    @ImageClassificationType
    public int getAnalyzerType() {
        return this.type;
    }

    /**
     * Releases the analyzer before the application stops.
     *
     * @throws IOException When the calling of the onDeviceImageLabeler.close() or cloudImageLabeler.close() is
     *     failure.
     */
    public void stop() throws IOException {
        // stop does not remove this instance from the cache map. A later create with the same
        // application and setting returns this same instance.
        if (onDeviceImageLabeler != null) {
            this.onDeviceImageLabeler.close();
        }
        if (cloudImageLabeler != null) {
            this.cloudImageLabeler.close();
        }
    }

    /**
     * Marks int values that hold TYPE_LOCAL or TYPE_REMOTE.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface ImageClassificationType {
    }
}
