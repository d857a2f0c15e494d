// Stand-in for the ML SDK's frame: a picture or an NV21 camera frame, copied when it is made.
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import com.huawei.hms.mlsdk.common.internal.client.FramePixels;

import java.nio.ByteBuffer;

/**
 * One frame for the analyzers: either a bitmap or NV21 bytes (heap buffer) with its property.
 */
public class MLFrame {
    private Bitmap bitmap;
    private final ByteBuffer byteBuffer;
    private final Property property;

    private MLFrame(Bitmap bitmap, ByteBuffer byteBuffer, Property property) {
        this.bitmap = bitmap;
        this.byteBuffer = byteBuffer;
        this.property = property;
    }

    public static MLFrame fromBitmap(Bitmap bitmap) {
        Property property = new Property.Creator().setFormatType(-1).setWidth(bitmap.getWidth())
                .setHeight(bitmap.getHeight()).create();
        return new MLFrame(bitmap, null, property);
    }

    /**
     * Copies the buffer's bytes (from its start, wherever its position stands) at once.
     */
    public static MLFrame fromByteBuffer(ByteBuffer data, Property property) {
        return new MLFrame(null, copy(data), property);
    }

    /**
     * Copies the planes of a YUV_420_888 image into NV21 bytes at once (callers close the image
     * right after).
     */
    public static MLFrame fromMediaImage(Image image, int quadrant) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = FramePixels.yuv420ToNv21(image);
        Property property = new Property.Creator().setFormatType(ImageFormat.NV21).setWidth(width)
                .setHeight(height).setQuadrant(quadrant).create();
        return new MLFrame(null, ByteBuffer.wrap(nv21), property);
    }

    private static ByteBuffer copy(ByteBuffer data) {
        ByteBuffer source = data.duplicate();
        source.rewind();
        byte[] bytes = new byte[source.remaining()];
        source.get(bytes);
        return ByteBuffer.wrap(bytes);
    }

    /**
     * Nothing to prepare: the data were copied when the frame was made.
     */
    public void initialize() {
    }

    public MLFrame getFrame(boolean isRotate, boolean isCompress) {
        return this;
    }

    /**
     * The bitmap, made from the NV21 bytes when the frame holds bytes.
     */
    public Bitmap readBitmap() {
        if (bitmap == null && byteBuffer != null) {
            int width = property.getWidth();
            int height = property.getHeight();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(FramePixels.nv21ToArgb(byteBuffer.array(), width, height), 0, width, 0, 0, width, height);
        }
        return bitmap;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public Property acquireProperty() {
        return property;
    }

    /**
     * The image format of the data (NV21, or -1 for a bitmap).
     */
    public int getRecMode() {
        return property.getFormatType();
    }

    /**
     * Builds a frame from a buffer of camera data.
     */
    public static class Creator {
        private ByteBuffer data;
        private Property property;

        public Creator writeByteBufferData(ByteBuffer data, int width, int height, int formatType) {
            this.data = data;
            this.property = new Property.Creator().setFormatType(formatType).setWidth(width).setHeight(height)
                    .create();
            return this;
        }

        public MLFrame create() {
            return fromByteBuffer(data, property);
        }
    }

    /**
     * Size, format and rotation (quadrant 0..3 = 0..270 degrees) of a frame.
     */
    public static class Property {
        private final int formatType;
        private final int width;
        private final int height;
        private final int quadrant;
        private final Ext ext;

        private Property(int formatType, int width, int height, int quadrant) {
            this.formatType = formatType;
            this.width = width;
            this.height = height;
            this.quadrant = quadrant;
            this.ext = new Ext(new Rect(0, 0, width, height));
        }

        public int getFormatType() {
            return formatType;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getQuadrant() {
            return quadrant;
        }

        public Ext getExt() {
            return ext;
        }

        /**
         * Extra information: the region of interest (the whole frame).
         */
        public static class Ext {
            private final Rect rect;

            Ext(Rect rect) {
                this.rect = rect;
            }

            public Rect getRect() {
                return rect;
            }
        }

        public static class Creator {
            private int formatType = ImageFormat.NV21;
            private int width;
            private int height;
            private int quadrant;

            public Creator setFormatType(int formatType) {
                this.formatType = formatType;
                return this;
            }

            public Creator setWidth(int width) {
                this.width = width;
                return this;
            }

            public Creator setHeight(int height) {
                this.height = height;
                return this;
            }

            public Creator setQuadrant(int quadrant) {
                this.quadrant = quadrant;
                return this;
            }

            public Property create() {
                return new Property(formatType, width, height, quadrant);
            }
        }
    }
}
