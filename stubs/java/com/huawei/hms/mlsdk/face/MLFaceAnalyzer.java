// Stand-in for the ML SDK's face analyzer (the phone's face engine is a native model): the face
// is the largest skin-coloured region; eyes, mouth and nose are its dark spots, the emotions
// follow from the mouth's size and the face's colour.
package com.huawei.hms.mlsdk.face;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.common.MLPosition;
import com.huawei.hms.mlsdk.common.internal.client.FramePixels;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds at most one face per frame and keeps its tracing id while its box overlaps the previous one.
 */
public class MLFaceAnalyzer extends MLAnalyzer<MLFace> {
    private static final int CONTOUR_POINTS = 16;

    private final MLFaceAnalyzerSetting setting;
    private Rect previousBox;
    private int tracingIdentity;

    public MLFaceAnalyzer(MLFaceAnalyzerSetting setting) {
        this.setting = setting;
    }

    public Task<List<MLFace>> asyncAnalyseFrame(MLFrame frame) {
        return Tasks.callInBackground(() -> detect(frame));
    }

    @Override
    public SparseArray<MLFace> analyseFrame(MLFrame frame) {
        SparseArray<MLFace> faces = new SparseArray<>();
        List<MLFace> list = detect(frame);
        for (int i = 0; i < list.size(); i++) {
            faces.put(i, list.get(i));
        }
        return faces;
    }

    private synchronized List<MLFace> detect(MLFrame frame) {
        MLFrame.Property property = frame.acquireProperty();
        ByteBuffer buffer = frame.getByteBuffer();
        FramePixels pixels = FramePixels.of(buffer == null ? null : buffer.array(),
                buffer == null ? frame.readBitmap() : null, property.getWidth(), property.getHeight());
        boolean[] skin = new boolean[pixels.pixels.length];
        for (int i = 0; i < skin.length; i++) {
            skin[i] = FramePixels.isSkin(pixels.pixels[i]);
        }
        List<MLFace> faces = new ArrayList<>();
        List<FramePixels.Blob> regions = pixels.regions(skin);
        if (regions.isEmpty()
                || regions.get(0).box.width() < setting.getMinFaceProportion() * pixels.gridWidth) {
            previousBox = null;
            return faces;
        }
        // Only the first skin region found becomes a face, so a frame showing several people gives
        // a single MLFace here, while the SDK's analyzer reports each face it detects.
        FramePixels.Blob face = regions.get(0);
        Rect box = pixels.toFrame(face.box);
        if (previousBox == null || !Rect.intersects(previousBox, box) || !setting.isTracingAllowed()) {
            tracingIdentity++;
        }
        previousBox = box;
        faces.add(describe(pixels, face, skin, box));
        return faces;
    }

    private MLFace describe(FramePixels pixels, FramePixels.Blob face, boolean[] skin, Rect box) {
        Rect cells = face.box;
        int midX = cells.centerX();
        int eyeTop = cells.top + cells.height() / 5;
        int eyeBottom = cells.top + cells.height() / 2;
        PointF leftEye = darkest(pixels, skin, cells.left, eyeTop, midX, eyeBottom);
        PointF rightEye = darkest(pixels, skin, midX, eyeTop, cells.right, eyeBottom);
        // The mouth: the cells of the lower part that are not skin but lie inside the face.
        int mouthTop = cells.top + cells.height() * 3 / 5;
        Rect mouth = null;
        for (int y = mouthTop; y < cells.bottom; y++) {
            for (int x = cells.left + cells.width() / 5; x < cells.right - cells.width() / 5; x++) {
                if (isFeature(pixels, skin, x, y)) {
                    if (mouth == null) {
                        mouth = new Rect(x, y, x + 1, y + 1);
                    } else {
                        mouth.union(x, y, x + 1, y + 1);
                    }
                }
            }
        }
        if (mouth == null) {
            int y = cells.top + cells.height() * 3 / 4;
            mouth = new Rect(midX, y, midX + 1, y + 1);
        }
        List<MLFaceKeyPoint> keyPoints = new ArrayList<>();
        keyPoints.add(new MLFaceKeyPoint(1, toFrame(pixels, leftEye)));
        keyPoints.add(new MLFaceKeyPoint(2, toFrame(pixels, rightEye)));
        keyPoints.add(new MLFaceKeyPoint(3, toFrame(pixels, new PointF(mouth.left, mouth.exactCenterY()))));
        keyPoints.add(new MLFaceKeyPoint(4, toFrame(pixels, new PointF(mouth.right, mouth.exactCenterY()))));
        keyPoints.add(new MLFaceKeyPoint(5, toFrame(pixels, new PointF(mouth.exactCenterX(), mouth.bottom))));
        keyPoints.add(new MLFaceKeyPoint(7, toFrame(pixels, new PointF((leftEye.x + rightEye.x) / 2,
                ((leftEye.y + rightEye.y) / 2 + mouth.top) / 2))));
        List<MLPosition> outline = new ArrayList<>();
        for (int i = 0; i < CONTOUR_POINTS; i++) {
            double angle = 2 * Math.PI * i / CONTOUR_POINTS;
            outline.add(new MLPosition((float) (box.exactCenterX() + Math.cos(angle) * box.width() / 2),
                    (float) (box.exactCenterY() + Math.sin(angle) * box.height() / 2)));
        }
        List<MLFaceShape> shapes = new ArrayList<>();
        shapes.add(new MLFaceShape(1, outline));
        float smiling = clamp(mouth.width() / (float) cells.width() * 2f - 0.4f);
        float surprise = clamp(mouth.height() / (float) cells.height() * 5f - 0.3f);
        float redness = Color.red(face.color) / (float) Math.max(1, Color.red(face.color)
                + Color.green(face.color) + Color.blue(face.color));
        float angry = clamp((redness - 0.45f) * 3f);
        float sad = clamp((0.5f - luma(face.color) / 255f) * 0.8f);
        MLFaceEmotion emotions = new MLFaceEmotion(smiling, clamp(1f - smiling - surprise - angry), angry,
                surprise * 0.3f, sad, angry * 0.5f, surprise);
        return new MLFace(box, tracingIdentity, keyPoints, shapes, emotions);
    }

    /**
     * Centre of the darkest feature cell of the area (its middle when there is none).
     */
    private static PointF darkest(FramePixels pixels, boolean[] skin, int left, int top, int right, int bottom) {
        PointF point = new PointF((left + right) / 2f, (top + bottom) / 2f);
        int darkest = Integer.MAX_VALUE;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int cell = y * pixels.gridWidth + x;
                if (isFeature(pixels, skin, x, y) && luma(pixels.pixels[cell]) < darkest) {
                    darkest = luma(pixels.pixels[cell]);
                    point = new PointF(x + 0.5f, y + 0.5f);
                }
            }
        }
        return point;
    }

    /**
     * A cell that is not skin but has skin on its left and on its right in its row (eye, mouth).
     */
    private static boolean isFeature(FramePixels pixels, boolean[] skin, int x, int y) {
        int row = y * pixels.gridWidth;
        if (skin[row + x]) {
            return false;
        }
        boolean left = false;
        boolean right = false;
        for (int i = 0; i < pixels.gridWidth; i++) {
            left |= i < x && skin[row + i];
            right |= i > x && skin[row + i];
        }
        return left && right;
    }

    private static PointF toFrame(FramePixels pixels, PointF cell) {
        return new PointF(cell.x * pixels.scaleX, cell.y * pixels.scaleY);
    }

    private static int luma(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    @Override
    public void destroy() {
        previousBox = null;
    }
}
