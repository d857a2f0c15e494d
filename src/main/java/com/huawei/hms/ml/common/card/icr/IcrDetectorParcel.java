/*
 * Holds the result of one detect call. It contains text fields read from a card, such as name,
 * idNum and validDate, along with retCode, the sideType as an int, and an optional card Bitmap.
 * The implementation fills one instance and returns it through detect's reply. The caller gets it
 * back through CREATOR, which delegates to the Parcel constructor. Fields are tagged 2 to 12, and
 * the write and read order below must keep those numbers matched.
 */
package com.huawei.hms.ml.common.card.icr;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.ml.common.base.AbstractSafeParcelable;
import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

public class IcrDetectorParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<IcrDetectorParcel> CREATOR = new Parcelable.Creator<IcrDetectorParcel>() {

        @Override
        public IcrDetectorParcel createFromParcel(Parcel in) {
            return new IcrDetectorParcel(in);
        }

        @Override
        public IcrDetectorParcel[] newArray(int size) {
            return new IcrDetectorParcel[size];
        }
    };

    public String name;
    public String sex;
    public String nation;
    public String birthday;
    public String address;
    public String idNum;
    public String authority;
    public String validDate;
    public int retCode;
    public int sideType;
    public Bitmap cardBitmap;

    /**
     * Starts retCode at -1 and leaves every other field null or 0.
     */
    public IcrDetectorParcel() {
        this.retCode = -1;
    }

    public IcrDetectorParcel(String name, String sex, String nation, String birthday, String address,
        String idNum, String authority, String validDate, int retCode, int sideType, Bitmap cardBitmap) {
        this.name = name;
        this.sex = sex;
        this.nation = nation;
        this.birthday = birthday;
        this.address = address;
        this.idNum = idNum;
        this.authority = authority;
        this.validDate = validDate;
        this.retCode = retCode;
        this.sideType = sideType;
        this.cardBitmap = cardBitmap;
    }

    public IcrDetectorParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        name = reader.createString(2, null);
        sex = reader.createString(3, null);
        nation = reader.createString(4, null);
        birthday = reader.createString(5, null);
        address = reader.createString(6, null);
        idNum = reader.createString(7, null);
        authority = reader.createString(8, null);
        validDate = reader.createString(9, null);
        // The fallback passed for retCode here is 0, which differs from the -1 the no-argument
        // constructor uses.
        retCode = reader.readInt(10, 0);
        sideType = reader.readInt(11, 0);
        cardBitmap = reader.readParcelable(12, Bitmap.CREATOR, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter writer = new ParcelWriter(dest);
        int mark = writer.beginObjectHeader();
        writer.writeString(2, name, false);
        writer.writeString(3, sex, false);
        writer.writeString(4, nation, false);
        writer.writeString(5, birthday, false);
        writer.writeString(6, address, false);
        writer.writeString(7, idNum, false);
        writer.writeString(8, authority, false);
        writer.writeString(9, validDate, false);
        writer.writeInt(10, retCode);
        writer.writeInt(11, sideType);
        // The bitmap is written as a nested parcelable with the caller's flags, and it is read
        // back through Bitmap.CREATOR under number 12.
        writer.writeParcelable(12, cardBitmap, flags, false);
        writer.finishObjectHeader(mark);
    }
}
