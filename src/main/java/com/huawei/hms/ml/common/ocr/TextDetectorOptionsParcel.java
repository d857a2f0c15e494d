/*
 * Carries text recognizer options across a binder as numbered parcel fields: a hinted language
 * string, a detect mode and an optional extras Bundle. Fields are written and read by ids 2 to 4,
 * so writeToParcel and the Parcel constructor must keep the same id for each field.
 */
package com.huawei.hms.ml.common.ocr;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.ml.common.base.AbstractSafeParcelable;
import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

public class TextDetectorOptionsParcel extends AbstractSafeParcelable {

    public static final android.os.Parcelable.Creator<TextDetectorOptionsParcel> CREATOR = new android.os.Parcelable.Creator<TextDetectorOptionsParcel>() {
        public TextDetectorOptionsParcel createFromParcel(android.os.Parcel parcel) {
            return new TextDetectorOptionsParcel(parcel);
        }

        public TextDetectorOptionsParcel[] newArray(int i) {
            return new TextDetectorOptionsParcel[i];
        }
    };
    public String hintedLanguage;

    public int detectMode;

    public Bundle bundle;

    /**
     * Leaves every field at its Java default: a null language, mode 0 and a null Bundle.
     */
    public TextDetectorOptionsParcel() {
    }

    public TextDetectorOptionsParcel(String hintedLanguage, int detectMode, Bundle bundle) {
        this.hintedLanguage = hintedLanguage;
        this.detectMode = detectMode;
        this.bundle = bundle;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // The returned position must be passed to finishObjectHeader after the last field is
        // written.
        int beginObjectHeader = writer.beginObjectHeader();
        writer.writeString(2, this.hintedLanguage, false);
        writer.writeInt(3, this.detectMode);
        writer.writeBundle(4, this.bundle, true);
        writer.finishObjectHeader(beginObjectHeader);
    }

    public TextDetectorOptionsParcel(android.os.Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        // Each read supplies a default beside its id: a null language, mode 0 and a null Bundle.
        this.hintedLanguage = reader.createString(2, null);
        this.detectMode = reader.readInt(3, 0);
        this.bundle = reader.readBundle(4, null);
        reader.finish();
    }
}
