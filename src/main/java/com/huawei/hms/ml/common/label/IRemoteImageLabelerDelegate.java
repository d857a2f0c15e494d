/*
 * Defines the binder contract for a remote image labeler: initialize, detect (which returns a list
 * of ImageLabelParcel) and destroy. Stub decodes each incoming transaction code on the serving
 * side and calls the abstract method. Proxy encodes the calls on the calling side and reads the
 * results. Nullable Parcelable arguments are sent as an int flag of 1 or 0, with the object
 * following only when the flag is 1. The list result instead uses Parcel's typed-list encoding.
 */
package com.huawei.hms.ml.common.label;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

public interface IRemoteImageLabelerDelegate extends IInterface {
    int destroy() throws RemoteException;

    List<ImageLabelParcel> detect(Bundle bundle, ImageLabelerFrameParcel imageLabelerFrameParcel, ImageLabelerOptionsParcel imageLabelerOptionsParcel) throws RemoteException;

    int initialize(IObjectWrapper objectWrapper, ImageLabelerOptionsParcel imageLabelerOptionsParcel) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteImageLabelerDelegate {
        /**
         * Proxy writes this as the interface token, onTransact checks it with enforceInterface,
         * and it keys the local lookup in asInterface.
         */
        private static final String DESCRIPTOR = "com.huawei.hms.ml.common.label.IRemoteImageLabelerDelegate";
        /**
         * onTransact and Proxy compare against the literals 1 to 3, not against these constants.
         */
        static final int TRANSACTION_destroy = 3;
        static final int TRANSACTION_detect = 2;
        static final int TRANSACTION_initialize = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The inverted test gives the same result as in the segmentation stub. A same-process Stub
         * is returned directly, any other non-null binder is wrapped in a Proxy, and null gives
         * null.
         */
        public static IRemoteImageLabelerDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IRemoteImageLabelerDelegate)) {
                return new Proxy(binder);
            }
            return (IRemoteImageLabelerDelegate) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is IBinder.INTERFACE_TRANSACTION, which is answered with the descriptor
            // alone.
            if (code != 1598968902) {
                if (code == 1) {
                    data.enforceInterface(DESCRIPTOR);
                    // The binder is read first, then the options flag and body, matching
                    // Proxy.initialize.
                    int initializeResult = initialize(IObjectWrapper.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? ImageLabelerOptionsParcel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(initializeResult);
                    return true;
                }
                if (code == 2) {
                    data.enforceInterface(DESCRIPTOR);
                    // The three flagged arguments are read left to right: bundle, frame, options.
                    // This must match the order Proxy.detect writes them in.
                    List<ImageLabelParcel> labels = detect(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? ImageLabelerFrameParcel.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? ImageLabelerOptionsParcel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // writeTypedList writes a null list as a length of -1. createTypedArrayList in
                    // Proxy.detect turns that length back into null, so a null result reaches the
                    // caller as null rather than as an empty list.
                    reply.writeTypedList(labels);
                    return true;
                }
                if (code == 3) {
                    data.enforceInterface(DESCRIPTOR);
                    int destroyResult = destroy();
                    reply.writeNoException();
                    reply.writeInt(destroyResult);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        private static class Proxy implements IRemoteImageLabelerDelegate {
            /**
             * The remote binder that every call transacts on, also returned by asBinder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.hms.ml.common.label.IRemoteImageLabelerDelegate
            public int initialize(IObjectWrapper objectWrapper, ImageLabelerOptionsParcel imageLabelerOptionsParcel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(objectWrapper != null ? objectWrapper.asBinder() : null);
                    if (imageLabelerOptionsParcel != null) {
                        data.writeInt(1);
                        imageLabelerOptionsParcel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hms.ml.common.label.IRemoteImageLabelerDelegate
            public List<ImageLabelParcel> detect(Bundle bundle, ImageLabelerFrameParcel imageLabelerFrameParcel, ImageLabelerOptionsParcel imageLabelerOptionsParcel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (imageLabelerFrameParcel != null) {
                        data.writeInt(1);
                        imageLabelerFrameParcel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (imageLabelerOptionsParcel != null) {
                        data.writeInt(1);
                        imageLabelerOptionsParcel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    // An empty list from the service comes back as an empty list; a null one comes
                    // back as null.
                    return reply.createTypedArrayList(ImageLabelParcel.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hms.ml.common.label.IRemoteImageLabelerDelegate
            public int destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
