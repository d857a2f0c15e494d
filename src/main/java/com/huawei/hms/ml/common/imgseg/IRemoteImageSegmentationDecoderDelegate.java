/*
 * Defines the binder contract for a remote image segmentation engine with three calls: initial,
 * detect and destroy. The serving side extends Stub. Its onTransact checks the interface token,
 * decodes the arguments for each transaction code, calls the abstract method and writes the result
 * into the reply. Proxy runs on the calling side and writes the same arguments in the same order
 * before calling transact. Each nullable Parcelable is sent as an int presence flag (1 or 0),
 * followed by the object only when the flag is 1. Both classes must therefore keep argument order
 * and flags in step.
 */
package com.huawei.hms.ml.common.imgseg;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

public interface IRemoteImageSegmentationDecoderDelegate extends IInterface {
    abstract class Stub extends Binder implements IRemoteImageSegmentationDecoderDelegate {
        /**
         * Proxy writes this string as the interface token of every call, and onTransact checks it
         * with enforceInterface. It is also the key for attachInterface and queryLocalInterface,
         * so it must be identical on both sides of the binder.
         */
        private static final String DESCRIPTOR = "com.huawei.hms.ml.common.imgseg.IRemoteImageSegmentationDecoderDelegate";
        /**
         * Proxy and onTransact use the literals 1, 2 and 3 rather than these constants, so any
         * renumbering must change those literals too.
         */
        static final int TRANSACTION_destroy = 3;
        static final int TRANSACTION_detect = 2;
        static final int TRANSACTION_initial = 1;

        /**
         * Returns the Stub itself when the binder belongs to this process, because the constructor
         * registered it under DESCRIPTOR, so no parceling happens. Any other non-null binder is
         * wrapped in a Proxy, and a null binder gives null.
         */
        public static IRemoteImageSegmentationDecoderDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && (localInterface instanceof IRemoteImageSegmentationDecoderDelegate)) {
                return (IRemoteImageSegmentationDecoderDelegate) localInterface;
            }
            return new Proxy(binder);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the value of IBinder.INTERFACE_TRANSACTION. For that code the
            // descriptor is written back without enforceInterface being called.
            if (code != 1598968902) {
                if (code == 1) {
                    data.enforceInterface(DESCRIPTOR);
                    // The strong binder is read before the options flag, matching Proxy.initial. A
                    // flag of 0 gives null options, and no further bytes are read.
                    int initialResult = initial(IObjectWrapper.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? ImageSegmentationOptionsParcel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(initialResult);
                    return true;
                }
                if (code == 2) {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the bundle, frame and options are
                    // read in the order Proxy.detect wrote them. Reordering the parameters would
                    // misread the stream.
                    ImageSegmentationDetectorParcel detectResult = detect(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? ImageSegmentationDetectorFrameParcel.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? ImageSegmentationOptionsParcel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // A null result is sent as a single 0. Otherwise a 1 is followed by the
                    // object, written with flag 1 (PARCELABLE_WRITE_RETURN_VALUE). Proxy.detect
                    // reads this same shape.
                    if (detectResult != null) {
                        reply.writeInt(1);
                        detectResult.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                if (code == 3) {
                    data.enforceInterface(DESCRIPTOR);
                    int destroyResult = destroy();
                    reply.writeNoException();
                    reply.writeInt(destroyResult);
                    return true;
                }
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        private static class Proxy implements IRemoteImageSegmentationDecoderDelegate {
            /**
             * Holds the remote binder; asBinder returns it and every call transacts on it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Writes the token, the wrapper's binder (or null) and the flagged options, then
             * transacts with flags 0, so the call waits for the reply. readException rethrows a
             * remote failure before the int result is read. The finally block recycles both
             * parcels even when transact or readException throws.
             */
            public int initial(IObjectWrapper objectWrapper, ImageSegmentationOptionsParcel imageSegmentationOptionsParcel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(objectWrapper != null ? objectWrapper.asBinder() : null);
                    if (imageSegmentationOptionsParcel != null) {
                        data.writeInt(1);
                        imageSegmentationOptionsParcel.writeToParcel(data, 0);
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

            public ImageSegmentationDetectorParcel detect(Bundle bundle, ImageSegmentationDetectorFrameParcel imageSegmentationDetectorFrameParcel, ImageSegmentationOptionsParcel imageSegmentationOptionsParcel) throws RemoteException {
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
                    if (imageSegmentationDetectorFrameParcel != null) {
                        data.writeInt(1);
                        imageSegmentationDetectorFrameParcel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (imageSegmentationOptionsParcel != null) {
                        data.writeInt(1);
                        imageSegmentationOptionsParcel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    // A leading 0 in the reply means the service returned null.
                    return reply.readInt() != 0 ? ImageSegmentationDetectorParcel.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Only the interface token is sent, because destroy takes no arguments.
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Registers this object under DESCRIPTOR so that asInterface, called in the same process,
         * returns it directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
    }

    int destroy() throws RemoteException;

    ImageSegmentationDetectorParcel detect(Bundle bundle, ImageSegmentationDetectorFrameParcel imageSegmentationDetectorFrameParcel, ImageSegmentationOptionsParcel imageSegmentationOptionsParcel) throws RemoteException;

    int initial(IObjectWrapper objectWrapper, ImageSegmentationOptionsParcel imageSegmentationOptionsParcel) throws RemoteException;
}
