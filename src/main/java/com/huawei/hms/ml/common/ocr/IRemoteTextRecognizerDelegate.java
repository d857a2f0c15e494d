package com.huawei.hms.ml.common.ocr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

/**
 * Binder contract for text recognition. Proxy and Stub must agree on the transaction codes, the
 * interface token and the argument order. Like initial, unloadModel returns an int read straight
 * from the reply.
 */
public interface IRemoteTextRecognizerDelegate extends IInterface {
    int initial(IObjectWrapper param, TextDetectorOptionsParcel param2) throws RemoteException;

    TextParcel detect(Bundle bundle, TextDetectorFrameParcel param2, TextDetectorOptionsParcel param3) throws RemoteException;

    int unloadModel() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteTextRecognizerDelegate {

        private static final String DESCRIPTOR = "com.huawei.hms.ml.common.ocr.IRemoteTextRecognizerDelegate";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION. Changing one side alone would route calls
         * to the wrong method.
         */
        static final int TRANSACTION_initial = IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_detect = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_unloadModel = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder in the same process yields the Stub itself
         * through queryLocalInterface, so no parceling happens. Any other binder gets a Proxy.
         */
        public static IRemoteTextRecognizerDelegate asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            android.os.IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IRemoteTextRecognizerDelegate) {
                return (IRemoteTextRecognizerDelegate)iInterface;
            } else {
                return new Proxy(iBinder);
            }
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            IObjectWrapper ib = null;
            TextDetectorOptionsParcel TextDetectorOptionsParcel = null;
            TextDetectorFrameParcel TextDetectorFrameParcel = null;
            Bundle bundle = null;
            switch (i) {
                case INTERFACE_TRANSACTION:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_initial:
                    // enforceInterface throws when the token sent by the caller does not match the
                    // descriptor, before any argument is consumed.
                    parcel.enforceInterface(DESCRIPTOR);
                    ib = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());

                    // A flag int precedes every parcelable: 0 for null with no body, non-zero when
                    // the body follows.
                    if (parcel.readInt() != 0) {
                        TextDetectorOptionsParcel = TextDetectorOptionsParcel.CREATOR.createFromParcel(parcel);
                    }

                    int initial = initial(ib, TextDetectorOptionsParcel);
                    // The no-exception header must precede the result, because Proxy reads it
                    // first through readException.
                    parcel2.writeNoException();
                    parcel2.writeInt(initial);
                    return true;
                case TRANSACTION_detect:
                    parcel.enforceInterface(DESCRIPTOR);

                    if (parcel.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(parcel);
                    }

                    if (parcel.readInt() != 0) {
                        TextDetectorFrameParcel = TextDetectorFrameParcel.CREATOR.createFromParcel(parcel);
                    }

                    if (parcel.readInt() != 0) {
                        TextDetectorOptionsParcel = TextDetectorOptionsParcel.CREATOR.createFromParcel(parcel);
                    }

                    TextParcel TextParcel = detect(bundle, TextDetectorFrameParcel, TextDetectorOptionsParcel);
                    parcel2.writeNoException();
                    // The single result uses the same flag scheme as the arguments: 1 and then the
                    // body, or 0 for null, which Proxy.detect returns as null. Flag 1 passed to
                    // writeToParcel marks the object as a return value.
                    if (TextParcel != null) {
                        parcel2.writeInt(1);
                        TextParcel.writeToParcel(parcel2, 1);
                    } else {
                        parcel2.writeInt(0);
                    }

                    return true;
                case TRANSACTION_unloadModel:
                    parcel.enforceInterface(DESCRIPTOR);
                    int unloadModel = unloadModel();
                    parcel2.writeNoException();
                    parcel2.writeInt(unloadModel);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRemoteTextRecognizerDelegate {

            private IBinder mRemote;

            Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int initial(IObjectWrapper ib, TextDetectorOptionsParcel TextDetectorOptionsParcel) throws RemoteException {
                // Both parcels are pooled and recycled in finally, even when transact or
                // readException throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // A null wrapper is sent as a null binder.
                    obtain.writeStrongBinder(ib != null ? ib.asBinder() : null);
                    if (TextDetectorOptionsParcel != null) {
                        obtain.writeInt(1);
                        TextDetectorOptionsParcel.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }

                    mRemote.transact(TRANSACTION_initial, obtain, obtain2, 0);
                    // Rethrows an exception written by the remote side instead of a result.
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public TextParcel detect(Bundle bundle, TextDetectorFrameParcel TextDetectorFrameParcel, TextDetectorOptionsParcel TextDetectorOptionsParcel) throws RemoteException {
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
                    if (TextDetectorFrameParcel != null) {
                        obtain.writeInt(1);
                        TextDetectorFrameParcel.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }

                    if (TextDetectorOptionsParcel != null) {
                        obtain.writeInt(1);
                        TextDetectorOptionsParcel.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }

                    mRemote.transact(TRANSACTION_detect, obtain, obtain2, 0);
                    obtain2.readException();
                    TextParcel TextParcel = null;
                    // A 0 flag means the remote returned null, so null is passed back to the
                    // caller.
                    if (obtain2.readInt() != 0) {
                        TextParcel = TextParcel.CREATOR.createFromParcel(obtain2);
                    }

                    return TextParcel;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int unloadModel() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_unloadModel, obtain, obtain2, 0);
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
