/*
 * Stand-in for the maker's on-device garbage classifier. No trained model runs here: the labels and their
 * confidences are computed from the picture's mean colour, compared with one typical colour per label.
 */
package com.huawei.gallery.classify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.huaweilens.model.Recognition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classifies a picture of a waste item. Results of the frames since the last {@link #cleanRecordBuffer()} are
 * fused: each label keeps the highest confidence it reached.
 */
public class GarbageClassify {
    /**
     * The labels (the tag names the garbage policy lists) with the typical colour of such an item.
     */
    private static final Object[][] LABELS = {
        {"bottle", Color.rgb(170, 210, 230)},
        {"can", Color.rgb(160, 160, 170)},
        {"battery", Color.rgb(40, 40, 40)},
        {"bulb", Color.rgb(245, 240, 200)},
        {"medicine", Color.rgb(220, 60, 60)},
        {"banana_peel", Color.rgb(230, 200, 50)},
        {"apple_core", Color.rgb(200, 170, 120)},
        {"tissue", Color.rgb(250, 250, 250)},
        {"cigarette", Color.rgb(200, 120, 50)}
    };

    /** How fast the confidence falls with the colour distance (0..441). */
    private static final double DISTANCE_SCALE = 12.0;

    private final Map<String, Float> bestConfidence = new HashMap<>();
    private boolean loaded;

    public GarbageClassify(Context context) {
    }

    /**
     * Loads the model; here the label table, which is always there.
     */
    public void loadModelFromBuf() {
        loaded = true;
    }

    /**
     * Unloads the model and forgets the fused results.
     */
    public synchronized void destroy() {
        loaded = false;
        bestConfidence.clear();
    }

    /**
     * Classifies the picture and returns every label, most likely first. Empty when no model is loaded or the
     * picture has no opaque pixel.
     *
     * @param bitmap the picture
     * @param degree its rotation; colours do not depend on it
     * @param time   when the frame was taken (SystemClock.uptimeMillis)
     */
    public synchronized List<Recognition> getClassifyResult(Bitmap bitmap, int degree, long time) {
        List<Recognition> results = new ArrayList<>();
        if (!loaded || bitmap == null) {
            return results;
        }
        int[] mean = meanColour(bitmap);
        if (mean == null) {
            return results;
        }
        double[] weights = new double[LABELS.length];
        double sum = 0;
        for (int i = 0; i < LABELS.length; i++) {
            int colour = (Integer) LABELS[i][1];
            double dr = mean[0] - Color.red(colour);
            double dg = mean[1] - Color.green(colour);
            double db = mean[2] - Color.blue(colour);
            weights[i] = Math.exp(-Math.sqrt(dr * dr + dg * dg + db * db) / DISTANCE_SCALE);
            sum += weights[i];
        }
        for (int i = 0; i < LABELS.length; i++) {
            String title = (String) LABELS[i][0];
            float confidence = (float) (weights[i] / sum);
            Float best = bestConfidence.get(title);
            float confidenceMax = best == null ? confidence : Math.max(best, confidence);
            bestConfidence.put(title, confidenceMax);
            results.add(new Recognition(title, confidence, confidenceMax, time));
        }
        Collections.sort(results, new Comparator<Recognition>() {
            @Override
            public int compare(Recognition a, Recognition b) {
                return Float.compare(b.getConfidenceMax(), a.getConfidenceMax());
            }
        });
        return results;
    }

    /**
     * Forgets the fused results of the earlier frames.
     *
     * @return how many labels had a result
     */
    public synchronized Integer cleanRecordBuffer() {
        int count = bestConfidence.size();
        bestConfidence.clear();
        return count;
    }

    /**
     * Mean red, green and blue of the opaque pixels, or null when there are none.
     */
    private static int[] meanColour(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long red = 0;
        long green = 0;
        long blue = 0;
        int count = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) == 0) {
                continue;
            }
            red += Color.red(pixel);
            green += Color.green(pixel);
            blue += Color.blue(pixel);
            count++;
        }
        if (count == 0) {
            return null;
        }
        return new int[] {(int) (red / count), (int) (green / count), (int) (blue / count)};
    }
}
