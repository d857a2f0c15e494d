/*
 * A TextView that picks a pixel text size at which its text, wrapped to the padded width, fits the
 * padded height. Each size or text change calls refitText. It searches one pixel at a time from 50
 * px using a private TextPaint copied at construction, then applies the result and, for multi-line
 * text, a matching line limit.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Auto Font Size
 */

public class AutoFitTextView extends AppCompatTextView {

    private static final float DEFAULT_MAX_TEXT_SIZE = 180;

    private static final float DEFAULT_MIN_TEXT_SIZE = 10;

    private TextPaint paint;

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise()
    {
        paint = new TextPaint();
        // The copy is taken once, so later typeface or style changes on the view are not reflected
        // in measurement.
        paint.set(this.getPaint());
    }

    private void refitText(String text, int textWidth, int textHeight)
    {
        // Before the first layout the view's width and height are 0, so text changes that arrive
        // then are skipped and the later size change does the fit.
        if (textWidth <= 0 || textHeight <= 0)
        {
            return;
        }
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        int targetHeight = textHeight - this.getPaddingBottom() - this.getPaddingTop();

        float lineSpacingMultiplier = getLineSpacingMultiplier();
        float lineSpacingExtra = getLineSpacingExtra();

        int startSize = 50;
        paint.setTextSize(startSize);
        int lineCount = 1;

        // 0: 初始, 1: 正在放大, 2: 正在缩小
        int currentState = 0;

        int size = startSize;
        // If 50 fits, the loop grows the size until one overflows: for example, text that fits up
        // to 59 overflows at 60, so the loop exits with 60 and 59 is applied. If 50 overflows, it
        // shrinks to the first size that fits, for example 45, and 44 is applied. The size stays
        // strictly between 10 and 180.
        while (size > DEFAULT_MIN_TEXT_SIZE && size < DEFAULT_MAX_TEXT_SIZE)
        {
            final int tempSize = size;
            paint.setTextSize(tempSize);
            StaticLayout layout = new StaticLayout(
                    text, paint, targetWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
            int height = layout.getHeight();
            if (height < targetHeight)
            {
                if (currentState == 2)
                {
                    break;
                }
                lineCount = layout.getLineCount();
                currentState = 1;
                size++;
            }

            if (height < targetHeight)
            {
                continue;
            }
            if (currentState == 1)
            {
                break;
            }
            lineCount = layout.getLineCount();
            currentState = 2;
            size--;
        }

        if (lineCount > 1)
        {
            this.setSingleLine(false);
            this.setMaxLines(lineCount);
            this.setEllipsize(TextUtils.TruncateAt.END);
        }
        // 手动减去一号,避免文本因高度不足而显示不全
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size - 1);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after)
    {
        super.onTextChanged(text, start, before, after);
        refitText(text.toString(), this.getWidth(), this.getHeight());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight)
    {
        if (width != oldwidth || height != oldheight)
        {
            refitText(this.getText().toString(), width, height);
        }
    }
}
