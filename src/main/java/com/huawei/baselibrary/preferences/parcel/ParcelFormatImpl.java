/*
 * Implements the conversion with one Gson instance per formatter.
 */
package com.huawei.baselibrary.preferences.parcel;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

public class ParcelFormatImpl implements IParcelFormat {
    private Gson mGson;

    public ParcelFormatImpl() {
        this.mGson = new Gson();
    }

    /**
     * Any exception from Gson is swallowed and an empty string is returned, which saveObject
     * treats as nothing to save.
     */
    public String string(@NonNull Object object) {
        String json = "";
        try {
            json = mGson.toJson(object);
        } catch (RuntimeException e) {

        } catch (Exception e) {

        }
        return json;
    }

    /**
     * Returns null when parsing throws, and also whenever Gson itself yields null for the input.
     */
    public <T> T object(String input, @NonNull Class<T> type) {
        T target = null;
        try {
            target = mGson.fromJson(input, type);
        } catch (Exception e) {
        }
        return target;
    }
}
