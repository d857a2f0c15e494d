/*
 * Holds the detection options: sideType and countryCode strings plus an extra Bundle. These are
 * sent with both initial and detect on the decoder delegate. All three fields are final, so an
 * instance does not change after construction or unparceling. Fields are tagged 2 to 4, and
 * writeToParcel and the Parcel constructor must keep those numbers in step.
 */
package com.huawei.hms.ml.common.card.icr;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

public class IcrDetectorOptionsParcel implements Parcelable {

    public final String sideType;

    public final String countryCode;

    public final Bundle bundle;

    public IcrDetectorOptionsParcel(String sideType, String countryCode, Bundle bundle) {
        this.sideType = sideType;
        this.countryCode = countryCode;
        this.bundle = bundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter writer = new ParcelWriter(dest);
        int mark = writer.beginObjectHeader();
        writer.writeString(2, sideType, false);
        writer.writeString(3, countryCode, false);
        // Unlike the two strings, the bundle is written with true as the last argument.
        writer.writeBundle(4, bundle, true);
        writer.finishObjectHeader(mark);
    }

    public static final Parcelable.Creator<IcrDetectorOptionsParcel> CREATOR = new Parcelable.Creator<IcrDetectorOptionsParcel>() {

        @Override
        public IcrDetectorOptionsParcel createFromParcel(Parcel in) {
            return new IcrDetectorOptionsParcel(in);
        }

        @Override
        public IcrDetectorOptionsParcel[] newArray(int size) {
            return new IcrDetectorOptionsParcel[size];
        }
    };

    protected IcrDetectorOptionsParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        // A field for which the reader falls back gets null, so any of the three can be null after
        // reading.
        sideType = reader.createString(2, null);
        countryCode = reader.createString(3, null);
        bundle = reader.readBundle(4, null);
        reader.finish();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
