package com.huawei.huaweilens.mlkit;

import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.translate.MLTranslatorFactory;
import com.huawei.hms.mlsdk.translate.cloud.MLRemoteTranslateSetting;
import com.huawei.hms.mlsdk.translate.cloud.MLRemoteTranslator;
import com.huawei.huaweilens.mlkit.interfaces.TranslateListener;

import java.util.Locale;

/**
 * Translates texts through the cloud translator from one language to another. The app's language
 * codes ("ZH", "EN", "Auto") are passed in lower case; the result or an MLException reaches the
 * listener on the main thread.
 */
public class TranslateTransactor {
    private final TranslateListener listener;
    private final MLRemoteTranslator translator;

    public TranslateTransactor(String sourceLanguage, String targetLanguage, TranslateListener listener) {
        this.listener = listener;
        MLRemoteTranslateSetting setting = new MLRemoteTranslateSetting.Factory()
                .setSourceLangCode(sourceLanguage.toLowerCase(Locale.ENGLISH))
                .setTargetLangCode(targetLanguage.toLowerCase(Locale.ENGLISH))
                .create();
        translator = MLTranslatorFactory.getInstance().getRemoteTranslator(setting);
    }

    public void translate(String text) {
        translator.asyncTranslate(text)
                .addOnSuccessListener(listener::onSuccess)
                .addOnFailureListener(e -> listener.onFailure(
                        e instanceof MLException ? (MLException) e : new MLException(e.getMessage(), 2)));
    }

    public void onDestroy() {
        translator.stop();
    }
}
