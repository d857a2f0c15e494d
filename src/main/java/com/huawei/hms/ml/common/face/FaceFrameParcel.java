/*
 * Describes one image frame sent to the face detector: id, format code, height, width, rotation,
 * timestamp, raw bytes, a continuous-mode int and an optional Bitmap. writeToParcel emits these
 * under ids 2 through 10, and the Parcel constructor reads the same ids back, so the two lists
 * must change together. The byte accessors never hand out null, though the array itself is shared
 * rather than copied. toString reports only the scalar header fields.
 */
package com.huawei.hms.ml.common.face;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.ml.common.base.AbstractSafeParcelable;
import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

import java.util.Locale;

public class FaceFrameParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FaceFrameParcel> CREATOR =
            new Parcelable.Creator<FaceFrameParcel>() {
                public FaceFrameParcel createFromParcel(Parcel parcel) {
                    return new FaceFrameParcel(parcel);
                }

                public FaceFrameParcel[] newArray(int i) {
                    return new FaceFrameParcel[i];
                }
            };

    private int frameId;

    private int format;

    private int height;

    private int width;

    private int rotation;

    private long timestampMillis;

    private byte[] bytes;

    private int continuousMode;

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setContinuousMode(int continuousMode) {
        this.continuousMode = continuousMode;
    }

    public int getContinuousMode() {
        return continuousMode;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public void setTimestampMillis(long timestampMillis) {
        this.timestampMillis = timestampMillis;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    /**
     * A null argument is stored as an empty array; a non-null one is kept by reference, so the
     * caller's later writes show through.
     */
    public void setBytes(byte[] bytes) {
        this.bytes = (bytes == null) ? new byte[0] : bytes;
    }

    /**
     * Returns the stored array itself, not a copy; the null check is still needed because the
     * no-argument and Parcel constructors do not go through setBytes.
     */
    public byte[] getBytes() {
        return (bytes != null) ? bytes : new byte[0];
    }

    public FaceFrameParcel() {
    }

    public FaceFrameParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        frameId = reader.readInt(2, 0);
        format = reader.readInt(3, 0);
        height = reader.readInt(4, 0);
        width = reader.readInt(5, 0);
        rotation = reader.readInt(6, 0);
        timestampMillis = reader.readLong(7, 0);
        // Set straight from the reader with a null fallback, so bytes may be null here; getBytes
        // maps that to an empty array.
        bytes = reader.createByteArray(8, null);
        continuousMode = reader.readInt(9, 0);
        // The Bitmap is nested using the platform's Bitmap.CREATOR, with null as the fallback when
        // none is read.
        bitmap = reader.readParcelable(10, Bitmap.CREATOR, null);
        reader.finish();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int position = writer.beginObjectHeader();
        writer.writeInt(2, frameId);
        writer.writeInt(3, format);
        writer.writeInt(4, height);
        writer.writeInt(5, width);
        writer.writeInt(6, rotation);
        writer.writeLong(7, timestampMillis);
        writer.writeByteArray(8, bytes, false);
        writer.writeInt(9, continuousMode);
        writer.writeParcelable(10, bitmap, flags, false);
        writer.finishObjectHeader(position);
    }

    /**
     * Uses Locale.ROOT so numbers format the same on every device locale, e.g. frameId=7,
     * format=1, height=480, width=640, rotation=0, timestampMillis=1000; bytes, continuousMode and
     * bitmap are left out.
     */
    @Override
    public String toString() {
        return String.format(Locale.ROOT,
                "frameId=%d, format=%d, height=%d, width=%d, rotation=%d, timestampMillis=%d",
                frameId, format, height, width, rotation, timestampMillis);
    }
}
