/*
 * Turns camera frames into bytes or ARGB pixels, builds matrices that map a frame onto a target
 * size, loads down-sampled bitmaps, and saves bitmaps to a cache folder or MediaStore before
 * asking the media scanner to index them. Both YUV converters produce their pixels through
 * yuvToRbg. saveBitmap and scanImageToGallery share FileUtil.CACHE_PATH: the file must be saved
 * before it can be scanned. saveImageFromImageView inserts straight into MediaStore, then checks
 * the returned path with isSafeFileName before broadcasting.
 */
package com.huawei.huaweilens.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.regex.Pattern;

public class ImageUtil {

    /**
     * Matches only a whole string of 1 to 50 letters or digits, a dot, then 1 to 5 letters or
     * digits, such as "img01.jpg". A slash or directory prefix makes the match fail.
     */
    private static final String FILE_REGEX = "[a-zA-Z0-9]{1,50}\\.[a-zA-Z0-9]{1,5}";

    /**
     * Step between two U bytes, or two V bytes, in the interleaved chroma that getDataFromImage
     * writes.
     */
    private static final int BUFFER_OFFSET = 2;

    /**
     * Divides ImageFormat bits-per-pixel into bytes. For a 12-bit format, integer division gives
     * 1.
     */
    private static final int TIMES_BIT_TO_BYTE = 8;

    private static final int MAX_NAME = 50;

    private static final int MAX_SUFFIX = 5;

    private static final Pattern FILE_PATTERN = Pattern.compile(FILE_REGEX);

    /**
     * Equals 2^18 - 1, the largest fixed-point channel value. After the shift by 10 fractional
     * bits, this leaves exactly 8 bits per channel.
     */
    private static final int K_MAX_CHANNEL_VALUE = 262143;

    /**
     * 保存
     *
     * @param bm       bitmap
     * @param fileName fileName
     */
    public static void saveBitmap(Context mContext, Bitmap bm, String fileName, HttpRequestCallback<String> callback) {
        // Files go into the same directory that scanImageToGallery reads from.
        File myDir = new File(FileUtil.CACHE_PATH);
        if (!myDir.exists()) {
            LogUtil.d("ImageUtil !myDir.isDirectory()--myDir.mkdirs ");
            boolean createDir = myDir.mkdirs();
            // A failed mkdirs is only logged, so the FileOutputStream below then fails and its
            // exception is caught.
            if (!(createDir && myDir.exists())) {
                LogUtil.d("ImageUtil Make dir failed");
            }
        } else if (!myDir.isDirectory()) {
            // The path exists but is a plain file: show an error toast and return without calling
            // the callback.
            ToastUtil.showToast(mContext, R.string.show_tip_error); // 存在同名文件
            return;
        }
        File file = new File(myDir, fileName);
        // A failed delete is only logged; opening the FileOutputStream truncates the old file
        // anyway.
        if (file.exists()) {
            if (!file.delete()) {
                LogUtil.e("ImageUtil delete failed");
            }
        }
        FileOutputStream out = null;
        try {
            // A recycled bitmap returns silently, and the callback is not called.
            if (bm.isRecycled()) {
                return;
            }
            out = new FileOutputStream(file);
            // Always writes JPEG at quality 100, whatever suffix fileName carries.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Setting out to null after the explicit close keeps the finally block from closing it
            // a second time.
            out = null;
            if (callback != null) {
                // The callback is reached only on success. Errors caught below are logged, and the
                // caller hears nothing.
                callback.onSuccess("", fileName);
            }
        } catch (IOException | NullPointerException | IllegalStateException e) {
            LogUtil.e("ImageUtil error!" + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioException) {
                    LogUtil.e(ioException.getMessage());
                }
            }
        }
    }

    /**
     * 扫描
     *
     * @param fileName fileName
     */
    public static void scanImageToGallery(Context mContext, String fileName) {
        // Expects fileName to have been written under CACHE_PATH already, for example by
        // saveBitmap.
        LogUtil.d("begin scan");
        File myDir = new File(FileUtil.CACHE_PATH);
        Uri uri;
        File file = new File(myDir, fileName);
        // 将文件中的图片添加到存储中并相册中显示
        try {
            ContentResolver mContentResolver = mContext.getContentResolver();
            // insertImage copies the file into MediaStore and returns a content URI string. That
            // URI is then resolved to a file path for the scan broadcast.
            String insertImageUrl = MediaStore.Images.Media.insertImage(mContentResolver, file.getCanonicalPath(), fileName, null);
            String realPath = getRealPathFromURI(Uri.parse(insertImageUrl), mContext);
            // If the lookup yields an empty path, the cache file itself is scanned instead.
            if (TextUtils.isEmpty(realPath)) {
                uri = Uri.fromFile(file);
            } else {
                File imgFile = new File(realPath);
                uri = Uri.fromFile(imgFile);
            }
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            mContext.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            // Any failure, including in the insert, is logged at debug level, and no broadcast is
            // sent.
            LogUtil.d(e.getMessage());
        }
    }

    /**
     * 根据Uri查询文件的真实路径
     *
     * @param contentUri contentUri
     * @param context    context
     * @return 文件路径，查询失败时为空字符串
     */
    private static String getRealPathFromURI(Uri contentUri, Context context) {
        // Queries only the DATA column and reads the first row. Returns "" when the resolver gives
        // no cursor.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return "";
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;

    }

    /**
     * Converts YUV420 semi-planar data to ARGB 8888 data using the supplied width
     * and height. The input and output must already be allocated and non-null.
     * For efficiency, no error checking is performed.
     *
     * @param input  The array of YUV 4:2:0 input data.
     * @param width  The width of the input image.
     * @param height The height of the input image.
     */
    public static void convertYUV420SPToARGB8888(byte[] input, int width, int height, int[] output) {
        // The input holds width*height Y bytes, followed by chroma pairs at half resolution with
        // the V byte before the U byte. The output needs width*height entries, written row-major.
        int frameSize = width * height;
        for (int j = 0, yp = 0; j < height; j++) {
            // Chroma row j>>1 serves two pixel rows. For width 4, rows 0 and 1 start at frameSize,
            // and rows 2 and 3 start at frameSize+4.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = 0xff & input[yp];
                // A new V/U pair is read only on even columns and reused on the next odd column,
                // so each pair covers a 2x2 block.
                if ((i & 1) == 0) {
                    v = 0xff & input[uvp++];
                    u = 0xff & input[uvp++];
                }
                output[yp] = yuvToRbg(y, u, v);
            }
        }
    }

    /**
     * convert YUV to RBG
     *
     * @param y y
     * @param u u
     * @param v v
     * @return ARGB color
     */
    private static int yuvToRbg(int y, int u, int v) {
        // Uses fixed-point arithmetic with 10 fractional bits, and Y below 16 counts as 0.
        // Example: y=235, u=v=128 gives 261048 for every channel, 261048>>10 = 0xFE, so the result
        // is 0xFFFEFEFE. y=16 gives opaque black, 0xFF000000.
        int y1192 = 1192 * (y < 16 ? 0 : y - 16);
        int r = y1192 + 1634 * (v - 128);
        int g = y1192 - 833 * (v - 128) - 400 * (u - 128);
        int b = y1192 + 2066 * (u - 128);
        // Clamping to 0..262143 keeps each channel at 0..255 after the shift, so it cannot spill
        // into a neighbouring byte.
        r = r > K_MAX_CHANNEL_VALUE ? K_MAX_CHANNEL_VALUE : (r < 0 ? 0 : r);
        g = g > K_MAX_CHANNEL_VALUE ? K_MAX_CHANNEL_VALUE : (g < 0 ? 0 : g);
        b = b > K_MAX_CHANNEL_VALUE ? K_MAX_CHANNEL_VALUE : (b < 0 ? 0 : b);
        // r<<6 moves bits 10-17 to 16-23, g>>2 moves them to 8-15 and b>>10 moves them to 0-7.
        // Alpha is fixed at 0xFF.
        return 0xff000000 | ((r << 6) & 0xff0000)
                | ((g >> 2) & 0xff00)
                | ((b >> 10) & 0xff);
    }

    /**
     * 软件实现的YUV420到ARGB转换
     * 这里的输入支持交错的U、V数据。
     *
     * @param yData    Y通道
     * @param uData    U通道
     * @param vData    V通道
     * @param width    width
     * @param height   height
     * @param yStride  Y通道行跨度
     * @param uvStride uvStride
     * @param uvPixelStride uvPixelStride
     * @param output   输出数组
     */
    public static void convertYUV420ToARGB8888(
            byte[] yData,
            byte[] uData,
            byte[] vData,
            int width,
            int height,
            int yStride,
            int uvStride,
            int uvPixelStride,
            int[] output) {

        // 任一数组为空时不做转换
        if (output == null || yData == null || uData == null || vData == null) {
            return;
        }

        // Y samples are assumed adjacent within a row, and yStride locates each row start. The
        // output is packed row-major as width*height values, with no stride.
        int yPixelStride = 1;
        int yPos = 0;
        try {
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // One chroma index serves a 2x2 block. Example: j=5, i=3, uvPixelStride=2,
                    // uvStride=640 gives 2*2 + 1*640 = 644. The same index is used for both U and
                    // V, so both planes must share strides.
                    int uvx = (j >> 1) * uvPixelStride + (i >> 1) * uvStride;
                    output[yPos++] = yuvToRbg(0xFF & yData[i * yStride + j * yPixelStride], 0xFF & uData[uvx], 0xFF & vData[uvx]);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // An out-of-range index stops the conversion. Pixels already written are kept, and the
            // rest of output is left untouched.
            LogUtil.e(e.toString());
        }

    }

    /**
     * 根据指定图像尺寸之间的转换返回适当的Matrix
     *
     * @param srcWidth      srcWidth
     * @param srcHeight     srcHeight
     * @param dstWidth      dstWidth
     * @param dstHeight     dstHeight
     * @param applyRotation applyRotation要应用于输入图像的顺时针旋转
     * @param maintainAspectRatio 如果为true，最终变换将匹配更紧密的尺寸
     * @return 转换
     */
    public static Matrix getTransformationMatrix(int srcWidth, int srcHeight,
                                                 int dstWidth, int dstHeight,
                                                 int applyRotation,
                                                 boolean maintainAspectRatio) {
        // Steps are applied in order: centre the source on the origin, rotate, scale, then move to
        // the destination centre.
        Matrix matrix = new Matrix();

        if (applyRotation != 0) {
            // A rotation that is not a multiple of 90 is only logged and is still applied.
            if (applyRotation % 90 != 0) {
                LogUtil.w("Rotation of %d % 90 != 0:" + applyRotation);
            }

            // 首先平移将居中的相机原点。
            matrix.postTranslate(-srcWidth / 2.0f, -srcHeight / 2.0f);

            // 围绕原点旋转
            matrix.postRotate(applyRotation);
        }

        // 调整原始维数后，图像可能相对于相机方向旋转
        final boolean transpose = (Math.abs(applyRotation) + 90) % 180 == 0;

        // transpose holds for odd multiples of 90. Example: 90 gives 180%180=0, so width and
        // height swap; 180 gives 270%180=90, so they do not.
        final int inWidth = transpose ? srcHeight : srcWidth;
        final int inHeight = transpose ? srcWidth : srcHeight;

        //如有必要，将比例重新适用于所需的尺寸
        if (inWidth != dstWidth || inHeight != dstHeight) {
            final float scaleFactorX = dstWidth / (float) inWidth;
            final float scaleFactorY = dstHeight / (float) inHeight;

            if (maintainAspectRatio) {
                // Taking the larger factor makes the image cover the destination and overflow in
                // one dimension. Example: 640x480 rotated 90 becomes 480x640; into 300x300, 0.625
                // beats 0.46875, giving 300x400.
                final float scaleFactor = Math.max(scaleFactorX, scaleFactorY);
                matrix.postScale(scaleFactor, scaleFactor);
            } else {
                matrix.postScale(scaleFactorX, scaleFactorY);
            }
        }

        if (applyRotation != 0) {
            // Only a rotated image is re-centred. With rotation 0, scaling stays anchored at the
            // top-left origin.
            matrix.postTranslate(dstWidth / 2.0f, dstHeight / 2.0f);
        }

        return matrix;
    }

    /**
     * image 转 byte[]
     *
     * @param image image
     * @param isMirror isMirror
     * @return byte[]
     */
    public static byte[] getDataFromImage(Image image, boolean isMirror) {
        // Below Lollipop the crop stays an empty Rect, so width and height are 0.
        Rect crop = new Rect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            crop = image.getCropRect();
        }
        int format = image.getFormat();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        if (format == ImageFormat.JPEG) {
            // JPEG data returns plane 0 whole. mark/reset puts the buffer position back so the
            // plane can be read again.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.mark();
            buffer.get(bytes);
            buffer.reset();
            return bytes;
        }
        // Example: a 12-bit format at 640x480 gives 460800 bytes, which is 307200 Y bytes followed
        // by 153600 chroma bytes.
        byte[] data = new byte[width * height * ImageFormat.getBitsPerPixel(format) / TIMES_BIT_TO_BYTE];
        // Scratch row for strided chroma reads, sized to the Y plane's row stride.
        byte[] rowData = new byte[planes[0].getRowStride()];
        int channelOffset = 0;
        // U、V数据交错写在Y数据之后
        int uOffset = 0;
        int vOffset = 0;
        for (int i = 0; i < planes.length; i++) {
            ByteBuffer buffer = planes[i].getBuffer();
            if (buffer == null) {
                continue;
            }
            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();
            // Plane 0 is full size; the other planes have width, height and crop origin halved.
            int shift = (i == 0) ? 0 : 1;
            int w = crop.width() >> shift;
            int h = crop.height() >> shift;
            // Starts reading at the crop's top-left corner inside this plane.
            buffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
            for (int row = 0; row < h; row++) {
                int length;
                // When pixelStride equals the bytes per pixel (1 for 12-bit formats), the row is
                // packed and copied straight in. This covers the Y plane, and also chroma planes
                // with stride 1, which are then appended one after another.
                if (pixelStride == ImageFormat.getBitsPerPixel(format) / TIMES_BIT_TO_BYTE) {
                    length = (ImageFormat.getBitsPerPixel(format) / TIMES_BIT_TO_BYTE) * w;
                    buffer.get(data, channelOffset, length);
                    channelOffset += length;
                    // After each packed row, the two offsets point just past the copied data. With
                    // isMirror, V lands first and U second; otherwise U comes first.
                    uOffset = isMirror ? channelOffset + 1 : channelOffset;
                    vOffset = isMirror ? channelOffset : channelOffset + 1;
                } else {
                    // The read stops at the last sample instead of a full stride. Example: w=320
                    // with pixelStride 2 reads 639 bytes, which keeps the final row inside the
                    // plane.
                    length = (w - 1) * pixelStride + ImageFormat.getBitsPerPixel(format) / TIMES_BIT_TO_BYTE;
                    buffer.get(rowData, 0, length);
                    if (i == 1) {
                        for (int col = 0; col < w; col++) {
                            // Takes every pixelStride-th byte and writes it to every other output
                            // byte, interleaving it with the other chroma plane.
                            data[uOffset] = rowData[col * pixelStride];
                            uOffset += BUFFER_OFFSET;
                        }
                    }
                    if (i == 2) {
                        for (int col = 0; col < w; col++) {
                            data[vOffset] = rowData[col * pixelStride];
                            vOffset += BUFFER_OFFSET;
                        }
                    }
                }
                // Skips the row padding, but not after the last row, where the jump could pass the
                // buffer limit and throw.
                if (row < h - 1) {
                    buffer.position(buffer.position() + rowStride - length);
                }
            }
        }
        return data;
    }

    /**
     * load bitmap
     *
     * @param bitPath imgPath
     * @return bitmap
     */
    public static Bitmap loadBitmapFromPath(String bitPath) {
        if (TextUtils.isEmpty(bitPath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitPath, options);
        int maxSize = 800;
        int outWidth = options.outWidth / maxSize;
        int outHeight = options.outHeight / maxSize;
        // Uses the smaller of the two dimensions divided by 800, with a minimum of 1. Example:
        // 4000x3000 gives 5 and 3, so 3; 1000x600 gives 1 and 0, so 1.
        int inSampleSize = outWidth > outHeight ? outHeight : outWidth;
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(bitPath, options);
    }

    /**
     * 将ImageView中保存图片
     *
     * @param context   context
     * @param imageView imageView
     */
    public static boolean saveImageFromImageView(Context context, ImageView imageView) {
        // The drawable must be a BitmapDrawable or null. The cast sits outside the try block.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
        if (bitmapDrawable == null) {
            return false;
        }
        Bitmap bitmap = bitmapDrawable.getBitmap();
        if (bitmap == null) {
            return false;
        }
        try {
            ContentResolver mContentResolver = context.getContentResolver();
            // The current time in milliseconds serves as the MediaStore title.
            String insertImageUrl = MediaStore.Images.Media.insertImage(mContentResolver, bitmap, String.valueOf(System.currentTimeMillis()), "");
            String realPath = getRealPathFromURI(Uri.parse(insertImageUrl), context);
            // The media scan is requested, and true returned, only when isSafeFileName returns
            // true for the resolved path.
            boolean isSafeImageUrl = isSafeFileName(realPath);
            if (isSafeImageUrl) {
                updatePhotoMedia(context, new File(realPath));
                return true;
            }
            return false;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            // Any exception during insert or lookup yields false.
            return false;
        }
    }

    /**
     * 更新相册
     *
     * @param context   context
     * @param photoFile photoFile
     */
    private static void updatePhotoMedia(Context context, File photoFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(photoFile));
        context.sendBroadcast(intent);
    }

    /**
     * 根据参数判断图片路径是否合规
     *
     * @param path 文件路径
     * @return true/false
     */
    public static boolean isSafeFileName(String path) {
        // Returns true when the path does NOT fully match FILE_REGEX. Examples: "abc.jpg" gives
        // false; "/sdcard/Pictures/abc.jpg" and "" give true.
        return !FILE_PATTERN.matcher(path).matches();
    }

}
