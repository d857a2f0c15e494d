// Stand-in for the face engine's native frame (read by the native library, not loaded here).
package com.huawei.hms.mlkit.face;

/**
 * A frame as the native face engine takes it.
 */
public class JNIFrame {
    private byte[] bytes;
    private int rotation;
    private int format;
    private long timestampMillis;
    private int frameId;
    private int width;
    private int height;
    private int continuousMode;

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setTimestampMillis(long timestampMillis) {
        this.timestampMillis = timestampMillis;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setContinuousMode(int continuousMode) {
        this.continuousMode = continuousMode;
    }
}
