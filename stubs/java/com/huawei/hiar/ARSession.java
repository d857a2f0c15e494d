/*
 * Stand-in for the maker's AR engine session: keeps the configuration and the running state the app drives,
 * and recognises the pictures of its image database in the back camera's frames.
 */
package com.huawei.hiar;

import android.content.Context;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * An AR session: configured, then resumed and paused with its screen, and stopped at the end.
 */
public class ARSession {
    private ARConfigBase config;
    private boolean running;
    private boolean stopped;
    private Camera camera;
    /** Mean colour (r, g, b) of the last camera picture, null before the first. */
    private volatile double[] lastColour;
    private ARAugmentedImage tracked;

    public ARSession(Context context) {
    }

    /**
     * The scene understanding modes this session supports: none, as no scene model runs here.
     */
    public int getSupportedSemanticMode() {
        return 0;
    }

    public void configure(ARConfigBase config) {
        checkNotStopped();
        this.config = config;
    }

    /**
     * Runs the session: with an image database configured, it watches the back camera's pictures.
     */
    public void resume() {
        checkNotStopped();
        running = true;
        if (camera == null && config instanceof ARWorldTrackingConfig
                && ((ARWorldTrackingConfig) config).getAugmentedImageDatabase() != null) {
            camera = Camera.open();
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    lastColour = meanColour(data);
                }
            });
            camera.startPreview();
        }
    }

    public void pause() {
        running = false;
        closeCamera();
    }

    /**
     * Ends the session; it cannot be used again.
     */
    public void stop() {
        running = false;
        stopped = true;
        closeCamera();
    }

    /**
     * The engine draws the camera picture into this texture; this stand-in draws none.
     */
    public void setCameraTextureName(int textureId) {
    }

    /**
     * Looks at the last camera picture: the database picture it shows (by mean colour) is tracked,
     * the one tracked before and no longer shown stops. The frame holds the trackables that changed.
     */
    public ARFrame update() {
        List<ARTrackable> updated = new ArrayList<>();
        double[] colour = lastColour;
        int index = -1;
        if (running && colour != null && config instanceof ARWorldTrackingConfig) {
            ARAugmentedImageDatabase database = ((ARWorldTrackingConfig) config).getAugmentedImageDatabase();
            index = database == null ? -1 : database.find(colour[0], colour[1], colour[2]);
        }
        if (tracked != null && tracked.getIndex() != index) {
            tracked.setTrackingState(ARTrackable.TrackingState.STOPPED);
            updated.add(tracked);
            tracked = null;
        }
        if (index >= 0 && tracked == null) {
            tracked = new ARAugmentedImage(index);
            tracked.setTrackingState(ARTrackable.TrackingState.TRACKING);
            updated.add(tracked);
        }
        return new ARFrame(updated);
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        lastColour = null;
    }

    /**
     * Mean colour of an NV21 picture: the Y plane, then V and U interleaved at a quarter of its size.
     */
    private static double[] meanColour(byte[] nv21) {
        int pixels = nv21.length * 2 / 3;
        double y = 0;
        double u = 0;
        double v = 0;
        for (int i = 0; i < pixels; i++) {
            y += nv21[i] & 0xff;
        }
        for (int i = pixels; i + 1 < nv21.length; i += 2) {
            v += nv21[i] & 0xff;
            u += nv21[i + 1] & 0xff;
        }
        int chroma = Math.max(1, (nv21.length - pixels) / 2);
        y /= Math.max(1, pixels);
        u = u / chroma - 128;
        v = v / chroma - 128;
        return new double[] {y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u};
    }

    private void checkNotStopped() {
        if (stopped) {
            throw new IllegalStateException("session stopped");
        }
    }
}
