// Stand-in for the ML SDK's parcelable base class.
package com.huawei.hms.ml.common.base;

import android.os.Parcelable;

/**
 * Parcelable without special contents.
 */
public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
