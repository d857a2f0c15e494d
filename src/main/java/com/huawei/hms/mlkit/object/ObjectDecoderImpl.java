/*
 * Binder-facing front for object detection that forwards every call to the ObjectDetectorImpl
 * singleton. initial unwraps and keeps the caller's Context, and detect later passes it along, so
 * a detect before initial sends a null context. detect refuses a missing bundle or frame with a
 * RemoteException but passes options through unchecked.
 */
package com.huawei.hms.mlkit.object;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.object.IRemoteObjectDecoderDelegate;
import com.huawei.hms.ml.common.object.ObjectDetectorFrameParcel;
import com.huawei.hms.ml.common.object.ObjectDetectorOptionsParcel;
import com.huawei.hms.ml.common.object.ObjectDetectorParcel;

import java.util.List;

public final class ObjectDecoderImpl extends IRemoteObjectDecoderDelegate.Stub {

    private Context context;

    private ObjectDecoderImpl() {
    }

    public static ObjectDecoderImpl getInstance() {
        return ObjectDecoderImpl.DecoderHolder.INSTANCE;
    }

    @Override
    public final int initial(IObjectWrapper wrapper, ObjectDetectorOptionsParcel options) throws RemoteException {
        this.context = (Context) ObjectWrapper.unwrap(wrapper);
        return ObjectDetectorImpl.getInstance().initialize(this.context, options);
    }

    @Override
    public final List<ObjectDetectorParcel> detect(Bundle bundle, ObjectDetectorFrameParcel frame, ObjectDetectorOptionsParcel options) throws RemoteException {
        if (bundle == null) {
            throw new RemoteException("Argument:bundle must be mandatory");
        } else if (frame == null) {
            throw new RemoteException("Argument:frame must be mandatory");
        } else {
            return ObjectDetectorImpl.getInstance().detect(this.context, bundle, frame, options);
        }
    }

    @Override
    public final int destroy() throws RemoteException {
        return ObjectDetectorImpl.getInstance().destroy();
    }

    /**
     * INSTANCE is built on the first getInstance call, when the JVM initializes this holder class.
     */
    static final class DecoderHolder {
        private static final ObjectDecoderImpl INSTANCE = new ObjectDecoderImpl();
    }
}
