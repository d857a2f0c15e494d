// Stand-in for the ML SDK's detected-object parcel.
package com.huawei.hms.ml.common.object;

import android.graphics.Rect;
import android.os.Parcel;

import com.huawei.hms.ml.common.base.AbstractSafeParcelable;
import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

/**
 * One detected object: box in frame pixels, tracking id (video mode), confidence and the engine's
 * category (1..6, 0 unknown).
 */
public class ObjectDetectorParcel extends AbstractSafeParcelable {
    public static final Creator<ObjectDetectorParcel> CREATOR = new Creator<ObjectDetectorParcel>() {
        @Override
        public ObjectDetectorParcel createFromParcel(Parcel parcel) {
            ParcelReader reader = new ParcelReader(parcel);
            ObjectDetectorParcel object = new ObjectDetectorParcel(reader.readParcelable(2, Rect.CREATOR, null),
                    reader.readBoolean(3, false) ? reader.readInt(4, 0) : null, reader.readFloatObject(5, null),
                    reader.readInt(6, 0));
            reader.finish();
            return object;
        }

        @Override
        public ObjectDetectorParcel[] newArray(int size) {
            return new ObjectDetectorParcel[size];
        }
    };

    public final Rect rect;
    public final Integer trackingId;
    public final Float confidence;
    public final int category;

    public ObjectDetectorParcel(Rect rect, Integer trackingId, Float confidence, int category) {
        this.rect = rect;
        this.trackingId = trackingId;
        this.confidence = confidence;
        this.category = category;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int position = writer.beginObjectHeader();
        writer.writeParcelable(2, rect, flags, false);
        writer.writeBoolean(3, trackingId != null);
        writer.writeInt(4, trackingId == null ? 0 : trackingId);
        writer.writeFloatObject(5, confidence, false);
        writer.writeInt(6, category);
        writer.finishObjectHeader(position);
    }
}
