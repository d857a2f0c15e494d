/*
 * Sizes and draws text from its measured glyph bounds rather than from font metrics, which drops
 * the usual space above and below each line. onMeasure lets the TextView build its Layout, then
 * copies each line's text and measures the whole string with a private paint. It sets the view
 * size from those bounds, the line count and the line spacing. onDraw draws the stored lines with
 * that paint and those bounds, so it depends on a measure pass that had a Layout.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 该textview去除文字上下的空余部分
 */
public class NoPaddingTextView extends AppCompatTextView {
    /**
     * 文本内容
     */
    private String[] lineContents;
    /**
     * 文本边界
     */
    private Rect rect;
    /**
     * 文本画笔
     */
    private TextPaint textPaint;
    /**
     * 控件给予的测量长度
     */
    private int layoutWidth = -1;
    /**
     * 行间距
     */
    private float lineSpaceHeight = 0;
    /**
     * 行间距倍数
     */
    private float lineSpaceHeightMult = 1.0f;

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Only the text size and colour are copied into this paint, in onMeasure. Other text
        // styling on the view is not applied when drawing.
        textPaint = new TextPaint();
        rect = new Rect();
        // The spacing is read once at construction, so later changes to the line spacing do not
        // affect measuring or drawing.
        this.lineSpaceHeight = getLineSpacingExtra();
        this.lineSpaceHeightMult = getLineSpacingMultiplier();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null) {

            String text = TextUtils.isEmpty(getText()) ? "" : getText().toString();
            int textLength = text.length();
            textPaint.setTextSize(getTextSize());
            textPaint.setColor(getCurrentTextColor());
            // The bounds cover the whole text as a single run. Their height therefore spans the
            // highest and lowest glyph extents found anywhere in the text, and that height is then
            // used for every line.
            textPaint.getTextBounds(text, 0, textLength, rect);

            getTextContentData(layout);
            //得到文本框中文本内容的高度，这个高度不同于TextView的最终高度（是无padding时的）
            int textHeightFrame = rect.bottom - rect.top;
            // layoutWidth is refreshed from the current Layout on every measure.
            initLayout(layout);
            //得到当前TextView的实际宽高（即，没有padding时的）
            int[] wh = getWidthAndHeight(widthMeasureSpec, heightMeasureSpec,
                    layoutWidth,
                    layout.getLineCount(),
                    textHeightFrame);
            setMeasuredDimension(wh[0], wh[1]);
        }
    }

    private void initLayout(Layout layout) {
        if (layoutWidth != layout.getWidth()) {
            layoutWidth = layout.getWidth();//布局有设置测量宽度
        }
    }

    private int[] getWidthAndHeight(int widthMeasureSpec, int heightMeasureSpec, int layoutWidth, int linesNum, int textHeightFrame) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int[] wh = new int[2];

        //精确模式时直接使用给定的大小
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            wh[0] = widthSpecSize;
        } else {
            //获取宽度不能仅仅是按照外部关联布局的宽，需要考虑上TextView左边的空余空间
            wh[0] = layoutWidth - rect.left;
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            wh[1] = heightSpecSize;
        } else {
            if (linesNum > 1) {//多行
                // For example, a bound height of 40 with 3 lines, a spacing extra of 10 and a
                // multiplier of 1.0 gives addHeight 20 and a total height of 140.
                int addHeight = (int) (lineSpaceHeight * lineSpaceHeightMult * (linesNum - 1));
                wh[1] = textHeightFrame * linesNum + addHeight;
            } else {//单行
                wh[1] = textHeightFrame * linesNum;
            }
        }
        return wh;
    }

    private void getTextContentData(Layout layout) {
        //获得每行文字的内容
        lineContents = new String[layout.getLineCount()];
        for (int i = 0; i < layout.getLineCount(); i++) {
            int textLineLeft = layout.getLineStart(i);
            int textLineRight = layout.getLineEnd(i);
            // Each stored line keeps whatever trailing space or newline the Layout assigned to it.
            lineContents[i] = getText().subSequence(textLineLeft, textLineRight).toString();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // rect.top is negative because it lies above the baseline. With a top of -30 and a bottom
        // of 10, the frame height is 40 and the first baseline sits at 30.
        int textHeightFrame = rect.bottom - rect.top;

        for (int i = 0; i < lineContents.length; i++) {
            /**
             * 获取文本上下空余的偏移位置
             */
            float singleLineErrorheight = -rect.top;
            float textHeight = (textHeightFrame + lineSpaceHeight * lineSpaceHeightMult) * i + singleLineErrorheight;
            canvas.drawText(lineContents[i], 0, textHeight, textPaint);
        }
    }
}
