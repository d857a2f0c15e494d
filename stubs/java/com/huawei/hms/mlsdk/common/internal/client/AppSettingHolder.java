// Stand-in for the ML SDK's cache key of an analyzer (app key and settings).
package com.huawei.hms.mlsdk.common.internal.client;

import java.util.Objects;

/**
 * Pair of an app's key and an analyzer's settings, equal when both are equal.
 */
public final class AppSettingHolder<T> {
    private final String key;
    private final T setting;

    private AppSettingHolder(String key, T setting) {
        this.key = key;
        this.setting = setting;
    }

    public static <T> AppSettingHolder<T> create(String key, T setting) {
        return new AppSettingHolder<>(key, setting);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AppSettingHolder)) {
            return false;
        }
        AppSettingHolder<?> holder = (AppSettingHolder<?>) other;
        return Objects.equals(key, holder.key) && Objects.equals(setting, holder.setting);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, setting);
    }
}
