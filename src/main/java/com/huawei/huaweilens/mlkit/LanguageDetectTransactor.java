/*
 * Detects the language of a text through the remote language detector and forwards the single best
 * result, or the failure, to the translate listener. The detector is created in the constructor
 * and stopped in onDestroy.
 */
package com.huawei.huaweilens.mlkit;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.langdetect.MLLangDetectorFactory;
import com.huawei.hms.mlsdk.langdetect.cloud.MLRemoteLangDetector;
import com.huawei.huaweilens.mlkit.interfaces.TranslateListener;

public class LanguageDetectTransactor {

    private TranslateListener listener;
    private MLRemoteLangDetector detector;

    public LanguageDetectTransactor(TranslateListener listener) {
        this.listener = listener;
        detector = MLLangDetectorFactory.getInstance().getRemoteLangDetector();
    }

    public void detect(String originText) {
        // The call is asynchronous: detect returns at once, and the detected language string
        // reaches listener.onSuccess later.
        detector.firstBestDetect(originText).addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                listener.onSuccess(s);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                listener.onFailure((MLException) e);
            }
        });
    }

    public void onDestroy() {
        if (detector != null) {
            // Only the detector is stopped; the listener reference is kept.
            detector.stop();
        }
    }
}
