/*
 * Wraps a dynamically loaded card-recognition (ICR) delegate behind a process-wide singleton whose
 * public methods are all synchronized. Callers use prepare() to load the module and request a
 * download when needed. detect() then lazily runs initial() once, converts the MLFrame into a
 * parcel, downscales large bitmaps according to device memory, and forwards the parcel with the
 * options to the delegate. The initialed flag and the static totalMem value are shared across
 * calls. release() destroys the delegate only if it was initialized, and it clears the flag so the
 * next detect() initializes again.
 */
package com.huawei.hms.mlsdk.card.icr.internal.client;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IInterface;

import com.huawei.hms.common.Preconditions;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.base.SmartLog;
import com.huawei.hms.ml.common.card.icr.IRemoteIcrDecoderDelegate;
import com.huawei.hms.ml.common.card.icr.IcrDetectorFrameParcel;
import com.huawei.hms.ml.common.card.icr.IcrDetectorOptionsParcel;
import com.huawei.hms.ml.common.card.icr.IcrDetectorParcel;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.dynamic.IInitializer;
import com.huawei.hms.mlsdk.dynamic.InitializerHolder;
import com.huawei.hms.mlsdk.internal.client.adapter.AvailableAdapterManager;

import java.nio.ByteBuffer;

public class RemoteIcrDecoder {

    private static final String TAG = "RemoteIcrDecoder";

    /**
     * Device memory in megabytes, recorded by initial(). It stays 0 until then, which makes
     * calculateScale() pick the 720-pixel target.
     */
    private static long totalMem;

    private static volatile Object lock = new Object();

    /**
     * Set once the delegate's initial() returns a non-negative code. detect() skips
     * re-initialization while it is true, and release() clears it.
     */
    private boolean initialed = false;

    private RemoteIcrDecoder() { }

    public static RemoteIcrDecoder getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void prepare(Context context) {
        IInitializer initializer = InitializerHolder.getIcrInitializer();
        initializer.initial(context);
        notifyDownloadIfNeeded(context);
    }

    public synchronized int initial(Context context, IcrDetectorOptionsParcel options) {
        IInitializer initializer;
        boolean attempted = false;
        // Retries once with the other dynamic context if the first one fails.
        do {
            initializer = InitializerHolder.getIcrInitializer();
            IInterface dynamicDelegate = initializer.getDynamicDelegate();
            // With no delegate loaded there is nothing to call, so the loop ends and -1 is
            // returned without switching contexts.
            if (dynamicDelegate == null) {
                break;
            }
            try {
                Context dynamicContext = initializer.getDynamicContext();
                int result = ((IRemoteIcrDecoderDelegate) dynamicDelegate)
                    .initial(ObjectWrapper.wrap(dynamicContext), options);
                // Memory is recorded on every attempt that returns without throwing, even when the
                // result is negative.
                totalMem = getAvailMemory(context);
                if (result >= 0) {
                    initialed = true;
                    return result;
                }
            } catch (Exception e) {
                SmartLog.e(TAG, "initial Exception e: " + e);
            } catch (Throwable e) {
                SmartLog.e(TAG, "initial Throwable e: " + e);
            }
        } while (!attempted && (attempted = initializer.switchDynamicContext()));
        return -1;
    }

    public synchronized IcrDetectorParcel detect(Context context, Bundle password, MLFrame frame, IcrDetectorOptionsParcel options) {
        if (!isAvailable(context)) {
            return null;
        }
        // Lazy initialization on the first detect. On failure null is returned, and the next call
        // tries again.
        if (!initialed) {
            int result = initial(context, options);
            if (result >= 0) {
                initialed = true;
            }
        }
        if (!initialed) {
            return null;
        }
        IInterface dynamicDelegate = InitializerHolder.getIcrInitializer().getDynamicDelegate();
        if (dynamicDelegate == null) {
            return null;
        }
        try {
            // convert() may throw when the frame has neither a bitmap nor a buffer, and the catch
            // below turns that into a null result like any delegate exception.
            IcrDetectorFrameParcel inputParcel = convert(frame, options);
            return ((IRemoteIcrDecoderDelegate) dynamicDelegate)
                .detect(password, inputParcel, options);
        } catch (Exception e) {
            SmartLog.d(TAG, "detect Exception  e: " + e);
            return null;
        }
    }

    public synchronized int destroy(Context context) {
        IInterface dynamicDelegate = InitializerHolder.getIcrInitializer().getDynamicDelegate();
        if (dynamicDelegate == null) {
            return -1;
        }
        try {
            return ((IRemoteIcrDecoderDelegate) dynamicDelegate).destroy();
        } catch (Exception e) {
            SmartLog.d(TAG, "destroy Exception e: " + e);
        } catch (Throwable e) {
            SmartLog.d(TAG, "destroy Throwable e: " + e);
        }
        return -1;
    }

    private boolean isAvailable(Context context) {
        return AvailableAdapterManager.getInstance().isAvailable(context, InitializerHolder.getIcrInitializer());
    }

    private void notifyDownloadIfNeeded(Context context) {
        AvailableAdapterManager.getInstance().notifyDownloadIfNeeded(context, InitializerHolder.getIcrInitializer());
    }

    public synchronized void release(Context context) {
        if (initialed) {
            destroy(context);
            initialed = false;
        }
        AvailableAdapterManager.getInstance().release(context);
        InitializerHolder.getIcrInitializer().release();
    }

    private static IcrDetectorFrameParcel convert(MLFrame frame, IcrDetectorOptionsParcel options) {

        Bitmap bitmap = frame.readBitmap();
        int imageFormat = frame.getRecMode();

        if (bitmap != null) {
            double scale = calculateScale(bitmap);
            if (scale > 1) {
                bitmap = resizeImage(bitmap, scale);
            }
        }

        ByteBuffer byteBuffer = frame.getByteBuffer();
        // At least one of the two image sources must be present. The bitmap may already be a
        // scaled copy here.
        Preconditions.checkState(bitmap != null || byteBuffer != null,
            "bitmap and byteBuffer can't be empty at the same time");

        // array() needs an accessible backing array. A direct or read-only buffer makes it throw,
        // which detect() reports as null.
        byte[] bytes = byteBuffer == null ? null : byteBuffer.array();

        MLFrame.Property frameProperty = frame.acquireProperty();
        MLFrame.Property.Ext ext = frame.acquireProperty().getExt();
        return new IcrDetectorFrameParcel.Builder()
            .setBytes(bytes)
            .setBitmap(bitmap)
            .setFormat(imageFormat)
            .setRect(ext.getRect())
            .setWidth(frameProperty.getWidth())
            .setHeight(frameProperty.getHeight())
            .setRotation(frameProperty.getQuadrant())
            .build();
    }

    /**
     * Returns the divisor that shrinks the bitmap's shorter side to 720 pixels on devices under
     * 1500 MB, or to 1080 otherwise, and never returns less than 1. For example, a 2160x3840
     * bitmap on a 4000 MB device gives 2160 / 1080 = 2.0, so resizeImage() produces 1080x1920. A
     * 600x800 bitmap gives a value under 1 and is left unscaled.
     */
    private static double calculateScale(Bitmap bitmap) {
        int shortLen = Math.min(bitmap.getWidth(), bitmap.getHeight());
        double scale = 1.0F;
        if (totalMem < 1500) {
            scale = shortLen * 1.0F / 720;
        } else {
            scale = shortLen * 1.0F / 1080;
        }
        if (scale < 1) {
            return 1.0F;
        }
        return scale;
    }

    /**
     * Obtain total memory of device
     *
     * @param context An instance of Context.
     * @return The total memory of device in megabytes.
     */
    private static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.totalMem / (1024 * 1024);
    }

    private static Bitmap resizeImage(Bitmap bitmap, double scale) {
        // Both dimensions are divided by the same scale and truncated to int, so the aspect ratio
        // is kept to within a pixel. The true argument requests filtered scaling.
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale),
            (int) (bitmap.getHeight() / scale), true);
    }

    private static final class Holder {
        final static RemoteIcrDecoder INSTANCE = new RemoteIcrDecoder();
    }
}
