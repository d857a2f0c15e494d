/*
 * Carries one image frame across the binder for detection: either raw bytes with their width,
 * height, rotation and format, or a Bitmap, plus an optional Rect. Callers assemble it through
 * Builder, because the all-fields constructor is private. The receiving side rebuilds it through
 * CREATOR and the Parcel constructor. Each field is tagged with a number from 2 to 8. The reading
 * constructor uses the same numbers that writeToParcel writes, so the two must change together.
 */
package com.huawei.hms.ml.common.card.icr;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

import java.util.Arrays;

public class IcrDetectorFrameParcel implements Parcelable {
    public byte[] bytes;

    public int width;

    public int height;

    public int rotation;

    public int format;

    public Bitmap bitmap;

    public Rect rect;

    public static final Creator<IcrDetectorFrameParcel> CREATOR = new Creator<IcrDetectorFrameParcel>() {

        @Override
        public IcrDetectorFrameParcel createFromParcel(Parcel in) {
            return new IcrDetectorFrameParcel(in);
        }

        @Override
        public IcrDetectorFrameParcel[] newArray(int size) {
            return new IcrDetectorFrameParcel[size];
        }
    };

    /**
     * Stores the array as given. Builder.setBytes has already made the copy.
     */
    private IcrDetectorFrameParcel(byte[] bytes, int width, int height, int rotation, int format, Bitmap bitmap, Rect rect) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
        this.bitmap = bitmap;
        this.rect = rect;
    }

    protected IcrDetectorFrameParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        // Each read passes the field's number and a fallback value: null for objects, 0 for ints.
        bytes = reader.createByteArray(2, null);
        width = reader.readInt(3, 0);
        height = reader.readInt(4, 0);
        rotation = reader.readInt(5, 0);
        format = reader.readInt(6, 0);
        bitmap = reader.readParcelable(7, Bitmap.CREATOR, null);
        rect = reader.readParcelable(8, Rect.CREATOR, null);
        // finish is called after every field has been read, ending this object's section of the
        // parcel.
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter writer = new ParcelWriter(dest);
        // The mark returned here is handed to finishObjectHeader after the last field, so the
        // header can close around everything written in between.
        int mark = writer.beginObjectHeader();
        writer.writeByteArray(2, bytes, false);
        writer.writeInt(3, width);
        writer.writeInt(4, height);
        writer.writeInt(5, rotation);
        writer.writeInt(6, format);
        // The caller's flags are forwarded to the nested Bitmap and Rect.
        writer.writeParcelable(7, bitmap, flags, false);
        writer.writeParcelable(8, rect, flags, false);
        writer.finishObjectHeader(mark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields not set keep Java defaults: 0 for the ints and null for bytes, bitmap and rect.
     */
    public static class Builder {
        private byte[] bytes;

        private int width;

        private int height;

        private int rotation;

        private int format;

        private Bitmap bitmap;

        private Rect rect;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }
        public Builder setBytes(byte[] bytes) {
            // Copies the array so later changes to the caller's array do not reach the frame.
            // Bitmap and Rect, by contrast, are stored by reference.
            this.bytes = bytes == null ? null : Arrays.copyOf(bytes, bytes.length);
            return this;
        }
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }
        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }
        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }
        public Builder setRect(Rect rect) {
            this.rect = rect;
            return this;
        }
        /**
         * Each call creates a new frame. Frames built from the same Builder share that Builder's
         * byte array until setBytes is called again.
         */
        public IcrDetectorFrameParcel build() {
            return new IcrDetectorFrameParcel(bytes, width, height, rotation, format, bitmap, rect);
        }
    }
}
