/*
 * Defines the Binder contract for a card decoder session. The session is set up by initial,
 * queried by detect and released by destroy, and a delegate obtained from IRemoteIcrCreator is
 * expected to be driven in that order. The Proxy flattens each call into a parcel. The Stub reads
 * the values back in exactly the same order and writes the result after the no-exception header.
 * Each nullable parcelable argument or result is preceded by an int flag: 0 means null, and 1
 * means the object's data follows. Because the framing is positional, any change to the argument
 * order must be made in the Proxy and in onTransact together.
 */
package com.huawei.hms.ml.common.card.icr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

public interface IRemoteIcrDecoderDelegate extends IInterface {
    abstract class Stub extends Binder implements IRemoteIcrDecoderDelegate {
        private static final String DESCRIPTOR = "com.huawei.hms.ml.common.card.icr.IRemoteIcrDecoderDelegate";
        /**
         * Transaction codes are numbered 1 to 3 and must match on both ends. Code 1 also supplies
         * the value 1 that is written as the "present" flag below.
         */
        static final int TRANSACTION_destroy = 3;
        static final int TRANSACTION_detect = 2;
        static final int TRANSACTION_initial = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteIcrDecoderDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                return localInterface == null || !(localInterface instanceof IRemoteIcrDecoderDelegate) ? new Proxy(binder) : (IRemoteIcrDecoderDelegate) localInterface;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_initial:
                    data.enforceInterface(DESCRIPTOR);
                    // Argument order: the wrapper binder, then the presence flag, then the options
                    // data. The reads occur left to right, matching the Proxy's writes.
                    int initialResult = initial(IObjectWrapper.Stub.asInterface(data.readStrongBinder()),
                            data.readInt() != 0 ? IcrDetectorOptionsParcel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(initialResult);
                    return true;
                case TRANSACTION_detect:
                    data.enforceInterface(DESCRIPTOR);
                    // Three flag-and-data pairs are read in the order bundle, frame, options. Any
                    // nonzero flag counts as present.
                    IcrDetectorParcel detectorParcel = detect(
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                            data.readInt() != 0 ? IcrDetectorFrameParcel.CREATOR.createFromParcel(data) : null,
                            data.readInt() != 0 ? IcrDetectorOptionsParcel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (detectorParcel != null) {
                        // The reply carries flag 1 and then the result, written with flags value
                        // 1. A null result writes only 0, which the Proxy reads back as null.
                        reply.writeInt(TRANSACTION_initial);
                        detectorParcel.writeToParcel(reply, TRANSACTION_initial);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_destroy:
                    data.enforceInterface(DESCRIPTOR);
                    int destroyResult = destroy();
                    reply.writeNoException();
                    reply.writeInt(destroyResult);
                    return true;
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRemoteIcrDecoderDelegate {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int initial(IObjectWrapper wrapper, IcrDetectorOptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null wrapper is sent as a null binder. IObjectWrapper.Stub.asInterface on
                    // the receiving side then gets null.
                    data.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
                    if (options != null) {
                        // Writes 1 as the presence flag, followed by the options' own fields.
                        data.writeInt(TRANSACTION_initial);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_initial, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IcrDetectorParcel detect(Bundle bundle, IcrDetectorFrameParcel frame,
                                            IcrDetectorOptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        // Example: with bundle null, frame set and options null, the data after
                        // the token is 0, then 1 and the frame's fields, then 0.
                        data.writeInt(TRANSACTION_initial);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (frame != null) {
                        data.writeInt(TRANSACTION_initial);
                        frame.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (options != null) {
                        data.writeInt(TRANSACTION_initial);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_detect, data, reply, 0);
                    reply.readException();
                    // The flag is read before the body, mirroring the Stub's reply. A 0 yields
                    // null without touching the remaining bytes.
                    return reply.readInt() != 0 ? IcrDetectorParcel.CREATOR.createFromParcel(reply) : null;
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
                    mRemote.transact(Stub.TRANSACTION_destroy, data, reply, 0);
                    reply.readException();
                    // The int comes straight from the remote destroy and is passed through
                    // unchanged.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Returns the int that the implementation's initial produced. The remote side receives options
     * as null when the caller passes null.
     */
    int initial(IObjectWrapper wrapper, IcrDetectorOptionsParcel options) throws RemoteException;

    /**
     * Each argument may be null and arrives as null on the implementation side. The result is null
     * when the implementation returns null.
     */
    IcrDetectorParcel detect(Bundle bundle, IcrDetectorFrameParcel frame,
                             IcrDetectorOptionsParcel options) throws RemoteException;

    /**
     * Releases the session and returns the implementation's int result.
     */
    int destroy() throws RemoteException;
}
