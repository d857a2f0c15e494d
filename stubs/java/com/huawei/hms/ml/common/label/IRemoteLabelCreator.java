// Stand-in for the ML SDK's binder interface that creates image-labeler delegates.
package com.huawei.hms.ml.common.label;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Hands out the engine module's image-labeler delegate (same process only).
 */
public interface IRemoteLabelCreator extends IInterface {
    IRemoteImageLabelerDelegate newRemoteImageLabelerDelegate() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteLabelCreator {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
