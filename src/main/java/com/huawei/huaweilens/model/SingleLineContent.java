package com.huawei.huaweilens.model;

import com.huawei.hms.mlsdk.document.MLDocument;

/**
 * A recognised text line of a photo to draw its translation over: the line, the colour of the
 * photo behind it and the text colour that reads on that background.
 */
public class SingleLineContent {
    private final int backgroundColor;
    private final MLDocument.Line line;
    private final int textColor;

    public SingleLineContent(int backgroundColor, MLDocument.Line line, int textColor) {
        this.backgroundColor = backgroundColor;
        this.line = line;
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public MLDocument.Line getLine() {
        return line;
    }

    public int getTextColor() {
        return textColor;
    }
}
