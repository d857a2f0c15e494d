// Stand-in for the ML SDK's image-labeler frame parcel.
package com.huawei.hms.ml.common.label;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.huawei.hms.ml.common.base.AbstractSafeParcelable;
import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

/**
 * A frame handed to the image labeler: NV21 bytes or a bitmap, size and rotation.
 */
public class ImageLabelerFrameParcel extends AbstractSafeParcelable {
    public static final Creator<ImageLabelerFrameParcel> CREATOR = new Creator<ImageLabelerFrameParcel>() {
        @Override
        public ImageLabelerFrameParcel createFromParcel(Parcel parcel) {
            ParcelReader reader = new ParcelReader(parcel);
            ImageLabelerFrameParcel frame = new ImageLabelerFrameParcel(reader.createByteArray(2, null),
                    reader.readInt(3, 0), reader.readInt(4, 0), reader.readInt(5, 0),
                    reader.readParcelable(6, Bitmap.CREATOR, null));
            reader.finish();
            return frame;
        }

        @Override
        public ImageLabelerFrameParcel[] newArray(int size) {
            return new ImageLabelerFrameParcel[size];
        }
    };

    public final byte[] bytes;
    public final int width;
    public final int height;
    public final int rotation;
    public final Bitmap bitmap;

    public ImageLabelerFrameParcel(byte[] bytes, int width, int height, int rotation, Bitmap bitmap) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.bitmap = bitmap;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int position = writer.beginObjectHeader();
        writer.writeByteArray(2, bytes, false);
        writer.writeInt(3, width);
        writer.writeInt(4, height);
        writer.writeInt(5, rotation);
        writer.writeParcelable(6, bitmap, flags, false);
        writer.finishObjectHeader(position);
    }
}
