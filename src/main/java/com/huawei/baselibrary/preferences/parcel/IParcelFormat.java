/*
 * Converts objects to strings and back for preference storage.
 */
package com.huawei.baselibrary.preferences.parcel;

import android.support.annotation.NonNull;

public interface IParcelFormat {
    String string(@NonNull Object obj);

    <T> T object(String input, @NonNull Class<T> type);
}
