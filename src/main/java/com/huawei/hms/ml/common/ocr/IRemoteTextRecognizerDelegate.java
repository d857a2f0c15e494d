/*
 * Defines a binder contract for a text recognizer held by another component. The recognizer is set
 * up with a wrapped object and options, asked to detect text in a frame with an extras Bundle, and
 * asked to unload its model. Stub unpacks each incoming transaction and calls the abstract
 * methods, and its nested Proxy packs a call into a Parcel and sends it through the remote
 * IBinder. Every nullable parcelable travels behind a presence int in both directions, and both
 * sides must write and read values in the same order, with the same token and the same codes.
 */
package com.huawei.hms.ml.common.ocr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

public interface IRemoteTextRecognizerDelegate extends IInterface {
    /**
     * Returns an int passed back unchanged from the remote side; its meaning is not set here.
     */
    int initial(IObjectWrapper objectWrapper, TextDetectorOptionsParcel options) throws RemoteException;

    /**
     * May return null; the reply then holds only a 0 presence flag, and the Proxy returns null.
     */
    TextParcel detect(Bundle bundle, TextDetectorFrameParcel frame, TextDetectorOptionsParcel options) throws RemoteException;

    int unloadModel() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteTextRecognizerDelegate {

        private static final String DESCRIPTOR = "com.huawei.hms.ml.common.ocr.IRemoteTextRecognizerDelegate";

        /**
         * Consecutive offsets from FIRST_CALL_TRANSACTION select the case in onTransact, so the
         * Proxy and the Stub must hold the same three values.
         */
        static final int TRANSACTION_initial = IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_detect = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_unloadModel = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder is a local Stub, and
         * otherwise a Proxy that sends each call as a transaction.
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
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IObjectWrapper objectWrapper = null;
            TextDetectorOptionsParcel options = null;
            TextDetectorFrameParcel frame = null;
            Bundle bundle = null;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_initial:
                    data.enforceInterface(DESCRIPTOR);
                    // The wrapper crosses as a strong binder and is rewrapped here, so the
                    // implementation gets an IObjectWrapper, or null if the caller sent none.
                    objectWrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());

                    if (data.readInt() != 0) {
                        options = TextDetectorOptionsParcel.CREATOR.createFromParcel(data);
                    }

                    int initial = initial(objectWrapper, options);
                    reply.writeNoException();
                    reply.writeInt(initial);
                    return true;
                case TRANSACTION_detect:
                    data.enforceInterface(DESCRIPTOR);

                    // Presence flags are read in the Proxy's order, bundle then frame then
                    // options. For example, a call with a null bundle sends 0, then 1 and the
                    // frame, then 1 and the options, so the bundle stays null and the other two
                    // are rebuilt.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    if (data.readInt() != 0) {
                        frame = TextDetectorFrameParcel.CREATOR.createFromParcel(data);
                    }

                    if (data.readInt() != 0) {
                        options = TextDetectorOptionsParcel.CREATOR.createFromParcel(data);
                    }

                    TextParcel textParcel = detect(bundle, frame, options);
                    reply.writeNoException();
                    // The result uses the same presence scheme, 1 followed by the parcel or 0 for
                    // null; the flag value 1 is PARCELABLE_WRITE_RETURN_VALUE, which marks the
                    // parcel as a return value.
                    if (textParcel != null) {
                        reply.writeInt(1);
                        textParcel.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_unloadModel:
                    data.enforceInterface(DESCRIPTOR);
                    int unloadModel = unloadModel();
                    reply.writeNoException();
                    reply.writeInt(unloadModel);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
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
            public int initial(IObjectWrapper objectWrapper, TextDetectorOptionsParcel options) throws RemoteException {
                // Parcels come from the shared pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(objectWrapper != null ? objectWrapper.asBinder() : null);
                    // Writes 1 and then the options, or 0 for null; this is the flag the Stub
                    // reads before it calls the CREATOR.
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    mRemote.transact(TRANSACTION_initial, data, reply, 0);
                    // readException rethrows any exception the remote side recorded, so the int is
                    // read only from a clean reply.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public TextParcel detect(Bundle bundle, TextDetectorFrameParcel frame, TextDetectorOptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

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

                    mRemote.transact(TRANSACTION_detect, data, reply, 0);
                    reply.readException();
                    TextParcel textParcel = null;
                    // Mirrors the Stub's reply, so a 0 flag yields null without touching the
                    // CREATOR.
                    if (reply.readInt() != 0) {
                        textParcel = TextParcel.CREATOR.createFromParcel(reply);
                    }

                    return textParcel;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int unloadModel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the interface token, because unloadModel takes no arguments.
                    mRemote.transact(TRANSACTION_unloadModel, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
