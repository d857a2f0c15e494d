/*
 * Defines a binder contract for an object detector held by another component. A caller sets the
 * detector up with a wrapped object and options, runs detection on a frame plus an extras Bundle
 * to get a list of detected-object parcels, and then tears it down. Stub is the receiving side: it
 * unpacks each incoming transaction and calls the abstract methods. Its nested Proxy is the
 * calling side: it packs the arguments into a Parcel and sends them through the remote IBinder.
 * Both sides must agree on the interface token, the transaction codes and the exact order of every
 * value, because the parcel carries no field names.
 */
package com.huawei.hms.ml.common.object;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

public interface IRemoteObjectDecoderDelegate extends IInterface {
    /**
     * Returns an int from the remote side, which this code only passes through and gives no
     * meaning.
     */
    int initial(IObjectWrapper objectWrapper, ObjectDetectorOptionsParcel options) throws RemoteException;

    /**
     * The returned list may be null, because writeTypedList writes a -1 length for null and
     * createTypedArrayList turns that back into null.
     */
    List<ObjectDetectorParcel> detect(Bundle bundle, ObjectDetectorFrameParcel frame, ObjectDetectorOptionsParcel options)
            throws RemoteException;

    int destroy() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteObjectDecoderDelegate {

        /**
         * Written as the first token of every request and checked by enforceInterface on arrival;
         * asInterface also uses it to look up a local implementation.
         */
        private static final String DESCRIPTOR = "com.huawei.hms.ml.common.object.IRemoteObjectDecoderDelegate";

        /**
         * The three codes are consecutive offsets from FIRST_CALL_TRANSACTION and are the only
         * link between a Proxy call and its case in onTransact, so both sides must use the same
         * values.
         */
        static final int TRANSACTION_initial = IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_detect = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_destroy = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder is a local Stub, and
         * otherwise a Proxy that turns each call into a transaction.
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
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IObjectWrapper objectWrapper = null;
            ObjectDetectorOptionsParcel options = null;
            ObjectDetectorFrameParcel frame = null;
            Bundle bundle = null;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_initial:
                    data.enforceInterface(DESCRIPTOR);
                    objectWrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());

                    // Each parcelable argument is preceded by a presence int: 0 means null, and
                    // any other value means a parcel follows, matching the 1 or 0 the Proxy
                    // writes.
                    if (data.readInt() != 0) {
                        options = ObjectDetectorOptionsParcel.CREATOR.createFromParcel(data);
                    }

                    int initial = initial(objectWrapper, options);
                    // writeNoException goes first so that the Proxy's readException finds no error
                    // marker before reading the result.
                    reply.writeNoException();
                    reply.writeInt(initial);
                    return true;
                case TRANSACTION_detect:
                    data.enforceInterface(DESCRIPTOR);

                    // Arguments are read in the order the Proxy writes them, bundle then frame
                    // then options; reading them in another order would hand one type's bytes to
                    // another type's CREATOR.
                    if (data.readInt() != 0)
                        bundle = Bundle.CREATOR.createFromParcel(data);


                    if (data.readInt() != 0)
                        frame = ObjectDetectorFrameParcel.CREATOR.createFromParcel(data);

                    if (data.readInt() != 0)
                        options = ObjectDetectorOptionsParcel.CREATOR.createFromParcel(data);

                    List<ObjectDetectorParcel> detect = detect(bundle, frame, options);
                    reply.writeNoException();
                    reply.writeTypedList(detect);
                    return true;
                case TRANSACTION_destroy:
                    data.enforceInterface(DESCRIPTOR);
                    int destroy = destroy();
                    reply.writeNoException();
                    reply.writeInt(destroy);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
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
            public int initial(IObjectWrapper objectWrapper, ObjectDetectorOptionsParcel options) throws RemoteException {
                // Parcels come from the shared pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null wrapper goes out as a null binder, which the Stub's asInterface turns
                    // back into null.
                    data.writeStrongBinder(objectWrapper != null ? objectWrapper.asBinder() : null);

                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.mRemote.transact(TRANSACTION_initial, data, reply, 0);
                    // readException rethrows any exception the remote side wrote in place of
                    // writeNoException, so a result is read only after a clean reply.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<ObjectDetectorParcel> detect(Bundle bundle, ObjectDetectorFrameParcel frame, ObjectDetectorOptionsParcel options) throws RemoteException {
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

                    this.mRemote.transact(TRANSACTION_detect, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(ObjectDetectorParcel.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    this.mRemote.transact(TRANSACTION_destroy, data, reply, 0);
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
