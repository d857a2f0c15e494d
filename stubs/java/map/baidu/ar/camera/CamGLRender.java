// Stand-in for the Baidu AR SDK's camera renderer (map.baidu.ar.camera.CamGLRender).
package map.baidu.ar.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plain renderer of the camera preview with POI labels: it keeps the sizes, the camera, its
 * texture and the POI projections; each frame it takes the newest camera image and projects
 * every POI. A subclass sets up the camera texture in onSurfaceCreated.
 */
public class CamGLRender implements GLSurfaceView.Renderer {
    protected int mCameraWidth;

    protected int mCameraHeight;

    protected int mSurfaceWidth;

    protected int mSurfaceHeight;

    protected int mCameraTexId;

    /** The device's position in Mercator metres. */
    protected double mX;

    protected double mY;

    protected List<GLPOITexture> mPoiList = new ArrayList<>();

    public Camera mCamera;

    protected GLCameraTexture mGLCameraTexture;

    protected SurfaceTexture mSurfaceTexture;

    protected SurfaceTexture.OnFrameAvailableListener mListener;

    /** The surface starts at the screen's size, which the GL surface fills. */
    public CamGLRender(Context context, SurfaceTexture.OnFrameAvailableListener listener) {
        mListener = listener;
        mSurfaceWidth = context.getResources().getDisplayMetrics().widthPixels;
        mSurfaceHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Sets the preview size the camera streams at. */
    public void setCameraSize(int width, int height) {
        mCameraWidth = width;
        mCameraHeight = height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (mSurfaceTexture != null) {
            mSurfaceTexture.updateTexImage();
        }
        for (GLPOITexture poi : mPoiList) {
            poi.drawTex();
        }
    }
}
