/*
 * Immutable holder of one language string, compared by value, so equal strings give equal objects
 * and equal hash codes.
 */
package com.huawei.hms.mlsdk.text;

import com.huawei.hms.mlsdk.internal.client.Objects;

/**
 * Text language
 *
 */
public class TextLanguage {

    private final String language;

    /**
     * Gets the language type.
     * @return String
     */
    public String getLanguage() {
        return this.language;
    }

    /**
     * Set the language
     * @param language language
     */
    public TextLanguage(String language) {
        this.language = language;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof TextLanguage)) {
            return false;
        }
        TextLanguage textLanguage = (TextLanguage) object;
        // A null language is equal only to another null language, which avoids calling equals on
        // null.
        if (this.language == null) {
            return textLanguage.language == null;
        } else {
            return this.language.equals(textLanguage.language);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent.
        return Objects.hashCode(this.language);
    }

}
