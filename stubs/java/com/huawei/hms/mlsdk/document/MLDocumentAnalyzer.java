// Stand-in for the ML SDK's cloud document recognition: the picture's text is read by Debian's
// tesseract command (English).
package com.huawei.hms.mlsdk.document;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.common.internal.client.TesseractOcr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Recognises the printed text of a frame; a frame without text gives an empty document, and a
 * failure of the reader an MLException(2).
 */
public class MLDocumentAnalyzer {
    private final MLApplication app;
    private final MLDocumentSetting setting;

    public MLDocumentAnalyzer(MLApplication app, MLDocumentSetting setting) {
        this.app = app;
        this.setting = setting;
    }

    public Task<MLDocument> asyncAnalyseFrame(MLFrame frame) {
        Bitmap bitmap = frame.readBitmap();
        return Tasks.callInBackground(() -> recognize(bitmap));
    }

    private MLDocument recognize(Bitmap bitmap) throws MLException {
        List<List<List<TesseractOcr.Line>>> blocks;
        try {
            // Unlike the SDK's analyzer, which sends the picture to its cloud service, this stub
            // reads the text on the device with the tesseract command, and the stored setting,
            // with its border type, is never used.
            blocks = TesseractOcr.read(app.getAppContext(), bitmap);
        } catch (IOException e) {
            throw new MLException("Internal error.", 2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new MLException("Internal error.", 2);
        }
        StringBuilder text = new StringBuilder();
        List<MLDocument.Block> blockList = new ArrayList<>();
        for (List<List<TesseractOcr.Line>> paragraphs : blocks) {
            List<MLDocument.Section> sections = new ArrayList<>();
            for (List<TesseractOcr.Line> lines : paragraphs) {
                List<MLDocument.Line> lineList = new ArrayList<>();
                for (TesseractOcr.Line line : lines) {
                    lineList.add(new MLDocument.Line(line.text(), line.box()));
                    text.append(text.length() == 0 ? "" : "\n").append(line.text());
                }
                sections.add(new MLDocument.Section(lineList));
            }
            blockList.add(new MLDocument.Block(sections));
        }
        return new MLDocument(text.toString(), blockList);
    }

    /**
     * Empty in this stub, so closing frees nothing, whereas the SDK's analyzer releases its
     * resources when closed.
     */
    public void close() throws IOException {
    }
}
