/*
 * Overlays translated text on source text lines. addText splits the translation at newlines and
 * places one AutoFitTextView per line at that line's border, shifted by the given offsets. For
 * orientations 0 and 8, each box is laid out a quarter turn from the border, and 8 also turns it
 * 180 degrees. Any visibility change clears the overlay, and measureSize can force a square
 * measured size.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.huaweilens.model.SingleLineContent;

import java.util.List;

public class TextContainer extends RelativeLayout {
    private static final String SPLIT = "\n";
    private boolean resetSize;

    public TextContainer(Context context) {
        super(context);
    }

    public TextContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addText(List<SingleLineContent> singleLineContentList, String translationResult, int offsetWidth, int offsetHeight, int orientations) {
        removeAllViews();
        // Translated line i goes on source line i. Source lines beyond the last translated line
        // end the loop, and extra translated lines are dropped.
        String[] resultArray = translationResult.split(SPLIT);
        int resultLength = resultArray.length;
        int size = singleLineContentList.size();
        for (int index = 0; index < size; index++) {
            SingleLineContent singleLineContent = singleLineContentList.get(index);
            Rect border = singleLineContent.getLine().getBorder();
            if (index >= resultLength) {
                return;
            }
            AutoFitTextView autoFitTextView = new AutoFitTextView(getContext(), null);
            autoFitTextView.setLineSpacing(0f, 0.8f);
            LayoutParams layoutParams;
            if (orientations == 0 || orientations == 8) {
                // Width and height swap here, and the margins come from the border's top and from
                // how far its right edge is from offsetWidth. For example, border right 300 with
                // offsetWidth 1000 gives a top margin of 700.
                layoutParams = new LayoutParams(border.height(), border.width());

                layoutParams.setMargins(border.top - offsetHeight, offsetWidth - border.right, 0, 0);
            } else {
                layoutParams = new LayoutParams(border.width(), border.height());
                layoutParams.setMargins(border.left - offsetWidth, border.top - offsetHeight, 0, 0);
            }

            autoFitTextView.setIncludeFontPadding(false);
            autoFitTextView.setTextColor(singleLineContent.getTextColor());
            autoFitTextView.setBackgroundColor(singleLineContent.getBackgroundColor());
            autoFitTextView.setLayoutParams(layoutParams);

            autoFitTextView.setText(resultArray[index]);

            if (orientations == 8) {
                autoFitTextView.setRotation(-180f);
            }

            addView(autoFitTextView);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every call clears the text views, so addText must run again after the container is
        // shown.
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (resetSize) {
            // Uses the measured width for both sides, which makes the container square.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }

    public void measureSize(boolean resetSize) {
        this.resetSize = resetSize;
    }
}
