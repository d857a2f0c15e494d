/*
 * Hands out image-labeler delegates over binder. Every call returns the same ImageLabelerImpl
 * singleton and also keeps it in remoteImageLabelerDelegate.
 */
package com.huawei.hms.mlkit.label;

import android.os.RemoteException;

import com.huawei.hms.ml.common.label.IRemoteImageLabelerDelegate;
import com.huawei.hms.ml.common.label.IRemoteLabelCreator;

public class LabelCreator extends IRemoteLabelCreator.Stub {

    IRemoteImageLabelerDelegate remoteImageLabelerDelegate = null;

    @Override
    public IRemoteImageLabelerDelegate newRemoteImageLabelerDelegate() throws RemoteException {
        remoteImageLabelerDelegate = ImageLabelerImpl.getInstance();
        return remoteImageLabelerDelegate;
    }
}
