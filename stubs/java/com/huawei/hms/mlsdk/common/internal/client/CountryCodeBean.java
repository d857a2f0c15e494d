// Stand-in for the ML SDK's country of the device.
package com.huawei.hms.mlsdk.common.internal.client;

import android.content.Context;

import java.util.Locale;

/**
 * The country of the device's locale (upper case, "" when unknown).
 */
public class CountryCodeBean {
    private final String countryCode;

    public CountryCodeBean(Context context, boolean isCheckSim) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        countryCode = locale.getCountry().toUpperCase(Locale.ENGLISH);
    }

    public String getCountryCode() {
        return countryCode;
    }
}
