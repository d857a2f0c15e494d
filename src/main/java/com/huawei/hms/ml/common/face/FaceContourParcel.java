/*
 * Carries one face contour across a Parcel: an int type code, a PointF array and a list of
 * MLVisionPointParcel points. writeToParcel writes them under ids 2, 3 and 4, and the Parcel
 * constructor reads the same ids back in the same order, so a change on one side must be made on
 * the other. The array accessors copy the array, while the list is stored and returned as given.
 */
package com.huawei.hms.ml.common.face;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.ml.common.base.AbstractSafeParcelable;
import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

import java.util.Arrays;
import java.util.List;

public class FaceContourParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FaceContourParcel> CREATOR = new Parcelable.Creator<FaceContourParcel>() {
        public FaceContourParcel createFromParcel(Parcel parcel) {
            return new FaceContourParcel(parcel);
        }

        public FaceContourParcel[] newArray(int i) {
            return new FaceContourParcel[i];
        }
    };
    private int faceContourType;

    private PointF[] positions;

    private List<MLVisionPointParcel> points;

    public int getFaceContourType() {
        return faceContourType;
    }

    public void setFaceContourType(int faceContourType) {
        this.faceContourType = faceContourType;
    }

    /**
     * Never returns null: an unset or null array yields a fresh empty array. The copy duplicates
     * the array only, so the PointF elements are still shared with this object.
     */
    public PointF[] getPositions() {
        if (positions != null) {
            return Arrays.copyOf(positions, positions.length);
        }

        return new PointF[0];
    }

    public void setPositions(PointF[] positions) {
        if (positions != null) {
            this.positions = Arrays.copyOf(positions, positions.length);
        } else {
            this.positions = null;
        }
    }

    public List<MLVisionPointParcel> getPoints() {
        return points;
    }

    public void setPoints(List<MLVisionPointParcel> points) {
        this.points = points;
    }

    public FaceContourParcel() {
    }

    public FaceContourParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        faceContourType = reader.readInt(2, 0);
        // This path assigns the array straight from the reader, bypassing the copy that
        // setPositions makes; a null result here is turned into an empty array by getPositions.
        positions = reader.createTypedArray(3, PointF.CREATOR, null);
        points = reader.createTypedList(4, MLVisionPointParcel.CREATOR, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int position = writer.beginObjectHeader();
        writer.writeInt(2, faceContourType);
        writer.writeTypedArray(3, positions, flags, false);
        writer.writeTypedList(4, points, false);
        writer.finishObjectHeader(position);
    }
}
