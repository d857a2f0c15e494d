// Stand-in helper of the ML engine stand-ins: pixels of a frame and the blobs of its foreground.
package com.huawei.hms.mlsdk.common.internal.client;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.Image;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads a frame (bitmap or NV21 bytes) into a small grid of colours and finds the connected
 * regions that differ from the background colour (taken from the grid's border).
 */
public final class FramePixels {
    /** Longest side of the analysis grid. */
    private static final int GRID = 64;

    /** Colours of the grid, row by row. */
    public final int[] pixels;
    public final int gridWidth;
    public final int gridHeight;
    /** Frame pixels per grid cell, horizontally and vertically. */
    public final float scaleX;
    public final float scaleY;

    private FramePixels(int[] pixels, int gridWidth, int gridHeight, float scaleX, float scaleY) {
        this.pixels = pixels;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Samples the frame; NV21 bytes are used when given, else the bitmap.
     */
    public static FramePixels of(byte[] nv21, Bitmap bitmap, int width, int height) {
        if (nv21 == null && bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        float step = Math.max(1f, Math.max(width, height) / (float) GRID);
        int gridWidth = Math.max(1, (int) (width / step));
        int gridHeight = Math.max(1, (int) (height / step));
        int[] source = null;
        if (nv21 == null && bitmap != null) {
            source = new int[width * height];
            bitmap.getPixels(source, 0, width, 0, 0, width, height);
        }
        int[] grid = new int[gridWidth * gridHeight];
        for (int gy = 0; gy < gridHeight; gy++) {
            int y = Math.min(height - 1, (int) ((gy + 0.5f) * step));
            for (int gx = 0; gx < gridWidth; gx++) {
                int x = Math.min(width - 1, (int) ((gx + 0.5f) * step));
                grid[gy * gridWidth + gx] = source != null ? source[y * width + x] : nv21Pixel(nv21, width, height, x, y);
            }
        }
        return new FramePixels(grid, gridWidth, gridHeight, width / (float) gridWidth, height / (float) gridHeight);
    }

    private static int nv21Pixel(byte[] nv21, int width, int height, int x, int y) {
        int luma = nv21[y * width + x] & 0xff;
        int uv = width * height + (y / 2) * width + (x & ~1);
        if (uv + 1 >= nv21.length) {
            return Color.rgb(luma, luma, luma);
        }
        int v = (nv21[uv] & 0xff) - 128;
        int u = (nv21[uv + 1] & 0xff) - 128;
        int r = clamp(luma + 1.402f * v);
        int g = clamp(luma - 0.344f * u - 0.714f * v);
        int b = clamp(luma + 1.772f * u);
        return Color.rgb(r, g, b);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * All pixels of an NV21 frame as colours.
     */
    public static int[] nv21ToArgb(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                argb[y * width + x] = nv21Pixel(nv21, width, height, x, y);
            }
        }
        return argb;
    }

    /**
     * Copies the three planes of a YUV_420_888 image into NV21 order (Y, then V/U interleaved).
     */
    public static byte[] yuv420ToNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        copyPlane(planes[0], width, height, nv21, 0, 1);
        copyPlane(planes[2], width / 2, height / 2, nv21, width * height, 2);
        copyPlane(planes[1], width / 2, height / 2, nv21, width * height + 1, 2);
        return nv21;
    }

    private static void copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset, int outStride) {
        ByteBuffer buffer = plane.getBuffer().duplicate();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        int index = offset;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at = y * rowStride + x * pixelStride;
                out[index] = at < buffer.limit() ? buffer.get(at) : 0;
                index += outStride;
            }
        }
    }

    /**
     * A connected region of the foreground, in grid cells.
     */
    public static final class Blob {
        public final Rect box;
        public final int area;
        /** Mean colour of the region. */
        public final int color;

        Blob(Rect box, int area, int color) {
            this.box = box;
            this.area = area;
            this.color = color;
        }
    }

    /**
     * Background colour: the per-channel median of the border cells.
     */
    public int backgroundColor() {
        List<Integer> border = new ArrayList<>();
        for (int x = 0; x < gridWidth; x++) {
            border.add(pixels[x]);
            border.add(pixels[(gridHeight - 1) * gridWidth + x]);
        }
        for (int y = 0; y < gridHeight; y++) {
            border.add(pixels[y * gridWidth]);
            border.add(pixels[y * gridWidth + gridWidth - 1]);
        }
        int[] r = new int[border.size()];
        int[] g = new int[border.size()];
        int[] b = new int[border.size()];
        for (int i = 0; i < border.size(); i++) {
            r[i] = Color.red(border.get(i));
            g[i] = Color.green(border.get(i));
            b[i] = Color.blue(border.get(i));
        }
        Arrays.sort(r);
        Arrays.sort(g);
        Arrays.sort(b);
        int mid = border.size() / 2;
        return Color.rgb(r[mid], g[mid], b[mid]);
    }

    /**
     * Connected regions whose colour differs from the background, largest first; regions under
     * half a percent of the grid are dropped.
     */
    public List<Blob> foreground() {
        int background = backgroundColor();
        boolean[] mask = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            mask[i] = distance(pixels[i], background) > 60;
        }
        return regions(mask);
    }

    /**
     * Connected regions of the marked cells, largest first; regions under half a percent of the
     * grid are dropped.
     */
    public List<Blob> regions(boolean[] mask) {
        boolean[] seen = new boolean[pixels.length];
        int minArea = Math.max(4, pixels.length / 200);
        List<Blob> blobs = new ArrayList<>();
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int start = 0; start < pixels.length; start++) {
            if (!mask[start] || seen[start]) {
                continue;
            }
            int left = gridWidth;
            int top = gridHeight;
            int right = 0;
            int bottom = 0;
            int area = 0;
            long sumR = 0;
            long sumG = 0;
            long sumB = 0;
            seen[start] = true;
            queue.add(start);
            while (!queue.isEmpty()) {
                int cell = queue.poll();
                int x = cell % gridWidth;
                int y = cell / gridWidth;
                left = Math.min(left, x);
                top = Math.min(top, y);
                right = Math.max(right, x + 1);
                bottom = Math.max(bottom, y + 1);
                area++;
                sumR += Color.red(pixels[cell]);
                sumG += Color.green(pixels[cell]);
                sumB += Color.blue(pixels[cell]);
                int[] neighbours = {x > 0 ? cell - 1 : -1, x < gridWidth - 1 ? cell + 1 : -1,
                    y > 0 ? cell - gridWidth : -1, y < gridHeight - 1 ? cell + gridWidth : -1};
                for (int next : neighbours) {
                    if (next >= 0 && mask[next] && !seen[next]) {
                        seen[next] = true;
                        queue.add(next);
                    }
                }
            }
            if (area >= minArea) {
                blobs.add(new Blob(new Rect(left, top, right, bottom), area,
                        Color.rgb((int) (sumR / area), (int) (sumG / area), (int) (sumB / area))));
            }
        }
        Collections.sort(blobs, (a, b) -> b.area - a.area);
        return blobs;
    }

    /**
     * A grid rectangle in frame pixels.
     */
    public Rect toFrame(Rect grid) {
        return new Rect(Math.round(grid.left * scaleX), Math.round(grid.top * scaleY),
                Math.round(grid.right * scaleX), Math.round(grid.bottom * scaleY));
    }

    public static int distance(int first, int second) {
        return Math.abs(Color.red(first) - Color.red(second)) + Math.abs(Color.green(first) - Color.green(second))
                + Math.abs(Color.blue(first) - Color.blue(second));
    }

    /**
     * Whether a colour is a skin tone.
     */
    public static boolean isSkin(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15 && Math.abs(r - g) > 15;
    }
}
