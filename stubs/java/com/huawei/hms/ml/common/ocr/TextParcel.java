// Stand-in for the ML SDK's text-recognition result parcel.
package com.huawei.hms.ml.common.ocr;

import android.os.Parcel;

import com.huawei.hms.ml.common.base.AbstractSafeParcelable;
import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

/**
 * The recognised text of a frame.
 */
public class TextParcel extends AbstractSafeParcelable {
    public static final Creator<TextParcel> CREATOR = new Creator<TextParcel>() {
        @Override
        public TextParcel createFromParcel(Parcel parcel) {
            ParcelReader reader = new ParcelReader(parcel);
            TextParcel text = new TextParcel();
            text.text = reader.createString(2, null);
            reader.finish();
            return text;
        }

        @Override
        public TextParcel[] newArray(int size) {
            return new TextParcel[size];
        }
    };

    public String text;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int position = writer.beginObjectHeader();
        writer.writeString(2, text, false);
        writer.finishObjectHeader(position);
    }
}
