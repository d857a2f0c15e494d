/*
 * Projects a fixed point ahead of the camera onto the screen, turning the view by device angles
 * kept in static fields. setRotation takes new angles only when they move far enough, so small
 * jitter leaves the stored values unchanged. drawTex builds view and projection matrices from
 * those angles plus the parent's azimuth fields, then projects the point into pointXY through the
 * overridden bGLProjectf. Every instance shares the same static angles.
 */
package com.huawei.huaweilens.findar;

import android.opengl.Matrix;

import map.baidu.ar.camera.GLException;
import map.baidu.ar.camera.GLPOITexture;

public class HwFindArGLPOITexture extends GLPOITexture {

    /**
     * Angles in degrees, written only by setRotation and read by drawTex, shared by all instances.
     */
    private static float rotationY;

    private static float rotationX;

    private static float rotationZ;

    public HwFindArGLPOITexture(int width, int height) throws GLException {
        super(width, height);
    }

    /**
     * Inputs are radians and are converted to degrees. Each axis delta is tripled and squared, and
     * the three angles are replaced together only when the sum reaches 1, which means a total
     * change of at least 1/3 degree. For example, a 0.2° change on X alone gives 0.6² = 0.36 and
     * is ignored, while 0.4° gives 1.44 and is accepted.
     */
    public static void setRotation(float x, float y, float z) {
        float rotationXTemp = (float) Math.toDegrees(x);
        float rotationYTemp = (float) Math.toDegrees(y);
        float rotationZTemp = (float) Math.toDegrees(z);
        float changeX = rotationXTemp - rotationX;
        float changeY = rotationYTemp - rotationY;
        float changeZ = rotationZTemp - rotationZ;
        double change = Math.pow(changeX * 3, 2) + Math.pow(changeY * 3, 2) + Math.pow(changeZ * 3, 2);
        if (change >= 1) {
            rotationX = rotationXTemp;
            rotationY = rotationYTemp;
            rotationZ = rotationZTemp;
        }
    }

    @Override
    public void drawTex() {
        float near = 1.0f;
        float far = 1000.0f;
        float left = 0.0f;
        float right = 0.0f;
        float bottom = 0.0f;
        float top = 0.0f;
        // The frustum half-extent is 0.25 on the shorter side and is scaled by the ratio on the
        // longer side. For example, a 1920x1080 surface gives a ratio of 1.78, so left/right are
        // ±0.444 and bottom/top are ±0.25.
        float ratio = (float) mSurfaceWidth / (float) mSurfaceHeight;
        if ((double) ratio >= 1.0) {
            left = -0.25F * ratio;
            right = 0.25F * ratio;
            bottom = -0.25F;
            top = 0.25F;
        } else {
            left = -0.25F;
            right = 0.25F;
            bottom = (float) -0.25 / ratio;
            top = 0.25F / ratio;
        }
        // The camera sits at the origin looking down -Z with +Y up. It is yawed about Y by
        // -(rotationZ + mAzimuth) and pitched about X by rotationX + mAzimuthX. Roll is applied to
        // the projection matrix about Z instead.
        Matrix.setLookAtM(mVMatrix, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -2.0F, 0.0F, 1.0F, 0.0F);
        Matrix.rotateM(mVMatrix, 0, -rotationZ - mAzimuth, 0.0F, 1.0F, 0.0F);
        Matrix.rotateM(mVMatrix, 0, rotationX + mAzimuthX, 1.0F, 0.0F, 0.0F);
        Matrix.frustumM(mPMatrix, 0, left, right, bottom, top, near, far);
        Matrix.rotateM(mPMatrix, 0, -rotationY, 0, 0, 1);
        // The projected point (0,0,-2) is the look-at target, so pointXY is where the view centre
        // lands after rotation.
        Matrix.multiplyMM(this.modelview, 0, mMMatrix, 0, mVMatrix, 0);
        float[] viewport = new float[]{0.0f, 0.0f, (float) this.mSurfaceWidth, (float) this.mSurfaceHeight};
        this.pointXY = bGLProjectf(0.0F, 0.0F, -2.0F, this.modelview, this.mPMatrix, viewport);
    }

    public static float getRotationY() {
        return rotationY;
    }

    @Override
    public float[] bGLProjectf(float x, float y, float z, float[] model, float[] proj, float[] view) {
        float[] ret = new float[]{-9999.0F, -9999.0F, 0.0F};
        float[] v = new float[8];
        v[0] = model[0] * x + model[4] * y + model[8] * z + model[12];
        v[1] = model[1] * x + model[5] * y + model[9] * z + model[13];
        v[2] = model[2] * x + model[6] * y + model[10] * z + model[14];
        v[3] = model[3] * x + model[7] * y + model[11] * z + model[15];

        v[4] = proj[0] * v[0] + proj[4] * v[1] + proj[8] * v[2] + proj[12] * v[3];
        v[5] = proj[1] * v[0] + proj[5] * v[1] + proj[9] * v[2] + proj[13] * v[3];
        v[6] = proj[2] * v[0] + proj[6] * v[1] + proj[10] * v[2] + proj[14] * v[3];
        v[7] = -v[2];

        if (v[7] == 0.0D) {
            return ret;
        } else {
            v[7] = 1.0F / v[7];
            v[4] *= v[7];
            v[5] *= v[7];
            v[6] *= v[7];

            ret[0] = view[0] + view[2] * (0.5F + 0.5F * v[4]);
            ret[1] = view[3] - (view[1] + view[3] * (0.5F + 0.5F * v[5]));
            ret[2] = 0.5F * (1.0F + v[6]);

            // the point is not facing you
            if (ret[2] < 0.0F || ret[2] > 1.0F) {
                ret[0] = -9999.0F;
                ret[1] = -9999.0F;
            }

            return ret;
        }
    }
}
