// Stand-in for the Baidu AR SDK's POI projection (map.baidu.ar.camera.GLPOITexture).
package map.baidu.ar.camera;

import android.opengl.Matrix;

/**
 * Projects a POI onto the screen: from the device's position and the POI's, its bearing
 * ({@link #mAzimuth}, degrees counterclockwise from south) places it around the viewer, and
 * {@link #drawTex()} works out its screen point. No texture is drawn.
 */
public class GLPOITexture {
    protected int mSurfaceWidth;

    protected int mSurfaceHeight;

    protected float[] mVMatrix = new float[16];

    protected float[] mPMatrix = new float[16];

    protected float[] mMMatrix = new float[16];

    protected float[] modelview = new float[16];

    protected float[] pointXY = new float[] {-9999.0F, -9999.0F, 0.0F};

    protected float mAzimuth;

    protected float mAzimuthX;

    private long locX;

    private long locY;

    public GLPOITexture(int width, int height) throws GLException {
        if (width < 0 || height < 0) {
            throw new GLException("bad surface size " + width + "x" + height);
        }
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        Matrix.setIdentityM(mMMatrix, 0);
    }

    /** Sets the POI's position in Mercator metres (x east, y north); the height is not used. */
    public void setLoc(long x, long y, int height) {
        locX = x;
        locY = y;
    }

    /**
     * Sets the direction from the device, at Mercator (x, y), to the POI: degrees counterclockwise
     * from south, i.e. 180 less the bearing.
     */
    public void setAzimuth(double x, double y, String name) {
        double bearing = Math.toDegrees(Math.atan2(locX - x, locY - y));
        mAzimuth = (float) ((540 - bearing) % 360);
    }

    /** Sets the extra horizontal turn that spreads labels of one direction apart. */
    public void setmAzimuthX(float azimuthX) {
        mAzimuthX = azimuthX;
    }

    /** Works out {@link #pointXY}: the POI one unit ahead, turned by its bearing. */
    public void drawTex() {
        Matrix.setLookAtM(mVMatrix, 0, 0, 0, 0, 0, 0, -1, 0, 1, 0);
        Matrix.rotateM(mVMatrix, 0, mAzimuth - 180 - mAzimuthX, 0, 1, 0);
        float ratio = mSurfaceHeight == 0 ? 1 : (float) mSurfaceWidth / mSurfaceHeight;
        Matrix.frustumM(mPMatrix, 0, -ratio, ratio, -1, 1, 1, 1000);
        Matrix.multiplyMM(modelview, 0, mMMatrix, 0, mVMatrix, 0);
        float[] viewport = new float[] {0, 0, mSurfaceWidth, mSurfaceHeight};
        pointXY = bGLProjectf(0, 0, -2, modelview, mPMatrix, viewport);
    }

    /**
     * Projects a point through the model-view and projection matrices onto the viewport, y
     * counted from the top.
     *
     * @return x, y and depth; x and y are -9999 when the point is behind the viewer
     */
    public float[] bGLProjectf(float x, float y, float z, float[] model, float[] proj, float[] view) {
        float[] in = new float[] {x, y, z, 1};
        float[] eye = new float[4];
        float[] clip = new float[4];
        Matrix.multiplyMV(eye, 0, model, 0, in, 0);
        Matrix.multiplyMV(clip, 0, proj, 0, eye, 0);
        float[] ret = new float[] {-9999.0F, -9999.0F, 0.0F};
        if (clip[3] <= 0) {
            return ret;
        }
        ret[0] = view[0] + view[2] * (1 + clip[0] / clip[3]) / 2;
        ret[1] = view[3] - (view[1] + view[3] * (1 + clip[1] / clip[3]) / 2);
        ret[2] = (1 + clip[2] / clip[3]) / 2;
        return ret;
    }

    /** The POI's screen point from the last {@link #drawTex()}. */
    public float[] getPointXY() {
        return pointXY;
    }
}
