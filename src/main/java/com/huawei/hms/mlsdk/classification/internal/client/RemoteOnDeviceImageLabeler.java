/*
 * Singleton bridge to a dynamically loaded on-device image-labeling delegate, with each
 * state-changing method synchronized on the instance. prepare() loads the module and asks for a
 * download if needed, and initialize() hands the delegate the dynamic context and options.
 * detectWithBitmap() checks availability, initializes lazily, then forwards the frame parcel;
 * caught failures there give an empty list instead of an exception. The isInitialed flag is shared
 * by these calls and is cleared only by release(), which also tears down the delegate and releases
 * the adapter manager and initializer.
 */
package com.huawei.hms.mlsdk.classification.internal.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IInterface;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.base.SmartLog;
import com.huawei.hms.ml.common.label.IRemoteImageLabelerDelegate;
import com.huawei.hms.ml.common.label.ImageLabelParcel;
import com.huawei.hms.ml.common.label.ImageLabelerFrameParcel;
import com.huawei.hms.ml.common.label.ImageLabelerOptionsParcel;
import com.huawei.hms.mlsdk.dynamic.IInitializer;
import com.huawei.hms.mlsdk.dynamic.InitializerHolder;
import com.huawei.hms.mlsdk.internal.client.adapter.AvailableAdapterManager;

import java.util.ArrayList;
import java.util.List;

public class RemoteOnDeviceImageLabeler {
    private static final String TAG = "remoteOnDeviceImgLabel";

    /**
     * Returned by initialize() when no delegate is loaded or the call throws.
     */
    private static final int DEFAULT_ERROR_CODE = -1;

    private boolean isInitialed = false;

    private RemoteOnDeviceImageLabeler() {
    }

    public static RemoteOnDeviceImageLabeler getInstance() {
        return RemoteOnDeviceImageLabeler.Holder.INSTANCE;
    }

    public synchronized int initialize(Context context, ImageLabelerOptionsParcel options) {
        int errorCode = DEFAULT_ERROR_CODE;
        IInitializer initializer = InitializerHolder.getImageLabelInitializer();
        IInterface iInterface = initializer.getDynamicDelegate();
        if (iInterface == null) {
            return errorCode;
        }
        try {
            Context dynamicContext = initializer.getDynamicContext();
            IObjectWrapper wrapper = ObjectWrapper.wrap(dynamicContext);
            errorCode = ((IRemoteImageLabelerDelegate) iInterface).initialize(wrapper, options);
            // Only 0 marks success here, though detectWithBitmap() also treats any non-negative
            // code as success.
            if (errorCode == 0) {
                isInitialed = true;
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "initialize Exception e: " + e);
        }
        return errorCode;
    }

    public synchronized List<ImageLabelParcel> detectWithBitmap(Context context, Bundle password, ImageLabelerFrameParcel frameInput,
        ImageLabelerOptionsParcel options) {
        List<ImageLabelParcel> result = new ArrayList<ImageLabelParcel>();
        if (!isAvailable(context)) {
            return result;
        }
        // Lazy initialization. If it fails, an empty list is returned and the next call tries
        // again.
        if (!isInitialed) {
            int errorCode = initialize(context, options);
            if (errorCode >= 0) {
                isInitialed = true;
            }
        }
        if (!isInitialed) {
            return result;
        }
        IInterface iInterface = InitializerHolder.getImageLabelInitializer().getDynamicDelegate();
        if (iInterface == null) {
            return result;
        }
        try {
            // The delegate's list replaces the empty default. An exception leaves the empty list
            // in place.
            result = ((IRemoteImageLabelerDelegate) iInterface).detect(password, frameInput, options);
        } catch (Exception e) {
            SmartLog.e(TAG, "detect Exception e: " + e);
            return result;
        }
        return result;
    }

    /**
     * Does not clear isInitialed; release() does that after calling this.
     */
    public synchronized void destroy() {
        IInterface iInterface = InitializerHolder.getImageLabelInitializer().getDynamicDelegate();
        if (iInterface == null) {
            return;
        }
        try {
            ((IRemoteImageLabelerDelegate) iInterface).destroy();
        } catch (Exception e) {
            SmartLog.e(TAG, "destroy Exception e: " + e);
        }
    }

    /**
     * Loads the module through the initializer, then triggers a download notice when needed. The
     * analyzer's create() calls this before initialize().
     */
    public synchronized void prepare(Context context) {
        IInitializer initializer = InitializerHolder.getImageLabelInitializer();
        initializer.initial(context);
        notifyDownloadIfNeeded(context);
    }

    public boolean isAvailable(Context context) {
        return AvailableAdapterManager.getInstance().isAvailable(context, InitializerHolder.getImageLabelInitializer());
    }

    private void notifyDownloadIfNeeded(Context context) {
        AvailableAdapterManager.getInstance().notifyDownloadIfNeeded(context, InitializerHolder.getImageLabelInitializer());
    }

    public synchronized void release(Context context) {
        // The delegate is destroyed only if it was initialized, and the flag is cleared so that a
        // later detect re-initializes.
        if (isInitialed) {
            destroy();
            isInitialed = false;
        }
        AvailableAdapterManager.getInstance().release(context);
        InitializerHolder.getImageLabelInitializer().release();
    }

    /**
     * Lazily creates the single instance on the first getInstance() call, made thread-safe by JVM
     * class initialization.
     */
    private static final class Holder {
        private final static RemoteOnDeviceImageLabeler INSTANCE = new RemoteOnDeviceImageLabeler();
    }
}
