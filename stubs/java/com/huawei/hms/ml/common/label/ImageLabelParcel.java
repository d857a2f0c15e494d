// Stand-in for the ML SDK's image-label parcel.
package com.huawei.hms.ml.common.label;

import android.os.Parcel;

import com.huawei.hms.ml.common.base.AbstractSafeParcelable;
import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

/**
 * One label of a picture: identity, name and confidence.
 */
public class ImageLabelParcel extends AbstractSafeParcelable {
    public static final Creator<ImageLabelParcel> CREATOR = new Creator<ImageLabelParcel>() {
        @Override
        public ImageLabelParcel createFromParcel(Parcel parcel) {
            ParcelReader reader = new ParcelReader(parcel);
            ImageLabelParcel label = new ImageLabelParcel(reader.createString(2, ""), reader.createString(3, ""),
                    reader.readFloat(4, 0f));
            reader.finish();
            return label;
        }

        @Override
        public ImageLabelParcel[] newArray(int size) {
            return new ImageLabelParcel[size];
        }
    };

    public final String identity;
    public final String name;
    public final float confidence;

    public ImageLabelParcel(String identity, String name, float confidence) {
        this.identity = identity;
        this.name = name;
        this.confidence = confidence;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int position = writer.beginObjectHeader();
        writer.writeString(2, identity, false);
        writer.writeString(3, name, false);
        writer.writeFloat(4, confidence);
        writer.finishObjectHeader(position);
    }
}
