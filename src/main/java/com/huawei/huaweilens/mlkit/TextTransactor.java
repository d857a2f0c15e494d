/*
 * Sends bitmaps to the remote text analyzer from the ML SDK and relays each outcome to a single
 * TextRecognitionListener. The constructor configures the analyzer for seven language codes and
 * arc-shaped borders. detect starts one asynchronous analysis per bitmap, and onDestroy closes the
 * analyzer when the owner is finished with it.
 */
package com.huawei.huaweilens.mlkit;

import android.graphics.Bitmap;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.text.MLRemoteTextSetting;
import com.huawei.hms.mlsdk.text.MLText;
import com.huawei.hms.mlsdk.text.MLTextAnalyzer;
import com.huawei.huaweilens.mlkit.interfaces.TextRecognitionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cloud Text Recognition detector.
 */
public class TextTransactor {
    /**
     * Detector instance.
     */
    private final MLTextAnalyzer detector;

    /**
     * Called on every outcome without a null check, so it must be non-null before detect runs.
     */
    private TextRecognitionListener listener;

    public TextTransactor(TextRecognitionListener listener) {
        List<String> list = new ArrayList<>();
        list.add("zh");
        list.add("en");
        list.add("es");
        list.add("ar");
        list.add("tr");
        list.add("th");
        list.add("fr");

        MLRemoteTextSetting settings = new MLRemoteTextSetting.Factory()
                .setTextDensityScene(1)
                .setLanguageList(list)
                .setBorderType(MLRemoteTextSetting.ARC)
                .create();
        detector = MLAnalyzerFactory.getInstance().getRemoteTextAnalyzer(settings);
        this.listener = listener;
    }

    /**
     * Recognizes text in the bitmap and reports the result to the listener.
     */
    public void detect(Bitmap bitmap) {

        // A null bitmap is reported synchronously through onFailure, before any analyzer call is
        // made.
        if (bitmap == null) {
            listener.onFailure("bitmap is null");
            return;
        }

        MLFrame frame = MLFrame.fromBitmap(bitmap);
        detector.asyncAnalyseFrame(frame).
                addOnSuccessListener(
                new OnSuccessListener<MLText>() {
                    @Override
                    public void onSuccess(MLText text) {
                        listener.onSuccess(text);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Only the exception message is forwarded, and it may be null because
                        // Exception.getMessage can return null.
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Close errors are logged rather than rethrown.
     */
    public void onDestroy() {
        if (detector != null) {
            try {
                detector.close();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }
}
