// Stand-in for the ML SDK's text detector's frame parcel.
package com.huawei.hms.ml.common.ocr;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.huawei.hms.ml.common.base.AbstractSafeParcelable;
import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

/**
 * A frame handed to the engine: NV21 bytes or a bitmap, size and rotation.
 */
public class TextDetectorFrameParcel extends AbstractSafeParcelable {
    public static final Creator<TextDetectorFrameParcel> CREATOR = new Creator<TextDetectorFrameParcel>() {
        @Override
        public TextDetectorFrameParcel createFromParcel(Parcel parcel) {
            ParcelReader reader = new ParcelReader(parcel);
            TextDetectorFrameParcel frame = new TextDetectorFrameParcel();
            frame.bytes = reader.createByteArray(2, null);
            frame.bitmap = reader.readParcelable(3, Bitmap.CREATOR, null);
            frame.width = reader.readInt(4, 0);
            frame.height = reader.readInt(5, 0);
            frame.rotation = reader.readInt(6, 0);
            reader.finish();
            return frame;
        }

        @Override
        public TextDetectorFrameParcel[] newArray(int size) {
            return new TextDetectorFrameParcel[size];
        }
    };

    public byte[] bytes;
    public Bitmap bitmap;
    public int width;
    public int height;
    public int rotation;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int position = writer.beginObjectHeader();
        writer.writeByteArray(2, bytes, false);
        writer.writeParcelable(3, bitmap, flags, false);
        writer.writeInt(4, width);
        writer.writeInt(5, height);
        writer.writeInt(6, rotation);
        writer.finishObjectHeader(position);
    }
}
