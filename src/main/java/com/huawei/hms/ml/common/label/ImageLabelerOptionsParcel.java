/*
 * Holds the image-labeler settings that are passed to initialize and detect: a confidence
 * threshold and an extra Bundle. writeToParcel stores them under ids 2 and 3 inside an object
 * header, and the Parcel constructor reads back the same ids.
 */
package com.huawei.hms.ml.common.label;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

public class ImageLabelerOptionsParcel implements Parcelable {
    public static final Parcelable.Creator<ImageLabelerOptionsParcel> CREATOR = new Parcelable.Creator<ImageLabelerOptionsParcel>() {
        @Override // android.os.Parcelable.Creator
        public ImageLabelerOptionsParcel createFromParcel(Parcel parcel) {
            return new ImageLabelerOptionsParcel(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ImageLabelerOptionsParcel[] newArray(int size) {
            return new ImageLabelerOptionsParcel[size];
        }
    };
    /**
     * Both fields are public and mutable. The no-argument constructor leaves confidenceThreshold
     * at 0.0f and bundle at null.
     */
    public Bundle bundle;
    public float confidenceThreshold;

    public int describeContents() {
        return 0;
    }

    public ImageLabelerOptionsParcel() {
    }

    public ImageLabelerOptionsParcel(float confidenceThreshold, Bundle bundle) {
        this.confidenceThreshold = confidenceThreshold;
        this.bundle = bundle;
    }

    /**
     * Reads id 2 as the float threshold and id 3 as the bundle, the same pairing writeToParcel
     * uses. Changing either id on one side alone would put values in the wrong fields.
     */
    public ImageLabelerOptionsParcel(Parcel parcel) {
        ParcelReader parcelReader = new ParcelReader(parcel);
        this.confidenceThreshold = parcelReader.readFloat(2, 0.0f);
        this.bundle = parcelReader.readBundle(3, null);
        parcelReader.finish();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter parcelWriter = new ParcelWriter(parcel);
        // Both field writes must sit between beginObjectHeader and finishObjectHeader, which
        // receives the position returned here.
        int headerPosition = parcelWriter.beginObjectHeader();
        parcelWriter.writeFloat(2, this.confidenceThreshold);
        parcelWriter.writeBundle(3, this.bundle, true);
        parcelWriter.finishObjectHeader(headerPosition);
    }
}
