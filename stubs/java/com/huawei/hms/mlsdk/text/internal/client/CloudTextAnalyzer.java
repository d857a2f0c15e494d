// Stand-in for the ML SDK's cloud text recognition: the picture's text is read by Debian's
// tesseract command (English).
package com.huawei.hms.mlsdk.text.internal.client;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.common.internal.client.TesseractOcr;
import com.huawei.hms.mlsdk.text.MLRemoteTextSetting;
import com.huawei.hms.mlsdk.text.MLText;
import com.huawei.hms.mlsdk.text.TextLanguage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One analyzer per settings; recognises a frame into an MLText.
 */
public final class CloudTextAnalyzer {
    private static final Map<MLRemoteTextSetting, CloudTextAnalyzer> ANALYZERS = new HashMap<>();

    private final MLApplication app;

    private CloudTextAnalyzer(MLApplication app) {
        this.app = app;
    }

    public static synchronized CloudTextAnalyzer create(MLApplication app, MLRemoteTextSetting setting) {
        // The setting is only the cache key here: its language list never reaches the recognition,
        // which reads English through tesseract for every setting, whereas the library's cloud
        // recognition looks for the languages the setting names.
        return ANALYZERS.computeIfAbsent(setting, key -> new CloudTextAnalyzer(app));
    }

    public Task<MLText> processImage(MLFrame frame) {
        Bitmap bitmap = frame.readBitmap();
        return Tasks.callInBackground(() -> {
            List<MLText.Block> blocks = blocks(app.getAppContext(), bitmap);
            StringBuilder text = new StringBuilder();
            for (MLText.Block block : blocks) {
                text.append(text.length() == 0 ? "" : "\n").append(block.getStringValue());
            }
            return new MLText(text.toString(), blocks);
        });
    }

    /**
     * The text blocks of a picture (paragraph lines joined per block).
     */
    static List<MLText.Block> blocks(Context context, Bitmap bitmap) throws MLException {
        List<List<List<TesseractOcr.Line>>> read;
        try {
            read = TesseractOcr.read(context, bitmap);
        } catch (IOException e) {
            throw new MLException("Internal error.", 2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new MLException("Internal error.", 2);
        }
        List<TextLanguage> languages = Collections.singletonList(new TextLanguage("en"));
        List<MLText.Block> blocks = new ArrayList<>();
        for (List<List<TesseractOcr.Line>> paragraphs : read) {
            List<MLText.TextLine> lines = new ArrayList<>();
            StringBuilder blockText = new StringBuilder();
            android.graphics.Rect blockBox = null;
            float confidence = 0f;
            for (List<TesseractOcr.Line> paragraph : paragraphs) {
                for (TesseractOcr.Line line : paragraph) {
                    List<MLText.Word> words = new ArrayList<>();
                    float lineConfidence = 0f;
                    for (TesseractOcr.Word word : line.words) {
                        words.add(new MLText.Word(word.text, word.box, languages, null, word.confidence));
                        lineConfidence += word.confidence / line.words.size();
                    }
                    lines.add(new MLText.TextLine(line.text(), line.box(), languages, words, null, lineConfidence));
                    blockText.append(blockText.length() == 0 ? "" : "\n").append(line.text());
                    if (blockBox == null) {
                        blockBox = line.box();
                    } else {
                        blockBox.union(line.box());
                    }
                    confidence = Math.max(confidence, lineConfidence);
                }
            }
            blocks.add(new MLText.Block(blockText.toString(), blockBox, languages, lines, null, confidence));
        }
        return blocks;
    }
}
