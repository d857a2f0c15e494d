/*
 * Robolectric test of TextContainer.addText: three recognised lines with their colours, a two-line
 * translation and three numbers go in, and the test checks the text views the container creates
 * from them.
 */
package com.huawei.huaweilens.customview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hms.mlsdk.document.MLDocument;
import com.huawei.huaweilens.model.SingleLineContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextContainerTest {

    /**
     * Instant translation draws each translated line over its recognised line, in the colours
     * picked for the photo behind it; a line without a translated piece gets nothing.
     */
    @Test
    public void translatedLinesCoverTheirRecognisedLinesInTheirColours() {
        TextContainer container = new TextContainer(RuntimeEnvironment.getApplication());
        SingleLineContent first = new SingleLineContent(Color.WHITE,
                new MLDocument.Line("Bonjour", new Rect(100, 40, 400, 80)), Color.BLACK);
        SingleLineContent second = new SingleLineContent(Color.BLACK,
                new MLDocument.Line("le monde", new Rect(100, 90, 300, 120)), Color.WHITE);
        SingleLineContent third = new SingleLineContent(Color.BLACK,
                new MLDocument.Line("!", new Rect(0, 0, 10, 10)), Color.WHITE);

        // The translation is split by line, so "Hello" pairs with the first recognised line,
        // "world" with the second, and "!" has no piece.
        container.addText(Arrays.asList(first, second, third), "Hello\nworld", 10, 20, 1);

        assertEquals(2, container.getChildCount());
        // The second child belongs to the second recognised line.
        TextView line = (TextView) container.getChildAt(1);
        assertEquals("world", line.getText().toString());
        // The first colour of a SingleLineContent becomes the background and the third becomes the
        // text colour: second has BLACK first and WHITE last.
        assertEquals(Color.WHITE, line.getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) line.getBackground()).getColor());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
        // Width is the line box's width, 300 - 100 = 200; the margins are the box's left 100 minus
        // 10 and its top 90 minus 20, so the 10 and 20 passed to addText are subtracted from the
        // box position.
        assertEquals(200, params.width);
        assertEquals(90, params.leftMargin);
        assertEquals(70, params.topMargin);
    }
}
