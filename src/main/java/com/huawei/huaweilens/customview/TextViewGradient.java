/*
 * A TextView that paints its own text with a horizontal gradient shader going from partly
 * transparent black to transparent. The fade starts at the left edge and ends at x =
 * mGradientScope, or, after setOriation(true), starts at the right edge and ends at x =
 * mGradientScope. Views no wider than the scope get a single flat color.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.huawei.baselibrary.utils.LogUtil;

public class TextViewGradient extends AppCompatTextView{
    private float mGradientScope = 200;
    private boolean isLeft = false;
    private Shader shader_horizontal;

    public TextViewGradient(Context context) {
        this(context, null);
    }

    public TextViewGradient(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientScope(float scope){
        this.mGradientScope = scope;
    }

    public void setOriation(boolean isLeft){
        this.isLeft = isLeft;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {



        LogUtil.i("isLeft: " + isLeft + "width: " + getMeasuredWidth() + "text: " + getText().toString());
        // Only views wider than the scope get a fade. CLAMP keeps the end color past the
        // gradient's end, so text beyond that point is fully transparent.
        if (getMeasuredWidth() > mGradientScope) {
            if (isLeft){
                // Runs from the right edge to x = mGradientScope, so with width 600 and scope 200
                // the text is darkest at the right and invisible left of 200.
                shader_horizontal = new LinearGradient
                        (getMeasuredWidth(), 0, mGradientScope, 0, Color.parseColor("#99000000"), 0x00000000,
                                Shader.TileMode.CLAMP);
            } else {
                shader_horizontal = new LinearGradient
                        (0, 0, mGradientScope, 0, Color.parseColor("#99000000"), 0x00000000,
                                Shader.TileMode.CLAMP);
            }

        } else {
            shader_horizontal = new LinearGradient
                    (0, 0,  getMeasuredWidth(), 0, Color.parseColor("#99000000"), Color.parseColor("#99000000"),
                            Shader.TileMode.CLAMP);
        }

        // The shader stays on the TextView's own paint after this draw.
        getPaint().setShader(shader_horizontal);

        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        float fontTotalHeight = fontMetrics.ascent + fontMetrics.descent;
        // Ascent is negative, so for ascent -30 and descent 8 the offset is 11, and a 100 px view
        // draws its baseline at 61, which centers the glyphs.
        float offY = -fontTotalHeight / 2f;//考虑到ascent为负数,下面要统一往下偏移
        float newY =  getMeasuredHeight() / 2f + offY; //绘制基线为控件高度的一半
        // super.onDraw is not called, so only this text is drawn, starting at x 0 with no padding
        // or gravity applied.
        canvas.drawText(getText().toString(), 0, newY,  getPaint());
    }
}
