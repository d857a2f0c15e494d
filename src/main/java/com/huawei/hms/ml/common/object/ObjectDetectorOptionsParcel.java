/*
 * Carries the object detector's settings across a binder as a parcel of numbered fields: a mode
 * int, two flags and an optional extras Bundle. writeToParcel and the Parcel constructor must use
 * the same field ids, 2 to 5, because each value is found by its id rather than by its position.
 */
package com.huawei.hms.ml.common.object;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

public class ObjectDetectorOptionsParcel implements Parcelable {

    public static final Parcelable.Creator<ObjectDetectorOptionsParcel> CREATOR = new Parcelable.Creator<ObjectDetectorOptionsParcel>() {
        public ObjectDetectorOptionsParcel createFromParcel(android.os.Parcel parcel) {
            return new ObjectDetectorOptionsParcel(parcel);
        }

        public ObjectDetectorOptionsParcel[] newArray(int i) {
            return new ObjectDetectorOptionsParcel[i];
        }
    };

    public final int detectorMode;

    public final boolean isMultipleObjects;

    public final boolean isClassification;

    public final Bundle bundle;

    public ObjectDetectorOptionsParcel(int detectorMode, boolean isMultipleObjects, boolean isClassification, Bundle bundle) {
        this.detectorMode = detectorMode;
        this.isMultipleObjects = isMultipleObjects;
        this.isClassification = isClassification;
        this.bundle = bundle;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // beginObjectHeader returns a position that finishObjectHeader needs once every field is
        // written, so any new field belongs between these two calls, under an id not already used.
        int targetPos = writer.beginObjectHeader();
        writer.writeInt(2, this.detectorMode);
        writer.writeBoolean(3, this.isMultipleObjects);
        writer.writeBoolean(4, this.isClassification);
        writer.writeBundle(5, this.bundle, true);
        writer.finishObjectHeader(targetPos);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Each read passes a default alongside its field id: mode 0, both flags false and a null
     * Bundle.
     */
    protected ObjectDetectorOptionsParcel(android.os.Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.detectorMode = reader.readInt(2, 0);
        this.isMultipleObjects = reader.readBoolean(3, false);
        this.isClassification = reader.readBoolean(4, false);
        this.bundle = reader.readBundle(5, null);
        reader.finish();
    }
}
