// Stand-in for the ML SDK's synchronous on-device text recognition: the picture's text is read
// by Debian's tesseract command (English).
package com.huawei.hms.mlsdk.text.internal.client;

import android.content.Context;
import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.text.MLLocalTextSetting;
import com.huawei.hms.mlsdk.text.MLText;

import java.util.List;

/**
 * Recognises a frame into its text blocks, keyed 0..n-1 (none when it cannot be read).
 */
public class NativeTextAnalyzer {
    private final Context context;

    public NativeTextAnalyzer(Context context, MLLocalTextSetting setting) {
        this.context = context;
    }

    public SparseArray<MLText.Block> analyse(MLFrame frame) {
        SparseArray<MLText.Block> result = new SparseArray<>();
        try {
            List<MLText.Block> blocks = CloudTextAnalyzer.blocks(context, frame.readBitmap());
            for (int i = 0; i < blocks.size(); i++) {
                result.put(i, blocks.get(i));
            }
        } catch (MLException e) {
            return result;
        }
        return result;
    }

    public boolean isAvailable() {
        return true;
    }

    public void release() {
    }
}
