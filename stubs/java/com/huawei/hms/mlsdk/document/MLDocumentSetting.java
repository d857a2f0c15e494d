// Stand-in for the ML SDK's document-recognition settings.
package com.huawei.hms.mlsdk.document;

/**
 * The border type of the text regions ("ARC" or "NGON").
 */
public class MLDocumentSetting {
    private final String borderType;

    private MLDocumentSetting(String borderType) {
        this.borderType = borderType;
    }

    public static class Factory {
        private String borderType = "ARC";

        public Factory setBorderType(String borderType) {
            this.borderType = borderType;
            return this;
        }

        public MLDocumentSetting create() {
            return new MLDocumentSetting(borderType);
        }
    }
}
