/*
 * A point with optional x, y and z coordinates, stored as boxed Float so any of them can be null.
 * It writes itself to a Parcel under ids 2 to 4 and is rebuilt by the Parcel constructor in the
 * same order. FaceContourParcel carries a list of these.
 */
package com.huawei.hms.ml.common.face;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.ml.common.base.AbstractSafeParcelable;
import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

public class MLVisionPointParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<MLVisionPointParcel> CREATOR =
            new Parcelable.Creator<MLVisionPointParcel>() {
                @Override
                public MLVisionPointParcel createFromParcel(Parcel source) {
                    return new MLVisionPointParcel(source);
                }

                @Override
                public MLVisionPointParcel[] newArray(int size) {
                    return new MLVisionPointParcel[size];
                }
            };

    private Float x;

    private Float y;

    private Float z;

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    public Float getZ() {
        return z;
    }

    public MLVisionPointParcel(Float x, Float y, Float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    /**
     * Two-dimensional form: z is left null rather than 0.
     */
    public MLVisionPointParcel(Float x, Float y) {
        this(x, y, null);
    }

    public MLVisionPointParcel() {}

    /**
     * Primitive overload: the arguments are autoboxed, so every coordinate is non-null; a call
     * with three float values picks this one over the Float version.
     */
    public MLVisionPointParcel(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public MLVisionPointParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        // The null fallbacks match the nullable Float fields, so an absent coordinate is not
        // turned into 0.
        x = reader.readFloatObject(2, null);
        y = reader.readFloatObject(3, null);
        z = reader.readFloatObject(4, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int position = writer.beginObjectHeader();
        writer.writeFloatObject(2, x, false);
        writer.writeFloatObject(3, y, false);
        writer.writeFloatObject(4, z, false);
        writer.finishObjectHeader(position);
    }
}
