/*
 * Wraps a native image-labeling library. A static block loads the shared library, and
 * loadAssetBuffer reads a model asset into a direct buffer. The native loadModel turns that buffer
 * into a handle, which the caller stores in nativeHandle. runInference passes that handle and a
 * bitmap to the native runnet and returns its string, and unloadModel releases the handle.
 */
package com.huawei.hms.mlkit.label;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.RemoteException;

import com.huawei.hms.ml.common.base.SmartLog;
import com.huawei.hms.mlkit.common.internal.client.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class HMSNativate {

    /**
     * Zero until a caller stores the result of loadModel here; runnet and unloadModel read it
     * back.
     */
    long nativeHandle = 0;

    static {
        try {
            // A load failure is only logged, so the class still initializes and the native methods
            // fail only when called.
            System.loadLibrary("mlkit-label-MS");
        } catch (UnsatisfiedLinkError e) {
            SmartLog.e("HMSNativate", "load mlkit-label-MS.so failed:  " + e.getMessage());
        }
    }

    final Context context;

    HMSNativate(Context context) {
        this.context = context;
    }

    public static ByteBuffer loadAssetBuffer(Context context, String path) {
        InputStream in = null;
        ByteBuffer buf = null;

        try {
            in = context.getAssets().open(path);
            // Get the size of the model file ...
            int len = in.available();
            // Make a buffer and read the file into it..
            byte[] bin = new byte[len];
            int nRead = in.read(bin);
            if (nRead <= 0) {
                return null;
            }
            // Returns null when the read yields no bytes or an IOException occurs. The stream is
            // closed in finally on every path, the early return included. put leaves the buffer's
            // position at its end rather than flipping it.
            buf = ByteBuffer.allocateDirect(bin.length).put(bin);
        } catch (IOException e) {
            SmartLog.e("HMSNativate", "load model failed" + e.getMessage());
        } finally {
            if (in != null) {
                StreamUtils.closeStreams(in);
            }
        }
        return buf;

    }

    public final String runInference(Bitmap img) throws RemoteException {
        String s = null;
        // Null images are refused before any native call. Exceptions from runnet are logged and
        // rethrown as RemoteException with the same message.
        if (img == null) {
            throw new RemoteException("Argument:img must be mandatory");
        }
        try {
            s = runnet(nativeHandle, img);
        } catch (RuntimeException e) {
            SmartLog.e("HMSNativate", "MindSpore_runnet RuntimeException e:  " + e.getMessage());
            throw new RemoteException(e.getMessage());
        } catch (Exception e1) {
            SmartLog.e("HMSNativate", "MindSpore_runnet Exception e:  " + e1.getMessage());
            throw new RemoteException(e1.getMessage());
        }
        return s;
    }

    native long loadModel(AssetManager assetManager, ByteBuffer modelBuffer, int config);

    native boolean unloadModel(long handle);

    private native String runnet(long handle, Bitmap bitmap);

}
