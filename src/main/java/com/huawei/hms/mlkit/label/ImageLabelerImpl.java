/*
 * Serves image-labeling requests through a binder stub backed by one shared instance. initialize
 * unwraps the caller's Context, loads the bundled model into a fresh HMSNativate and creates an
 * NV21 converter. detect turns the frame into a bitmap, runs native inference and parses the
 * returned "label:confidence" entries into parcels at or above a threshold. destroy unloads the
 * native handle and clears the model, context and converter. Analytics logs bracket the calls, and
 * failures reach the caller as RemoteException.
 */
package com.huawei.hms.mlkit.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.base.SmartLog;
import com.huawei.hms.ml.common.label.IRemoteImageLabelerDelegate;
import com.huawei.hms.ml.common.label.ImageLabelParcel;
import com.huawei.hms.ml.common.label.ImageLabelerFrameParcel;
import com.huawei.hms.ml.common.label.ImageLabelerOptionsParcel;
import com.huawei.hms.ml.common.utils.NV21ToBitmapConverter;
import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class ImageLabelerImpl extends IRemoteImageLabelerDelegate.Stub {

    /**
     * Created eagerly and returned by getInstance, so every caller shares one model, context and
     * converter.
     */
    private static volatile ImageLabelerImpl INSTANCE = new ImageLabelerImpl();
    private HMSNativate model;
    private Context context;
    private NV21ToBitmapConverter converter;
    private HianalyticsLogProvider hianalyticsLogProvider = null;
    private HianalyticsLog hianalyticsLog = null;

    private ImageLabelerImpl() {
    }

    public static ImageLabelerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public final int destroy() throws RemoteException {
        try {
            // The timer is stopped before the model is touched, so it is cancelled even when
            // unloading then throws.
            HianalyticsLogProvider.getInstance().reportAndCancelTimer("MLKitLabel");
            // model is null until initialize has run and after destroy, so destroy fails with a
            // RemoteException then.
            model.unloadModel(model.nativeHandle);
            model = null;
            context = null;
        } catch (RuntimeException e) {
            throw new RemoteException(e.getMessage());
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
        // Reached only when unloading succeeds; if it throws, converter keeps its old value.
        converter = null;
        return 0;
    }

    @Override
    public final int initialize(IObjectWrapper iObjectWrapper, ImageLabelerOptionsParcel imageLabelerOptionsParcel) throws RemoteException {
        HianalyticsLogProvider.getInstance().initTimer("MLKitLabel");
        context = (Context) ObjectWrapper.unwrap(iObjectWrapper);
        try {
            // Calling initialize again without destroy releases the earlier native handle before
            // it is replaced.
            if (model != null) {
                model.unloadModel(model.nativeHandle);
            }
            model = new HMSNativate(context);
            ByteBuffer byteBuffer = HMSNativate.loadAssetBuffer(model.context, "model/HMS_device_model.mslite");
            // The handle is stored on the wrapper so runInference and destroy can pass it back to
            // native code; 2 is passed as the config argument.
            this.model.nativeHandle = this.model.loadModel(context.getAssets(), byteBuffer, 2);
        } catch (RuntimeException e) {
            SmartLog.e("ImageLabelerImpl", "Initialize failed: " + e.getMessage());
            throw new RemoteException("Initialize failed: " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e("ImageLabelerImpl", "Initialize failed: " + e.getMessage());
            throw new RemoteException("Initialize failed: " + e.getMessage());
        }
        converter = new NV21ToBitmapConverter(context);
        // Analytics begin here only when the options carry a bundle; detect starts its own log on
        // every call.
        if (imageLabelerOptionsParcel.bundle != null) {
            startAnalytics(context, imageLabelerOptionsParcel.bundle);
        }
        return 0;
    }

    @Override
    public final List<ImageLabelParcel> detect(Bundle bundle, ImageLabelerFrameParcel imageLabelerFrameParcel, ImageLabelerOptionsParcel imageLabelerOptionsParcel) throws RemoteException {
        String[] entries;
        try {
            if (bundle == null) {
                throw new RemoteException("Argument:bundle must be mandatory");
            }
            if (imageLabelerFrameParcel == null) {
                throw new RemoteException("Argument:frame must be mandatory");
            }

            // Default cutoff when no options parcel is given. The comparison below is inclusive,
            // so a label exactly at the threshold is kept.
            float threshold = 0.5F;
            if (imageLabelerOptionsParcel != null) {
                threshold = imageLabelerOptionsParcel.confidenceThreshold;
            }
            HianalyticsLog callLog;
            // Starting the log and reading the field under one lock ties callLog to this call. A
            // concurrent detect that replaces hianalyticsLog therefore cannot make this call end
            // the other call's log.
            synchronized (this) {
                this.startAnalytics(this.context, bundle);
                callLog = this.hianalyticsLog;
            }

            Bitmap img;
            // The local copy keeps one model reference for the whole call. Before initialize it is
            // null, and the call then fails with a RemoteException through the catch blocks below.
            HMSNativate model = this.model;
            if (imageLabelerFrameParcel.bytes != null) {
                // The converter is null before the first successful initialize and after destroy;
                // in those cases a blank 32x32 bitmap is labeled.
                if (this.converter == null) {
                    img = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
                } else {
                    int outWidth;
                    int outHeight;
                    int rotation;
                    int width = imageLabelerFrameParcel.width;
                    int height = imageLabelerFrameParcel.height;
                    int rotationCode = imageLabelerFrameParcel.rotation;
                    // Maps rotation codes 0 to 3 to degrees; any other value is taken as degrees
                    // already. For a 640x480 frame with code 1, rotation is 90, so the output
                    // bitmap is 480 wide and 640 high.
                    switch (rotationCode) {
                        case 0:
                            rotation = 0;
                            break;
                        case 1:
                            rotation = 90;
                            break;
                        case 2:
                            rotation = 180;
                            break;
                        case 3:
                            rotation = 270;
                            break;
                        default:
                            rotation = rotationCode;
                            break;
                    }
                    boolean keepsWidthHeight = rotation == 0 || rotation == 180;
                    outWidth = keepsWidthHeight ? width : height;
                    outHeight = keepsWidthHeight ? height : width;
                    img = this.converter.convert(imageLabelerFrameParcel.bytes, width, height, outWidth, outHeight, rotation);
                }
            } else {
                // Frames without NV21 bytes are expected to carry a bitmap; a null one makes
                // runInference throw.
                img = imageLabelerFrameParcel.bitmap;
            }
            // Native output is a ';'-separated list of 'label:confidence' entries. With
            // 'cat:0.8;dog:0.3' and threshold 0.5 only cat is kept. Entries without exactly one
            // ':' are skipped, and a non-numeric confidence throws NumberFormatException, which
            // fails the whole call.
            entries = model.runInference(img).split(";");
            ArrayList<ImageLabelParcel> results = new ArrayList<>();
            if (entries.length != 0) {
                for (int i = 0; i < entries.length; ++i) {
                    if (entries[i].split(":").length == 2) {
                        String label = entries[i].split(":")[0];
                        float confidence = Float.parseFloat(entries[i].split(":")[1]);
                        if (confidence >= threshold) {
                            results.add(new ImageLabelParcel("", label, confidence));
                        }
                    }
                }
            }
            // Ends this call's log only on success; the catch blocks do not end it.
            HianalyticsLogProvider.getInstance().logEnd(callLog);

            return results;
        } catch (RuntimeException e) {
            SmartLog.e("ImageLabelerImpl", "ProcessImage failed: " + e.getMessage());
            throw new RemoteException("ProcessImage failed: " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e("ImageLabelerImpl", "ProcessImage failed: " + e.getMessage());
            throw new RemoteException("ProcessImage failed: " + e.getMessage());
        }
    }

    /**
     * Replaces the shared log on each call. A caller that needs this call's log must read the
     * field while holding the same lock, as detect does.
     */
    private synchronized void startAnalytics(Context context, Bundle bundle) {
        //ha analytics
        hianalyticsLogProvider = HianalyticsLogProvider.getInstance();
        hianalyticsLog = hianalyticsLogProvider.logBegin(context, bundle)
                .setApiName("MLKitLabel")
                .setModuleName("MLKitLabel")
                .setApkVersion("1.0.4.300");
    }

}
