/*
 * Binder interface for a face detector reached through an IBinder, with three calls: initialize,
 * detect and destroy. Stub is the receiving side: onTransact checks the interface token, unpacks
 * the arguments, calls the implementation and writes the result into the reply. Proxy is the
 * calling side: it writes the same token and arguments into a Parcel, transacts, then reads back
 * either an exception or the result. Each nullable parcelable argument is preceded by an int flag,
 * 1 for present and 0 for null, and both sides must keep the same argument order.
 */
package com.huawei.hms.ml.common.face;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

public interface IRemoteFaceDetectorDelegate extends IInterface {
    abstract class Stub extends Binder implements IRemoteFaceDetectorDelegate {
        /**
         * Written as the interface token by Proxy, checked by enforceInterface in Stub, and
         * returned for INTERFACE_TRANSACTION; both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hms.ml.common.face.IRemoteFaceDetectorDelegate";

        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION; caller and receiver must
         * agree on them, so reordering them breaks calls between sides built from different
         * definitions.
         */
        static final int TRANSACTION_initialize = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_detect = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_destroy = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process queryLocalInterface returns the Stub itself and calls go direct
         * without marshalling; otherwise a Proxy wraps the binder. A null binder yields null.
         */
        public static IRemoteFaceDetectorDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IRemoteFaceDetectorDelegate) {
                return (IRemoteFaceDetectorDelegate) iInterface;
            }
            return new Proxy(binder);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // INTERFACE_TRANSACTION is the platform's descriptor query, answered with DESCRIPTOR;
            // unknown codes fall through to Binder's default handling.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_initialize:
                        data.enforceInterface(DESCRIPTOR);
                        // An int of 0 before the options means the caller sent null; any other
                        // value means a FaceDetectorOptionsParcel follows.
                        int result = initialize(IObjectWrapper.Stub.asInterface(data.readStrongBinder()),
                                0 != data.readInt() ? FaceDetectorOptionsParcel.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_detect:
                        data.enforceInterface(DESCRIPTOR);
                        // The three flag-and-value pairs are read in the order bundle, frame,
                        // options, matching how Proxy.detect wrote them.
                        List<FaceParcel> faces = detect(
                                0 != data.readInt() ? Bundle.CREATOR.createFromParcel(data) : null,
                                0 != data.readInt() ? FaceFrameParcel.CREATOR.createFromParcel(data) : null,
                                0 != data.readInt() ? FaceDetectorOptionsParcel.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        // Proxy.detect reads this with createTypedArrayList(FaceParcel.CREATOR),
                        // so the element type must stay FaceParcel on both sides.
                        reply.writeTypedList(faces);
                        return true;
                    case TRANSACTION_destroy:
                        data.enforceInterface(DESCRIPTOR);
                        // result was declared in the initialize case; all cases of a switch share
                        // one scope, so it is only reassigned here.
                        result = destroy();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    default:
                        break;
                }
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRemoteFaceDetectorDelegate {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int initialize(final IObjectWrapper objectWrapper, final FaceDetectorOptionsParcel options) throws RemoteException {
                int result;
                // Parcels come from the platform pool and are recycled in the finally block even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(objectWrapper != null ? objectWrapper.asBinder() : null);
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_initialize, data, reply, 0);
                    // Rethrows an exception that the remote side reported instead of
                    // writeNoException, before the int result is read.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public List<FaceParcel> detect(final Bundle bundle, final FaceFrameParcel frame, final FaceDetectorOptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List<FaceParcel> faces;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (frame != null) {
                        data.writeInt(1);
                        frame.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.mRemote.transact(TRANSACTION_detect, data, reply, 0);
                    reply.readException();
                    faces = reply.createTypedArrayList(FaceParcel.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return faces;
            }

            @Override
            public int destroy() throws RemoteException {
                int result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // destroy sends only the interface token; the reply carries the int returned
                    // by the remote destroy implementation.
                    this.mRemote.transact(TRANSACTION_destroy, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }

    int initialize(final IObjectWrapper objectWrapper,
            final FaceDetectorOptionsParcel options) throws RemoteException;

    List<FaceParcel> detect(final Bundle bundle,
            final FaceFrameParcel frame,
            final FaceDetectorOptionsParcel options) throws RemoteException;

    int destroy() throws RemoteException;
}
