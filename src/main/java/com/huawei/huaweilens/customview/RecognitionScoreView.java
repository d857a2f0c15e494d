/*
 * Draws classifier results as one "title: confidence" text line per recognition over a background
 * filled with bgPaint. setResults stores the list and calls postInvalidate, which may be called
 * from a non-UI thread, and onDraw then repaints.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.huawei.huaweilens.tflite.Classifier;

import java.util.List;

/**
 * A {@link View} that shows a list of classifications.
 */
public class RecognitionScoreView extends View implements ResultsView {
    private static final float TEXT_SIZE_DIP = 16;

    private final float textSizePx;

    private final Paint fgPaint;

    private final Paint bgPaint;

    private List<Classifier.Recognition> results;

    public RecognitionScoreView(final Context context, final AttributeSet set) {
        super(context, set);

        // Converts 16 dip to pixels for the screen density, for example 32 px at density 2.0.
        textSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIP, getResources().getDisplayMetrics());
        fgPaint = new Paint();
        fgPaint.setTextSize(textSizePx);

        bgPaint = new Paint();
        bgPaint.setColor(0xcc4285f4);
    }

    @Override
    public void setResults(final List<Classifier.Recognition> results) {
        this.results = results;
        postInvalidate();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // The first baseline sits at 1.5 times the text size and each later line moves down by the
        // same step: at 32 px the baselines are 48, 96 and 144.
        int y = (int) (fgPaint.getTextSize() * 1.5f);

        canvas.drawPaint(bgPaint);

        // With null results, only the background is painted.
        if (results != null) {
            for (final Classifier.Recognition recog : results) {
                canvas.drawText(recog.getTitle() + ": " + recog.getConfidence(), 10, y, fgPaint);
                y += (int) (fgPaint.getTextSize() * 1.5f);
            }
        }
    }
}
