package com.huawei.hms.ml.common.object;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

/**
 * Binder contract for the object detector. The Proxy on the calling side and the Stub on the
 * serving side must agree on the transaction codes, the interface token and the order in which
 * each argument is written.
 */
public interface IRemoteObjectDecoderDelegate extends IInterface {
    int initial(IObjectWrapper param, ObjectDetectorOptionsParcel param2) throws RemoteException;

    List<ObjectDetectorParcel> detect(Bundle bundle, ObjectDetectorFrameParcel param2, ObjectDetectorOptionsParcel param3)
            throws RemoteException;

    int destroy() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteObjectDecoderDelegate {

        private static final String DESCRIPTOR = "com.huawei.hms.ml.common.object.IRemoteObjectDecoderDelegate";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION. Renumbering them on one side only would
         * send calls to the wrong method.
         */
        static final int TRANSACTION_initial = IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_detect = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_destroy = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder in this process answers queryLocalInterface
         * with the Stub itself, so calls skip parceling. Any other binder is wrapped in a Proxy.
         */
        public static IRemoteObjectDecoderDelegate asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            android.os.IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IRemoteObjectDecoderDelegate) {
                return (IRemoteObjectDecoderDelegate) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            IObjectWrapper ib = null;
            ObjectDetectorOptionsParcel options = null;
            ObjectDetectorFrameParcel frame = null;
            Bundle bundle = null;
            switch (i) {
                case INTERFACE_TRANSACTION:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_initial:
                    // enforceInterface throws when the caller's token differs from the descriptor,
                    // so a call meant for another interface is refused before any argument is
                    // read.
                    parcel.enforceInterface(DESCRIPTOR);
                    ib = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());

                    // Each parcelable argument is preceded by a flag int. 0 means null and nothing
                    // follows; non-zero means the object body follows.
                    if (parcel.readInt() != 0) {
                        options = ObjectDetectorOptionsParcel.CREATOR.createFromParcel(parcel);
                    }

                    int initial = initial(ib, options);
                    // The no-exception header must come before the result, because Proxy calls
                    // readException before reading the value.
                    parcel2.writeNoException();
                    parcel2.writeInt(initial);
                    return true;
                case TRANSACTION_detect:
                    parcel.enforceInterface(DESCRIPTOR);

                    if (parcel.readInt() != 0)
                        bundle = Bundle.CREATOR.createFromParcel(parcel);


                    if (parcel.readInt() != 0)
                        frame = ObjectDetectorFrameParcel.CREATOR.createFromParcel(parcel);

                    if (parcel.readInt() != 0)
                        options = ObjectDetectorOptionsParcel.CREATOR.createFromParcel(parcel);

                    List<ObjectDetectorParcel> detect = detect(bundle, frame, options);
                    parcel2.writeNoException();
                    // Pairs with createTypedArrayList in Proxy.detect. A null list travels as a
                    // null marker and is read back as null.
                    parcel2.writeTypedList(detect);
                    return true;
                case TRANSACTION_destroy:
                    parcel.enforceInterface(DESCRIPTOR);
                    int destroy = destroy();
                    parcel2.writeNoException();
                    parcel2.writeInt(destroy);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRemoteObjectDecoderDelegate {
            private IBinder mRemote;

            Proxy(IBinder ib) {
                this.mRemote = ib;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int initial(IObjectWrapper ib, ObjectDetectorOptionsParcel parcel) throws RemoteException {
                // Request and reply come from the Parcel pool and are recycled in finally,
                // including when transact or readException throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // A null wrapper travels as a null binder.
                    obtain.writeStrongBinder(ib != null ? ib.asBinder() : null);

                    if (parcel != null) {
                        obtain.writeInt(1);
                        parcel.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }

                    this.mRemote.transact(TRANSACTION_initial, obtain, obtain2, 0);
                    // Rethrows an exception reported by the remote side instead of reading a
                    // result.
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public List<ObjectDetectorParcel> detect(Bundle bundle, ObjectDetectorFrameParcel frame, ObjectDetectorOptionsParcel parcel) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);

                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }

                    if (frame != null) {
                        obtain.writeInt(1);
                        frame.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }

                    if (parcel != null) {
                        obtain.writeInt(1);
                        parcel.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }

                    this.mRemote.transact(TRANSACTION_detect, obtain, obtain2, 0);
                    obtain2.readException();
                    // Element order and count are exactly as the Stub wrote them.
                    return obtain2.createTypedArrayList(ObjectDetectorParcel.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int destroy() throws RemoteException {
                // destroy sends only the interface token and reads back an int result.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);

                    this.mRemote.transact(TRANSACTION_destroy, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
