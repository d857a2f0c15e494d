/*
 * Carries one segmentation result through a binder reply: a mask byte array and up to three
 * bitmaps. writeToParcel stores the fields under ids 2 to 5, wrapped in an object header. The
 * Parcel constructor reads the same ids back, and CREATOR is how Stub and Proxy rebuild the
 * object.
 */
package com.huawei.hms.ml.common.imgseg;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

public class ImageSegmentationDetectorParcel implements Parcelable {
    public static final Parcelable.Creator<ImageSegmentationDetectorParcel> CREATOR = new Parcelable.Creator<ImageSegmentationDetectorParcel>() {
        @Override // android.os.Parcelable.Creator
        public ImageSegmentationDetectorParcel createFromParcel(Parcel parcel) {
            return new ImageSegmentationDetectorParcel(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ImageSegmentationDetectorParcel[] newArray(int size) {
            return new ImageSegmentationDetectorParcel[size];
        }
    };
    /**
     * The fields are public and mutable; the no-argument constructor leaves all of them null.
     */
    public byte[] masks;
    public Bitmap foreground;
    public Bitmap grayscale;
    public Bitmap original;

    public int describeContents() {
        return 0;
    }

    /**
     * Leaves original null, so only three of the four values are set.
     */
    public ImageSegmentationDetectorParcel(byte[] masks, Bitmap foreground, Bitmap grayscale) {
        this(masks, foreground, grayscale, null);
    }

    public ImageSegmentationDetectorParcel(byte[] masks, Bitmap foreground, Bitmap grayscale, Bitmap original) {
        this.masks = masks;
        this.foreground = foreground;
        this.grayscale = grayscale;
        this.original = original;
    }

    public ImageSegmentationDetectorParcel() {
    }

    /**
     * Reads ids 2 to 5 in the order writeToParcel writes them, then calls finish once the last
     * field is read. A change to one id must be mirrored in writeToParcel.
     */
    public ImageSegmentationDetectorParcel(Parcel parcel) {
        ParcelReader parcelReader = new ParcelReader(parcel);
        this.masks = parcelReader.createByteArray(2, null);
        this.foreground = parcelReader.readParcelable(3, Bitmap.CREATOR, null);
        this.grayscale = parcelReader.readParcelable(4, Bitmap.CREATOR, null);
        this.original = parcelReader.readParcelable(5, Bitmap.CREATOR, null);
        parcelReader.finish();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter parcelWriter = new ParcelWriter(parcel);
        // The position returned here is passed to finishObjectHeader, so every field write must
        // happen between these two calls.
        int headerPosition = parcelWriter.beginObjectHeader();
        parcelWriter.writeByteArray(2, this.masks, false);
        parcelWriter.writeParcelable(3, this.foreground, flags, false);
        parcelWriter.writeParcelable(4, this.grayscale, flags, false);
        parcelWriter.writeParcelable(5, this.original, flags, false);
        parcelWriter.finishObjectHeader(headerPosition);
    }
}
