// Stand-in for the ML SDK's face-landmark parcel.
package com.huawei.hms.ml.common.face;

import android.graphics.PointF;
import android.os.Parcel;

import com.huawei.hms.ml.common.base.AbstractSafeParcelable;
import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

/**
 * A landmark of a face: its type and point.
 */
public class LandmarkParcel extends AbstractSafeParcelable {
    public static final Creator<LandmarkParcel> CREATOR = new Creator<LandmarkParcel>() {
        @Override
        public LandmarkParcel createFromParcel(Parcel parcel) {
            ParcelReader reader = new ParcelReader(parcel);
            LandmarkParcel landmark = new LandmarkParcel();
            landmark.point = reader.readParcelable(2, MLVisionPointParcel.CREATOR, null);
            landmark.landmarkType = reader.readInt(3, 0);
            landmark.position = reader.readParcelable(4, PointF.CREATOR, null);
            reader.finish();
            return landmark;
        }

        @Override
        public LandmarkParcel[] newArray(int size) {
            return new LandmarkParcel[size];
        }
    };

    public MLVisionPointParcel point;
    public int landmarkType;
    public PointF position;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int start = writer.beginObjectHeader();
        writer.writeParcelable(2, point, flags, false);
        writer.writeInt(3, landmarkType);
        writer.writeParcelable(4, position, flags, false);
        writer.finishObjectHeader(start);
    }
}
