package com.huawei.huaweilens.manager;

import android.media.Image;
import android.widget.Toast;

import com.alipay.inside.android.phone.mrpc.core.utils.ThreadUtil;
import com.huawei.ar.arscansdk.task.ImageDBTask;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.activity.HwLenApplication;
import com.huawei.image.tracking.ImageTracking;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * To do things about image tracking.
 */
public class ImageTrackingManager {
    /**
     * The flag isUseLocalRecognise is never set to true in this class, so every public entry point
     * below takes its early return. The neutral results are true for the boolean methods, -1 for
     * the sync detects, and nothing for the void ones.
     */
    private static final String TAG = "ImageTrackingManager";
    /**
     * When in sync method detect a not track image, set a defalut accurate of -1
     */
    private static final int NUMBER_NO_IMAGE_RESULT_VALUE = -1;
    /**
     * When in sync method detect, set a defalut accurate low
     */
    private static final int NUMBER_DEFAULT_DETECT_NUMBER_IN_SYNC_DETECT = 1;
    /**
     * when in sync photo method detect, set a defalut accurate height > low
     */
    private static final int NUMBER_DEFAULT_DETECT_NUMBER_IN_PHOTO_SYNC_DETECT = 10;
    /**
     * Volatile, so a thread reading sInstance outside the lock in getInstance() sees a fully
     * constructed object.
     */
    private static volatile ImageTrackingManager sInstance;
    /**
     * if the image tracking library has load tracking database.
     */
    private volatile boolean isImageDatabaseLoaded = true;
    /**
     * if the image tracking algorithm started.
     */
    private volatile boolean isTrackingAlgorithmStarted = true;

    /**
     * To check if use local image recognise
     */
    private boolean isUseLocalRecognise = false;

    private ImageTrackingManager() {
        if (!isUseLocalRecognise) {
            return;
        }
        ImageDBTask.getInstance().init(HwLenApplication.getInstance());
        // Instance field initializers run before the constructor body, so mImageFinishedListener
        // is already built here even though it is declared further down.
        ImageDBTask.getInstance().setFinishedListener(mImageFinishedListener);
    }

    /**
     * Double-checked locking on the class object. loadImageDatabase, start and stop lock the same
     * object.
     */
    public static ImageTrackingManager getInstance() {
        if (sInstance == null) {
            synchronized (ImageTrackingManager.class) {
                if (sInstance == null) {
                    sInstance = new ImageTrackingManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Indicates whether the database has been loaded.
     *
     * @return true can has been loaded; false is not.
     */
    public boolean hasImageDatabaseLoaded() {
        return this.isImageDatabaseLoaded;
    }

    /**
     * Load database from the asset.
     */
    public void loadImageDatabaseInAsset() {
        if (!isUseLocalRecognise) {
            return;
        }
        // Returns without reading when the flag already says loaded. Replacing a loaded database
        // goes through reloadImageDatabase, which clears the flag first.
        if (isImageDatabaseLoaded) {
            return;
        }
        InputStream inputStream;
        try {
            inputStream = HwLenApplication.getInstance().getAssets()
                    .open("OnlineImageDatabase.bin");
            byte[] bytes = loadDirectByteBuffer(inputStream);
            boolean result = loadImageDatabase(bytes, bytes.length);
            inputStream.close();
            LogUtil.e(TAG + "init database in asset result -> " + result);
        } catch (IOException e) {
            Toast.makeText(HwLenApplication.getInstance(), "JAVA EXCEPTION HAPPEND", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * try to load database
     * it will load from the downloaded file first, then asset.
     */
    public void tryLoadImageDatabase() {
        if (!isUseLocalRecognise) {
            return;
        }
        if (isImageDatabaseLoaded) {
            return;
        }
        // A downloaded file at this path wins over the bundled asset. The file goes through the
        // reload path (release, then load), while the asset goes through the plain first-time
        // load.
        String path = ImageDBTask.getInstance().getImageDBPath();
        File file = new File(path);
        if (!file.exists()) {
            loadImageDatabaseInAsset();
        } else {
            loadImageDatabase(path);
        }
    }

    /**
     * Always reloads (release, then load), whatever isImageDatabaseLoaded says. A missing file is
     * skipped without a log.
     */
    public void loadImageDatabase(String filePath) {
        if (!isUseLocalRecognise) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            try {
                byte[] b = loadDirectByteBuffer(new FileInputStream(file));
                boolean result = reloadImageDatabase(b, b.length);
                LogUtil.e(TAG + "reload ImageDatabase, filePath: " + filePath + ", result:"
                        + result + ", len: " + b.length);
            } catch (FileNotFoundException e) {
                LogUtil.e(TAG + "reload ImageDatabase, FileNotFoundException error: ");
            } catch (IOException e) {
                LogUtil.e(TAG + "reload ImageDatabase, IOError: ");
            }
        }
    }

    /**
     * Reads the stream to its end into memory and does not close it; the caller owns the stream.
     * available() is only a capacity hint: when it reports 0, the buffer starts at 32 bytes and
     * grows. An empty stream gives a zero-length array.
     */
    private static byte[] loadDirectByteBuffer(InputStream inputStream)
            throws IOException {
        int bufLen = Math.max(32, inputStream.available());
        ByteArrayOutputStream out = new ByteArrayOutputStream(bufLen);
        byte[] buf = new byte[8192];
        int l;
        while ((l = inputStream.read(buf)) != -1) {
            out.write(buf, 0, l);
        }
        return out.toByteArray();

    }

    /**
     * To load an image database into the tracking library.
     *
     * @param packedBinaryData the database's byte.. you can load in the asset 
     * @param size             the size of database.
     * @return it indicate is the database has been loaded successful.
     */
    public boolean loadImageDatabase(final byte[] packedBinaryData, int size) {
        if (!isUseLocalRecognise) {
            return true;
        }
        // At most one load runs at a time. Once loaded, further requests are dropped and the
        // method returns true.
        synchronized (ImageTrackingManager.class) {
            if (isImageDatabaseLoaded == false) {
                LogUtil.d("Loading tracking image database... " + ThreadUtil.checkMainThread());

                isImageDatabaseLoaded = ImageTracking.getInstance().loadImageDatabase(
                        packedBinaryData, size);
                // The started flag mirrors the load result. After a successful load, start() does
                // nothing until stop() has been called. After a failed load, start() does call the
                // library.
                this.isTrackingAlgorithmStarted = isImageDatabaseLoaded;
                LogUtil.d("Loading tracking image database over." + isImageDatabaseLoaded);
            } else {
                LogUtil.d("Tracking image database has been load. The request is abandoned.");
            }
        }
        // Read outside the lock, so a concurrent reload may already have changed it.
        return isImageDatabaseLoaded;
    }

    public boolean reloadImageDatabase(byte[] packedBinaryData, int size) {
        if (!isUseLocalRecognise) {
            return true;
        }
        // Cleared before the release, so detect calls that check the flag from now on return false
        // or -1 instead of entering the library. The 50 ms pause runs between this and the
        // release.
        isImageDatabaseLoaded = false;

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            LogUtil.e(e.getMessage());
        }

        // If release fails, the flag stays false and detection keeps refusing until a later load
        // succeeds. If it succeeds, loadImageDatabase sees false and loads.
        boolean result = getInstance().release();
        if (result == true) {
            loadImageDatabase(packedBinaryData, size);
        } else {
            LogUtil.e(TAG + "It seems ");
        }
        return isImageDatabaseLoaded;
    }

    public void setImageTrackingListener(ImageTracking.ImageTackingCallback callback) {
        ImageTracking.getInstance().setImageTrackingListener(callback);
    }

    /**
     * doImageDetect
     * this is async method. it will be call again and again.
     *
     * @param pixels data could be orgin camera preview data.
     * @param width  the width of camera Priview data
     * @param height the height of camera Priview data
     * @param format the format of camera Priview data
     * @param size   the size of camera Priview data
     * @param image  the camera image, used to find the row stride when the size does not match
     * @return whether the detect request succeeded
     */
    public boolean doImageDetect(byte[] pixels, int width, int height, int format, int size, Image image) {
        if (!isUseLocalRecognise) {
            return true;
        }
        if (!isImageDatabaseLoaded) {
            LogUtil.e("The tracking library has not been initialed, please load tracking image database.");
            return false;
        }

        // A size other than width*height is taken as padded rows, and the dimensions are
        // re-derived from the Y plane stride. image must be non-null on this path only.
        if (width * height != size) {
            LogUtil.e("Inner error happened. It seems camera data is not match with declared.");
            return resetImageData(pixels, width, height, format, size, image);
        }
        return ImageTracking.getInstance().doImageDetect(pixels, width, height, format, size);
    }

    private boolean resetImageData(byte[] pixels, int width, int height, int format, int size, Image image) {
        if (!isUseLocalRecognise) {
            return true;
        }
        int rowStride = 0;
        // find the width, the row length
        Image.Plane[] planes = image.getPlanes();
        // Plane 0 of a YUV camera image is the Y (luma) plane.
        Image.Plane planeY = planes[0];
        rowStride = planeY.getRowStride();
        // Guards the division below.
        if (rowStride <= 0) {
            return false;
        }
        // find the height
        int newHeight = size / rowStride;
        // get y array
        return ImageTracking.getInstance().doImageDetect(pixels, rowStride, newHeight, rowStride, size);
    }

    /**
     * By this method you can get a sync result.
     * sync method only return an flag for is or not.
     * sync method is always use to get score for an image.
     *
     * @param pixels data could be orgin camera preview data.
     * @param width  the width of camera Priview data
     * @param height the height of camera Priview data
     * @param format the format of camera Priview data
     * @param size   the size of camera Priview data.
     * @return result the image detect result
     */
    public int doSyncImageDetect(byte[] pixels, int width, int height, int format, int size) {
        if (!isUseLocalRecognise) {
            return NUMBER_NO_IMAGE_RESULT_VALUE;
        }
        if (!isImageDatabaseLoaded) {
            LogUtil.e("The tracking library has not been initialed, please load tracking image database.");
            return NUMBER_NO_IMAGE_RESULT_VALUE;
        }

        // The plain sync detect uses a detect number of 1; the photo variant defaults to 10.
        return ImageTracking.getInstance().doSyncImageDetect(pixels, width, height, format, size,
                NUMBER_DEFAULT_DETECT_NUMBER_IN_SYNC_DETECT);
    }

    public int doSyncSizedImageDetect(byte[] pixels, int width, int height, int format, int size) {
        return doSyncSizedImageDetect(pixels, width, height, format, size,
                NUMBER_DEFAULT_DETECT_NUMBER_IN_PHOTO_SYNC_DETECT);
    }

    /**
     * By this method you can get a sync result.
     * sync method only return an flag for is or not.
     * sync method is always use to get score for an image.
     *
     * @param pixels       data could be orgin camera preview data.
     * @param width        the width of camera Priview data
     * @param height       the height of camera Priview data
     * @param format       the format of camera Priview data
     * @param size         the size of camera Priview data
     * @param detectNumber the detect number.
     * @return result the result. image index.
     */
    public int doSyncSizedImageDetect(byte[] pixels, int width, int height, int format, int size, int detectNumber) {
        if (!isUseLocalRecognise) {
            return NUMBER_NO_IMAGE_RESULT_VALUE;
        }
        if (!isImageDatabaseLoaded) {
            LogUtil.e("The tracking library has not been initialed, please load tracking image database.");
            return NUMBER_NO_IMAGE_RESULT_VALUE;
        }

        return ImageTracking.getInstance().doSyncSizedImageDetect(pixels, width, height, format, size,
                detectNumber);
    }

    /**
     * start recognise an image.
     */
    public void start() {
        if (!isUseLocalRecognise) {
            return;
        }
        synchronized (ImageTrackingManager.class) {
            // Only calls the library when the flag says stopped. The flag starts true, so the
            // first start() before any stop() is a no-op.
            if (!isTrackingAlgorithmStarted) {
                isTrackingAlgorithmStarted = true;

                ImageTracking.getInstance().start();
                LogUtil.e("2D Tracking start.");
            } else {
                LogUtil.e("2D Tracking has not start yet.");
            }
        }
    }

    /**
     * To stop an recognise an image.
     */
    public void stop() {
        if (!isUseLocalRecognise) {
            return;
        }
        synchronized (ImageTrackingManager.class) {
            // Clears the flag, so a second stop() is a no-op until start() runs again.
            if (isTrackingAlgorithmStarted) {
                isTrackingAlgorithmStarted = false;

                ImageTracking.getInstance().stop();
                LogUtil.e("2D Tracking stop.");
            } else {
                LogUtil.e("2D Tracking stop failed, maybe has not started yet.");
            }
        }
    }

    /**
     * To relase the image tracking library.
     */
    public boolean release() {
        if (!isUseLocalRecognise) {
            return true;
        }
        // Changes neither isImageDatabaseLoaded nor isTrackingAlgorithmStarted;
        // reloadImageDatabase clears the first itself before calling this.
        return ImageTracking.getInstance().release();
    }

    //last recognised image index.
    //-1 is the initial state, 0 is image lost.
    private int mLastRecognisedImageIndex = -1;

    /**
     * Handles an image detect result reported by the tracking library.
     *
     * @param imageIndex  image index of the detected image
     * @param imageWidth  image width
     * @param imageHeight image height
     */

    private void onImageDetectResultFormLibrary(int imageIndex, int imageWidth, int imageHeight) {
        int currentRecognisedImageIndex;
        // Negative indices are folded into 0, the lost state. After folding, a value is never
        // below 0, so the first report always differs from the initial -1.
        if (imageIndex < 0) {
            LogUtil.d(TAG + "， WARNING..., Error found,");
            currentRecognisedImageIndex = 0;
        } else {
            currentRecognisedImageIndex = imageIndex;
        }

        // Logging happens only when the index changes; repeats return here.
        if (currentRecognisedImageIndex == mLastRecognisedImageIndex) {
            return;
        }
        if (currentRecognisedImageIndex == 0) {
            LogUtil.d(TAG + "， Image lost, former image index: " + currentRecognisedImageIndex);
        }
        // "Detected" is logged only on leaving the lost state, not on a switch between two images
        // or on the first report after -1.
        if (currentRecognisedImageIndex > 0 && mLastRecognisedImageIndex == 0) {
            LogUtil.d(TAG + "， Image detected, image index: " + currentRecognisedImageIndex);
        }
        mLastRecognisedImageIndex = currentRecognisedImageIndex;
    }

    /**
     * Back to -1, so the next report, even 0, counts as a change.
     */
    private void resetLastRecognisedImageIndex() {
        this.mLastRecognisedImageIndex = -1;
    }

    /**
     * Registered in the constructor only when isUseLocalRecognise is true. On download success it
     * reloads from the file; a missing file is ignored.
     */
    private ImageDBTask.OnFinishedListener mImageFinishedListener = new ImageDBTask.OnFinishedListener() {
        @Override
        public void onSuccess(String filePath) {
            LogUtil.e(TAG + ">>>>> onSuccess, filePath: " + filePath);
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    byte[] b = loadDirectByteBuffer(new FileInputStream(file));
                    reloadImageDatabase(b, b.length);

                    LogUtil.e(TAG + "reload >>>>> onSuccess, filePath: " + filePath);
                } catch (FileNotFoundException e) {
                    LogUtil.e("ImageFinishedListener.reloadImageDatabase()  FileNotFoundException error!");

                } catch (IOException e) {
                    LogUtil.e("ImageFinishedListener.reloadImageDatabase()  IOException error!");
                }
            }
        }
    };
}
