// Stand-in for the ML SDK's on-device text recognition: the picture's text is read by Debian's
// tesseract command (English).
package com.huawei.hms.mlsdk.text.internal.client;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.text.MLLocalTextSetting;
import com.huawei.hms.mlsdk.text.MLText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One analyzer per settings; recognises a frame into an MLText.
 */
public final class LocalTextAnalyzer {
    private static final Map<MLLocalTextSetting, LocalTextAnalyzer> ANALYZERS = new HashMap<>();

    private final MLApplication app;

    private LocalTextAnalyzer(MLApplication app) {
        this.app = app;
    }

    public static synchronized LocalTextAnalyzer getInstance(MLApplication app, MLLocalTextSetting setting) {
        // The setting only picks the cached instance: its language is never used and recognition
        // stays English, whereas the library recognises the language the setting names.
        return ANALYZERS.computeIfAbsent(setting, key -> new LocalTextAnalyzer(app));
    }

    public Task<MLText> processImage(MLFrame frame) {
        Bitmap bitmap = frame.readBitmap();
        return Tasks.callInBackground(() -> {
            List<MLText.Block> blocks = CloudTextAnalyzer.blocks(app.getAppContext(), bitmap);
            StringBuilder text = new StringBuilder();
            for (MLText.Block block : blocks) {
                text.append(text.length() == 0 ? "" : "\n").append(block.getStringValue());
            }
            return new MLText(text.toString(), blocks);
        });
    }

    public boolean isAvailable() {
        return true;
    }

    public void release() {
    }
}
