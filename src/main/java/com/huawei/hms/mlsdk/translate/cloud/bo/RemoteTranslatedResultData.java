package com.huawei.hms.mlsdk.translate.cloud.bo;

import java.util.List;

/**
 * The class parses the data content in the translated result of the cloud service.
 *
 **/
public class RemoteTranslatedResultData {
    /**
     * Has no default, so it stays null when never set. MLRemoteTranslator checks for that null.
     */
    private List<RemoteTranslateResult> translatedResults;

    public List<RemoteTranslateResult> getTranslatedResults() {
        return translatedResults;
    }

    public void setTranslatedResults(List<RemoteTranslateResult> translatedResults) {
        this.translatedResults = translatedResults;
    }
}
