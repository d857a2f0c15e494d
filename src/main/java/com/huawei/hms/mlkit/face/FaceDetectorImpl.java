/*
 * Serves as the remote face-detection delegate that callers reach through one shared instance.
 * initialize unwraps the caller's Context, starts the analytics timer, loads the native detector
 * and may open a log entry. detect validates its arguments, opens a log entry, runs detection and
 * closes that entry. destroy reports the timer and unloads the model. The context, logProvider and
 * hianalyticsLog fields are shared state written by initialize and startLog and read by detect, so
 * initialize is expected to run before detect.
 */
package com.huawei.hms.mlkit.face;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.base.SmartLog;
import com.huawei.hms.ml.common.face.FaceDetectorOptionsParcel;
import com.huawei.hms.ml.common.face.FaceFrameParcel;
import com.huawei.hms.ml.common.face.FaceParcel;
import com.huawei.hms.ml.common.face.IRemoteFaceDetectorDelegate;
import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;

import java.util.List;

/**
 * ML Kit face detection
 */
public final class FaceDetectorImpl extends IRemoteFaceDetectorDelegate.Stub {
    /**
     * Singleton instance.
     */
    private static volatile FaceDetectorImpl instance = new FaceDetectorImpl();

    /**
     * Set by initialize from the unwrapped wrapper and reused for every later log entry opened by
     * detect.
     */
    private Context context;

    private HianalyticsLogProvider logProvider = null;

    private HianalyticsLog hianalyticsLog = null;

    private FaceDetectorImpl() {
    }

    public static FaceDetectorImpl getInstance() {
        return instance;
    }

    @Override
    public int initialize(IObjectWrapper wrapper, FaceDetectorOptionsParcel detectorOptions) throws RemoteException {
        context = (Context) ObjectWrapper.unwrap(wrapper);
        HianalyticsLogProvider.getInstance().initTimer("MLKitFace");
        int code = FaceExecutor.initialize(context);
        // A log entry is opened here only when the options carry a bundle; the native load result
        // is returned either way.
        if (detectorOptions.bundle != null) {
            startLog(context, detectorOptions.bundle, detectorOptions);
        }
        return code;
    }

    /**
     * Return a list of detected faces.
     *
     * @param bundle  bundle
     * @param frame   frame
     * @param options options
     * @return Returns a list of detected faces.
     */
    @Override
    public List<FaceParcel> detect(Bundle bundle, FaceFrameParcel frame, FaceDetectorOptionsParcel options)
            throws RemoteException {
        if (bundle == null) {
            SmartLog.e("FaceDetectorImpl", "Argument:bundle is null");
            throw new RemoteException("Argument:bundle must be mandatory");
        }
        if (frame == null) {
            SmartLog.e("FaceDetectorImpl", "Argument:frame is null");
            throw new RemoteException("Argument:frame must be mandatory");
        }
        // Sets logProvider and hianalyticsLog and keeps this call's own copies for the logEnd call below.
        HianalyticsLogProvider currentProvider;
        HianalyticsLog currentLog;
        // Holding the monitor while startLog writes the shared fields and they are read back keeps
        // a concurrent detect from swapping in its own provider and log between the write and the
        // read; startLog's own synchronized modifier reenters the same monitor.
        synchronized (this) {
            startLog(context, bundle, options);
            currentProvider = logProvider;
            currentLog = hianalyticsLog;
        }
        List<FaceParcel> ret = FaceExecutor.detectFaces(frame, options);
        // Uses the captured locals rather than the fields, since another thread may have begun a
        // new log while this detection ran.
        currentProvider.logEnd(currentLog);
        return ret;
    }

    private synchronized void startLog(Context context, Bundle bundle, FaceDetectorOptionsParcel options) {
        logProvider = HianalyticsLogProvider.getInstance();
        hianalyticsLog = logProvider.logBegin(context, bundle).setApiName(getApiName(options))
                .setModuleName("MLKitFace").setApkVersion("1.0.4.100.030");
    }

    /**
     * Release resources
     */
    @Override
    public int destroy() throws RemoteException {
        HianalyticsLogProvider.getInstance().reportAndCancelTimer("MLKitFace");
        FaceExecutor.unloadModel();
        return 0;
    }

    /**
     * Builds the analytics API name from the options, e.g. landmarkMode 1 and contourMode 2 give
     * "MLKitFace-Landmark-Contour", while any other values leave plain "MLKitFace".
     */
    private static String getApiName(FaceDetectorOptionsParcel options) {
        String ret = "MLKitFace";
        if (options.landmarkMode == 1) {
            ret += "-Landmark";
        }
        if (options.contourMode == 2) {
            ret += "-Contour";
        }
        return ret;
    }
}
