/*
 * Bridges parcel types and the native detector. detectFaces turns the requested options into a
 * flag mask and converts the incoming frame into the native frame layout. The shared MLFaceJNI
 * instance then fills a list of native faces, and each one is mapped back into a FaceParcel with
 * its contours and landmarks. initialize and unloadModel wrap the static native load and unload
 * calls, logging any failure and rethrowing it as RemoteException for the remote caller.
 */
package com.huawei.hms.mlkit.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.RemoteException;

import com.huawei.hms.ml.common.base.SmartLog;
import com.huawei.hms.ml.common.face.FaceContourParcel;
import com.huawei.hms.ml.common.face.FaceDetectorOptionsParcel;
import com.huawei.hms.ml.common.face.FaceFrameParcel;
import com.huawei.hms.ml.common.face.FaceParcel;
import com.huawei.hms.ml.common.face.LandmarkParcel;
import com.huawei.hms.ml.common.face.MLVisionPointParcel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Face recognition executor
 */
final class FaceExecutor {
    /**
     * Single instance used by every detectFaces call, because execute is an instance native method
     * while loading and unloading are static.
     */
    private static MLFaceJNI faceJni = new MLFaceJNI();

    /**
     * faceExecutor initialize
     *
     * @param context context
     * @return initialization result
     * @throws RemoteException throw remote exception
     */
    public static int initialize(Context context) throws RemoteException {
        // Both exception branches log and convert to RemoteException, so only that checked type
        // reaches the remote caller; a failed library load is not an exception here but a -1
        // return from loadLibrary.
        try {
            return MLFaceJNI.loadLibrary(context);
        } catch (RuntimeException e) {
            SmartLog.e("faceExecutor", "initialize failed " + e.getMessage());
            throw new RemoteException(e.getMessage());
        } catch (Exception e) {
            SmartLog.e("faceExecutor", "initialize failed " + e.getMessage());
            throw new RemoteException(e.getMessage());
        }
    }

    private static FaceParcel convertFace(JNIFace face) {
        FaceParcel faceParcel = new FaceParcel();
        faceParcel.mId = face.getId();
        // The native id fills both mId and trackingId.
        faceParcel.trackingId = (face.getId());
        faceParcel.width = face.getWidth();
        faceParcel.height = face.getHeight();
        faceParcel.position = face.getPosition();
        faceParcel.headEulerAngleX = face.getEulerX();
        faceParcel.headEulerAngleY = face.getEulerY();
        faceParcel.headEulerAngleZ = face.getEulerZ();
        faceParcel.leftEyeOpenProbability = face.getIsLeftEyeOpenProbability();
        faceParcel.rightEyeOpenProbability = face.getIsRightEyeOpenProbability();
        faceParcel.smilingProbability = face.getIsSmilingProbability();
        faceParcel.neutralProbability = face.getNeutralProbability();
        faceParcel.angryProbability = face.getAngryProbability();
        faceParcel.disgustProbability = face.getDisgustProbability();
        faceParcel.fearProbability = face.getFearProbability();
        faceParcel.sadProbability = face.getSadProbability();
        faceParcel.surpriseProbability = face.getSurpriseProbability();
        faceParcel.sunGlassProbability = face.getSunGlassProbability();
        faceParcel.sexProbability = face.getSexProbability();
        faceParcel.hatProbability = face.getHatProbability();
        faceParcel.moustacheProbability = face.getMoustacheProbability();
        faceParcel.age = face.getAge();
        faceParcel.allPoints = face.getAllPoints();

        // contours
        List<JNIContour> contours = face.getContours();
        List<FaceContourParcel> contoursParcelList = new ArrayList<>();
        // Each native contour becomes a FaceContourParcel whose type is the native id; its points
        // are copied into MLVisionPointParcel objects with z fixed at 0, and the raw PointF array
        // is stored too. A null point array yields an empty point list, while the null array is
        // still passed to setPositions.
        for (int i = 0; i < contours.size(); ++i) {
            int id = contours.get(i).getIq();
            PointF[] position = contours.get(i).getPoints();
            List<MLVisionPointParcel> contourPoints = new ArrayList<>();
            if (position != null) {
                for (int j = 0; j < position.length; ++j) {
                    MLVisionPointParcel contourPointParcel =
                            new MLVisionPointParcel(position[j].x, position[j].y, 0.0f);
                    contourPoints.add(contourPointParcel);
                }
            }
            FaceContourParcel faceContour = new FaceContourParcel();
            faceContour.setFaceContourType(id);
            faceContour.setPoints(contourPoints);
            faceContour.setPositions(position);
            contoursParcelList.add(faceContour);
        }
        faceParcel.contours = (contoursParcelList);

        // landmark points
        List<JNILandmark> landmarks = face.getLandmarks();
        List<LandmarkParcel> landmarkList = new ArrayList<>();
        // Landmarks map one to one, each stored as a single point with z 0 alongside its raw
        // PointF.
        for (int i = 0; i < landmarks.size(); ++i) {
            int id = landmarks.get(i).getIq();
            PointF position = landmarks.get(i).getPoint();
            MLVisionPointParcel landmarkPoint = new MLVisionPointParcel(position.x, position.y, 0.0f);
            LandmarkParcel faceLandmarkParcel = new LandmarkParcel();
            faceLandmarkParcel.point = landmarkPoint;
            faceLandmarkParcel.landmarkType = id;
            faceLandmarkParcel.position = position;
            landmarkList.add(faceLandmarkParcel);
        }
        faceParcel.landmarks = landmarkList;
        return faceParcel;
    }

    /**
     * Detect face.
     *
     * @param frame   FaceFrameParcel
     * @param options FaceOptionsParcel
     * @return detect result
     */
    public static List<FaceParcel> detectFaces(FaceFrameParcel frame, FaceDetectorOptionsParcel options) {
        List<JNIFace> result = new ArrayList<>();
        try {
            // The flags are distinct bits, so adding them equals OR-ing them; for example
            // classificationMode 2 with tracking enabled and landmarkMode 1 gives 2 + 1 + 8 = 11.
            // Landmark and contour requests both set the same contour flag.
            int detectType = 0;
            if (options.classificationMode == 2) {
                detectType += MLFaceJNI.ENABLE_CLASSIFICATION;
            }
            if (options.trackingEnabled) {
                detectType += MLFaceJNI.ENABLE_TRACKING;
            }
            if (options.performanceMode == 1) {
                detectType += MLFaceJNI.ENABLE_FASTMODE;
            }
            if (options.landmarkMode == 1 || options.contourMode == 2) {
                detectType += MLFaceJNI.ENABLE_CONTOUR;
            }
            faceJni.execute(detectType, convertFrame(frame), result);
        } catch (RuntimeException e) {
            SmartLog.e("faceExecutor", "detect RuntimeException: " + e.getMessage());
            throw e;
        } catch (Exception e) {
            SmartLog.e("faceExecutor", "detect Exception: " + e.getMessage());
            return new ArrayList<>();
        }
        List<FaceParcel> faces = new ArrayList<>();
        // Conversion runs outside the try block, so an exception while mapping a face is not
        // caught here.
        for (int i = 0; i < result.size(); ++i) {
            faces.add(convertFace(result.get(i)));
        }
        return faces;
    }

    /**
     * A bitmap frame is reduced to three bytes per pixel; otherwise the parcel's raw bytes pass
     * through unchanged. In both cases the metadata, including width and height, comes from the
     * parcel, not from the bitmap.
     */
    private static JNIFrame convertFrame(FaceFrameParcel parcel) {
        JNIFrame frame = new JNIFrame();
        Bitmap bitmap = parcel.getBitmap();
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int count = bitmap.getByteCount();
            int size = bitmapWidth * bitmapHeight;
            // An ARGB_8888 bitmap holds width * height * 4 bytes.
            if (count != size * 4) {
                // Any other layout, e.g. a 100 x 100 RGB_565 bitmap holding 20000 bytes instead of
                // 40000, is converted to a new ARGB_8888 copy so the buffer below receives four
                // bytes per pixel.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            ByteBuffer buf = ByteBuffer.allocate(size * 4);
            bitmap.copyPixelsToBuffer(buf);
            byte[] oldBytes = buf.array();
            byte[] jniBytes = new byte[size * 3];
            int jniIndex = 0;
            int idx = 0;
            // The loops run width * height times in total and walk both arrays linearly, so the
            // i/j order does not affect the result. Each pass keeps the first three bytes of a
            // four-byte pixel and skips the fourth, which holds alpha; a 2 x 2 bitmap thus turns
            // 16 bytes into 12.
            for (int i = 0; i < bitmapWidth; i++) {
                for (int j = 0; j < bitmapHeight; j++) {
                    jniBytes[jniIndex++] = oldBytes[idx++];
                    jniBytes[jniIndex++] = oldBytes[idx++];
                    jniBytes[jniIndex++] = oldBytes[idx++];
                    idx++;
                }
            }
            frame.setBytes(jniBytes);
        } else {
            frame.setBytes(parcel.getBytes());
        }
        frame.setRotation(parcel.getRotation());
        frame.setFormat(parcel.getFormat());
        frame.setTimestampMillis(parcel.getTimestampMillis());
        frame.setFrameId(parcel.getFrameId());
        frame.setWidth(parcel.getWidth());
        frame.setHeight(parcel.getHeight());
        frame.setContinuousMode(parcel.getContinuousMode());
        return frame;
    }

    /**
     * Unload model.
     *
     * @throws RemoteException throw remote exception
     */
    public static void unloadModel() throws RemoteException {
        // Same logging and RemoteException conversion as initialize.
        try {
            MLFaceJNI.unloadModel();
        } catch (RuntimeException e) {
            SmartLog.e("faceExecutor", "unload model failed " + e.getMessage());
            throw new RemoteException(e.getMessage());
        } catch (Exception e) {
            SmartLog.e("faceExecutor", "unload model failed " + e.getMessage());
            throw new RemoteException(e.getMessage());
        }
    }
}
