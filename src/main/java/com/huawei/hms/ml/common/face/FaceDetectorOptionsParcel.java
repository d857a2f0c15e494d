/*
 * Holds the detector settings (four int modes, two flags, a minimum face size and an extra Bundle)
 * and moves them across a Parcel. The fields are public and are written under ids 2 through 9 by
 * writeToParcel, and the Parcel constructor reads the same ids back in the same order.
 * IRemoteFaceDetectorDelegate sends an instance with both initialize and detect.
 */
package com.huawei.hms.ml.common.face;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.ml.common.base.AbstractSafeParcelable;
import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

public class FaceDetectorOptionsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FaceDetectorOptionsParcel> CREATOR =
            new Parcelable.Creator<FaceDetectorOptionsParcel>() {
                public FaceDetectorOptionsParcel createFromParcel(Parcel parcel) {
                    return new FaceDetectorOptionsParcel(parcel);
                }

                public FaceDetectorOptionsParcel[] newArray(int i) {
                    return new FaceDetectorOptionsParcel[i];
                }
            };

    public int landmarkMode;

    public int contourMode;

    public int classificationMode;

    public int performanceMode;

    public boolean trackingEnabled;

    public boolean bProminentFaceOnly;

    public float minFaceSize;

    public Bundle bundle;

    /**
     * Leaves every field at its Java default: zero modes, false flags, 0.0 minFaceSize and a null
     * bundle.
     */
    public FaceDetectorOptionsParcel() {
    }

    /**
     * Arguments are assigned in declaration order; the bundle reference is kept, not copied, so
     * later changes to that Bundle are seen through this object.
     */
    public FaceDetectorOptionsParcel(
            int landmarkMode,
            int contourMode,
            int classificationMode,
            int performanceMode,
            boolean trackingEnabled,
            boolean bProminentFaceOnly,
            float minFaceSize,
            Bundle bundle) {
        this.landmarkMode = landmarkMode;
        this.contourMode = contourMode;
        this.classificationMode = classificationMode;
        this.performanceMode = performanceMode;
        this.trackingEnabled = trackingEnabled;
        this.bProminentFaceOnly = bProminentFaceOnly;
        this.minFaceSize = minFaceSize;
        this.bundle = bundle;
    }

    /**
     * The fallback values passed here (0, false, 0 and null) equal the defaults of the no-argument
     * constructor; each id must stay the same as the one writeToParcel uses for that field.
     */
    public FaceDetectorOptionsParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        landmarkMode = reader.readInt(2, 0);
        contourMode = reader.readInt(3, 0);
        classificationMode = reader.readInt(4, 0);
        performanceMode = reader.readInt(5, 0);
        trackingEnabled = reader.readBoolean(6, false);
        bProminentFaceOnly = reader.readBoolean(7, false);
        minFaceSize = reader.readFloat(8, 0);
        bundle = reader.readBundle(9, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int position = writer.beginObjectHeader();
        writer.writeInt(2, landmarkMode);
        writer.writeInt(3, contourMode);
        writer.writeInt(4, classificationMode);
        writer.writeInt(5, performanceMode);
        writer.writeBoolean(6, trackingEnabled);
        writer.writeBoolean(7, bProminentFaceOnly);
        writer.writeFloat(8, minFaceSize);
        writer.writeBundle(9, bundle, true);
        writer.finishObjectHeader(position);
    }
}
