/*
 * Entry point for OCR that wraps one of three backends. The static create method picks a local or
 * cloud backend and caches one wrapper for each backend in static maps, so calls that produce the
 * same backend get the same MLTextAnalyzer. The Factory instead builds a new wrapper around a
 * native backend each time. analyseFrame runs synchronously on the native backend.
 * asyncAnalyseFrame uses the local backend first, then the cloud one, and returns a task yielding
 * an empty MLText when neither is set.
 */
package com.huawei.hms.mlsdk.text;

import android.content.Context;
import android.util.SparseArray;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.text.internal.client.CloudTextAnalyzer;
import com.huawei.hms.mlsdk.text.internal.client.LocalTextAnalyzer;
import com.huawei.hms.mlsdk.text.internal.client.NativeTextAnalyzer;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * OCR detector
 *
 */
public class MLTextAnalyzer extends MLAnalyzer<MLText.Block> implements Closeable {

    /**
     * Indicates the onboard text recognizer.
     * Identify Text located in the bitmap.
     */
    public static final int OCR_LOCAL_TYPE = 0;

    /**
     * Indicates the cloud text recognizer.
     */
    public static final int OCR_REMOTE_TYPE = 1;

    /**
     * Null for wrappers built for local mode or through the Factory.
     */
    private final CloudTextAnalyzer cloudTextAnalyzer;

    /**
     * Static caches shared by all calls to the synchronized create method; lookups depend on the
     * backends' equals and hashCode.
     */
    private static Map<LocalTextAnalyzer, MLTextAnalyzer> localTextRecognizer = new HashMap<>();

    private static Map<CloudTextAnalyzer, MLTextAnalyzer> cloudTextRecognizer = new HashMap<>();

    /**
     * Set only by the Factory constructor.
     */
    private NativeTextAnalyzer nativeTextAnalyzer;

    /**
     * The Factory path stores 0, which equals OCR_LOCAL_TYPE.
     */
    private final int analyseType;

    private LocalTextAnalyzer localTextAnalyzer;

    private MLTextAnalyzer(LocalTextAnalyzer analyzer, CloudTextAnalyzer cloudTextAnalyzer,int type) {
        this.analyseType = type;
        this.localTextAnalyzer = analyzer;
        this.cloudTextAnalyzer = cloudTextAnalyzer;
        this.nativeTextAnalyzer = null;
    }

    /**
     * Create MLTextAnalyzer
     * @param application application.
     * @param settings ocr setting.
     * @param remoteSetting :  remote setting.
     * @param local :  flag is local.
     * @return MLTextAnalyzer.
     */
    public static synchronized MLTextAnalyzer create(MLApplication application,
                                                     MLLocalTextSetting settings,
                                                     MLRemoteTextSetting remoteSetting,
                                                     boolean local) {
        CloudTextAnalyzer cloudTextAnalyzer;
        // Only the setting for the chosen mode gets a default; the setting for the other mode may
        // stay null.
        if (!local && remoteSetting == null) {
            remoteSetting = (new MLRemoteTextSetting.Factory()).create();
        }
        if (local && settings == null) {
            settings = (new MLLocalTextSetting.Factory()).create();
        }
        if (local) {
            LocalTextAnalyzer localTextDetector = LocalTextAnalyzer.getInstance(application, settings);
            // Reuses the wrapper already cached for this backend, if there is one.
            MLTextAnalyzer analyzer = localTextRecognizer.get(localTextDetector);
            if (analyzer == null) {
                analyzer = new MLTextAnalyzer(localTextDetector, null, OCR_LOCAL_TYPE);
                localTextRecognizer.put(localTextDetector, analyzer);
            }
            // A cached wrapper whose release() cleared its local backend gets the backend back
            // here before it is returned.
            if (analyzer.localTextAnalyzer == null) {
                analyzer.localTextAnalyzer = localTextDetector;
            }
            return analyzer;
        } else {
            cloudTextAnalyzer = CloudTextAnalyzer.create(application, remoteSetting);
            MLTextAnalyzer analyzer = cloudTextRecognizer.get(cloudTextAnalyzer);
            if (analyzer == null) {
                analyzer = new MLTextAnalyzer(null, cloudTextAnalyzer, OCR_REMOTE_TYPE);
                cloudTextRecognizer.put(cloudTextAnalyzer, analyzer);
            }
            return analyzer;
        }
    }

    /**
     * Synchronously analyze
     * @param frame frame.
     * @return SparseArray.
     */
    @Override
    public SparseArray<MLText.Block> analyseFrame(MLFrame frame) {
        // A null frame is rejected before any backend is touched.
        if (frame == null) {
            throw new IllegalArgumentException("No frame supplied.");
        }

        // The frame is initialized before getFrame is called on it; asyncAnalyseFrame follows the
        // same order.
        frame.initialize();

        frame = frame.getFrame(false, true);
        return this.nativeTextAnalyzer.analyse(frame);
    }

    /**
     * Asynchronous analysis
     * @param frame frame.
     * @return Task
     */
    public Task<MLText> asyncAnalyseFrame(MLFrame frame) {
        // Neither backend is set, so the task completes with an empty MLText.
        if (this.localTextAnalyzer == null && this.cloudTextAnalyzer == null) {
            return Tasks.call(new HmsMLVisionTextTask());
        } else {
            frame.initialize();
            frame = frame.getFrame(false, true);
            // The local backend wins when both are present.
            return this.localTextAnalyzer != null
                    ? this.localTextAnalyzer.processImage(frame)
                    : this.cloudTextAnalyzer.processImage(frame);
        }
    }

    /**
     * Judge the availability.
     * @return bool
     */
    @Override
    public boolean isAvailable() {
        // Checks the native backend first, then the local one; a wrapper holding only a cloud
        // backend reports false.
        if (this.nativeTextAnalyzer != null) {
            return this.nativeTextAnalyzer.isAvailable();
        } else if (this.localTextAnalyzer != null) {
            return this.localTextAnalyzer.isAvailable();
        }
        return false;
    }

    public int getAnalyseType() {
        return analyseType;
    }

    /**
     * Release the resources.
     * @throws IOException can't release exception.
     */
    @Override
    public void close() throws IOException {
        this.release();
    }

    /**
     * Factory
     */
    public static class Factory {
        /**
         * Collects local text settings until create() builds them.
         */
        private MLLocalTextSetting.Factory localTextSettingFactory;

        private Context mContext;
        public Factory(Context context) {
            this.localTextSettingFactory = new MLLocalTextSetting.Factory();
            this.mContext = context;
        }

        public MLTextAnalyzer.Factory setLanguage(String mlTextLanguage) {
            this.localTextSettingFactory.setLanguage(mlTextLanguage);
            return this;
        }
        public MLTextAnalyzer.Factory setLocalOCRMode(int localOCRMode) {
            this.localTextSettingFactory.setOCRMode(localOCRMode);
            return this;
        }
        public MLTextAnalyzer create() {
            // Each call builds a new native backend and wrapper, with none of the caching done by
            // the static create method.
            NativeTextAnalyzer analyzer = new NativeTextAnalyzer(this.mContext, this.localTextSettingFactory.create());
            return new MLTextAnalyzer(analyzer);
        }
    }


    /**
     * Leaves the local and cloud backends null and stores type 0.
     */
    private MLTextAnalyzer(NativeTextAnalyzer analyzer) {
        this.nativeTextAnalyzer = analyzer;
        this.localTextAnalyzer = null;
        this.cloudTextAnalyzer = null;
        this.analyseType = 0;
    }

    /**
     * Returns an empty result when neither a local nor a cloud analyzer is available.
     */
    private static class HmsMLVisionTextTask implements Callable<MLText> {
        public HmsMLVisionTextTask() {

        }
        @Override
        public MLText call() throws Exception {
            return new MLText();
        }
    }

    /**
     * Runs the base class destroy first, then releases the native and local backends and nulls
     * them, so a second call skips them; the cloud backend is left untouched.
     */
    public void release() {
        super.destroy();
        if (this.nativeTextAnalyzer != null) {
            this.nativeTextAnalyzer.release();
            this.nativeTextAnalyzer = null;
        }
        if (this.localTextAnalyzer != null) {
            this.localTextAnalyzer.release();
            this.localTextAnalyzer = null;
        }
    }
}
