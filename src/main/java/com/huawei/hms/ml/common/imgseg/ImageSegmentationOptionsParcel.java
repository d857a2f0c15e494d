/*
 * Holds the segmentation settings that are sent with initial and detect: detector mode, scene, a
 * fine-detection flag, an extra Bundle and an update version. The fields are final and are set
 * once by either constructor. They are written under ids 1 to 5 inside an object header, and the
 * Parcel constructor reads them back under the same ids.
 */
package com.huawei.hms.ml.common.imgseg;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

public class ImageSegmentationOptionsParcel implements Parcelable {
    public static final Parcelable.Creator<ImageSegmentationOptionsParcel> CREATOR = new Parcelable.Creator<ImageSegmentationOptionsParcel>() {
        @Override // android.os.Parcelable.Creator
        public ImageSegmentationOptionsParcel createFromParcel(Parcel parcel) {
            return new ImageSegmentationOptionsParcel(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ImageSegmentationOptionsParcel[] newArray(int size) {
            return new ImageSegmentationOptionsParcel[size];
        }
    };
    public final Bundle bundle;
    public final int detectorMode;
    public final int scene;
    public final boolean isFineDetection;
    public final int updateVer;

    public int describeContents() {
        return 0;
    }

    /**
     * The parameter order differs from the field order: isFineDetection comes second and maps to
     * id 2, while scene is third and maps to id 3.
     */
    public ImageSegmentationOptionsParcel(int detectorMode, boolean isFineDetection, int scene, Bundle bundle, int updateVer) {
        this.detectorMode = detectorMode;
        this.isFineDetection = isFineDetection;
        this.scene = scene;
        this.bundle = bundle;
        this.updateVer = updateVer;
    }

    /**
     * The id used for each read must equal the id writeToParcel uses for that field. For example,
     * detectorMode is read from id 1 and updateVer from id 5.
     */
    public ImageSegmentationOptionsParcel(Parcel parcel) {
        ParcelReader parcelReader = new ParcelReader(parcel);
        this.detectorMode = parcelReader.readInt(1, 0);
        this.isFineDetection = parcelReader.readBoolean(2, false);
        this.scene = parcelReader.readInt(3, 0);
        this.bundle = parcelReader.readBundle(4, null);
        this.updateVer = parcelReader.readInt(5, 0);
        parcelReader.finish();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter parcelWriter = new ParcelWriter(parcel);
        // All five fields are written between the header begin and finish calls, in id order 1 to
        // 5.
        int headerPosition = parcelWriter.beginObjectHeader();
        parcelWriter.writeInt(1, this.detectorMode);
        parcelWriter.writeBoolean(2, this.isFineDetection);
        parcelWriter.writeInt(3, this.scene);
        parcelWriter.writeBundle(4, this.bundle, true);
        parcelWriter.writeInt(5, this.updateVer);
        parcelWriter.finishObjectHeader(headerPosition);
    }
}
