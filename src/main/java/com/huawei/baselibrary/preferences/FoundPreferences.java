/*
 * Gives each subclass its own private SharedPreferences file, named from an environment-based
 * prefix plus the subclass's simple name, and a shared formatter for storing objects as strings.
 */
package com.huawei.baselibrary.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.preferences.parcel.IParcelFormat;
import com.huawei.baselibrary.preferences.parcel.ParcelFormatImpl;

public class FoundPreferences {
    private final String SPF_TAG = "spf_" + FoundEnvironment.environmentName();
    protected final IParcelFormat iParcelFormat = new ParcelFormatImpl();
    private final SharedPreferences sharedPreferences = FoundEnvironment.getApplication().getSharedPreferences(SPF_TAG + this.getClass().getSimpleName(), Context.MODE_PRIVATE);

    protected final SharedPreferences spf() {
        return sharedPreferences;
    }

    protected final SharedPreferences.Editor editor() {
        // Each call returns a new editor, and its changes reach the file only once the caller
        // commits or applies it.
        return sharedPreferences.edit();
    }
}
