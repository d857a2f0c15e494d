/*
 * Wraps the dynamically loaded object decoder delegate behind one process-wide instance and tracks
 * in a static flag whether the engine has been initialised. prepare loads the dynamic module and
 * starts a download if one is needed. initial hands the options to the delegate, and detect then
 * converts a frame into a frame parcel and asks the delegate for detections. detect initialises
 * lazily when the flag is unset and returns an empty list instead of failing when the module,
 * delegate or initialisation is missing. release destroys the engine if it was initialised, clears
 * the flag and frees the adapter manager and initializer holder.
 */
package com.huawei.hms.mlsdk.objects.internal.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IInterface;

import com.huawei.hms.common.Preconditions;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.base.SmartLog;
import com.huawei.hms.ml.common.object.IRemoteObjectDecoderDelegate;
import com.huawei.hms.ml.common.object.ObjectDetectorFrameParcel;
import com.huawei.hms.ml.common.object.ObjectDetectorOptionsParcel;
import com.huawei.hms.ml.common.object.ObjectDetectorParcel;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.dynamic.IInitializer;
import com.huawei.hms.mlsdk.dynamic.InitializerHolder;
import com.huawei.hms.mlsdk.internal.client.adapter.AvailableAdapterManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls the dynamically loaded object decoder delegate to process MLFrame for object detection.
 */
public class RemoteObjectDecoder {
    public static final String TAG = "RemoteObjectDecoder";

    private RemoteObjectDecoder() {}

    /**
     * The holder-class idiom creates the single instance lazily on first access, with thread-safe
     * class initialisation.
     */
    public static RemoteObjectDecoder getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void prepare(Context context) {
        InitializerHolder.getInstance().initial(context);
        notifyDownloadIfNeeded(context);
    }

    private static volatile Object lock = new Object();
    /**
     * Shared by every analyzer: set when initial returns 0 and cleared by release, so it records
     * whether the engine currently holds a configuration.
     */
    private static boolean initialed;

    /**
     * Returns the delegate's result, or -1 when no delegate is loaded or the remote call throws;
     * failures are only logged, so callers must check the return value.
     */
    public static synchronized int initial(Context context, ObjectDetectorOptionsParcel optionsParcel) {
        final IInitializer initializerHolder = InitializerHolder.getInstance();
        IInterface iInterface = (IInterface)initializerHolder.getDynamicDelegate();
        if (iInterface == null) {
            return -1;
        }

        try {
            Context dynamicContext = initializerHolder.getDynamicContext();
            // The delegate receives the dynamic module's context, not the caller's context.
            int result = ((IRemoteObjectDecoderDelegate)iInterface).initial(ObjectWrapper.wrap(dynamicContext), optionsParcel);
            if (result == 0) {
                initialed = true;
            }
            return result;
        } catch (final Exception e) {
            SmartLog.d(TAG, "initial Exception e: " + e);
        } catch (final Throwable e) {
            SmartLog.d(TAG, "initial Throwable e: " + e);
        }
        return -1;
    }

    /**
     * Calls the decoder delegate to run object detection on the frame and returns the result.
     *
     * @param context Application context.
     * @param parcel Bundle with the application settings.
     * @param frame Frame to detect objects in.
     * @param optionsParcel Parameter for customized on-device detection policies.
     * @return The detected objects, or an empty list if detection is not possible.
     */
    public synchronized List<ObjectDetectorParcel> detect(Context context, Bundle parcel, MLFrame frame, ObjectDetectorOptionsParcel optionsParcel) {
        List<ObjectDetectorParcel> objectSparseArray = new ArrayList<ObjectDetectorParcel>();

        if (!isAvailable(context)) {
            return objectSparseArray;
        }

        // Lazy initialisation covers callers that reach detect without a successful earlier
        // initial, for example after release cleared the flag.
        if (!initialed) {
            int error = initial(context, optionsParcel);
            if (error >= 0) {
                initialed = true;
            }
        }

        // Still not initialised, for example because initial returned -1, so detection is skipped
        // and the empty list is returned.
        if (!initialed) {
            return objectSparseArray;
        }

        final IInitializer initializerHolder = InitializerHolder.getInstance();
        IInterface iInterface = (IInterface)initializerHolder.getDynamicDelegate();
        if (iInterface == null) {
            return objectSparseArray;
        }

        // Any exception, including the conversion precondition failing, leaves the list empty; the
        // caller then cannot tell a failure from a frame with no objects.
        try {
            ObjectDetectorFrameParcel frameParcel = convert(frame, optionsParcel);
            objectSparseArray = ((IRemoteObjectDecoderDelegate)iInterface).detect(parcel, frameParcel, optionsParcel);
        } catch (final Exception e) {
            SmartLog.d(TAG, "detect Exception  e: " + e);
        }
        return objectSparseArray;
    }

    /**
     * Returns the delegate's destroy result, or -1 when no delegate is loaded or the call throws.
     */
    public synchronized int destroy(Context context) {
        final IInterface iInterface = (IInterface)InitializerHolder.getInstance().getDynamicDelegate();
        if (iInterface == null) {
            return -1;
        }
        try {
            return ((IRemoteObjectDecoderDelegate)iInterface).destroy();
        } catch (final Exception e) {
            SmartLog.d(TAG, "destroy Exception e: " + e);
        } catch (final Throwable e) {
            SmartLog.d(TAG, "destroy Throwable e: " + e);
        }
        return -1;
    }

    private boolean isAvailable(Context context) {
        return AvailableAdapterManager.getInstance()
                .isAvailable(context, InitializerHolder.getInstance());
    }

    private void notifyDownloadIfNeeded(Context context) {
        AvailableAdapterManager.getInstance()
                .notifyDownloadIfNeeded(context, InitializerHolder.getInstance());
    }

    public synchronized void release(Context context) {
        // destroy runs only for an initialised engine, and the flag is reset so the next detect
        // re-runs initial.
        if (initialed) {
            destroy(context);
            initialed = false;
        }
        // Freeing the adapter manager and initializer holder also drops the loaded module, so
        // prepare has to run again before the delegate is loaded.
        AvailableAdapterManager.getInstance()
                .release(context);
        InitializerHolder.getInstance().release();
    }

    private static final class Holder {
        static final RemoteObjectDecoder INSTANCE = new RemoteObjectDecoder();
    }

    private static ObjectDetectorFrameParcel convert(MLFrame frame, ObjectDetectorOptionsParcel optionsParcel) {
        Bitmap bitmap = frame.readBitmap();
        ByteBuffer byteBuffer = frame.getByteBuffer();
        // At least one pixel source is required; when both are present, both are sent.
        Preconditions.checkState(
                bitmap != null || byteBuffer != null, "bitmap and byteBuffer can't be empty at the same time");
        MLFrame.Property property = frame.acquireProperty();
        ObjectDetectorFrameParcel frameParcel =
                new ObjectDetectorFrameParcel.Builder()
                        .setBytes(byteBuffer == null ? null : byteBuffer.array())
                        .setBitmap(bitmap)
                        .setWidth(property.getWidth())
                        .setHeight(property.getHeight())
                        .setRotation(property.getQuadrant())
                        .setFormat(property.getFormatType())
                        .build();
        return frameParcel;
    }
}
