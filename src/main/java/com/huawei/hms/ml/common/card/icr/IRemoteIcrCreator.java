/*
 * Defines a Binder interface with a single call, which hands the caller a new decoder delegate
 * living on the same remote side. Stub.asInterface returns the local implementation when the
 * binder is in this process, and otherwise wraps it in a Proxy. The Proxy writes the interface
 * token and sends transaction 1. Stub.onTransact checks the token, calls the abstract
 * newRemoteIcrDecoderDelegate, and replies with the no-exception header followed by the delegate's
 * binder. The caller turns that binder back into an interface through
 * IRemoteIcrDecoderDelegate.Stub.asInterface.
 */
package com.huawei.hms.ml.common.card.icr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteIcrCreator extends IInterface {
    abstract class Stub extends Binder implements IRemoteIcrCreator {
        /**
         * Proxy and Stub must use the same token, since enforceInterface rejects a call whose
         * token does not match.
         */
        private static final String DESCRIPTOR = "com.huawei.hms.ml.common.card.icr.IRemoteIcrCreator";
        static final int TRANSACTION_newRemoteIcrDecoderDelegate = 1;

        public Stub() {
            // Registering this object lets queryLocalInterface in the same process return it
            // directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteIcrCreator asInterface(IBinder binder) {
            // A null binder yields null rather than a Proxy around nothing.
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                return localInterface == null || !(localInterface instanceof IRemoteIcrCreator)
                        ? new Proxy(binder)
                        : (IRemoteIcrCreator) localInterface;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's own descriptor query and carries no
                // no-exception header.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_newRemoteIcrDecoderDelegate:
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteIcrDecoderDelegate remoteIcrDecoderDelegate = newRemoteIcrDecoderDelegate();
                    // The no-exception header must come before the result, because
                    // Proxy.readException consumes it first.
                    reply.writeNoException();
                    // A null delegate travels as a null binder, and asInterface on the caller side
                    // then returns null.
                    reply.writeStrongBinder(remoteIcrDecoderDelegate != null ? remoteIcrDecoderDelegate.asBinder() : null);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRemoteIcrCreator {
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
            public IRemoteIcrDecoderDelegate newRemoteIcrDecoderDelegate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, so it blocks until the reply parcel is
                    // filled.
                    mRemote.transact(Stub.TRANSACTION_newRemoteIcrDecoderDelegate, data, reply, 0);
                    reply.readException();
                    return IRemoteIcrDecoderDelegate.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    IRemoteIcrDecoderDelegate newRemoteIcrDecoderDelegate() throws RemoteException;
}
