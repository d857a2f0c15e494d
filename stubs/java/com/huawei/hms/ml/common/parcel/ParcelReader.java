// Stand-in for the ML SDK's tagged parcel reader (reads what ParcelWriter wrote).
package com.huawei.hms.ml.common.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the fields of one object by id, in any order; an absent field gives the default.
 */
public class ParcelReader {
    private final Parcel parcel;
    private final int end;
    /** Field id -> {position of the value, length (-1 for null)}. */
    private final Map<Integer, int[]> fields = new HashMap<>();

    public ParcelReader(Parcel parcel) {
        this.parcel = parcel;
        int length = parcel.readInt();
        int start = parcel.dataPosition();
        end = start + length;
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            int fieldLength = parcel.readInt();
            fields.put(id, new int[] {parcel.dataPosition(), fieldLength});
            if (fieldLength > 0) {
                parcel.setDataPosition(parcel.dataPosition() + fieldLength);
            }
        }
    }

    /**
     * Moves to the field's value; false when it is absent or null.
     */
    private boolean seek(int id) {
        int[] field = fields.get(id);
        if (field == null || field[1] < 0) {
            return false;
        }
        parcel.setDataPosition(field[0]);
        return true;
    }

    public int readInt(int id, int defaultValue) {
        return seek(id) ? parcel.readInt() : defaultValue;
    }

    public boolean readBoolean(int id, boolean defaultValue) {
        return seek(id) ? parcel.readInt() != 0 : defaultValue;
    }

    public long readLong(int id, long defaultValue) {
        return seek(id) ? parcel.readLong() : defaultValue;
    }

    public float readFloat(int id, float defaultValue) {
        return seek(id) ? parcel.readFloat() : defaultValue;
    }

    public Float readFloatObject(int id, Float defaultValue) {
        return seek(id) ? Float.valueOf(parcel.readFloat()) : defaultValue;
    }

    public String createString(int id, String defaultValue) {
        return seek(id) ? parcel.readString() : defaultValue;
    }

    public byte[] createByteArray(int id, byte[] defaultValue) {
        return seek(id) ? parcel.createByteArray() : defaultValue;
    }

    public Bundle readBundle(int id, Bundle defaultValue) {
        return seek(id) ? parcel.readBundle(getClass().getClassLoader()) : defaultValue;
    }

    public <T extends Parcelable> T readParcelable(int id, Parcelable.Creator<T> creator, T defaultValue) {
        return seek(id) ? creator.createFromParcel(parcel) : defaultValue;
    }

    public <T> T[] createTypedArray(int id, Parcelable.Creator<T> creator, T[] defaultValue) {
        return seek(id) ? parcel.createTypedArray(creator) : defaultValue;
    }

    public <T> List<T> createTypedList(int id, Parcelable.Creator<T> creator, List<T> defaultValue) {
        return seek(id) ? parcel.createTypedArrayList(creator) : defaultValue;
    }

    /**
     * Leaves the parcel just after this object.
     */
    public void finish() {
        parcel.setDataPosition(end);
    }
}
