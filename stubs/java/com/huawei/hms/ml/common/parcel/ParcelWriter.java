// Stand-in for the ML SDK's tagged parcel writer (read back by ParcelReader).
package com.huawei.hms.ml.common.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes an object as a header (its length) followed by fields, each an id, a length (-1 for
 * null) and the value, so a reader can skip fields it does not know.
 */
public class ParcelWriter {
    private static final int NULL = -1;

    private final Parcel parcel;

    public ParcelWriter(Parcel parcel) {
        this.parcel = parcel;
    }

    public int beginObjectHeader() {
        int position = parcel.dataPosition();
        parcel.writeInt(0);
        return position;
    }

    public void finishObjectHeader(int position) {
        patchLength(position);
    }

    private int beginField(int id) {
        parcel.writeInt(id);
        int position = parcel.dataPosition();
        parcel.writeInt(0);
        return position;
    }

    private void patchLength(int position) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(position);
        parcel.writeInt(end - position - 4);
        parcel.setDataPosition(end);
    }

    /**
     * Returns false when the value is null: then a null field is written if asked, else nothing.
     */
    private boolean nullField(int id, Object value, boolean writeNull) {
        if (value != null) {
            return false;
        }
        if (writeNull) {
            parcel.writeInt(id);
            parcel.writeInt(NULL);
        }
        return true;
    }

    public void writeInt(int id, int value) {
        int position = beginField(id);
        parcel.writeInt(value);
        patchLength(position);
    }

    public void writeBoolean(int id, boolean value) {
        writeInt(id, value ? 1 : 0);
    }

    public void writeLong(int id, long value) {
        int position = beginField(id);
        parcel.writeLong(value);
        patchLength(position);
    }

    public void writeFloat(int id, float value) {
        int position = beginField(id);
        parcel.writeFloat(value);
        patchLength(position);
    }

    public void writeFloatObject(int id, Float value, boolean writeNull) {
        if (!nullField(id, value, writeNull)) {
            writeFloat(id, value);
        }
    }

    public void writeString(int id, String value, boolean writeNull) {
        if (!nullField(id, value, writeNull)) {
            int position = beginField(id);
            parcel.writeString(value);
            patchLength(position);
        }
    }

    public void writeByteArray(int id, byte[] value, boolean writeNull) {
        if (!nullField(id, value, writeNull)) {
            int position = beginField(id);
            parcel.writeByteArray(value);
            patchLength(position);
        }
    }

    public void writeBundle(int id, Bundle value, boolean writeNull) {
        if (!nullField(id, value, writeNull)) {
            int position = beginField(id);
            parcel.writeBundle(value);
            patchLength(position);
        }
    }

    public void writeParcelable(int id, Parcelable value, int flags, boolean writeNull) {
        if (!nullField(id, value, writeNull)) {
            int position = beginField(id);
            value.writeToParcel(parcel, flags);
            patchLength(position);
        }
    }

    public <T extends Parcelable> void writeTypedArray(int id, T[] value, int flags, boolean writeNull) {
        if (!nullField(id, value, writeNull)) {
            int position = beginField(id);
            parcel.writeTypedArray(value, flags);
            patchLength(position);
        }
    }

    public <T extends Parcelable> void writeTypedList(int id, List<T> value, boolean writeNull) {
        if (!nullField(id, value, writeNull)) {
            int position = beginField(id);
            parcel.writeTypedList(value);
            patchLength(position);
        }
    }
}
