// Stand-in for the ML SDK's object-detector frame parcel.
package com.huawei.hms.ml.common.object;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.huawei.hms.ml.common.base.AbstractSafeParcelable;
import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

/**
 * A frame handed to the object detector: NV21 bytes or a bitmap, size, rotation and format.
 */
public class ObjectDetectorFrameParcel extends AbstractSafeParcelable {
    public static final Creator<ObjectDetectorFrameParcel> CREATOR = new Creator<ObjectDetectorFrameParcel>() {
        @Override
        public ObjectDetectorFrameParcel createFromParcel(Parcel parcel) {
            ParcelReader reader = new ParcelReader(parcel);
            ObjectDetectorFrameParcel frame = new Builder().setBytes(reader.createByteArray(2, null))
                    .setBitmap(reader.readParcelable(3, Bitmap.CREATOR, null)).setWidth(reader.readInt(4, 0))
                    .setHeight(reader.readInt(5, 0)).setRotation(reader.readInt(6, 0))
                    .setFormat(reader.readInt(7, 0)).build();
            reader.finish();
            return frame;
        }

        @Override
        public ObjectDetectorFrameParcel[] newArray(int size) {
            return new ObjectDetectorFrameParcel[size];
        }
    };

    public byte[] bytes;
    public Bitmap bitmap;
    public int width;
    public int height;
    public int rotation;
    public int format;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int position = writer.beginObjectHeader();
        writer.writeByteArray(2, bytes, false);
        writer.writeParcelable(3, bitmap, flags, false);
        writer.writeInt(4, width);
        writer.writeInt(5, height);
        writer.writeInt(6, rotation);
        writer.writeInt(7, format);
        writer.finishObjectHeader(position);
    }

    public static class Builder {
        private final ObjectDetectorFrameParcel frame = new ObjectDetectorFrameParcel();

        public Builder setBytes(byte[] bytes) {
            frame.bytes = bytes;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        public Builder setWidth(int width) {
            frame.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            frame.height = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.rotation = rotation;
            return this;
        }

        public Builder setFormat(int format) {
            frame.format = format;
            return this;
        }

        public ObjectDetectorFrameParcel build() {
            return frame;
        }
    }
}
