package com.huawei.hms.mlsdk.translate.cloud;

import com.huawei.hms.common.internal.Objects;

/**
 * The configurations to set for cloud-side translation detector.
 *
 **/
public class MLRemoteTranslateSetting {
    /**
     * A value of "auto" in any letter case is sent to the cloud service as an empty source code by
     * MLRemoteTranslator.
     */
    private String sourceLangCode;

    private String targetLangCode;

    /**
     * There are no setters, so both codes stay fixed after construction. MLRemoteTranslator.create
     * uses the setting as part of its cache key.
     */
    public MLRemoteTranslateSetting(String sourceLangCode, String targetLangCode) {
        this.sourceLangCode = sourceLangCode;
        this.targetLangCode = targetLangCode;
    }

    /**
     * Obtain the source language code.
     *
     * @return One of ISO 639-1 codes, say "zh" for Chinese,
     * "en" for English. Refer to <a
     * href="https://en.wikipedia.org/wiki/List_of_ISO_639-1_codes">
     * List of ISO 639-1 codes</a>.
     */
    public String getSourceLangCode() {
        return sourceLangCode;
    }

    /**
     * Obtain the target language code.
     *
     * @return One of ISO 639-1 codes, say "zh" for Chinese,
     * "en" for English. Refer to <a
     * href="https://en.wikipedia.org/wiki/List_of_ISO_639-1_codes">
     * List of ISO 639-1 codes</a>.
     */
    public String getTargetLangCode() {
        return targetLangCode;
    }

    /**
     * Compares the specified remote-translator setting with this object for equality.
     *
     * @param o The remote-translator setting object to be compared.
     * @return Returns true if the specified two objects are the same; returns false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        // Both codes are compared with Objects.equal, so two settings whose codes are both null
        // count as equal.
        if (o == this) {
            return true;
        } else if (o instanceof MLRemoteTranslateSetting) {
            MLRemoteTranslateSetting that = (MLRemoteTranslateSetting) o;
            if (!Objects.equal(this.sourceLangCode, that.getSourceLangCode())) {
                return false;
            }
            if (!Objects.equal(this.targetLangCode, that.getTargetLangCode())) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Calculates the hash code.
     *
     * @return int Hash code calculated by {@link Objects#hashCode().}
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(sourceLangCode, targetLangCode);
    }

    /**
     * Codes left unset stay null. Each create() call returns a new setting holding the values set
     * so far.
     */
    public static class Factory {
        private String sourceLangCode;

        private String targetLangCode;

        public Factory setSourceLangCode(String sourceLangCode) {
            this.sourceLangCode = sourceLangCode;
            return this;
        }

        public Factory setTargetLangCode(String targetLangCode) {
            this.targetLangCode = targetLangCode;
            return this;
        }

        public MLRemoteTranslateSetting create() {
            return new MLRemoteTranslateSetting(sourceLangCode, targetLangCode);
        }
    }
}
