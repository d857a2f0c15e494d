// Stand-in for the ML SDK's sound wave of the speech-recognition plug-in.
package com.huawei.hms.mlplugin.asr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.mlplugin.asr.R;

/**
 * A wave line whose height follows the volume of the voice while it runs.
 */
public class VoiceWaveView extends View {
    private static final int MAX_VOLUME = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int volume;
    private boolean running;
    private float phase;

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.mlkitAsrWaveView);
        paint.setColor(array.getColor(R.styleable.mlkitAsrWaveView_wlvLineColor, Color.BLUE));
        paint.setStrokeWidth(array.getDimension(R.styleable.mlkitAsrWaveView_wlvThickLineWidth, 4f));
        array.recycle();
    }

    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(MAX_VOLUME, volume));
        invalidate();
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        volume = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        float amplitude = running ? middle * volume / MAX_VOLUME : 0f;
        float lastY = middle;
        for (int x = 1; x < getWidth(); x++) {
            float y = middle + amplitude * (float) Math.sin(x * 0.05f + phase);
            canvas.drawLine(x - 1, lastY, x, y, paint);
            lastY = y;
        }
        if (running) {
            phase += 0.3f;
            postInvalidateDelayed(50);
        }
    }
}
