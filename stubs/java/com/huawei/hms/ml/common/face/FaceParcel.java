// Stand-in for the ML SDK's detected-face parcel.
package com.huawei.hms.ml.common.face;

import android.graphics.PointF;
import android.os.Parcel;

import com.huawei.hms.ml.common.base.AbstractSafeParcelable;
import com.huawei.hms.ml.common.parcel.ParcelReader;
import com.huawei.hms.ml.common.parcel.ParcelWriter;

import java.util.List;

/**
 * A face found by the face engine: ids, box size and position, pose, attribute probabilities,
 * points, contours and landmarks.
 */
public class FaceParcel extends AbstractSafeParcelable {
    public static final Creator<FaceParcel> CREATOR = new Creator<FaceParcel>() {
        @Override
        public FaceParcel createFromParcel(Parcel parcel) {
            ParcelReader reader = new ParcelReader(parcel);
            FaceParcel face = new FaceParcel();
            face.mId = reader.readInt(2, 0);
            face.trackingId = reader.readInt(3, 0);
            face.width = reader.readFloat(4, 0f);
            face.height = reader.readFloat(5, 0f);
            face.position = reader.readParcelable(6, PointF.CREATOR, null);
            face.headEulerAngleX = reader.readFloat(7, 0f);
            face.headEulerAngleY = reader.readFloat(8, 0f);
            face.headEulerAngleZ = reader.readFloat(9, 0f);
            face.leftEyeOpenProbability = reader.readFloat(10, 0f);
            face.rightEyeOpenProbability = reader.readFloat(11, 0f);
            face.smilingProbability = reader.readFloat(12, 0f);
            face.neutralProbability = reader.readFloat(13, 0f);
            face.angryProbability = reader.readFloat(14, 0f);
            face.disgustProbability = reader.readFloat(15, 0f);
            face.fearProbability = reader.readFloat(16, 0f);
            face.sadProbability = reader.readFloat(17, 0f);
            face.surpriseProbability = reader.readFloat(18, 0f);
            face.sunGlassProbability = reader.readFloat(19, 0f);
            face.sexProbability = reader.readFloat(20, 0f);
            face.hatProbability = reader.readFloat(21, 0f);
            face.moustacheProbability = reader.readFloat(22, 0f);
            face.age = reader.readFloat(23, 0f);
            face.allPoints = reader.createTypedList(24, PointF.CREATOR, null);
            face.contours = reader.createTypedList(25, FaceContourParcel.CREATOR, null);
            face.landmarks = reader.createTypedList(26, LandmarkParcel.CREATOR, null);
            reader.finish();
            return face;
        }

        @Override
        public FaceParcel[] newArray(int size) {
            return new FaceParcel[size];
        }
    };

    public int mId;
    public int trackingId;
    public float width;
    public float height;
    public PointF position;
    public float headEulerAngleX;
    public float headEulerAngleY;
    public float headEulerAngleZ;
    public float leftEyeOpenProbability;
    public float rightEyeOpenProbability;
    public float smilingProbability;
    public float neutralProbability;
    public float angryProbability;
    public float disgustProbability;
    public float fearProbability;
    public float sadProbability;
    public float surpriseProbability;
    public float sunGlassProbability;
    public float sexProbability;
    public float hatProbability;
    public float moustacheProbability;
    public float age;
    public List<PointF> allPoints;
    public List<FaceContourParcel> contours;
    public List<LandmarkParcel> landmarks;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int start = writer.beginObjectHeader();
        writer.writeInt(2, mId);
        writer.writeInt(3, trackingId);
        writer.writeFloat(4, width);
        writer.writeFloat(5, height);
        writer.writeParcelable(6, position, flags, false);
        writer.writeFloat(7, headEulerAngleX);
        writer.writeFloat(8, headEulerAngleY);
        writer.writeFloat(9, headEulerAngleZ);
        writer.writeFloat(10, leftEyeOpenProbability);
        writer.writeFloat(11, rightEyeOpenProbability);
        writer.writeFloat(12, smilingProbability);
        writer.writeFloat(13, neutralProbability);
        writer.writeFloat(14, angryProbability);
        writer.writeFloat(15, disgustProbability);
        writer.writeFloat(16, fearProbability);
        writer.writeFloat(17, sadProbability);
        writer.writeFloat(18, surpriseProbability);
        writer.writeFloat(19, sunGlassProbability);
        writer.writeFloat(20, sexProbability);
        writer.writeFloat(21, hatProbability);
        writer.writeFloat(22, moustacheProbability);
        writer.writeFloat(23, age);
        writer.writeTypedList(24, allPoints, false);
        writer.writeTypedList(25, contours, false);
        writer.writeTypedList(26, landmarks, false);
        writer.finishObjectHeader(start);
    }
}
